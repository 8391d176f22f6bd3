/*
 * Takes the map posted as message 2 by MainUpdateCheckThread and shows the update dialog with its
 * content and force values; other messages are ignored.
 */
package com.taldania.student;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 升级检查的结果: 显示升级对话框, "force" 为 "1" 时强制升级
 */
final class UpdateInfoHandler extends Handler {
	final IaskMainActivity activity;

	UpdateInfoHandler(IaskMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 2) {
			Map data = (Map) msg.obj;
			this.activity.showUpdateDialog("" + data.get("content"), (String) data.get("force"));
		}
	}
}
