/*
 * Reads and formats the current date and converts between date strings, timestamps and Calendar
 * values. Parsing goes through strToDate, which returns null instead of throwing. Callers built on
 * it map failure to 0, -1 or the current time. Each call creates its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.ralrevia.salesmanagement.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，日期串默认 yyyy-MM-dd，时间串 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar months are 0-based, so 1 is added to give 1..12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** 两位的月份，如 05 */
    public static String getStrMonth() {
        return getTime(new SimpleDateFormat("MM"));
    }

    /** 两位的日，如 03 */
    public static String getStrDay() {
        return getTime(new SimpleDateFormat("dd"));
    }

    /** 当前是今年的第几周 */
    public static int getWeekOfYear() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    /** 当前时间按 sdf 格式化 */
    public static String getTime(SimpleDateFormat sdf) {
        return sdf.format(new Date());
    }

    /** 一个月前的今天 */
    public static String getLastMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day, so March 31 gives the last day of February.
        calendar.add(Calendar.MONTH, -1);
        return dateToString(calendar.getTime());
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat(DAY).format(date);
    }

    public static String timeStamp2Date(long millis, String format) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    /** 按 format 解析的毫秒数，解析不了为 0 */
    public static long date2TimeStamp(String date, String format) {
        Date d = strToDate(date, format);
        // A string that can't be parsed counts as 0 milliseconds, the epoch.
        return d == null ? 0 : d.getTime();
    }

    /** format 为 null 时按 yyyy-MM-dd HH:mm:ss 解析，解析不了返回 null */
    public static Date strToDate(String str, String format) {
        if (str == null) {
            return null;
        }
        // The ParsePosition form returns null on failure instead of throwing. It parses from the
        // start and ignores trailing text, so "2024-05-03 10:00" parsed with yyyy-MM-dd still
        // gives May 3.
        return new SimpleDateFormat(format == null ? TIME : format).parse(str, new ParsePosition(0));
    }

    /** yyyy-MM-dd HH:mm:ss 的毫秒数 */
    public static long getLongTimeForStr(String time) {
        return date2TimeStamp(time, TIME);
    }

    /** yyyy-MM-dd 的日（几号），解析不了为 -1 */
    public static int strToIntDay(String date) {
        Date d = strToDate(date, DAY);
        if (d == null) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** 日期（或时间）串对应的 Calendar，解析不了为当前时间 */
    public static Calendar getCalendar(String time) {
        // The longer pattern goes first: a date-only string fails it and falls back to yyyy-MM-dd,
        // while a full time string keeps its hours.
        Date d = strToDate(time, TIME);
        if (d == null) {
            d = strToDate(time, DAY);
        }
        Calendar calendar = Calendar.getInstance();
        // When both parses fail, the calendar stays at the current time.
        if (d != null) {
            calendar.setTime(d);
        }
        return calendar;
    }

    /** date 之后 days 天的日期 */
    public static String getAfterDayStr(String date, int days) {
        Calendar calendar = getCalendar(date);
        // add rolls over month and year: "2024-01-30" plus 3 days gives "2024-02-02".
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateToString(calendar.getTime());
    }

    /** from 到 to 相隔的天数 */
    public static int betweenDays(String from, String to) {
        long diff = date2TimeStamp(to, DAY) - date2TimeStamp(from, DAY);
        // Rounding absorbs days that are an hour shorter or longer at daylight-saving changes;
        // from "2024-05-01" to "2024-05-03" gives 2, and to is before from gives a negative
        // number.
        return (int) Math.round(diff / 86400000.0);
    }

    /** 时间串只留日期部分 */
    public static String subDateStr(String time) {
        // Strings of 10 characters or fewer, and null, come back unchanged.
        return time != null && time.length() > 10 ? time.substring(0, 10) : time;
    }

    /** 按生日算周岁，生日在今天之后时抛出异常 */
    public static int getAge(Date birthday) throws Exception {
        Calendar now = Calendar.getInstance();
        if (now.getTime().before(birthday)) {
            throw new IllegalArgumentException("生日晚于今天");
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Takes off one year if this year's birthday is still ahead: on May 3, a June 10 birthday
        // in 2000 gives 24 - 1 = 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** 日历控件的日期 yyyy-MM-dd */
    public static String getHbStrDate(com.haibin.calendarview.Calendar calendar) {
        return dateToString(parseHbCalendar(calendar).getTime());
    }

    public static Calendar parseHbCalendar(com.haibin.calendarview.Calendar calendar) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight on that day rather than the
        // current time of day.
        c.clear();
        // Subtracts 1 to move the widget's month to java.util.Calendar's 0-based month.
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return c;
    }
}
