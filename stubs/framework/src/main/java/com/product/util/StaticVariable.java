package com.product.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public class StaticVariable {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
