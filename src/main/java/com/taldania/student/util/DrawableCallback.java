/*
 * Receives a loaded drawable and its URL from ImageLoader.loadDrawable's background load.
 */
package com.taldania.student.util;

import android.graphics.drawable.Drawable;

public abstract interface DrawableCallback {

	public abstract void onLoaded(Drawable drawable, String url);

}
