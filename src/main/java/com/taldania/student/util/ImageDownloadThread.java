/*
 * Downloads a remote image on a background thread into the show cache directory, then calls the
 * listener once the whole body has been saved.
 */
package com.taldania.student.util;

import java.io.File;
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
		// A null stream, from an empty url or a failed connection, ends the thread quietly, so the
		// listener is never called.
		InputStream input = MediaFileUtils.openRemoteStream(url);
		if (null != input) {
			byte[] buffer = new byte[1024];
			int bytesRead;
			FileOutputStream output = null;
			boolean written = false;
			try {
				String path = "/sdcard/iaskquestion/show/" + StringUtils.getFileName(url);
				output = new FileOutputStream(path);
				// 进行读操作
				while ((bytesRead = input.read(buffer)) != -1) {
					output.write(buffer, 0, bytesRead);
				}
				written = true;
				// This runs on the download thread, and only after every byte was written; any
				// exception skips it.
				listener.onComplete();
			} catch (Exception e) {
				e.printStackTrace();
				// a partly written image is not kept, so the show directory never offers it as whole
				if (!written)
					new File("/sdcard/iaskquestion/show/" + StringUtils.getFileName(url)).delete();
			} finally {
				try {
					if (null != output) {
						output.flush();
						output.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				UpdateManager.closeQuietly(input);
			}
		}
	}

}
