/*
 * Returns the current local time as a zero-padded 24-hour "HH:mm" string built from
 * android.text.format.Time.
 */
package com.talvetor.guahao.util;

import android.text.format.Time;

public class TimeUtils {

	/**
	 * 获取当前系统时间
	 * @return 格式化的当前系统时间hh:mm
	 */
	public static String getNowTime() {
		Time time = new Time();
		time.setToNow();
		return String.format("%02d:%02d",
				time.hour,time.minute);
	}
	
}
