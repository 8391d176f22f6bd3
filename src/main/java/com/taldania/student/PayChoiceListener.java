/*
 * Listener for the low-balance dialog: each handled button closes the dialog, and confirm also
 * opens the recharge screen when rechargeRadio is checked.
 */
package com.taldania.student;

import android.content.Intent;
import android.view.View;

import com.taldania.student.setting.activity.SettingRechargeActivity;

/**
 * 余额不足时的支付选择: 选"去充值"确定后打开充值界面
 */
final class PayChoiceListener implements View.OnClickListener {
	final IaskQuestionActivity activity;

	PayChoiceListener(IaskQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			IaskQuestionActivity.dismissVipDialog(activity);
			// With the other choice checked, confirm only closes the dialog.
			if (activity.rechargeRadio.isChecked()) {
				activity.startActivity(new Intent(activity, SettingRechargeActivity.class));
			}
			break;
		case R.id.cancel_button:
		case R.id.close_button:
			IaskQuestionActivity.dismissVipDialog(activity);
			break;
		}
	}
}
