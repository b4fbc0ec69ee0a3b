package com.shiji.core.util;

import cn.hutool.core.lang.Snowflake;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public class SnowFlakeID extends Snowflake {
    private static final long serialVersionUID = 1L;

    public SnowFlakeID(long workerId, long datacenterId) {
        super(workerId, datacenterId);
    }
}
