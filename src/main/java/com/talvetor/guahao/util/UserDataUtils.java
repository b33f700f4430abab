/*
 * Derives a gender code and a rough age from an 18- or 15-character ID card number string.
 */
package com.talvetor.guahao.util;

import java.text.ParseException;
import java.util.Calendar;

public class UserDataUtils {

    private static final String TAG = "UserDataUtils";

    /**
     * 1: male 2: female
     */
    public static int getGenderByCardNo(String id) {
        int g;
        if (id.length() == 18) {
            String s = id.substring(16, 17);
            int i = Integer.parseInt(s);
            g = i % 2;
        } else if (id.length() == 15) {
            String s = id.substring(14, 15);
            int i = Integer.parseInt(s);
            g = i % 2;
        } else {
            throw new IllegalArgumentException("Wrong length of the id number");
        }
        // The gender digit is at index 16 of an 18-character number or index 14 of a 15-character
        // one; digit 7 gives g 1 and returns 2 - 1 = 1, and an even digit returns 2.
        return 2 - g;
    }

    // 根据身份证号年龄
    public static int getAgeByCardNo(String id) throws ParseException {
        int year = 0;
        if (id.length() == 18) {
            String s = id.substring(6, 10);
            year = Integer.parseInt(s);
        } else if (id.length() == 15) {
            String s = "19" + id.substring(6, 8);
            year = Integer.parseInt(s);
        }
        Calendar cal = Calendar.getInstance();
        int curyear = cal.get(Calendar.YEAR);
        // Counts the birth year itself as age 1; any other length leaves year at 0 and returns the
        // current year plus one.
        return curyear - year + 1;
    }

}
