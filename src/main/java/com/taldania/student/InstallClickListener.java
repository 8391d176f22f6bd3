/*
 * Positive-button listener for the install prompt: it clears a status-bar notification, closes the
 * dialog and asks the main activity's UpdateManager to install the package, with a toast when
 * installApk returns false.
 */
package com.taldania.student;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.taldania.student.view.ToastHelper;

/**
 * 安装提示的"立即安装"
 */
final class InstallClickListener implements DialogInterface.OnClickListener {
	final IaskMainActivity activity;
	private final Context context;

	InstallClickListener(IaskMainActivity activity, String[] files, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NotificationManager manager = (NotificationManager) this.activity
				.getSystemService("notification");
		manager.cancel(69905);
		dialog.dismiss();
		if (!this.activity.updateManager.installApk(this.context)) {
			ToastHelper.show(context, "安装文件已损坏");
		}
	}
}
