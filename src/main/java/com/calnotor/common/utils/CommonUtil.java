/*
 * Small static helpers. One checks that a date string lies within the last hundred years. Another
 * produces random alphanumeric strings that are unique within the running JVM. A third tests
 * case-insensitively for the prod environment prefix. Uniqueness rests on a static set that
 * remembers every string handed out and is never cleared.
 */
package com.calnotor.common.utils;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CommonUtil {
    // 定义字符集（大小写字母和数字）
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();
    /**
     * Only the synchronized generator touches this set, and it gains one entry per call, so it
     * lives and grows for the whole JVM lifetime.
     */
    private static final Set<String> generatedStrings = new HashSet<>(); // 存储所有生成过的字符串

    /**
     * Blank input or "N" in any case counts as valid; any exception, such as an unparsable date, is
     * printed and the result is false.
     */
    public static boolean lot01ValidCheck(String lot01,String...format){
        boolean result = true;
        try {
            if(StringUtils.isNotBlank(lot01)&& !StringUtils.equalsIgnoreCase(lot01, "N")){
                String formatStr = "yyyy-MM-dd";
                // Only the first extra argument is used as the pattern; any further ones are
                // ignored, and none means yyyy-MM-dd.
                if(format != null && format.length >= 1){
                    formatStr = format[0];
                }
                Date lot01Date = DateUtils.str2Date(lot01,formatStr);
                // Today is formatted and reparsed with the same pattern, so any time of day finer
                // than the pattern is dropped before comparing.
                Date now = DateUtils.str2Date(DateUtils.date2Str(new Date(),formatStr),formatStr);
                // The valid window runs from 100 years before today up to today, so a future
                // production date is rejected.
                Date minDate = DateUtils.addYears(now,-100);//最早日期
                Date maxDate = now;//最大日期,生产日期不能大于当前
                if(DateUtils.compareDate(lot01Date,maxDate)<0 || DateUtils.compareDate(lot01Date,minDate)>0){
                    result = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static String getUniqueString(){
        return getUniqueString(12);
    }
    /**
     * 生成唯一的随机字符串
     * @param length 字符串长度
     * @return 唯一的随机字符串
     */
    public static synchronized String getUniqueString(int length) {
        // The method is synchronized so the duplicate check and the add on the shared set happen
        // atomically across threads.
        String randomString;
        do {
            // 动态生成随机字符串
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                // The set has 62 characters, so each position takes one of 62 values; length 12
                // gives 62^12 combinations, which makes a repeat and retry rare.
                int randomIndex = random.nextInt(CHARACTERS.length());
                sb.append(CHARACTERS.charAt(randomIndex));
            }
            randomString = sb.toString();
        } while (generatedStrings.contains(randomString)); // 检查是否重复

        // 将生成的字符串存入集合
        generatedStrings.add(randomString);
        return randomString;
    }

    public static boolean isEnvProd(String prefix){
        // Matches "prod" in any case, e.g. PROD or Prod; null gives false.
        return StringUtils.equalsIgnoreCase(prefix,"prod");
    }

    // 测试代码
    public static void main(String[] args) {

        // 动态生成 100 个唯一字符串
        for (int i = 0; i < 100; i++) {
            System.out.println(CommonUtil.getUniqueString(12));
        }
    }


}
