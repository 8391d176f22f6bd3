package com.taldania.student.util;

import java.io.FileOutputStream;
import java.io.InputStream;

/** 下载大文件线程<BR>
 */
final class ImageDownloadThread extends Thread {

	private final String url;

	private final SimpleCallback listener;

	ImageDownloadThread(String url, SimpleCallback listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void run() {
		InputStream input = MediaFileUtils.openRemoteStream(url);
		if (null != input) {
			byte[] b = new byte[1024];
			int byteread;
			FileOutputStream fs = null;
			try {
				// The file goes into the show directory, which downloadImage creates before
				// starting this thread.
				String path = "/sdcard/iaskquestion/show/" + StringUtils.getFileName(url);
				fs = new FileOutputStream(path);
				// 进行读操作
				while ((byteread = input.read(b)) != -1) {
					fs.write(b, 0, byteread);
				}
				// Runs on this worker thread, and only after every byte was written. The file is
				// flushed and closed afterwards in finally.
				listener.onComplete();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != fs) {
						fs.flush();
						fs.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
