/*
 * Follows an update download on the settings screen. what 1 reports progress, 2 completion and 3
 * failure. Each is broadcast and mirrored in the notification.
 */
package com.taldania.student;

import android.os.Handler;
import android.os.Message;

import com.taldania.student.util.PrefsUtil;

final class UpdateDownloadHandler extends Handler {
	final IaskSettingActivity activity;

	UpdateDownloadHandler(IaskSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.activity.updateManager.showNotification();
			this.activity.broadcastDownloadProgress(this.activity.updateManager.progress);
			break;
		case 2:
			// Completion forces progress to 100 before broadcasting, whatever the last reported
			// value.
			this.activity.updateManager.progress = 100;
			this.activity.broadcastDownloadProgress(this.activity.updateManager.progress);
			this.activity.showInstallDialog(this.activity, new String[0]);
			// The finished package's path is saved under "install_alert"; commit writes it
			// synchronously.
			PrefsUtil
					.getPrefs(this.activity.getBaseContext())
					.edit()
					.putString("install_alert",
							this.activity.updateManager.getApkPath()).commit();
			this.activity.updateManager.showNotification();
			break;
		case 3:
			// Failure is broadcast as progress -1, and the notification is removed.
			this.activity.broadcastDownloadProgress(-1);
			this.activity.updateManager.cancelNotification();
			break;
		}
	}
}
