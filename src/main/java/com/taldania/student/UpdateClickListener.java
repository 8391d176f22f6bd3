/*
 * Listener for the main screen's update dialog: each handled button dismisses it first, and
 * confirm then starts the download on the activity's existing UpdateManager.
 */
package com.taldania.student;

import android.view.View;

/**
 * 升级对话框: 确定开始下载, 取消或关闭只关闭对话框
 */
final class UpdateClickListener implements View.OnClickListener {
	final IaskMainActivity activity;

	UpdateClickListener(IaskMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			this.activity.dismissUpdateDialog();
			this.activity.updateManager.startDownload();
			break;
		case R.id.cancel_button:
		case R.id.close_button:
			this.activity.dismissUpdateDialog();
			break;
		}
	}
}
