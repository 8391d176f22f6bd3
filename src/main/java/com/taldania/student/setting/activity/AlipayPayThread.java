package com.taldania.student.setting.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 调用支付宝客户端支付, 把结果串交给 payHandler (what 1)
 */
final class AlipayPayThread extends Thread {
	final SettingRechargeActivity activity;
	private final String orderInfo;

	AlipayPayThread(SettingRechargeActivity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void run() {
		String result = new PayTask(activity).pay(orderInfo);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.payHandler.sendMessage(msg);
	}
}
