/*
 * Static facade that routes cache calls to CacheApi implementations registered by name; the
 * methods without a cache name use whatever defaultCacheName holds. A missing name is handled
 * differently for reads and writes: reads fall back to a shared NullCacheApi, so they yield null
 * and no supplier is run, while writes go through SysExceptionEnum.CACHE_MANAGE_NOT_EXIST.
 */
package com.calnotor.common.cache;

import cn.hutool.core.lang.func.Func0;

import com.calnotor.ocp.common.exception.SysExceptionEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheUtils {

    private final static Map<String, CacheApi> cacheRegistry = new ConcurrentHashMap<>();

    private final static NullCacheApi nullCacheApi = new NullCacheApi();

    /**
     * Public and mutable, so changing it redirects every call that does not name a cache.
     */
    public static String defaultCacheName = "DEFAULT_CACHE";

    public static void register(String cacheName, CacheApi cacheApi) {
        // Registering under a name already in use replaces the earlier implementation.
        cacheRegistry.put(cacheName, cacheApi);
    }

    /**
     * throwEx chooses between raising the not-exist error and returning the no-op fallback.
     */
    private static CacheApi getCacheApi(String cacheName, boolean throwEx) {
        CacheApi rtn = cacheRegistry.get(cacheName);
        if (rtn == null) {
            if (throwEx) {
                SysExceptionEnum.CACHE_MANAGE_NOT_EXIST.throwThisException(cacheName);
            } else {
                rtn = nullCacheApi;
            }
        }
        return rtn;
    }

    public static Object get(String region, String key) {
        return getByCacheManage(defaultCacheName, region, key, null);
    }

    public static Object getByCacheManage(String cacheName, String region, String key , Func0<Object> supplier) {
        return getCacheApi(cacheName, false).get(region, key, supplier);
    }

    public static Object get(String region, String key , Func0<Object> supplier) {
        return getByCacheManage(defaultCacheName, region, key ,supplier);
    }

    public static void putByCacheManage(String cacheName, String region, String key, Object value) {
        getCacheApi(cacheName, true).put(region ,key, value);
    }

    public static void put(String region,  String key, Object value) {
        putByCacheManage(defaultCacheName, region ,key, value);
    }
}
