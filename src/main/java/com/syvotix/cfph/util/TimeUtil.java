/*
 * Parses date strings into Dates and formats Dates as text: labels relative to now, date ranges,
 * ages in years and stamps of the current time. The parsing methods mostly pick a pattern by
 * whether the text has a "/" (or "_") after its first character, then hand off to
 * parseDate(String, String). Failures are printed and turned into null, -1, "" or the unchanged
 * input rather than thrown. Day boundaries are found with GMT+8 calendars, and every call builds
 * its own SimpleDateFormat.
 */
package com.syvotix.cfph.util;

import android.annotation.SuppressLint;

import com.syvotix.cfph.library.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	

	
	/**
	 * Parses minute-precision text and passes the result to getTime for a relative label; empty
	 * input, or text that fails to parse, comes back unchanged because newTime starts as the
	 * input.
	 */
	public static String converTime(String timeStr) {
		String newTime = timeStr;
		if (StringUtil.isEmpty(timeStr))
			return newTime;
		
		try {
			String forStr = "yyyy-MM-dd HH:mm";
			if(timeStr.indexOf("/")>0)forStr = "yyyy/MM/dd HH:mm";
			SimpleDateFormat formatter = new SimpleDateFormat(forStr);
			Date birthDay = formatter.parse(timeStr);
			newTime = getTime(birthDay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newTime;
	}
	
	/**
	 * Returns {text, type}: type "0" when both dates fall on the same calendar day, "1" when they
	 * differ and are more than 12 hours apart, "2" otherwise; both entries are "" if formatting
	 * throws.
	 */
	static public String[] converTowTime(Date beginTime, Date endTime) {

		String strTime ="";
		// Stays "0" unless a later branch sets it; the catch block blanks both outputs.
		String type = "0";
		try {

			Calendar btc = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			Calendar etc = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			btc.setTime(beginTime);
			etc.setTime(endTime);

			// Year and day of the year are compared, so 3 Jan and 3 Feb are different days.
			if (btc.get(Calendar.YEAR) == etc.get(Calendar.YEAR) && btc.get(Calendar.DAY_OF_YEAR) == etc.get(Calendar.DAY_OF_YEAR)) { // 在一天
				strTime = formatDate(beginTime, "yyyy.MM.dd (HH:mm")
						+ formatDate(endTime, "-HH:mm)");
			} else if (endTime.getTime() - beginTime.getTime() > 60 * 60 * 12 * 1000) {
				strTime = formatDate(beginTime, "yyyy.MM.dd");
				strTime += formatDate(endTime, "-MM.dd (HH:mm)");
				type = "1";
			} else {
				// Reached when the days differ but the range is 12 hours or less, as with 22:00 to
				// 06:00: both dates and both times are shown, with the end time marked as the next
				// day.
				strTime = formatDate(beginTime, "yyyy.MM.dd");
				strTime += formatDate(endTime, "-MM.dd");
				strTime += formatDate(beginTime, " (HH:mm");
				strTime += formatDate(endTime, "-次日HH:mm)");
				type = "2";
			}

		} catch (Exception e) {
			e.printStackTrace();
			strTime = "";
			type = "";
		}
		
		return new String[] {strTime,type} ;
	}

	/**
	 * Returns the epoch milliseconds of the parsed date at its start, or -1; a parse failure makes
	 * parseDate return null, and the getTime call on it throws into the catch block, which leaves
	 * -1.
	 */
	public static long converBirthday(String birthDay){
		// 出生日期毫秒值
		if (StringUtil.isEmpty(birthDay))
			return -1;
		
		long birthTimeString =-1;
		try {
			
			String forStr = "yyyy-MM-dd";
			if(birthDay.indexOf("/")>0)forStr = "yyyy/MM/dd";
			Date bDate = parseDate(birthDay,forStr);
			birthTimeString = bDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return birthTimeString;
	}
	
	/**
	 * Age in whole years as a decimal string; "" for empty or unparsable input.
	 */
	public static String getAge(String birthDay) {
		String ret = ""; 
		if (StringUtil.isEmpty(birthDay))
			return ret;
		try {
			long birthTimeString = converBirthday(birthDay);
			// An unparsable date yields -1 here, and the age stays empty.
			if (birthTimeString == -1)
				return ret;
			long now = (new Date()).getTime();
			// As yyyyMMdd numbers the two dates differ by 10000 per whole calendar year, so the age
			// goes up on the birthday itself, leap days or not.
			long age = (Long.parseLong(formatDate(new Date(now), "yyyyMMdd")) - Long.parseLong(formatDate(new Date(birthTimeString), "yyyyMMdd"))) / 10000;
			// For example, a birth date of MMdd 0316 against today's 0315 thirty-four years later
			// gives 339999, which divides down to 33; on 0316 the difference is 340000 and the age
			// is 34.
			ret = String.format("%1$d", age);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Buckets the date against today's start in GMT+8: since then it shows hours or minutes ago;
	 * otherwise the previous day or the one before gives a prefix plus HH:mm, and older dates give
	 * month and day, with the year added when the year differs.
	 */
	public static String getTime(Date date) {
		String todySDF = "HH:mm";
		String yesterDaySDF = "昨天 ";
		String beforYesterDaySDF = "前天 ";
		String otherSDF =  "MM月dd日";
		String  otherYearSDF = "yyyy年MM月dd日";
		
		// Only hour and minute are zeroed, so the boundary keeps the current second and
		// millisecond.
		Calendar dateCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		dateCalendar.setTime(date);

		Date now = new Date();
		
		Calendar todayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		todayCalendar.setTime(now);
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);

		String time = null;
		
		SimpleDateFormat sfd = new SimpleDateFormat(todySDF);
		if (dateCalendar.after(todayCalendar)) {
			
			Date curDate = new Date();
			// For a date 90 minutes ago this is 5,400,000 ms, which is over an hour, so the label
			// is 5,400,000 / 3,600,000 = 1 hour ago. A date later than now gives a negative value
			// and falls to the last branch.
			long costTime = curDate.getTime() - date.getTime();
			if (costTime > 60 * 60 * 1000) {
				long minClock = costTime / (60 * 60 * 1000);
				time = minClock + "个小时前";
			} else if (costTime > 60 * 1000) {
				long minClock = costTime / (60 * 1000);
				time = minClock + "分钟前";
			} else {
				time = "刚刚";
			}
		} else {
			// todayCalendar is moved in place, so the second add below sets the boundary two days
			// back.
			todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
			if (dateCalendar.after(todayCalendar)) {
				time = yesterDaySDF + sfd.format(date);
			} else {
				todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
				if (dateCalendar.after(todayCalendar)) {
					time = beforYesterDaySDF + sfd.format(date);
				} else {
					SimpleDateFormat sfd1 = null;
					// The year test uses the boundary two days back, not today.
					if (dateCalendar.get(Calendar.YEAR) == todayCalendar
							.get(Calendar.YEAR))
						sfd1 = new SimpleDateFormat(otherSDF);
					else
						sfd1 = new SimpleDateFormat(otherYearSDF);

					time = sfd1.format(date);
				}
			}
		}
		return time;
	}
	
	
	/**
	 * Uses the same day buckets as getTime, but gives only a label or a month/day; null gives "".
	 */
	public static String ConvertSimpleTime(Date date) {
		String time = "";
		if(date == null) return time;
		
		String yesterDaySDF = "昨天 ";
		String beforYesterDaySDF = "前天 ";
		String otherSDF =  "M/dd";
		String  otherYearSDF = "M/dd";
		
		Calendar dateCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		dateCalendar.setTime(date);

		Date now = new Date();
		
		Calendar todayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		todayCalendar.setTime(now);
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);

		
		if (dateCalendar.after(todayCalendar)) {
			time = "今天";
		} else {
			todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
			if (dateCalendar.after(todayCalendar)) {
				time = yesterDaySDF;
			} else {
				todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
				if (dateCalendar.after(todayCalendar)) {
					time = beforYesterDaySDF;
				} else {
					SimpleDateFormat sfd = null;
					if (dateCalendar.get(Calendar.YEAR) == todayCalendar
							.get(Calendar.YEAR))
						sfd = new SimpleDateFormat(otherSDF);
					else
						sfd = new SimpleDateFormat(otherYearSDF);

					time = sfd.format(date);
				}
			}
		}
		
		
		return time;
	}

	/**
	 * 功能：获取当前消息中心的业务时间，返回 格式  yyyy-MM-dd_HH:mm:ss
	 * 
	 * @return
	 */
	public static String getDateForMsgCenter() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
		return formatter.format(currentTime);
	}
	
	/**
	 * 功能：获取当前时间 HH:mm:ss
	 * 
	 * @return
	 */
	public static String getTimeNow() {
		return getDateTimeNow("HH:mm:ss");
	}
	
	/**
	 * 功能：获取当前时间 yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getDateTimeNow() {
		return getDateTimeNow("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 功能：获取当前时间
	 * 
	 * @param fmt
	 *            格式
	 *            ：yyyy-MM-dd_HH:mm:ss、yyyy-MM-dd_HH:mm等
	 * @return
	 */
	public static String getDateTimeNow(String fmt) {
		Date currentTime = new Date();
		return formatDate(currentTime, fmt);
	}
	
	/**
	 * 功能：将时间字符串 转换为Date 如果 时间中包括 "/"，就 yyyy/MM/dd HH:mm:ss,
	 * 如果包括:"_"，就 yyyy-MM-dd_HH:mm:ss
	 * 否则
	 * yyyy-MM-dd HH:mm:ss
	 * 
	 * @param timeStr
	 *            格式 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd_HH:mm:ss等
	 * @return
	 */
	public static Date parseDate(String timeStr) {
		Date date = null;

		if (!StringUtil.isEmpty(timeStr)) {
			String fmatStr = "yyyy-MM-dd HH:mm:ss";
			if (timeStr.indexOf("/") > 0) // 2016/03/09 16:55:13
				fmatStr = "yyyy/MM/dd HH:mm:ss";
			else if (timeStr.indexOf("_") > 0) // 2016-03-09_16:55:13
				fmatStr = "yyyy-MM-dd_HH:mm:ss";
			
			date = parseDate(timeStr,fmatStr);
		}
		return date;
	}
	
	
	/**
	 * 功能：按指定格式将时间字符串转换为Date
	 * 
	 * @param timeStr
	 *            格式 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd_HH:mm:ss、yyyy-MM-dd 等
	 * @param fmatStr
	 *            格式
	 * @return
	 */
	public static Date parseDate(String timeStr,String fmatStr) {
		Date date = null;
		if (StringUtil.isEmpty(timeStr))
			return date;

		SimpleDateFormat formatter = new SimpleDateFormat(fmatStr);
		try {
			date = formatter.parse(timeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	
	
	/**
	 * 功能：格式化时间
	 * 
	 * @param date
	 *            时间
	 * @param fmt
	 *            格式 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd_HH:mm:ss等
	 * @return
	 */
	public static String formatDate(Date date, String fmt) {
		// Returns "" when the pattern or the date makes SimpleDateFormat throw; a bad pattern
		// throws IllegalArgumentException in the constructor.
		String timeStr = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(fmt);
			timeStr = formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStr;
	}
	
	
	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}
	
	
	/**
	 * 功能：将时间转换为星期格式如： 周一 4月11日
	 *
	 * @return
	 */
	public static String getWeekString(Date date) {
		// Uses the default time zone, not GMT+8 as the other day calculations do.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int iweek = c.get(Calendar.DAY_OF_WEEK);
		String mWay = "";
		switch (iweek) {
			case Calendar.SUNDAY:mWay = "日";break;
			case Calendar.MONDAY:mWay = "一";break;
			case Calendar.TUESDAY:mWay = "二";break;
			case Calendar.WEDNESDAY:mWay = "三";break;
			case Calendar.THURSDAY:mWay = "四";break;
			case Calendar.FRIDAY:mWay = "五";break;
			case Calendar.SATURDAY:mWay = "六";break;
		}
		// The weekday character goes straight into the pattern; SimpleDateFormat reads only ASCII
		// letters as fields, so it is printed as literal text.
		return TimeUtil.formatDate(date, "周"+mWay+" M月d日");
	}

}
