/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern, building a new formatter on
 * each call.
 */
package com.taldania.student.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil 
{
	public static String formatTime(long time,String pattern)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
	    Date date=new Date(time);
		return formatter.format(date); 
	}
}
