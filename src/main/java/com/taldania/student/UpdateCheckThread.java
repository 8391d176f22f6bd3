/*
 * Checks for an update on a worker thread and posts the outcome to updateHandler. Code 3 means no
 * network, 4 means no data or any exception, 2 means an update with its text in obj, and 1 means
 * none is needed.
 */
package com.taldania.student;

import android.os.Message;

import com.taldania.student.util.AppUtils;

import java.util.Map;

final class UpdateCheckThread extends Thread {
	final IaskSettingActivity activity;

	UpdateCheckThread(IaskSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// A network type of -1 is taken as no connection.
			if (AppUtils.getNetworkType(this.activity) != -1) {
				Map<String, String> data = this.activity.getUpdateInfo();
				if (data == null) {
					this.activity.updateHandler.sendMessage(this.activity.updateHandler.obtainMessage(4));
				} else if ("1".equals(data.get("needUpdate"))) {// 需要更新
					Message msg = new Message();
					msg.what = 2;
					msg.obj = data.get("content");
					this.activity.updateHandler.sendMessage(msg);
				} else {// 不需要更新
					this.activity.updateHandler.sendMessage(this.activity.updateHandler.obtainMessage(1));
				}
			} else {
				// 没有网络
				this.activity.updateHandler.sendMessage(this.activity.updateHandler.obtainMessage(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.activity.updateHandler.sendMessage(this.activity.updateHandler.obtainMessage(4));
		}
	}
}
