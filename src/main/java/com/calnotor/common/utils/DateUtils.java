/*
 * Static date helpers that wrap Hutool's DateUtil for offsetting, parsing, formatting and
 * comparing dates.
 */
package com.calnotor.common.utils;

import cn.hutool.core.date.DateUtil;

import java.util.Date;

public class DateUtils {

    public static Date addDays(Date date, int days) {
        return DateUtil.offsetDay(date, days);
    }

    public static Date addYears(Date date, int years) {
        // Years are applied as months, so 2 years becomes an offset of 24 months.
        return DateUtil.offsetMonth(date, years * 12);
    }

    public static Date str2Date(String text, String pattern) {
        return DateUtil.parse(text, pattern);
    }

    public static String date2Str(Date date) {
        return date2Str(date, "yyyy-MM-dd");
    }

    public static String date2Str(Date date, String pattern) {
        return DateUtil.format(date, pattern);
    }

    /**
     * a 早于 b 返回 1, 晚于 b 返回 -1, 相等返回 0
     */
    public static int compareDate(Date a, Date b) {
        // b.compareTo(a) is positive when a is earlier, and Integer.compare folds any sign to 1, 0
        // or -1. For example, a one day before b gives 1.
        return Integer.compare(b.compareTo(a), 0);
    }
}
