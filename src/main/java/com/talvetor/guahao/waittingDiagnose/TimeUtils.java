/*
 * Formats the device's current local time as zero-padded 24-hour text, so 9:05 becomes "09:05".
 */
package com.talvetor.guahao.waittingDiagnose;

import android.text.format.Time;

/**
 * <pre>
 * 日期/时间工具类
 * </pre>
 *
 */
public class TimeUtils {

    /** 获取手机本地的时间 (24小时单位). */
    public static String getNowTime() {
        Time t = new Time();
        t.setToNow();
        return String.format("%02d:%02d", t.hour, t.minute);
    }
}
