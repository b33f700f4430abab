/*
 * Decides which time label to show between entries passed in one after another as "yyyy-MM-dd
 * HH:mm:ss" strings. init sets both the reference time and the previous time, and must come first,
 * because formatTime calls equals on standardStr. Each formatTime call compares the new time with
 * the reference. When the new time is more than five minutes earlier, it returns the previous
 * entry's time and moves the reference. Otherwise it returns an empty label.
 */
package com.talvetor.guahao.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConsultingTimeUtil {

    private static String lastStr;
    private static String standardStr;

    public static void init(String time)
    {
        standardStr=time;
        lastStr=time;
    }

    public static String formatTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = date;
        try {
            Date dt = sdf.parse(date);

            // An empty reference takes the current date, so the first comparison is against
            // itself: the difference is 0 and the result is "".
            if(standardStr.equals("")){
                standardStr=date;
            }
            Date sandarddate=sdf.parse(standardStr);
            // The threshold is -300000 ms. Example: reference 10:20:00 and date 10:14:00 give -6
            // minutes, below the limit, so the previous time is returned and the reference becomes
            // 10:14:00.
            if(dt.getTime()-sandarddate.getTime()<-1*5*60*1000){
                Calendar c = Calendar.getInstance();

                String today=dayFormat.format(c.getTime());
                if(lastStr.startsWith(today)){
                    // For a previous time on today's date, only the part after the space is kept,
                    // e.g. "10:14:00".
                    timeStr=lastStr.split(" ")[1];//yyyy-MM-dd格式的 去掉前面10位
                }else{
                    timeStr=lastStr;
                }

                // Only a returned label resets the reference, so the next five-minute window is
                // measured from this entry.
                standardStr=date;
            }else{
                timeStr="";
            }

        } catch (ParseException e) {
            // On a parse failure, timeStr still holds the input string, which is returned
            // unchanged.
            e.printStackTrace();
        }
        // Updated on every call, whichever branch ran, so the next label always refers to this
        // entry.
        lastStr=date;
        return timeStr;

    }
    /**
     * Applies the same today rule to one string: today's time keeps only the part after the space,
     * and other dates come back whole.
     */
    public static String formatToday(String date){
        SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        String today=dayFormat.format(c.getTime());
        String timeStr="";
        if(date.startsWith(today)){
            timeStr=date.split(" ")[1];//yyyy-MM-dd格式的 去掉前面10位
        }else{
            timeStr=date;
        }
        return timeStr;
    }
}
