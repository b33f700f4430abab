/*
 * Static helpers that turn prices, dates, weekdays and counts into display text and parse dates in
 * the yyyy-MM-dd form, plus masking of mobile numbers and card ids. The date formats and decimal
 * format are shared static instances.
 */
package com.talvetor.guahao.util;

import android.content.Context;

import com.talvetor.plat.xiaoshan.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtils {

    private static String[] weeks = new String[] {"周日","周一","周二","周三","周四","周五","周六",};
    
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat scheduleDateFormat = new SimpleDateFormat("MM/dd.");
    
    private static DecimalFormat format = new DecimalFormat("#0.00");
    public static String formatPrice(int price)
    {
        // The price is taken in hundredths: 1234 gives "12.34" and 5 gives "0.05".
        double d = price*1.0/100;
        return format.format(d);
    }
    
    
   

    /**
     * 格式:02/08.
     * @param date
     * @return
     */

    public static String formatDoctListScheduleDateTime(Date date) {

        // Uses the "MM/dd." pattern, so the text keeps the trailing dot.
        return scheduleDateFormat.format(date);
    }

    public static String formatDateTime(Date date) {

        return mDateFormat.format(date);
    }
    public static Date parseStringToDate(String date) throws ParseException {

        return mDateFormat.parse(date);
    }
    public static Date parseShiftTableStringToDate(String date) throws ParseException {

        return mDateFormat.parse(date);
    }
    public static Date parseCommentToDate(String date) throws ParseException {

        return mDateFormat.parse(date);
    }
    public static Date parseAppointmentDateStringToDate(String date) throws ParseException {

        return mDateFormat.parse(date);
    }
    public static String dayForWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayForWeek = c.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting 1 maps it onto the array, where
        // index 0 is the Sunday label.
        return weeks[dayForWeek-1];
    }


    public static String intForWeek(int num) {

        // Wraps the number onto the week, so 0 and 7 both give index 0.
        int b = (num) % 7;
        return weeks[b];
    }

    /**
     * 敏感字符脱敏
     * 
     * @param str
     *            和谐脚本
     * @param pre
     *            保留头部的长度
     * @param last
     *            保留尾部的长度
     * @return
     */
    public static String formatSensitiveString(String str, int pre, int last) {
        // Strings no longer than pre + last come back unchanged; otherwise the middle is replaced
        // by one '*' per character, e.g. "12345678901" with 3 and 3 becomes "123*****901".
        if (str.length() > pre + last) {
            StringBuffer bf = new StringBuffer();
            for (int i = 0; i < str.length() - pre - last; i++) {
                bf.append("*");
            }
            str = str.substring(0, pre) + bf.toString() + str.substring(str.length() - last, str.length());
        }
        return str;
    }

    public static String formatSensitiveMobile(String mobile) {
        return formatSensitiveString(mobile, 3, 3);
    }

    public static String formatSensitiveCardId(String cardId) {
        return formatSensitiveString(cardId, 4, 4);
    }

    public static String formatPatientNum(Context ctx, int num) {
        String ret = null;
        // Below 10000 the plain number; up to 10000000 one decimal of ten-thousands (12345 gives
        // "1.2" plus the first unit); then whole ten-thousands by integer division; from 100000000
        // two decimals with the second unit.
        if (num < 10000) {
            ret = String.valueOf(num);
        } else if (num < 10000000) {
            ret = String.format("%.1f%s", num / 10000.0, ctx.getString(R.string.num_unit_1));
        } else if (num < 100000000) {
            ret = String.format("%d%s", num / 10000, ctx.getString(R.string.num_unit_1));
        } else {
            ret = String.format("%.2f%s", num / 100000000.0, ctx.getString(R.string.num_unit_2));
        }
        return ret;
    }
}
