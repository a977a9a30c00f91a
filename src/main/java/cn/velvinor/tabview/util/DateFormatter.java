/*
 * Turns epoch-millisecond timestamps into display text. formatRelativeDate compares day-of-month
 * and year-month against the current clock and picks either a relative label plus formatTime's
 * HH:mm, or formatDateTime's full pattern. Each call builds new SimpleDateFormat objects in the
 * default time zone.
 */
package cn.velvinor.tabview.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 日期格式化实用类
 * 
 */
public class DateFormatter {

	/**
	 * Shared by formatDateTime and the default branch of formatRelativeDate.
	 */
	private static String datePattern = "yyyy/MM/dd HH:mm:ss";

	public static String formatDateTime(long dateTimeMillisecond) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
		Date d = new Date(dateTimeMillisecond);
		return dateFormat.format(d);
	}

	public static String formatTime(long dateTimeMillisecond) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		Date d = new Date(dateTimeMillisecond);
		return dateFormat.format(d);
	}

	/**
	 * 
	 * 今天、昨天、前天显示为"今天 HH:mm"等，其余显示完整日期时间
	 * 
	 * @param dateTimeMillisecond
	 * 
	 * @return
	 */

	public static String formatRelativeDate(long dateTimeMillisecond) {

		String date = null;

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd");

		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

		Date currDate = new Date(System.currentTimeMillis());

		Date createDate = new Date(dateTimeMillisecond);

		int currDay = Integer.parseInt(dateFormat.format(currDate));

		int createDay = Integer.parseInt(dateFormat.format(createDate));

		// Example: today the 15th, created the 13th gives 2, so the label becomes the one for two
		// days ago. A later day in the same month gives a negative value and falls to the default
		// branch.
		int dayDiff = currDay - createDay;

		// 不同月份时按完整日期显示
		if (!monthFormat.format(currDate).equals(monthFormat.format(createDate))) {

			// Example: created on the 31st, now the 1st of the next month: the raw difference
			// would be -30, and -1 also forces the full date.
			dayDiff = -1;

		}

		switch (dayDiff) {

		case 0: // 今天

			date = "今天";

			break;

		case 1: // 昨天

			date = "昨天";

			break;

		case 2: // 前天

			date = "前天";

			break;

		default: // 格式正常化yyyy/MM/dd HH:mm:ss

			date = formatDateTime(dateTimeMillisecond);

			break;

		}

		if (date != null) {

			// The labels are two characters, while the full date is 19, so only labels get the
			// time appended.
			if (date.length() <= 3) {

				date += " " + formatTime(dateTimeMillisecond);

			}

		}

		return date;

	}
}
