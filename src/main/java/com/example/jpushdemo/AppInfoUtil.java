/*
 * Reads the app's own package metadata and version through PackageManager, and checks a name
 * string against a fixed character pattern; every method is static and keeps no state, so they can
 * be called in any order.
 */
package com.example.jpushdemo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.regex.Pattern;

public final class AppInfoUtil {

	/**
	 * 获取当前应用的appKey
	 */
	public static String getAppKey(Context context){
        // Stays null when the package lookup throws, there is no metadata bundle, the key is
        // absent, or its length is not exactly 24; a 23-character value also yields null.
        String appKey = null;
        try {
            Bundle metaData = null;
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                    		PackageManager.GET_META_DATA);
            if (null != appInfo)
                metaData = appInfo.metaData;
            if (null != metaData) {
            	appKey = metaData.getString("JPUSH_APPKEY");
            	if ( appKey == null || appKey.length() != 24 ) {
            		appKey = null;
            	}
            }
        } catch (PackageManager.NameNotFoundException e) {
            
        }
        return appKey;
	}
	
	/**
	 * 判断字符串是否只含中文、数字、字母、下划线和连字符
	 */
	public static boolean isValidName(String name) {
		// The ^ and $ anchors together with matches() require every character to fall inside the
		// class, and the {0,} quantifier sets no minimum length; the pattern is compiled again on
		// each call.
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$");
		return pattern.matcher(name).matches();
	}
	
	/**
	 * 获取当前应用的版本name
	 */
	public static String getVersionName(Context context) {

		// Returned unchanged only when the lookup throws NameNotFoundException; otherwise it is
		// replaced by the package's versionName.
		String versionName = "Unknown";
		try {
			PackageManager packageManager = context.getPackageManager();  
	        PackageInfo packageInfo = packageManager.getPackageInfo(  
	        		context.getPackageName(), 0);  
	        versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		} 
		return versionName;
	}
	
}
