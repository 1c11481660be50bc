/*
 * Turns Date values and date strings into display text and back, always through formatDate and
 * parseDate, which build a new SimpleDateFormat on each call and return "" or null instead of
 * throwing. Relative labels such as hours ago, yesterday or month and day are chosen by comparing
 * the date with midnight of today on GMT+8 calendars, stepping back one day at a time. String
 * input may use "-", "/" or "_" as a separator, and the parser picks a pattern from the first
 * separator it finds. Birthday parsing gives -1 on failure, and getAge relies on that.
 */
package com.syvotix.cfph.library.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	// 2012.11.28 (00:00-01:00)
	public static String[] converTowTime(Date beginTime, Date endTime) {
		String dtiemStr = "";
		String typeStr = "0";
		try {
			Calendar beginDate = Calendar.getInstance(TimeZone
					.getTimeZone("GMT+8"));
			Calendar endDate = Calendar.getInstance(TimeZone
					.getTimeZone("GMT+8"));

			beginDate.setTime(beginTime);
			endDate.setTime(endTime);

			String shortfmt = "yyMMdd";
			String beginMonth = formatDate(beginTime, shortfmt);
			String endMonth = formatDate(endTime, shortfmt);

			// Two times on the same yyMMdd day give one date and a time range, with type "0".
			if (beginMonth.equals(endMonth)) {
				dtiemStr = formatDate(beginTime, "yyyy.MM.dd (HH:mm");
				dtiemStr += formatDate(endTime, "-HH:mm)");
			} else if (endTime.getTime() - beginTime.getTime() > 12 * 3600
					* 1000) {
				// Days differ and the span is more than 12 hours: the end shows its year only when
				// it differs, for example "yyyy.MM.dd-MM.dd (HH:mm)", with type "1".
				String beginYear = formatDate(beginTime, "yyyy");
				String endYear = formatDate(endTime, "yyyy");
				if (beginYear.equals(endYear))
					endYear = "";
				else
					endYear += ".";

				dtiemStr = formatDate(beginTime, "yyyy.MM.dd");
				dtiemStr += formatDate(endTime, "-" + endYear + "MM.dd (HH:mm)");
				typeStr = "1";
			} else {
				// Days differ but the span is 12 hours or less, so the end is taken as the next
				// day: 22:00 to 06:00 gives "yyyy.MM.dd-MM.dd (22:00-次日06:00)", with type "2". CJK
				// characters are not pattern letters, so they print literally.
				dtiemStr = formatDate(beginTime, "yyyy.MM.dd");
				dtiemStr += formatDate(endTime, "-MM.dd");
				dtiemStr += formatDate(beginTime, " (HH:mm");
				dtiemStr += formatDate(endTime, "-次日HH:mm)");

				typeStr = "2";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives two empty strings, not a type.
			return new String[] { "", "" };
		}
		return new String[] { dtiemStr, typeStr };
	}

	public static long converBirthday(String believeday) {
		// -1 is the sentinel for empty or unparseable input, and getAge tests for it.
		long ticks = -1;
		if (!StringUtil.isEmpty(believeday)) {
			try {

				String shortfmt = "yyyy-MM-dd";
				// Only a slash after the first character switches the pattern to "yyyy/MM/dd".
				if (believeday.indexOf("/") > 0)
					shortfmt = shortfmt.replace("-", "/");

				Date believedaydate = parseDate(believeday, shortfmt);
				// parseDate returns null on failure, so getTime throws here; the exception is
				// caught and ticks stays -1.
				ticks = believedaydate.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ticks;
	}

	public static String converTime(String believeday) {
		String dtiemStr = believeday;
		if (!StringUtil.isEmpty(believeday)) {
			try {

				// DateFormat.parse(String) ignores trailing text, so a value with seconds also
				// parses and the seconds are dropped.
				String shortfmt = "yyyy-MM-dd HH:mm";
				if (believeday.indexOf("/") > 0)
					shortfmt = shortfmt.replace("-", "/");
				SimpleDateFormat formatter = new SimpleDateFormat(shortfmt);
				Date believedaydate = formatter.parse(believeday);
				dtiemStr = getTime(believedaydate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Empty or unparseable input comes back unchanged, not as "".
		return dtiemStr;
	}

	// 获取年龄
	public static String getAge(String believeday) {
		String ageStr = "";
		if (!StringUtil.isEmpty(believeday)) {
			try {
				// An unparseable birthday gives ticks -1, and the age stays empty.
				long ticks = converBirthday(believeday);
				if (ticks == -1)
					return ageStr;

				Date nowDate = new Date();
				long age = Long.parseLong(formatDate(nowDate, "yyyyMMdd")) - Long.parseLong(formatDate(new Date(ticks), "yyyyMMdd"));

				// As yyyyMMdd numbers the two dates differ by 10000 per whole calendar year, so the
				// age goes up on the birthday itself, leap days or not.
				long ayear = 10000;

				// A gap of 24 years where today's MMdd is one less than the birth MMdd gives
				// 240000 - 1 = 239999, and integer division gives 23.
				age = age / ayear;
				ageStr = String.format("%1$d", age);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ageStr;
	}

	// 返回格式化
	public static String getTime(Date date) {

		String result = "";
		String todySDF = "HH:mm";
		String yesterDaySDF = "昨天 ";
		String beforYesterDaySDF = "前天 ";
		String otherSDF = "MM月dd日";
		String otherYearSDF = "yyyy年MM月dd日";
		Calendar dateCal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8"));
		dateCal.setTime(date);
		Date today = new Date();
		Calendar tCal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8"));
		tCal.setTime(today);
		// tCal becomes the start of today, and the later branches compare against it.
		tCal.set(Calendar.HOUR_OF_DAY, 0);
		tCal.set(Calendar.MINUTE, 0);

		SimpleDateFormat sfd = new SimpleDateFormat(todySDF);
		if (dateCal.after(tCal)) {

			// 根据小时算
			Date nowdate = new Date();
			// 90 minutes ago gives 5400000 ms, which is over an hour, so 5400000 / 3600000 = 1 and
			// the text is "1个小时前"; the division truncates.
			long millseconds = nowdate.getTime() - date.getTime();
			long minute = 60 * 1000L;
			long hour = 60 * minute;
			if (millseconds > hour) {
				result = millseconds / hour + "个小时前";
			} else if (millseconds > minute) {
				result = millseconds / minute + "分钟前";
			} else {
				// A gap of a minute or less, and any date later than now (a negative gap), lands
				// here.
				result = "刚刚";
			}

		}
		else {// 判断是否前一天
			// tCal moves back one day at a time, so each after() test checks the next older day.
			tCal.add(Calendar.DAY_OF_MONTH, -1);
			if (dateCal.after(tCal)) {
				result = yesterDaySDF + sfd.format(date);
			}// 格式：昨天 10:45
			else {// 判断是否前两天
				tCal.add(Calendar.DAY_OF_MONTH, -1);
				if (dateCal.after(tCal)) {
					result = beforYesterDaySDF + sfd.format(date);
				}// 格式： 前天 10:45
				else {
					// The year check uses tCal, which is now two days before today.
					if (dateCal.get(Calendar.YEAR) == tCal.get(Calendar.YEAR)) {
						sfd = new SimpleDateFormat(otherSDF);
						result = sfd.format(date);
					} else {
						sfd = new SimpleDateFormat(otherYearSDF);
						result = sfd.format(date);
					}
					// 格式： 09月08日
				}
			}
		}

		return result;

	}

	public static String[] ConvertMonthTimeStr(String dateStr) {

		// Input must be "month/day", with the slash after the first character; otherwise null is
		// returned.
		if (!StringUtil.isEmpty(dateStr) && dateStr.indexOf("/") > 0) {
			String[] po = dateStr.split("/");
			// A non-numeric month throws NumberFormatException to the caller, and a month outside
			// 1 to 12 keeps the default "一".
			int mth = Integer.parseInt(po[0]);
			String str = "一";
			switch (mth) {
			case 1:
				str = "一";
				break;
			case 2:
				str = "二";
				break;
			case 3:
				str = "三";
				break;
			case 4:
				str = "四";
				break;
			case 5:
				str = "五";
				break;
			case 6:
				str = "六";
				break;
			case 7:
				str = "七";
				break;
			case 8:
				str = "八";
				break;
			case 9:
				str = "九";
				break;
			case 10:
				str = "十";
				break;
			case 11:
				str = "十一";
				break;
			case 12:
				str = "十二";
				break;

			}

			// "3/15" gives {"15", "三月"}.
			return new String[] { po[1], str + "月" };
		}

		return null;
	}

	public static String ConvertSimpleTime(Date date) {

		// A null date returns "" before any Calendar work.
		if (date == null)
			return "";

		String result = "";
		String yesterDaySDF = "昨天 ";
		String beforYesterDaySDF = "前天 ";

		String otherSDF = "M/dd";
		String otherYearSDF = "M/dd";
		Calendar dateCal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8"));
		dateCal.setTime(date);
		Date today = new Date();
		Calendar tCal = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8"));
		tCal.setTime(today);
		tCal.set(Calendar.HOUR_OF_DAY, 0);
		tCal.set(Calendar.MINUTE, 0);

		SimpleDateFormat sfd;
		// Uses the same day-bucketing as getTime, but today, yesterday and the day before get
		// labels with no time.
		if (dateCal.after(tCal)) {

			result = "今天";
		}
		else {// 判断是否前一天
			tCal.add(Calendar.DAY_OF_MONTH, -1);
			if (dateCal.after(tCal)) {
				result = yesterDaySDF;
			}
			else {// 判断是否前两天
				tCal.add(Calendar.DAY_OF_MONTH, -1);
				if (dateCal.after(tCal)) {
					result = beforYesterDaySDF;
				}
				else {
					// Both branches use the same "M/dd" pattern, so the year check does not change
					// the output.
					if (dateCal.get(Calendar.YEAR) == tCal.get(Calendar.YEAR)) {
						sfd = new SimpleDateFormat(otherSDF);
						result = sfd.format(date);
					} else {
						sfd = new SimpleDateFormat(otherYearSDF);
						result = sfd.format(date);
					}
				}
			}
		}

		return result;

	}

	public static String getDateForMsgCenter() {
		Date currentTime = new Date();
		// The underscore form is one that parseDate(String) recognizes and reads back.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
		return formatter.format(currentTime);
	}

	public static String getTimeNow() {
		return getDateTimeNow("HH:mm:ss");
	}

	public static String getDateTimeNow() {
		return getDateTimeNow("yyyy-MM-dd HH:mm:ss");
	}

	public static String getDateTimeNow(String fmt) {
		Date currentTime = new Date();
		return formatDate(currentTime, fmt);
	}

	public static Date parseDate(String timeStr) {
		Date date = null;
		if (!StringUtil.isEmpty(timeStr)) {
			String fmatStr = "yyyy-MM-dd HH:mm:ss";
			// A "/" after the first character takes priority; "_" is checked only when there is no
			// slash.
			if (timeStr.indexOf("/") > 0)
				fmatStr = fmatStr.replace("-", "/");
			else if (timeStr.indexOf("_") > 0)
				fmatStr = "yyyy-MM-dd_HH:mm:ss";

			date = parseDate(timeStr, fmatStr);
		}

		return date;
	}

	public static Date parseDate(String timeStr, String fmatStr) {
		Date date = null;
		if (!StringUtil.isEmpty(timeStr)) {
			SimpleDateFormat formatter = new SimpleDateFormat(fmatStr);
			try {
				// Empty input or a parse failure gives null, and callers must check for it.
				date = formatter.parse(timeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return date;
	}

	public static String formatDate(Date date, String fmt) {
		String dateString = "";
		try {

			// A bad pattern or a null date throws inside the try, and the result is "".
			SimpleDateFormat formatter = new SimpleDateFormat(fmt);
			dateString = formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}

	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	// 周一 8月12日
	public static String getWeekString(Date date) {
		// Uses the default time zone, not the GMT+8 used by the relative-label methods.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int iweek = cal.get(Calendar.DAY_OF_WEEK);
		String mWay = "";
		switch (iweek) {
		case Calendar.SUNDAY:
			mWay = "日";
			break;
		case Calendar.MONDAY:
			mWay = "一";
			break;
		case Calendar.TUESDAY:
			mWay = "二";
			break;
		case Calendar.WEDNESDAY:
			mWay = "三";
			break;
		case Calendar.THURSDAY:
			mWay = "四";
			break;
		case Calendar.FRIDAY:
			mWay = "五";
			break;
		case Calendar.SATURDAY:
			mWay = "六";
			break;
		}
		// "周" and "月日" are not pattern letters, so only the M and d fields are filled in.
		return formatDate(date, "周" + mWay + " M月d日");
	}
}
