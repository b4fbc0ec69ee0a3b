/*
 * Redis key prefixes and lifetimes for vendor login tokens and codes, all sharing the
 * isce-tms-vender: prefix.
 */
package com.calnotor.common.component.constant;

public class VenderConstant {
    private static final String PREFIX_COMMON = "isce-tms-vender:";
    public static final String PREFIX_LOGIN_TOKEN = PREFIX_COMMON + "user_token:";
    /**
     * Seven days written in seconds: 604800.
     */
    public static final Integer EXPIRE_LOGIN_TOKEN = 60 * 60 * 24 * 7;
    public static final String PREFIX_CODE_TOKEN = PREFIX_COMMON + "code:";
    public static final Integer EXPIRE_CODE_TOKEN = 60;

}
