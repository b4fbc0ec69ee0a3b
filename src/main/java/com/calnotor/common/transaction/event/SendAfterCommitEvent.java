/*
 * Spring application event wrapping the callback from TransactionAfter.sendAfterCommit. The
 * callback doubles as event source and is run by the after-commit listener.
 */
package com.calnotor.common.transaction.event;

import org.springframework.context.ApplicationEvent;

public class SendAfterCommitEvent extends ApplicationEvent {

    private IProcesser processer;

    public SendAfterCommitEvent(IProcesser processer) {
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
