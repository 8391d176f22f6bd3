/*
 * Prepares the photo named by the static photoFileName off the UI thread and reports through
 * resultHandler: 3 before work, then 1 with the final path if that file exists, otherwise 2.
 */
package com.taldania.student;

import com.taldania.student.util.MediaFileUtils;

import java.io.File;

/**
 * 拍照的结果: 过大的图片先压缩, 再交给 resultHandler 发送
 */
final class CameraResultThread extends Thread {
	final IaskQuestionActivity activity;

	CameraResultThread(IaskQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(3));
			String path = "/sdcard/iaskquestion/image/" + IaskQuestionActivity.photoFileName;
			// Size is counted in 2,000,000-byte steps: a 4,500,000-byte photo gives 2 plus 1, so
			// scale 3, and compression is asked for with 6.
			int scale = (int) (new File(path).length() / 2000000L) + 1;
			if (scale > 1) {
				this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(3, "图片过大,正在压缩图片中,请稍后..."));
				path = MediaFileUtils.compressAndSaveImage(path, scale * 2);
			}
			this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(MediaFileUtils.isLocalFileExists(path) ? 1 : 2, path));
		} catch (Exception e) {
			this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(2));
		}
	}
}
