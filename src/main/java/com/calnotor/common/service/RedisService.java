/*
 * Declares a key-value store contract: string or byte-array writes with optional expiry, reads,
 * key lookup by pattern, existence checks, deletion, database size, flush and ping.
 */
package com.calnotor.common.service;

import java.util.Set;

public interface RedisService {
    long del(String... keys);

    void set(byte[] key, byte[] value, long liveTime);

    void set(String key, String value, long liveTime);

    void set(String key, String value);

    void set(byte[] key, byte[] value);

    String get(String key);

    Set<String> Setkeys(String pattern);

    boolean exists(String key);

    String flushDB();

    long dbSize();

    String ping();
}
