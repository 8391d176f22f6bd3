/*
 * Runs the update check off the UI thread: it skips the check when getNetworkType returns -1,
 * posts the info map as message 2 only when needUpdate is "1", and only prints failures.
 */
package com.taldania.student;

import com.taldania.student.util.AppUtils;

import java.util.Map;

/**
 * 主界面的升级检查, 有新版本时把版本信息交给 updateHandler
 */
final class MainUpdateCheckThread extends Thread {
	final IaskMainActivity activity;

	MainUpdateCheckThread(IaskMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			if (AppUtils.getNetworkType(this.activity) != -1) {
				Map data = this.activity.getUpdateInfo();
				if (data != null && "1".equals(data.get("needUpdate"))) {// 需要更新
					this.activity.updateHandler.sendMessage(this.activity.updateHandler.obtainMessage(2, data));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
