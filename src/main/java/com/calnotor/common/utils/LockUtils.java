/*
 * Runs a callback while holding a Redisson distributed lock named by the caller's key. The caller
 * waits up to WAITTIME (30 seconds) for the lock. A LEASETIME of -1 sets no fixed expiry, so
 * Redisson's watchdog keeps renewing the lock while it is held. If the lock cannot be taken in
 * time, a RuntimeException is thrown. An exception from the callback still reaches the caller,
 * after the lock is released.
 */
package com.calnotor.common.utils;

import com.calnotor.common.component.ILockService;
import com.product.util.SpringContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockUtils {

    private static final Logger log = LoggerFactory.getLogger(LockUtils.class);

    private static ExecutorService logExecutorService = Executors.newFixedThreadPool(10);

    private static long WAITTIME = 30;

    private static long LEASETIME = -1;


    public static <T> T execute(String lockKey, ILockService<T> service) throws Exception {
        RedissonClient redissonClient = SpringContext.getContext().getBean(RedissonClient.class);
        if (redissonClient == null) {
            ExceptionUtils.raise("RedissonClient 未被实例化，无法使用！");
        }
        RLock rLock = redissonClient.getLock(lockKey);

        T t = null;
        if (rLock.tryLock(WAITTIME, LEASETIME, TimeUnit.SECONDS)) {
            log.debug("Fetch distributed lock success,key={}", lockKey);
            try {
                t = service.execute();
            } finally {
                log.debug("Release distributed lock success,key={}", lockKey);
                // Redisson throws IllegalMonitorStateException when a thread unlocks a lock it
                // does not hold. These checks stop that exception from replacing the callback's
                // own result or exception.
                if (rLock.isLocked() && rLock.isHeldByCurrentThread()) {
                    rLock.unlock();
                }
            }
        } else {
            throw new RuntimeException("Try lock failure.");
        }
        return t;
    }

}
