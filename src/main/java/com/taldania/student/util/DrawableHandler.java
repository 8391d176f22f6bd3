/*
 * Built by loadDrawable on the calling thread, this handler hands each message's Drawable and the
 * URL fixed at construction to the callback on that thread.
 */
package com.taldania.student.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class DrawableHandler extends Handler {
	final ImageLoader loader;
	private final DrawableCallback callback;
	private final String url;

	DrawableHandler(ImageLoader imageLoader, DrawableCallback drawableCallback, String imageUrl) {
		loader = imageLoader;
		callback = drawableCallback;
		url = imageUrl;
	}

	@Override
	public final void handleMessage(Message message) {
		callback.onLoaded((Drawable) message.obj, url);
	}
}
