/*
 * Converts between date strings, Date objects and epoch milliseconds with a new SimpleDateFormat
 * per call, counts whole days between dates, and turns timestamps into relative Chinese labels.
 * displayTime compares year, then month-day, with the current time, and hands today's stamps to
 * getAgoTimeString and earlier days to isYesterDayOrBefore. Parse failures are absorbed: the day
 * counters and getTime give 0, parseTimeLong gives null and isTodayOverDue gives false.
 */
package com.pridanor.mt.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 缺省的日期显示格式
	 */
	public static final String DATE_FORMAT_DEFAULT = "yyyy/MM/dd";
	/**
	 * 缺省的带时分秒的日期显示格式
	 */
	public static final String DATE_FORMAT_DEFAULT1 = "yyyy/MM/dd HH:mm:ss";
	
	private TimeUtil(){
	};

	/**
	 * Parses both yyyy/MM/dd strings in UTC so no daylight-saving shift enters the gap, then
	 * integer-divides by 86,400,000: dates two calendar days apart give 172,800,000 / 86,400,000 =
	 * 2, and an end before the start gives a negative count.
	 */
	public static long getDistanceDay(String startDateStr, String endDateStr) {
		long distanceDay = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date startDate;
		Date endDate;
		try {
			startDate = sdf.parse(startDateStr);
			endDate = sdf.parse(endDateStr);
			distanceDay = (endDate.getTime() - startDate.getTime())/(1000*60*60*24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return distanceDay;
	}
	 
	
	/**
	 * Computes the same UTC whole-day difference as getDistanceDay, with 0 when either string
	 * fails to parse.
	 */
	public static long getGapDay(String startDateStr, String endDateStr) {
		long gapDay = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date beginDate;
		Date lastDate;
		try {
			beginDate = sdf.parse(startDateStr);
			lastDate = sdf.parse(endDateStr);
			gapDay = (lastDate.getTime() - beginDate.getTime()) / (1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return gapDay;
	}
	
	public static String DateToStr(Date date,String formatPattern){
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the pattern with hours,
		// minutes and seconds.
		if(TextUtils.isEmpty(formatPattern))formatPattern=DATE_FORMAT_DEFAULT1;
		SimpleDateFormat format = new SimpleDateFormat(formatPattern);
		return format.format(date);
	}
	/**
	 * 把字符串的时间转换为毫秒数
	 */
	public static long getTime(String user_time,String formatPattern) {
		
		long re_time = 0;

		// Only null selects this default; an empty pattern goes to SimpleDateFormat unchanged.
		if(null==formatPattern)formatPattern="yyyy-MM-dd HH:mm:ss";
		
		SimpleDateFormat format = new SimpleDateFormat(formatPattern);
		
		try {
			// Any exception leaves 0, which cannot be told apart from the epoch instant itself.
			re_time = format.parse(user_time).getTime();
		} catch (Exception e) {

		}

		return re_time;
	}

	public static long getHour(SimpleDateFormat sdf, String user_time) {
		long re_time = 0;
		try {
			// Returns the full epoch milliseconds of whatever the supplied formatter parses, or 0
			// on any failure.
			re_time = sdf.parse(user_time).getTime();
		} catch (Exception e) {

		}
		return re_time;
	}

	/**
	 * 把毫秒转换为 HH:mm MM/dd
	 */
	public static String getStrTime(long cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MM/dd");
		return sdf.format(new Date(cc_time));
	}

	/**
	 * 报表  把毫秒转换为 yyyy-MM-dd  HH:mm:ss
	 */
	public static String getReportStrTime(long cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(cc_time));
	}

	/**
	 * 报表  把毫秒转换为  ss
	 */
	public static String getReportSecondTime(long cc_time) {
		// Keeps only the zero-padded seconds field: a stamp 5 seconds past a minute gives "05".
		SimpleDateFormat sdf = new SimpleDateFormat("ss");
		return sdf.format(new Date(cc_time));
	}

	/**
	 * 时间戳转换成字符窜
	 */
	public static String displayTime(long cc_time) {
		StringBuffer time = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, 0);
		calendar.add(Calendar.DAY_OF_MONTH, 0);
		SimpleDateFormat f = new SimpleDateFormat("yyyy");
		String displayTime;
		// Equal "yyyy" strings mean the same year in the default zone; any other year gets the
		// full yyyy-MM-dd HH:mm form.
		if (f.format(calendar.getTime()).equals(f.format(cc_time))) {
			f = new SimpleDateFormat("MM-dd");
			// Same year and same MM-dd means today; this MM-dd formatter is also the one
			// isYesterDayOrBefore compares with.
			if (f.format(calendar.getTime()).equals(f.format(cc_time))) {
				Date date=new Date(cc_time);
				displayTime=getAgoTimeString(date);
				return displayTime;
			} else if (isYesterDayOrBefore(cc_time, f, time)) {
				f = new SimpleDateFormat("HH:mm");
				time.append(f.format(cc_time));
				displayTime = time.toString();
			} else {
				f = new SimpleDateFormat("MM-dd HH:mm");
				displayTime = f.format(cc_time);
			}
		} else {
			f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			displayTime = f.format(cc_time);
		}
		return displayTime;
	}
	
	public static Long parseTimeLong(String cc_time){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long time;
		try {
			Date date=sdf.parse(cc_time);
			time=date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// Unlike getTime, failure yields null, so callers that unbox the result need a null
			// check.
			time=null;
		}
		return time;
	}
	
	
	
	/**
	 * 一分钟内：刚刚
	 * x分钟前
	 * x小时前
	 */
	public static String getAgoTimeString(Date date){
		Date now=new Date();
		Calendar cal=Calendar.getInstance();
		cal.setTime(date);
		Date agoTime=cal.getTime();
		//间隔时间 毫秒
		long mtime=now.getTime() - agoTime.getTime();
		//毫秒改为秒，相差多少秒
		long stime=mtime/1000;
		String result="";
		long time_value = 0;
		long minute = 60;
		long hour = 60 * minute;
		long day = 24 * hour;
		// Thresholds are in seconds: under 60 gives "刚刚", as does a future date with a negative
		// gap; 125 s gives 125/60 = 2, so "2分钟前"; 7,200 s gives "2小时前"; a day or more leaves the
		// empty string.
		if(stime<minute){
			time_value = stime;
			result = "刚刚";
		}else if(stime>=minute&&stime<hour){
			time_value=stime/minute;
			if(time_value<=0)time_value=1;
			result=time_value+"分钟前";
		
		}else if(stime>=hour&&stime<day){
			time_value=stime/hour;
			if(time_value<=0)time_value=1;
			result=time_value+"小时前";
		}
		
		return result;
	}
	
	

	/**
	 * Compares the MM-dd of one day before now with the stamp and appends "昨天" on a match;
	 * otherwise it clears the day-of-month field, steps back once more and tests for "前天",
	 * returning false when neither matches so the caller uses MM-dd HH:mm.
	 */
	private static boolean isYesterDayOrBefore(long cc_time, SimpleDateFormat sdf, StringBuffer time) {
		boolean flag = true;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		if (sdf.format(calendar.getTime()).equals(sdf.format(cc_time))) {
			time.append("昨天");
		} else {
			calendar.clear(Calendar.DAY_OF_MONTH);
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			if (sdf.format(calendar.getTime()).equals(sdf.format(cc_time))) {
				time.append("前天");
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 判断系统时间是否为24小时制 
	 */
	public static boolean is24(Context ctx) {
		boolean flag = false;
		String strTimeFormat = Settings.System.getString(ctx.getContentResolver(),
				Settings.System.TIME_12_24);
		// An unset value comes back null and counts as 12-hour; only the exact string "24" gives
		// true.
		if (strTimeFormat != null && strTimeFormat.equals("24"))
			flag = true;
		
		return flag;
	}

	
	/**
	 * 今天日期是否已过期
	 */
	public static boolean isTodayOverDue(String dateStr) {
		boolean isOverDue = false;
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DEFAULT);
		try {
			// Formatting today and parsing it back drops the time of day, so only dates are
			// compared: today's date is not overdue, an earlier one is.
			String todayDateStr = sdf.format(new Date());
			Date todayDate = sdf.parse(todayDateStr);
			Date comparedDateDate = sdf.parse(dateStr);
			if( todayDate.getTime() > comparedDateDate.getTime()){
				isOverDue = true;
			}else{
				isOverDue = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isOverDue;
	}

}
