package com.calnotor.common.cache;

import cn.hutool.core.lang.func.Func0;

import java.util.Collection;
import java.util.Map;

/**
 * Values are grouped by region, and every method takes the region first.
 */
public interface CacheApi {

    /**
     * 获取缓存，带再生功能
     * @param region 分区
     * @param key key
     * @param supplier 值生成器，用于在无法命中缓存或缓存过期后，如果存在这个，则当前这个值会经由此方法更新到缓存并从此方法返回
     * @return 值。如果从缓存中获取不到，且无生成器，则返回null
     */
    Object get(String region, String key , Func0<Object> supplier);


    /**
     * 获取缓存，缓存中没有的话返回为空，不带再生功能
     * @param region 分区
     * @param keys keys
     * @return 值。
     */
    Map<String, Object> get(String region, Collection<String> keys);

    /**
     * 判断缓存是否存在
     * @param region 分区
     * @param key key
     * @return 是否存在
     */
    default boolean exists(String region, String key) {
        // A cached null cannot be told apart from a missing key. Passing no supplier means this
        // check never regenerates a value.
        return get(region, key, null) != null;
    }

    /**
     * 放入缓存
     * @param region 分区
     * @param key key
     * @param object 对象
     */
    void put(String region, String key, Object object);

    /**
     * 放入缓存
     * @param region 分区
     * @param map 键值对。
     */
    void  put(String region, Map<String, Object> map);

    /**
     * 获取指定分区下的所有keys
     * @param region 分区
     * @return keys
     */
    Collection<String> keys(String region);

    /**
     * 移除缓存
     * @param region 分区
     * @param keys keys
     */
    void evict( String region, String... keys);

    /**
     * 清空缓存
     * @param region 分区
     */
    void clear(String region);
}
