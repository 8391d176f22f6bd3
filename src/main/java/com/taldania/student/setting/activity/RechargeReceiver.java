/*
 * Handles the USER_PAY broadcast for SettingRechargeActivity by stopping the progress dialog and
 * reading the success extra. "1" stores trade_no as orderNo and starts payment for selectedAmount.
 * "-1" and "500" show their own failure toasts, and any other value, including blank or missing,
 * shows a general one.
 */
package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

final class RechargeReceiver extends BroadcastReceiver {
	final SettingRechargeActivity activity;

	RechargeReceiver(SettingRechargeActivity settingRechargeActivity) {
		activity = settingRechargeActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.taldania.student.action.USER_PAY")) {
			activity.stopProgressDialog();
			String success = intent.getStringExtra("success");
			if (StringUtils.isEmpty(success)
					|| !success.equals("1")) {
				if (StringUtils.isEmpty(success)
						|| !success.equals("-1")) {
					if (StringUtils.isEmpty(success)
							|| !success.equals("500"))
						ToastHelper.show(activity, "充值失败!");
					else
						ToastHelper.show(activity,
								"当前插入数据失败,充值失败!");
				} else {
					ToastHelper.show(activity,
							"当前上传参数不正确,充值失败!");
				}
			} else {
				// orderNo is set before the payment starts; the subject joins userId, fixed text
				// and the amount.
				activity.orderNo = intent.getStringExtra("trade_no");
				activity.startAlipayPayment(activity.userId + "给示例导师充值"
						+ activity.selectedAmount, "给示例导师充值",
						activity.selectedAmount);
			}
		}
	}
}
