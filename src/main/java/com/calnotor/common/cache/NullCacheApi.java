/*
 * No-op CacheApi used as a fallback: lookups, the bulk get and keys all return null, the supplier
 * is never invoked, and puts, evictions and clears do nothing. Because get returns null, the
 * inherited exists always reports false.
 */
package com.calnotor.common.cache;

import cn.hutool.core.lang.func.Func0;

import java.util.Collection;
import java.util.Map;

public class NullCacheApi implements CacheApi {

    @Override
    public Object get(String region, String key, Func0<Object> supplier) {
        return null;
    }

    @Override
    public Map<String, Object> get(String region, Collection<String> keys) {
        return null;
    }

    @Override
    public void put(String region, String key, Object object) {
        return;
    }

    @Override
    public void put(String region, Map<String, Object> map) {
        return;
    }

    @Override
    public Collection<String> keys(String region) {
        return null;
    }

    @Override
    public void evict(String region, String... keys) {
        return;
    }

    @Override
    public void clear(String region) {
        return;
    }
}
