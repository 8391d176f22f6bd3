/*
 * Reacts to the order-creation result of a recharge. On success it saves the trade number and
 * starts the payment. Other results are told apart by their success code and shown as a toast.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.util.StringUtils;
import com.taldania.student.setting.activity.SettingRechargeActivity;
import com.taldania.student.view.ToastHelper;

/**
 * 充值广播
 *
 */
final class RechargeReceiver extends BroadcastReceiver {
	final SettingRechargeActivity activity;

	RechargeReceiver(SettingRechargeActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		String action = paramIntent.getAction();
		if (action.equals("com.taldania.student.action.USER_PAY")) {
			activity.stopProgressDialog();
			String success = paramIntent.getStringExtra("success");
			// Only "1" starts payment. The subject is the user id followed by fixed text and the
			// amount, so user 12 with amount "50" gives "12", the text, then "50".
			if (!StringUtils.isEmpty(success) && success.equals("1")) {
				activity.orderNo = paramIntent.getStringExtra("trade_no");
				activity.startAlipayPayment(new StringBuilder(String.valueOf(activity.userId))
						.append("给金老师充值").append(activity.selectedAmount)
						.toString(), "给金老师充值", activity.selectedAmount);
				return;
			}
			if (!StringUtils.isEmpty(success) && success.equals("-1")) {
				ToastHelper.show(activity, "当前上传参数不正确,充值失败!");
				return;
			}
			if (!StringUtils.isEmpty(success) && success.equals("500")) {
				ToastHelper.show(activity, "当前插入数据失败,充值失败!");
				return;
			}
			// Reached for any other code, including a null or empty one.
			ToastHelper.show(activity, "充值失败!");
		}
	}
}
