package com.taldania.student.util;

import com.taldania.student.api.ApiRequests;

import java.text.SimpleDateFormat;

/**
 * 年级、令牌盐值、升级地址和日期格式
 */
public final class GradeConfig {

	/** 登录返回的tkey, 保存在prefs的"tkey"中, 用于请求令牌 */
	public static String tokenSalt;

	public static String updateUrl = ApiRequests.baseUrl + "update/student.xml";

	/** 年级的值 "1".."12", 即prefs的"curgrad" */
	public static final String[] grades = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

	public static final String[] gradeNames = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
			"初一", "初二", "初三", "高一", "高二", "高三" };

	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
