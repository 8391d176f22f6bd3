/*
 * Checks for, downloads and installs a newer app build. fetchVersionInfo reads the XML at
 * GradeConfig.updateUrl into info and gives it a file name and a needUpdate flag. startDownload
 * runs DownloadTask, which sets savePath and progress and posts to handler. showNotification draws
 * progress or completion, and installApk or a tap on the finished notification opens the package
 * installer. info must be fetched first, since the download, install and path calls read it.
 */
package com.taldania.student.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.RemoteViews;

import com.taldania.student.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class UpdateManager {

	private static final int NOTIFY_ID = 69905;

	private android.app.Notification notification;

	private NotificationManager notificationManager;

	private Context context;

	/**
	 * Percent written by DownloadTask; at 100 the notification switches to its finished view.
	 */
	public int progress;

	/**
	 * Checked by DownloadTask after each chunk; true stops the copy.
	 */
	boolean cancelled = false;

	/**
	 * Receives DownloadTask's messages 1, 2 and 3.
	 */
	Handler handler;

	String savePath;

	HashMap info;

	public UpdateManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * true gives a stopdown broadcast; false opens the downloaded APK in the package installer, so
	 * savePath and info must already be set.
	 */
	private PendingIntent createPendingIntent(boolean cancelIntent) {
		PendingIntent pendingIntent = null;
		if (cancelIntent) {
			Intent intent = new Intent("com.taldania.student.action.stopdown");
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			File apkFile = new File(savePath, (String) info.get("name"));
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(
					Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			pendingIntent = PendingIntent.getActivity(context, 0, installIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingIntent;
	}

	static void closeQuietly(Closeable closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	public final void showNotification() {
		// Builds the manager, notification and custom layout once; later calls only update the
		// text, the bar and the tap action.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new android.app.Notification();
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.notify_updateapk_progress);
			notification.icon = R.drawable.iask_logo;
			remoteViews.setImageViewResource(R.id.notif_icon,
					R.drawable.iask_logo);
			notification.contentView = remoteViews;
			notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
		}
		// Below 100 a tap sends the stop broadcast, and 42 shows a 42-of-100 bar; at 100 a tap
		// opens the installer.
		if (progress < 100) {
			notification.contentIntent = createPendingIntent(true);
			String hint = context.getResources().getString(R.string.stopdown);
			notification.contentView.setTextViewText(R.id.notif_title, "下载最新应用("
					+ hint + ")");
			notification.contentView.setProgressBar(R.id.notif_progress, 100,
					progress, false);
		} else {
			notification.contentIntent = createPendingIntent(false);
			String hint = context.getResources().getString(
					R.string.downloadcompleted);
			notification.contentView.setTextViewText(R.id.notif_title, "应用下载完成("
					+ hint + ")");
			notification.contentView.setProgressBar(R.id.notif_progress, 100,
					100, false);
		}
		notificationManager.notify(NOTIFY_ID, notification);
	}

	public final boolean installApk(Context context) {
		// install_alert is removed first, so it is cleared even when false returns.
		PrefsUtil.getPrefs(context).edit().remove("install_alert").commit();
		File apkFile = new File(savePath, (String) info.get("name"));
		if (!apkFile.exists()) {
			return false;
		} else {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(
					Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
			return true;
		}
	}

	public final void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFY_ID);
	}

	public final Map fetchVersionInfo() {
		int oldVersion = AppUtils.getVersionCode(context);
		InputStream inputStream = null;
		try {
			inputStream = (new URL(GradeConfig.updateUrl)).openStream();
			XmlParser xmlParser = new XmlParser();
			info = xmlParser.parse(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			// Any error opening or parsing the XML returns null.
			return null;
		} finally {
			UpdateManager.closeQuietly(inputStream);
		}
		if (info != null) {
			// version must be an integer string; 12 against installed 11 sets needUpdate to "1",
			// while 11 or lower sets "0".
			int newerVersion = Integer.valueOf((String) info.get("version"));
			// The current millisecond count prefixes the name, so each fetch picks a new file.
			info.put("name", System.currentTimeMillis() + "Imate.apk");
			if (newerVersion > oldVersion)
				info.put("needUpdate", "1");
			else
				info.put("needUpdate", "0");

		}
		return info;
	}

	/**
	 * Returns at once; progress and the outcome arrive through handler.
	 */
	public final void startDownload() {
		(new DownloadTask(this, (byte) 0)).start();
	}

	public final String getApkPath() {
		return savePath + "/" + info.get("name");
	}

}
