/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which no registry serves. There is no
 * analytics service here: each call is written to the log under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId, Map map) {
		Log.i(TAG, "event " + eventId + " " + map);
	}

	public static void reportError(Context context, Throwable error) {
		Log.e(TAG, "error", error);
	}
}
