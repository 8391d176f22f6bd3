/*
 * Downloads the APK named in UpdateManager.info on a background thread into the imate/app folder
 * on mounted external storage, after emptying that folder. It copies 1 KB chunks and keeps
 * manager.progress as a percentage. It reports to manager.handler with 1 for progress, 2 at end of
 * stream and 3 on failure. Setting manager.cancelled ends the loop after the current chunk, and no
 * message is sent.
 */
package com.taldania.student.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask extends Thread {
	final UpdateManager manager;

	private DownloadTask(UpdateManager updateManager) {
		manager = updateManager;
	}

	/**
	 * The byte argument only selects this package-visible constructor; its value is unused.
	 */
	DownloadTask(UpdateManager updateManager, byte unused) {
		this(updateManager);
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// Without mounted storage nothing is downloaded and no message is sent.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdPath = Environment.getExternalStorageDirectory() + "/";
				manager.savePath = sdPath + "imate/app";
				URL url = new URL((String) manager.info.get("url"));
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				int length = connection.getContentLength();
				inputStream = connection.getInputStream();
				File file = new File(manager.savePath);
				if (!file.exists())
					file.mkdirs();
				else {
					// Deletes each entry of the existing folder; non-empty subfolders stay, since
					// File.delete fails on them.
					File oldFiles[] = file.listFiles();
					int fileCount = oldFiles.length;
					for (int i = 0; i < fileCount; i++) {
						File oldFile = oldFiles[i];
						oldFile.delete();
					}

				}
				File apkFile = new File(manager.savePath,
						(String) manager.info.get("name"));
				outputStream = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				long lastNotifyTime = 0L;
				do {
					int numread = inputStream.read(buf);
					count += numread;
					// Example: 51200 of 102400 bytes gives 50.
					manager.progress = (int) (((float) count / length) * 100F);
					// refresh the progress notification at most every 2 seconds
					if (System.currentTimeMillis() - lastNotifyTime > 2000L) {
						manager.handler.sendEmptyMessage(1);
						lastNotifyTime = System.currentTimeMillis();
					}
					if (numread <= 0) {
						manager.handler.sendEmptyMessage(2);
						break;
					}
					outputStream.write(buf, 0, numread);
				} while (!manager.cancelled);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A bad URL fails before any file is made, so only message 3 is needed.
			manager.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			// the download failed: its partial file goes and the progress display ends
			new File(manager.savePath, (String) manager.info.get("name")).delete();
			manager.handler.sendEmptyMessage(3);
		} finally {
			UpdateManager.closeQuietly(outputStream);
			UpdateManager.closeQuietly(inputStream);
		}
	}
}
