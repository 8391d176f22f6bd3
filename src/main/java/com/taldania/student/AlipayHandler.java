/*
 * Turns a payment result posted back to the recharge screen into a result dialog and, on success,
 * a higher stored balance. Only messages with what 1 are handled. The raw result text in obj is
 * parsed for its status code, and the balance is added to and saved.
 */
package com.taldania.student;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taldania.student.alipay.AlipayDialog;
import com.taldania.student.alipay.AlipayResult;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.setting.activity.SettingRechargeActivity;

final class AlipayHandler extends Handler {
	final SettingRechargeActivity activity;

	AlipayHandler(SettingRechargeActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		try {
			String str = (String) paramMessage.obj;
			Log.e(SettingRechargeActivity.logTag, str);
			switch (paramMessage.what) {
			case 1:
				activity.dismissPayDialog();
				String logTag = SettingRechargeActivity.logTag;
				try {
					// Takes the code between the braces. For "resultStatus={9000};memo={}" the
					// start is the index of "resultStatus=" plus 14, the length of
					// "resultStatus={". The end is the index of "};memo=", which gives "9000". If
					// a marker is missing, substring throws and the catch below shows the raw
					// text.
					String resultStatus = str.substring(str
							.indexOf("resultStatus=")
							+ "resultStatus={".length(), str
							.indexOf("};memo="));
					AlipayResult result = new AlipayResult(str);
					if (result.getStatus()==1) {
						AlipayDialog.show(activity, "提示", activity
								.getResources().getString(
										R.string.coops_fail), android.R.drawable.ic_dialog_alert);
					} else {
						if (resultStatus.equals("9000")) {
							// Both values are whole-number strings, so a stored "20" and a chosen
							// "50" become "70". A non-numeric value throws into the catch below.
							int count = Integer.parseInt(activity.money)+Integer.parseInt(activity.selectedAmount);
							activity.money = String.valueOf(count);
							// The key is spelled "monney", the same key the payment screen reads
							// its balance from.
							PrefsUtil.saveString("monney", activity.money,activity);
							activity.balanceText.setText(activity.money+"元");
							AlipayDialog.show(
									activity,
									"提示",
									"支付成功。交易状态码：" + resultStatus,
									R.drawable.popup_button_positive);
						} else {
							AlipayDialog.show(activity, "提示",
									"支付失败。交易状态码:" + resultStatus,
									R.drawable.popup_button_positive);
						}
					}
				} catch (Exception localException) {
					localException.printStackTrace();
					AlipayDialog.show(activity, "提示", str, R.drawable.popup_button_positive);
				}
				break;
			}

			// Reached for every what value, not only 1. The outer catch swallows any failure so
			// the handler never throws.
			super.handleMessage(paramMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
