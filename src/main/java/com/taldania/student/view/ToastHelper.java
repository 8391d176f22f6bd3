package com.taldania.student.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示短提示
 */
public final class ToastHelper {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
