/*
 * Fixed default values for the enterprise, the administrator user and the request context, shared
 * as static constants.
 */
package com.calnotor.common.model;

/**
 * 后台管理用户相关常量
 */
public class Constant {
    /**
     * Enterprise and user identifiers are strings, while the data range, role and station
     * identifiers are long zero.
     */
    public static final String ENT_ID = "1";
    public static final String ENT_CODE = "0";
    public static final String ENT_NAME = "示例企业集团";

    public static final String USER_ID = "2";
    public static final String USER_CODE = "admin";
    public static final String USER_NAME = "系统管理员";

    public static final long DATA_RANGE_ID = 0 ;
    public static final long ROLE_ID = 0 ;
    public static final String LOCALE = "zh";
    public static final long STATION_ID = 0 ;
    public static final String TRACE_ID = "";

    public static final String LPN_ID = "lpnid";

    /**
     * Default operator name, kept apart from the administrator user code.
     */
    public static final String DEFAULT_OPERATOR = "erp";

}
