/*
 * Converts between date strings, millisecond or second timestamps and Date values, using
 * SimpleDateFormat patterns in the default time zone. The parsers return null on unparseable text
 * instead of throwing. toYearMonthDayArray builds on formatTimestamp, and the other helpers stand
 * alone.
 */
package com.fenrerex.tvhome.util;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Shared 24-hour clock formatter, created once in the static block and reused by each
     * formatClockTime call.
     */
    private static SimpleDateFormat timeFormat;

    static {
        timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    }

    public static Date parseDotDate(String value) {
        // With fewer than two dots, indexOf equals lastIndexOf, so "2021.3" returns null before
        // any splitting.
        if(TextUtils.isEmpty(value) || value.indexOf(".") == value.lastIndexOf(".")) {
            return null;
        }
        String[] datelist = value.split("\\.");
        try {
            int year = Integer.parseInt(datelist[0]);
            int month = Integer.parseInt(datelist[1].startsWith("0") ? datelist[1].substring(1) : datelist[1]);
            int day = Integer.parseInt(datelist[2].startsWith("0") ? datelist[2].substring(1) : datelist[2]);
            // The Date constructor takes years since 1900 and zero-based months, so "2021.03.07"
            // becomes year 121, month 2, day 7 at local midnight; a non-numeric or missing part
            // lands in the catch and returns null.
            return new Date(year - 1900, month - 1, day);
        } catch(Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * A string that does not match "yyyy-MM-dd HH:mm:ss" is logged and null is returned.
     */
    public static Date parseDateTime(String value) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(value);
        } catch(ParseException exception) {
            exception.printStackTrace();
        }
        return date;
    }

    /**
     * Returns {year, one-based month, day} in local time, e.g. {2021, 3, 7}; slots not reached
     * after a parse failure stay 0.
     */
    public static int[] toYearMonthDayArray(long timestamp) {
        int[] arr = new int[3];
        Arrays.fill(arr, 0);
        String[] tmpArr = formatTimestamp(timestamp, "yyyy-MM-dd").split("-");

        if(!ListUtils.isEmpty(tmpArr) && tmpArr.length == 3) {
            try {
                arr[0] = Integer.parseInt(tmpArr[0]);
                arr[1] = Integer.parseInt(tmpArr[1]);
                arr[2] = Integer.parseInt(tmpArr[2]);
            } catch(Exception e) {

            }
        }
        return arr;
    }

    public static String formatDateTime(long timeStampMillis) {
        Timestamp ts = new Timestamp(timeStampMillis);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ts);
    }

    public static String formatTimestamp(long timestamp, String rule) {
        Timestamp ts = new Timestamp(timestamp);
        return new SimpleDateFormat(rule).format(ts);
    }

    /**
     * Counts UTC day boundaries, not local ones: each value is divided by 86400000 first, so
     * 172800000 and 86399999 give 2 - 0 = 2.
     */
    public static int daysBetween(long timeMillis1, long timeMillis2) {
        return (int) (timeMillis1/java.util.concurrent.TimeUnit.DAYS.toMillis(1) - timeMillis2/java.util.concurrent.TimeUnit.DAYS.toMillis(1));
    }

    public static String formatDate(long dateMillis, String rule) {
        SimpleDateFormat s = new SimpleDateFormat(rule);
        return s.format(new Date(dateMillis));
    }

    /**
     * Takes seconds rather than milliseconds, hence the scaling by 1000.
     */
    public static String formatClockTime(long timeStampSec) {
        Date date = new Date(timeStampSec*1000);
        return timeFormat.format(date);
    }

    /**
     * True only when the second timestamp falls on a later local calendar date, compared by year,
     * then month, then day; a later hour on the same day gives false.
     */
    public static boolean isLaterDay(long milliseconds1, long milliseconds2) {
        Date date1 = new Date(milliseconds1);
        Date date2 = new Date(milliseconds2);

        if(date2.getYear() > date1.getYear()) {
            return true;
        }
        if(date2.getYear() == date1.getYear() && date2.getMonth() > date1.getMonth()) {
            return true;
        }
        return date2.getYear() == date1.getYear() && date2.getMonth() == date1.getMonth() && date2.getDate() > date1.getDate();

    }

    public static String formatDuration(long duration) {
        if(duration > 0) {
            // Whole minutes, not wrapped at the hour nor shifted by the time zone, and two-digit
            // seconds, so 125000 ms gives 2分05秒 and 3660000 ms gives 61分00秒.
            return String.format(Locale.CHINA, "%d分%02d秒", duration / 60000, duration / 1000 % 60);
        }
        return "";
    }
}
