package com.taldania.student;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.taldania.student.view.ToastHelper;

final class InstallAlertListener implements DialogInterface.OnClickListener {
	final IaskSettingActivity activity;
	private final String[] files;
	private final Context context;

	InstallAlertListener(IaskSettingActivity parentActivity, String[] string,
			Context context) {
		super();
		this.activity = parentActivity;
		this.files = string;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		NotificationManager manager = (NotificationManager) this.activity
				.getSystemService("notification");
		manager.cancel(69905);
		paramDialogInterface.dismiss();
		if (!this.activity.updateManager.installApk(this.context)) {
			ToastHelper.show(context, "安装文件已损坏");
		}
	}
}
