/*
 * Runs a callback tied to the current transaction's commit, or right away when there is none. With
 * a real transaction active on the calling thread, the callback is wrapped in a before- or
 * after-commit event and published, and a transactional event listener runs it at that phase.
 * Otherwise the callback runs at once on the caller's thread.
 */
package com.calnotor.common.transaction;

import com.calnotor.common.transaction.event.SendAfterCommitEvent;
import com.calnotor.common.transaction.event.SendBeforeCommitEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 事务提交前后执行处理，无事务时直接执行
 */
@Component
public class TransactionAfter {
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    public void sendBeforeCommit(IProcesser processer){
        // isActualTransactionActive is false both without a transaction and under a mere
        // synchronization scope, so such callers run the callback synchronously.
        if(TransactionSynchronizationManager.isActualTransactionActive()){
            eventPublisher.publishEvent(new SendBeforeCommitEvent(processer::handle));
        }else{
            processer.handle();
        }
    }
    public void sendAfterCommit(IProcesser processer){
        if(TransactionSynchronizationManager.isActualTransactionActive()){
            // The listener only fires on commit, so on rollback this callback never runs.
            eventPublisher.publishEvent(new SendAfterCommitEvent(processer::handle));
        }else{
            processer.handle();
        }
    }


    @FunctionalInterface
    public interface IProcesser{
        void handle();
    }

}
