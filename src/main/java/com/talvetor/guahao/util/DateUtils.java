package com.talvetor.guahao.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Message times, written as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String getNowTime() {
		return getStringByTime(System.currentTimeMillis());
	}

	public static String getStringByTime(long time) {
		return new SimpleDateFormat(PATTERN).format(new Date(time));
	}

	/** Null when the text does not match the pattern. */
	public static Date getTimeByString(String time) {
		try {
			return new SimpleDateFormat(PATTERN).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** True when the text has the message time pattern. */
	public static boolean getTimeFormat(String time) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		format.setLenient(false);
		try {
			format.parse(time);
			ParsePosition position = new ParsePosition(0);
			format.parse(time, position);
			return position.getIndex() == time.length();
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * "HH:mm" for a time of today, otherwise the date "yyyy-MM-dd". Text that is not a message
	 * time comes back unchanged.
	 */
	public static String getTimeByToday(String time) {
		Date date = getTimeByString(time);
		if (date == null) {
			return time;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		if (day.format(date).equals(day.format(new Date()))) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return day.format(date);
	}
}
