package com.landetix.mpd.utils.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversions. Local text is "yyyy-MM-dd HH:mm:ss" (a day alone "yyyy-MM-dd") in the
 * device time zone; UTC text is ISO-8601 such as "2024-01-05T10:00:00Z". Parsers return null for
 * text they cannot read.
 */
public class DateTimeConverterUtils {
    private static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String YEAR_PATTERN = "yyyy";
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private static SimpleDateFormat localFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = localFormat(UTC_PATTERN);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static Date parse(SimpleDateFormat format, String text) {
        if (text == null) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date moved by amount units of the Calendar field, e.g. (date, Calendar.MONTH, -1).
     */
    public static Date getDate(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static String localDateToLocalDayStr(Date date) {
        return localDateToLocalDayStr(date, DAY_PATTERN);
    }

    public static String localDateToLocalDayStr(Date date, String pattern) {
        return localFormat(pattern).format(date);
    }

    public static String localDateToLocalYearStr(Date date) {
        return localFormat(YEAR_PATTERN).format(date);
    }

    public static String localDateToLocalStr(Date date) {
        return localFormat(LOCAL_PATTERN).format(date);
    }

    /**
     * The local text of the first (begin) or last second of the date's day.
     */
    public static String localDateToLocalStringBeginOrEnd(Date date, boolean begin) {
        return localDateToLocalDayStr(date) + (begin ? " 00:00:00" : " 23:59:59");
    }

    public static long localDateToLongMilliseconds(Date date) {
        return date.getTime();
    }

    public static String longMillisecondsToLocalStr(long milliseconds) {
        return localDateToLocalStr(new Date(milliseconds));
    }

    /**
     * Start of the local day; month and day may be written without a leading zero ("2024-1-5").
     */
    public static Date localDayStrToLocalDayDate(String day) {
        return parse(localFormat(DAY_PATTERN), day);
    }

    public static Date localStrToLocalDate(String local) {
        return parse(localFormat(LOCAL_PATTERN), local);
    }

    public static String localStrToUtcStr(String local) {
        Date date = localStrToLocalDate(local);
        return date == null ? null : utcFormat().format(date) + "Z";
    }

    /**
     * Reads date and time to the second; fractions of a second and the trailing "Z" are ignored.
     */
    private static Date utcStrToDate(String utc) {
        return parse(utcFormat(), utc);
    }

    public static String utcStrToLocalStr(String utc) {
        Date date = utcStrToDate(utc);
        return date == null ? null : localDateToLocalStr(date);
    }

    public static String utcStrToLocalDayStr(String utc) {
        Date date = utcStrToDate(utc);
        return date == null ? null : localDateToLocalDayStr(date);
    }
}
