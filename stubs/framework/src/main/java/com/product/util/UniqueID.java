package com.product.util;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public class UniqueID {
    private static final Snowflake SNOWFLAKE = IdUtil.getSnowflake(1, 1);

    public static long getUniqueID() {
        return SNOWFLAKE.nextId();
    }

    public static long getUniqueID(boolean serial) {
        return SNOWFLAKE.nextId();
    }
}
