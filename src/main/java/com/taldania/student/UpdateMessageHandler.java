/*
 * Relays download progress from the main activity's UpdateManager to a notification and a progress
 * broadcast. On completion it also asks to install and saves the package path under install_alert.
 */
package com.taldania.student;

import android.os.Handler;
import android.os.Message;

import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.UpdateManager;

/**
 * 下载新版本的进度: 1 下载中, 2 下载完成, 3 下载失败
 */
final class UpdateMessageHandler extends Handler {
	final IaskMainActivity activity;

	UpdateMessageHandler(IaskMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		UpdateManager manager = this.activity.updateManager;
		switch (msg.what) {
		case 1:
			manager.showNotification();
			this.activity.broadcastDownloadProgress(manager.progress);
			break;
		case 2:
			// Completion forces progress to 100, while failure broadcasts -1 and removes the
			// notification.
			manager.progress = 100;
			this.activity.broadcastDownloadProgress(manager.progress);
			this.activity.showInstallDialog(this.activity, new String[0]);
			PrefsUtil.getPrefs(this.activity.getBaseContext()).edit()
					.putString("install_alert", manager.getApkPath()).commit();
			manager.showNotification();
			break;
		case 3:
			this.activity.broadcastDownloadProgress(-1);
			manager.cancelNotification();
			break;
		}
	}
}
