/*
 * Reads today's year, month and day from a fresh Calendar on each call. It finds this week's
 * Monday or Sunday by moving today back to Monday and then forward a fixed number of days. The
 * date is formatted in the Chinese year-month-day pattern.
 */
package com.torrelia.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份 1-12
	 */
	public static int getMonth() {
		// Calendar.MONTH counts from 0, so one is added.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 本周一的日期，如 2015年3月9日
	 */
	public String getMondayOFWeek() {
		return weekDay(0);
	}

	/**
	 * 本周日的日期，如 2015年3月15日
	 */
	public String getCurrentWeekday() {
		return weekDay(6);
	}

	private String weekDay(int daysAfterMonday) {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK: 周日1 ... 周六7，换算为距周一的天数
		c.add(Calendar.DATE, daysAfterMonday - (c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(c.getTime());
	}
}
