package com.taldania.student.alipay;

import android.app.Activity;
import android.app.AlertDialog;

import com.taldania.student.R;

/**
 * 支付结果的提示框, 只有一个确定按钮
 */
public final class AlipayDialog {

	public static void show(Activity activity, String title, String message, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, null);
		builder.show();
	}
}
