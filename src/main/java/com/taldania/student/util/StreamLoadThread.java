/*
 * Opens a remote stream for one URL off the main thread and posts it as message 0, unread and
 * uncached. The stream is left open for the callback to read and close.
 */
package com.taldania.student.util;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

final class StreamLoadThread extends Thread {

	final ImageLoader loader;

	private final String url;

	private final Handler handler;

	StreamLoadThread(ImageLoader imageLoader, String imageUrl, Handler streamHandler) {
		loader = imageLoader;
		url = imageUrl;
		handler = streamHandler;
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		inputStream = MediaFileUtils.openRemoteStream(url);

		Message message = handler.obtainMessage(0,
				inputStream);
		handler.sendMessage(message);
	}

}
