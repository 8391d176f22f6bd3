/*
 * Fetches one URL off the main thread and decodes it. It caches the drawable in the loader behind
 * a SoftReference and posts it to the handler as message 0.
 */
package com.taldania.student.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;

final class DrawableLoadThread extends Thread {

	final ImageLoader loader;

	private final String url;

	private final Handler handler;

	DrawableLoadThread(ImageLoader imageLoader, String imageUrl, Handler drawableHandler) {
		loader = imageLoader;
		url = imageUrl;
		handler = drawableHandler;
	}

	@Override
	public final void run() {
		BitmapDrawable drawable = null;
		InputStream inputStream = null;
		inputStream = MediaFileUtils.openRemoteStream(url);
		if (inputStream == null) {
			// A failed open still yields an empty drawable, so the callback gets a drawable, not
			// null.
			drawable = new BitmapDrawable();

		} else {
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			UpdateManager.closeQuietly(inputStream);
			drawable = new BitmapDrawable(bitmap);
		}
		// Once the collector clears this reference, loadDrawable fetches the image again.
		loader.drawableCache.put(url, new SoftReference(drawable));
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}

}
