/*
 * Reads the hour of day and the minute from a Date in the default time zone, using a new Calendar
 * for each call.
 */
package com.jy.it2.lyj.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    /**
     * 24小时制的小时(0-23)
     */
    public static int getHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }
}
