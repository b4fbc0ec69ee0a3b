package com.calnotor.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取默认值类
 **/
public class GetotValueUtils {

    /**
     * lotid不为空时取lotid，否则按类型取默认值：
     * CHAR   lotvalue含/时取/前部分，否则 值N
     * DATE   默认当前日期
     * NUMBER 默认0
     *
     * @param lotid     lotid
     * @param inputtype 类型 字符 number 日期
     * @param lotvalue  code值
     * @return 默认lot值
     */
    public static String getDefaultLotValie(String lotid, String inputtype, String lotvalue) {
        String lot = "";
        // A non-empty lotid wins, whatever the type.
        if (null != lotid && !"".equals(lotid)) {
            lot = lotid;
        } else if ("CHAR".equals(inputtype) && lotvalue != null && lotvalue.contains("/")) {
            lot = lotvalue.split("/")[0];
        } else if ("CHAR".equals(inputtype)) {
            lot = "N";
        } else if ("NUMBER".equals(inputtype)) {
            lot = "0";
        } else if ("DATE".equals(inputtype)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Uses the JVM default time zone.
            lot = format.format(new Date());
        } else {
            // Any other type falls back to "N", the same as CHAR.
            lot = "N";
        }
        return lot;
    }
}
