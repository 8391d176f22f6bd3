package com.taldania.student.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class DrawableHandler extends Handler {
	final ImageLoader loader;
	private final DrawableCallback callback;
	private final String url;

	DrawableHandler(ImageLoader imageloader, DrawableCallback drawablecallback, String s) {
		loader = imageloader;
		callback = drawablecallback;
		url = s;
	}

	@Override
	public final void handleMessage(Message message) {
		callback.onLoaded((Drawable) message.obj, url);
	}
}
