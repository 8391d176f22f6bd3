/*
 * Handles payment results posted to SettingRechargeActivity. For message 1 it dismisses the pay
 * dialog, pulls the status code out of the result string and shows a dialog. Code 9000 adds the
 * selected amount to the balance, saves it under monney and refreshes the balance text; other
 * codes show a failure dialog.
 */
package com.taldania.student.setting.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taldania.student.R;
import com.taldania.student.alipay.AlipayDialog;
import com.taldania.student.alipay.AlipayResult;
import com.taldania.student.util.PrefsUtil;

final class RechargeHandler extends Handler {
	final SettingRechargeActivity activity;

	RechargeHandler(SettingRechargeActivity settingRechargeActivity) {
		activity = settingRechargeActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			String strRet = (String) msg.obj;
			Log.e(SettingRechargeActivity.logTag, strRet);
			switch (msg.what) {
			case 1:
				activity.dismissPayDialog();
				try {
					String tradeStatus = "resultStatus={";
					// For "resultStatus={9000};memo=..." the start index moves past the
					// 14-character prefix and the cut yields "9000"; with no "};memo=" the end
					// index is -1, substring throws, and the catch below shows the raw string.
					int iIndex = strRet.indexOf("resultStatus=");
					iIndex += tradeStatus.length();
					int iEndVar = strRet.indexOf("};memo=");
					String tradeStatusVar = strRet.substring(iIndex, iEndVar);
					AlipayResult payResult = new AlipayResult(strRet);
					if (payResult.getStatus() == 1) {
						AlipayDialog.show(activity, "提示", activity.getResources()
								.getString(R.string.alipay_not_install),
								android.R.drawable.ic_dialog_alert);
					} else if (tradeStatusVar.equals("9000")) {
						// Both are whole-number strings: balance "20" plus "50" saves "70".
						int money = Integer.parseInt(activity.money)
								+ Integer.parseInt(activity.selectedAmount);
						activity.money = money + "";
						PrefsUtil.saveString("monney", activity.money,
								activity);
						activity.balanceText.setText(activity.money + "元");
						AlipayDialog.show(activity, "提示", "支付成功。交易状态码："
								+ tradeStatusVar, R.drawable.infoicon);
					} else {
						AlipayDialog.show(activity, "提示", "支付失败。交易状态码:"
								+ tradeStatusVar, R.drawable.infoicon);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AlipayDialog.show(activity, "提示", strRet,
							R.drawable.infoicon);
				}
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
