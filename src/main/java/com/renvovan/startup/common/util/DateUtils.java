/*
 * Converts epoch milliseconds to Date, formats dates with fixed patterns or in the device's own
 * style, and reads the year.
 */
package com.renvovan.startup.common.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * Milliseconds since 1970 to a Date.
     */
    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * "2018-03-09"
     */
    public static String formatDate(Date date) {
        // A fresh SimpleDateFormat per call, because one instance is not thread-safe; the default
        // time zone decides which day is shown.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * "2018-03-09 14:05"
     */
    public static String formatDateTime(Date date) {
        // HH is the 24-hour clock, so 2 PM prints as 14.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Date and time in the device's own format and locale, with the year left out for dates of the
     * current year.
     */
    public static String formatTime(Context context, Date date) {
        return android.text.format.DateUtils.formatDateTime(context, date.getTime(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_SHOW_TIME
                        | android.text.format.DateUtils.FORMAT_NUMERIC_DATE);
    }

    public static int getYear(Date date) {
        // Calendar.getInstance uses the default time zone, so near midnight on 31 December the
        // year can differ from the year in UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
