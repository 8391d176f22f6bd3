package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 充值记录广播
 */
final class RechargeRecordReceiver extends BroadcastReceiver {
	final SettingRechargeActivity activity;

	RechargeRecordReceiver(SettingRechargeActivity settingRechargeActivity) {
		activity = settingRechargeActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.taldania.student.action.USER_FEE".equals(intent.getAction())
				&& "1".equals(intent.getStringExtra("success")))
			activity.showRecords();
	}
}
