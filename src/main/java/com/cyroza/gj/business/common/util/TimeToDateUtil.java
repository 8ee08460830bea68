/*
 * Formats timestamps for reminder times as a relative day prefix, a full date-time string, or just
 * hour and minute. Day comparisons use the device's default calendar and time zone, and each call
 * creates its own formatter with Locale.CHINA.
 */
package com.cyroza.gj.business.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换：提醒里的更新时间显示成 "今天 10:20"、"昨天 08:00"、"05-12 09:30"
 */
public class TimeToDateUtil {

    private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒时间 -> "今天 " / "昨天 " / "MM-dd "
     */
    public static String getTodayOrYesterday(long timeMillis) {
        // today starts as the current moment; after the first check it moves back one calendar day
        // so the second check matches yesterday.
        Calendar today = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        if (isSameDay(today, time)) {
            return "今天 ";
        }
        // Calendar.add rolls over the year: on Jan 1 it gives Dec 31 of the previous year, so
        // isSameDay still matches yesterday correctly.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(today, time)) {
            return "昨天 ";
        }
        // Any other time, including future times and times in other years, shows only month and
        // day, such as "05-12 ".
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(timeMillis)) + " ";
    }

    /**
     * 秒时间 -> "今天" / "昨天" / "MM-dd"
     */
    public static String getDates(long timeSeconds) {
        // Seconds are turned into milliseconds before reuse, and trim removes the trailing space.
        return getTodayOrYesterday(timeSeconds * 1000).trim();
    }

    /**
     * 秒时间 -> "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDatefromTime(long timeSeconds) {
        return new SimpleDateFormat(PATTERN_FULL, Locale.CHINA).format(new Date(timeSeconds * 1000));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" -> "HH:mm"，格式不对时原样返回
     */
    public static String getDate(String date) {
        try {
            Date d = new SimpleDateFormat(PATTERN_FULL, Locale.CHINA).parse(date);
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Year and day of year must both match, because the same day number occurs in every year.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
