/*
 * Lazily creates a hutool Snowflake generator on first use and returns each next id as a decimal
 * string.
 */
package com.calnotor.common.web.utils;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

public class LogIdUtils {
    static Snowflake snowflake = null;

    public static String getLogId() {
        initId();
        return String.valueOf(snowflake.nextId());
    }

    private static void initId() {
        if (null == snowflake) {
            // workerId 与 datacenterId 固定为 1
            snowflake = IdUtil.getSnowflake(1, 1);
        }
    }
}
