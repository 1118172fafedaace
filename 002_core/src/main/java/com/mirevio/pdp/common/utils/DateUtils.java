/*
 * Date helpers built on SimpleDateFormat and Calendar in the default time zone and locale. Each
 * call creates its own formatter or calendar, so the methods share no mutable state.
 */
package com.mirevio.pdp.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按格式输出日期，格式为null时用 yyyy-MM-dd HH:mm:ss
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).format(date);
    }

    /**
     * 精确到秒：yyyy-MM-dd HH:mm:ss
     */
    public static String formatToSecond(Date date) {
        return format(date, DEFAULT_PATTERN);
    }

    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar rolls over months and years, so adding 1 day to 31 January gives 1 February. A
        // negative count goes back in time.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static Date getServerDate() {
        return new Date();
    }

    /**
     * 当前时间加上指定单位(Calendar字段)的数量
     */
    public static Date addByCurrent(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * a - b 按Calendar字段(DATE、HOUR_OF_DAY、MINUTE、SECOND)计的整数单位数，不足一个单位的部分舍去
     */
    public static int distance(Date a, Date b, int field) {
        long unit;
        switch (field) {
            case Calendar.DATE:
                unit = 24L * 60 * 60 * 1000;
                break;
            case Calendar.HOUR_OF_DAY:
                unit = 60L * 60 * 1000;
                break;
            case Calendar.MINUTE:
                unit = 60L * 1000;
                break;
            case Calendar.SECOND:
                unit = 1000L;
                break;
            default:
                throw new IllegalArgumentException("unsupported calendar field " + field);
        }
        // Units are fixed millisecond spans, so a day is always 24 hours here. Division truncates
        // toward zero, so 90 minutes with HOUR_OF_DAY gives 1. When b is later than a the result
        // is negative, and -90 minutes gives -1.
        return (int) ((a.getTime() - b.getTime()) / unit);
    }
}
