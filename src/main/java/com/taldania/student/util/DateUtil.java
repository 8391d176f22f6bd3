package com.taldania.student.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil 
{
	public static String formatTime(long time,String sTimeFormatTemp)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(sTimeFormatTemp);
	    Date date=new Date(time);
		return formatter.format(date); 
	}
}
