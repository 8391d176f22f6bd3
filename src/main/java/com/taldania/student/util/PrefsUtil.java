/*
 * Saves and reads string and boolean values in one private SharedPreferences file whose name comes
 * from a string resource; each method looks that file up again through getPrefs.
 */
package com.taldania.student.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldania.student.R;

/**
 * 存取本地值
 */
public final class PrefsUtil {
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(context.getString(R.string.global_about_name),// prefsFilename
				Context.MODE_PRIVATE);
	}

	public static void saveString(String key, String value, Context context) {
		SharedPreferences settings = getPrefs(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously; its success result is ignored, here and in saveBoolean.
		editor.commit();
	}

	public static void saveBoolean(String key, boolean value, Context context) {
		SharedPreferences settings = getPrefs(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean loadBoolean(String key, Context context) {
		SharedPreferences settings = getPrefs(context);
		// A key never saved reads as false; loadString instead takes the fallback from the caller.
		return settings.getBoolean(key, false);
	}
	
	public static String loadString(String key, String defaultValue, Context context) {
		SharedPreferences settings = getPrefs(context);
		return settings.getString(key, defaultValue);
	}
}
