/*
 * Signals with no arguments that some piece of work has finished.
 */
package com.taldania.student.util;

public abstract interface SimpleCallback {

	public abstract void onComplete();

}
