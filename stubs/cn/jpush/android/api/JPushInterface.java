/*
 * Stand-in for the JPush Android SDK's JPushInterface, which no registry serves. There is no push
 * service here: the stand-in keeps what the app sets (running or stopped, alias, tags, a device
 * id) in its own preferences file "jpush", as the SDK keeps them on the device. Pushed messages
 * reach the app as the SDK's "cn.jpush.android.intent.MESSAGE_RECEIVED" broadcast with the
 * extras below.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

	private static boolean debugMode;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains("udid")) {
			prefs.edit().putString("udid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		prefs.edit().putBoolean("stopped", false).commit();
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putString("tags", TextUtils.join(",", tags));
		}
		editor.commit();
	}

	public static String getUdid(Context context) {
		return prefs(context).getString("udid", null);
	}
}
