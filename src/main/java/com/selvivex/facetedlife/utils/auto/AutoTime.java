/*
 * Formats and parses date strings with a new SimpleDateFormat on each call, using the default time
 * zone, except for UTC server strings. Every parsing helper turns a ParseException into null.
 * goodTime2 uses that null to decide to echo its input unchanged.
 */
package com.selvivex.facetedlife.utils.auto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具
 */
public class AutoTime {

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String nowTime() {
        return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 日期按格式转成字符串
     */
    public static String dateToString(Date date, String pattern) {
        // A new formatter is made per call, so no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * "y-M-d H:m:s" 转日期（宽松，超出的值顺延），格式不对返回null
     */
    public static Date toDate(String str) {
        // SimpleDateFormat is lenient by default, so single-letter fields accept one or two digits
        // and overflowing values roll forward. For example, month 13 becomes the first month of
        // the next year.
        return parse(str, "y-M-d H:m:s");
    }

    /**
     * 生日 "y-M-d" 转日期，格式不对返回null
     */
    public static Date getBirthdayDate(String str) {
        return parse(str.trim(), "y-M-d");
    }

    /**
     * 服务器的UTC时间（如 2020-01-02T03:04:05.678Z）转本地日期
     */
    public static Date getLocalDate(String utcStr) {
        // 'Z' is matched as a literal, and the zone is set to UTC. The returned Date is therefore
        // the correct instant and shows in local time when formatted later.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utcStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 距今多久："刚刚"、"3分钟前"、"2小时前"、"5天前"、"2个月前"、"1年前"
     *
     * @param timeStr yyyy-MM-dd HH:mm:ss
     */
    public static String goodTime2(String timeStr) {
        Date date = parse(timeStr, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            // Unparseable input is returned unchanged, so the UI still shows something.
            return timeStr;
        }
        // Whole minutes elapsed. A time in the future gives a negative value and falls into "刚刚".
        long minute = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minute < 1) {
            return "刚刚";
        }
        if (minute < 60) {
            return minute + "分钟前";
        }
        // Example: 150 minutes gives hour 2, so the result is "2小时前". 1500 minutes gives hour 25
        // and goes on to the day branch.
        long hour = minute / 60;
        if (hour < 24) {
            return hour + "小时前";
        }
        long day = hour / 24;
        if (day < 30) {
            return day + "天前";
        }
        if (day < 365) {
            // Months are counted as 30 days: 45 days gives "1个月前", and 364 days gives "12个月前".
            return day / 30 + "个月前";
        }
        // A year is 365 days, so 730 days gives "2年前".
        return day / 365 + "年前";
    }

    private static Date parse(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
}
