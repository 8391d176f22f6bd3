/*
 * Keeps the activity, file path and preview dialog captured when the download began and uses all
 * three once onComplete fires.
 */
package com.taldania.student;

import android.content.Intent;
import android.net.Uri;

import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.util.SimpleCallback;

/**
 * 大图下载完成: 关闭预览框, 用系统查看器打开图片
 */
final class ImageDownloadCallback implements SimpleCallback {
	final IaskQuestionAnswerActivity activity;
	private final String path;
	private final CustomDialog dialog;

	ImageDownloadCallback(IaskQuestionAnswerActivity parentActivity, String path,
			CustomDialog dialog) {
		super();
		this.activity = parentActivity;
		this.path = path;
		this.dialog = dialog;
	}

	@Override
	public final void onComplete() {
		// Runs on the download thread; Dialog.cancel posts itself to the dialog's thread.
		dialog.cancel();
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.parse("file://" + path), "image/*");
		activity.startActivity(intent);
	}
}
