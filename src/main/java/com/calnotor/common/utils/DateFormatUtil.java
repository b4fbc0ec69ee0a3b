/*
 * Normalizes a date string in one of four layouts to yyyyMMdd. It tries each formatter in list
 * order and returns the first successful parse, or null when none fits.
 */
package com.calnotor.common.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateFormatUtil {
    private static final Logger log = LoggerFactory.getLogger(DateFormatUtil.class);
    // 支持的日期格式
    private static final List<DateTimeFormatter> SUPPORTED_FORMATTERS = Arrays.asList(
            DateTimeFormatter.ofPattern("yyyy-MM-dd"),            // 2025-06-30
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),   // 2025-06-30 00:00:00
            DateTimeFormatter.ofPattern("yyyy/MM/dd"),            // 2025/06/30
            DateTimeFormatter.ofPattern("yyyyMMdd")               // 20250701
    );

    private static final DateTimeFormatter TARGET_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * 将支持格式的日期字符串 转为 yyyyMMdd 格式，均无法解析时返回null
     */
    public static String toYyyyMMdd(String dateStr) {
        // Order matters: "2024-12-20 00:00:00" fails yyyy-MM-dd on its trailing text and is taken
        // by the second pattern, which keeps only the date.
        for (DateTimeFormatter formatter : SUPPORTED_FORMATTERS) {
            try {
                // 尝试解析
                LocalDate date = LocalDate.parse(dateStr, formatter);
                return date.format(TARGET_FORMATTER); // 解析成功，返回目标格式
            } catch (DateTimeParseException e) {
                // Each failed attempt logs an error with stack trace, so "20240701" logs three
                // errors before the last pattern accepts it.
                log.error("无法解析日期字符串-尝试下一个格式:{}",dateStr,e);
                // 继续尝试下一个
            }
        }
        return null;
    }

    public static void main(String[] args) {

        System.out.println(toYyyyMMdd("2025-06-30"));         // 输出：20250630
        System.out.println(toYyyyMMdd("2024-12-20 00:00:00")); // 输出：20241220
        System.out.println(toYyyyMMdd("2024/01/01"));         // 输出：20240101
        System.out.println(toYyyyMMdd("20240701"));           // 输出：20240701
    }

}
