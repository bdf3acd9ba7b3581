/*
 * Tells whether a millisecond timestamp string falls on today, comparing its day of month and
 * month with the current ones in the default time zone.
 */
package com.cmcc.hysso.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static boolean isSameDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        try {
            // Long.valueOf throws NumberFormatException for non-numeric text such as "abc", which
            // the catch below turns into false.
            Date date = new Date(Long.valueOf(time));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hisDay = calendar.get(Calendar.DAY_OF_MONTH);
            int hisMonth = calendar.get(Calendar.MONTH);
            calendar.setTime(new Date());
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = calendar.get(Calendar.MONTH);
            if (hisDay == currentDay && hisMonth == currentMonth) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
