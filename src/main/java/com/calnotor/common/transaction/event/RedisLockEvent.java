/*
 * Spring application event carrying a callback. The callback doubles as the event source, and the
 * after-completion listener retrieves and invokes it.
 */
package com.calnotor.common.transaction.event;

import org.springframework.context.ApplicationEvent;

public class RedisLockEvent extends ApplicationEvent {
    private IProcesser processer;

    public RedisLockEvent(IProcesser processer) {
        super(processer);
        this.processer = processer;
    }

    public IProcesser getProcesser() {
        return processer;
    }

    @FunctionalInterface
    public interface IProcesser{
        void handle();
    }

}
