/*
 * Receives the transaction-phase events and runs the callback each one carries. Spring defers each
 * handler to its phase. Lock-release events run after completion, whether the transaction
 * committed or rolled back. After-commit events run only on a successful commit. Before-commit
 * events run just before commit, still inside the transaction.
 */
package com.calnotor.common.transaction;

import com.calnotor.common.transaction.event.RedisLockEvent;
import com.calnotor.common.transaction.event.SendAfterCommitEvent;
import com.calnotor.common.transaction.event.SendBeforeCommitEvent;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionPhase;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * 事务监听器
 */
@Slf4j
@Component
public class TransactionListener {

    /**
     * 释放分布式锁*/
    @TransactionalEventListener(phase = TransactionPhase.AFTER_COMPLETION)
    public void onRedisLockEvent(RedisLockEvent event){
        log.info("事务完成后执行:分布式锁解锁======>RedisLockEvent");
        // The transaction has already finished here, so an exception from the callback cannot undo
        // it.
        event.getProcesser().handle();
    }

    /**
     * 事务提交后
     */
    @TransactionalEventListener(phase = TransactionPhase.AFTER_COMMIT)
    public void onAfterEvent(SendAfterCommitEvent event){
        log.info("============事务提交后执行:===========");
        // Reached only after a successful commit; a rolled-back transaction skips this callback.
        event.getProcesser().handle();
    }

    /**
     * 事务即将提交
     */
    @TransactionalEventListener(phase = TransactionPhase.BEFORE_COMMIT)
    public void onBeforeEvent(SendBeforeCommitEvent event){
        log.info("============事务提交前执行:===========");
        // Still inside the transaction, so an exception thrown here makes the commit fail.
        event.getProcesser().handle();
    }
}
