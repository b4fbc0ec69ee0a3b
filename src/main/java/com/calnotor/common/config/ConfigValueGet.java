package com.calnotor.common.config;

/**
 * This is the raw value source. Returning null or blank makes callers fall back to lower-priority
 * keys or defaults.
 */
public interface ConfigValueGet {

    /**
     * 获取配置值
     * @param key
     * @return
     */
    String getValByNative(String key);
}
