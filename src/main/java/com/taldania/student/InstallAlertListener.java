/*
 * Handles the confirm click of the install dialog. It cancels the notification posted under id
 * 69905, closes the dialog, then asks the update manager to install the downloaded package.
 */
package com.taldania.student;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.taldania.student.view.ToastHelper;

final class InstallAlertListener implements DialogInterface.OnClickListener {
	final IaskSettingActivity activity;
	private final String[] files;
	private final Context context;

	InstallAlertListener(IaskSettingActivity parentActivity, String[] files,
			Context context) {
		super();
		this.activity = parentActivity;
		this.files = files;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		NotificationManager manager = (NotificationManager) this.activity
				.getSystemService("notification");
		manager.cancel(69905);
		dialog.dismiss();
		// A false result from installApk is shown to the user as a damaged install file.
		if (!this.activity.updateManager.installApk(this.context)) {
			ToastHelper.show(context, "安装文件已损坏");
		}
	}
}
