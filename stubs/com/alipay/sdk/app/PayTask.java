/*
 * Stand-in for the Alipay client (the Alipay payment SDK's PayTask), which cannot be had here: there
 * is no Alipay app or account. pay(orderInfo) blocks like the real call and returns the client's
 * result string "resultStatus={…};memo={…};result={…}". It answers unpaid (6001, the user cancelled)
 * unless a test's own call to setPaid(true) makes it pay; then it answers 9000 with the order info
 * and success="true" as the result. Paying here credits nothing: the backend learns of a payment
 * only through its own markPaid(tradeNo).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
