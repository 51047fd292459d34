package com.renbeza.employe.widget;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing with explicit patterns. Parsing is strict and gives null for text
 * that does not fit the pattern.
 */
public class DateUtil {

    /** Pattern of date-and-time text sent to and received from the server. */
    public static final String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** Pattern of a plain date. */
    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /** The date as yyyy-MM-dd. */
    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_DATE_PATTERN);
    }

    /** The date in the given pattern; null gives "". */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The current time as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentTime() {
        return formatDate(new Date(), DEFAULT_TIME_PATTERN);
    }

    /** A time in milliseconds in the given pattern; null gives "". */
    public static String getFormatTime(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        return formatDate(new Date(time), pattern);
    }

    /** The text parsed with the pattern, or null when it does not fit. */
    public static Date getStringToTime(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** yyyy-MM-dd HH:mm:ss text as a date, or null when it does not fit. */
    public static Date string2Date(String text) {
        return getStringToTime(text, DEFAULT_TIME_PATTERN);
    }

    /** The text parsed with the pattern, or null when it does not fit. */
    public static Date string2Date(String text, String pattern) {
        return getStringToTime(text, pattern);
    }

    /** true when the whole text is a date in the given pattern. */
    public static boolean checkStringIsDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(text.trim());
            return format.format(date).equals(text.trim());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Whole days from start to end; negative when end is before start. For example, from
     * 2020-01-01 00:00 to 2020-01-03 08:00 gives 2. A missing date gives -1.
     */
    public static long getDayInterval(Date start, Date end) {
        if (start == null || end == null) {
            return -1;
        }
        return (end.getTime() - start.getTime()) / DAY_MILLIS;
    }
}
