/*
 * Turns millisecond timestamps into display text: a relative age taken from string resources, a
 * fixed date-time pattern, or a birth-decade label. Resources are read through the application
 * context, so these methods work without an Activity.
 */
package com.zalridex.util;

import android.content.Context;

import com.zalridex.view.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式（参数都是毫秒时间戳）
 */
public class TimeUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 距现在的时间：1分钟内"刚刚"，1小时内"n分钟前"，1天内"n小时前"，30天内"n天前"，更早为日期
	 */
	public static String getTimeGap(long time) {
		Context context = BaseApplication.getApplication();
		// A future time gives a negative gap, which lands in the first branch and shows as just
		// now.
		long gap = System.currentTimeMillis() - time;
		if (gap < MINUTE) {
			return context.getString(R.string.util_time_just_now);
		} else if (gap < HOUR) {
			// Integer division floors the value: a gap of 150 seconds gives 2 minutes, and this
			// branch never goes past 59.
			return context.getString(R.string.util_time_minutes_ago, gap / MINUTE);
		} else if (gap < DAY) {
			return context.getString(R.string.util_time_hours_ago, gap / HOUR);
		} else if (gap < 30 * DAY) {
			// A gap of 29.9 days gives 29; from exactly 30 days on, the code falls through to a
			// plain date.
			return context.getString(R.string.util_time_days_ago, gap / DAY);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 浏览时间，如 2015-06-01 14:30
	 */
	public static String getFormatBrowse(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 生日所属的年代，如 1985年 -> "80后"，2003年 -> "00后"；没有生日(0)时为""
	 */
	public static String getFormatBirthday(long birthday) {
		if (birthday == 0) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		// The Calendar uses the default time zone, so a birthday near midnight on New Year can
		// land in a different year.
		calendar.setTimeInMillis(birthday);
		// The year is reduced to its decade within the century: 1985 gives 85, then 8, then 80;
		// 2003 gives 3, then 0, then 0. The resource receives the int 0, and its format string
		// decides how that is shown.
		int decade = calendar.get(Calendar.YEAR) % 100 / 10 * 10;
		return BaseApplication.getApplication().getString(R.string.util_birthday_decade, decade);
	}
}
