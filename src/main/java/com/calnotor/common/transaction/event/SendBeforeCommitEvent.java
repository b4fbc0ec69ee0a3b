/*
 * Spring application event wrapping the callback from TransactionAfter.sendBeforeCommit. The
 * callback doubles as event source and is run by the before-commit listener.
 */
package com.calnotor.common.transaction.event;

import org.springframework.context.ApplicationEvent;

public class SendBeforeCommitEvent extends ApplicationEvent {

    private IProcesser processer;

    public SendBeforeCommitEvent(IProcesser processer) {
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
