/*
 * Turns a gallery pick into a sendable image off the UI thread: it reads the file path behind the
 * Uri, copies it with copyImageToSdcard, compresses large copies and reports through resultHandler
 * as 3, then 1 with the path or 2.
 */
package com.taldania.student;

import android.database.Cursor;
import android.net.Uri;

import com.taldania.student.util.MediaFileUtils;

import java.io.File;

/**
 * 相册选图的结果: 复制到 show 目录, 过大的图片先压缩, 再交给 resultHandler 发送
 */
final class GalleryResultThread extends Thread {
	final IaskQuestionActivity activity;
	private final Uri uri;

	GalleryResultThread(IaskQuestionActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public final void run() {
		this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(3));
		try {
			// Any exception from the query onward, such as a missing _data column from
			// getColumnIndexOrThrow, ends in message 2.
			Cursor cursor = this.activity.managedQuery(this.uri, new String[] { "_data" }, null, null, null);
			this.activity.startManagingCursor(cursor);
			int columnIndex = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			String filePath = this.activity.copyImageToSdcard(cursor.getString(columnIndex));
			// Here the scale is passed unchanged: a 5,000,000-byte copy gives 2 plus 1, so
			// compression with 3.
			int scale = (int) (new File(filePath).length() / 2000000L) + 1;
			String path = filePath;
			if (scale > 1) {
				this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(3, "图片过大,正在压缩图片中,请稍后..."));
				path = MediaFileUtils.compressAndSaveImage(filePath, scale);
			}
			this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(MediaFileUtils.isLocalFileExists(path) ? 1 : 2, path));
		} catch (Exception e) {
			e.printStackTrace();
			this.activity.resultHandler.sendMessage(this.activity.resultHandler.obtainMessage(2));
		}
	}
}
