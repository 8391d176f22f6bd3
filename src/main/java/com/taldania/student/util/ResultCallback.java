/*
 * Reports one result as an integer code together with a string value.
 */
package com.taldania.student.util;

public abstract interface ResultCallback {

	public abstract void onResult(int code, String value);

}
