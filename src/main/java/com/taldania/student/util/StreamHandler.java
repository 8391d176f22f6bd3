/*
 * Built by loadStream on the calling thread, this handler passes each message's InputStream and
 * the URL fixed at construction to the stream callback.
 */
package com.taldania.student.util;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

final class StreamHandler extends Handler {
	final ImageLoader loader;
	private final StreamCallback callback;
	private final String url;

	StreamHandler(ImageLoader imageLoader, StreamCallback streamCallback, String imageUrl) {
		loader = imageLoader;
		callback = streamCallback;
		url = imageUrl;
	}

	@Override
	public final void handleMessage(Message message) {
		callback.onLoaded((InputStream) message.obj, url);
	}
}
