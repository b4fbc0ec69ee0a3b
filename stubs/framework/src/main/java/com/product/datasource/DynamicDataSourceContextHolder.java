package com.product.datasource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public class DynamicDataSourceContextHolder {

    /** Known data-source keys; BaseConfiger adds the DataSource beans' names. */
    public static List<Object> dataSourceKeys = new CopyOnWriteArrayList<>();

    private static final ThreadLocal<String> ROUTER_KEY = new ThreadLocal<>();

    public static boolean containDataSourceKey(String key) {
        return dataSourceKeys.contains(key);
    }

    public static String getRouterKey() {
        return ROUTER_KEY.get();
    }

    public static void setRouterKey(String key) {
        ROUTER_KEY.set(key);
    }
}
