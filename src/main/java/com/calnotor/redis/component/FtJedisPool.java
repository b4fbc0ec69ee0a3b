/*
 * Spring component that owns one JedisPool, built in the constructor from the redis host and port
 * properties, with defaults used when those are unset. getResource borrows a connection, and the
 * caller has to close it to hand it back. getJedisPoolInfo reports the pool counts in the form
 * "active:2 idle:6 waiting:0".
 */
package com.calnotor.redis.component;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * spring.data.redis.host/port 上的 Jedis 连接池
 */
@Component
public class FtJedisPool {

    private final JedisPool pool;

    public FtJedisPool(@Value("${spring.data.redis.host:127.0.0.1}") String host,
                       @Value("${spring.data.redis.port:6379}") int port) {
        this.pool = new JedisPool(host, port);
    }

    public Jedis getResource() {
        return pool.getResource();
    }

    public String getJedisPoolInfo() {
        return String.format("active:%1$d idle:%2$d waiting:%3$d", pool.getNumActive(), pool.getNumIdle(), pool.getNumWaiters());
    }
}
