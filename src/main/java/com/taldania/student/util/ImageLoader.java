/*
 * Loads remote images as Drawables or InputStreams on background threads, keeping a SoftReference
 * per URL. A live cached drawable returns at once. Otherwise a load thread starts, null returns,
 * and the callback gets the result through a handler on the calling thread.
 */
package com.taldania.student.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class ImageLoader {
	/**
	 * Package-visible so DrawableLoadThread can fill it; keys are URLs.
	 */
	HashMap drawableCache;
	private HashMap streamCache;

	public ImageLoader() {
		drawableCache = new HashMap();
		streamCache = new HashMap();
	}

	public final Drawable loadDrawable(String imageUrl, DrawableCallback callback) {
		if (drawableCache.containsKey(imageUrl)) {
			SoftReference softReference = (SoftReference) drawableCache.get(imageUrl);
			Drawable drawable = (Drawable) softReference.get();
			if (drawable != null)
				return drawable;
		}
		// Handler() needs a Looper on the calling thread, such as the main thread.
		Handler handler = new DrawableHandler(this, callback, imageUrl);
		Thread thread = new DrawableLoadThread(this, imageUrl, handler);
		thread.start();
		return null;
	}

	public final InputStream loadStream(String imageUrl, StreamCallback callback) {
		if (streamCache.containsKey(imageUrl)) {
			SoftReference softReference = (SoftReference) streamCache.get(imageUrl);
			InputStream inputStream = (InputStream) softReference.get();
			if (inputStream == null)
				return inputStream;
		}
		Handler handler = new StreamHandler(this, callback, imageUrl);
		Thread thread = new StreamLoadThread(this, imageUrl, handler);
		thread.start();
		return null;
	}
}
