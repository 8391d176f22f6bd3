/*
 * Receives the InputStream opened for a URL, with that URL, from ImageLoader.loadStream.
 */
package com.taldania.student.util;

import java.io.InputStream;

public abstract interface StreamCallback {

	public abstract void onLoaded(InputStream inputStream, String url);

}
