package com.calnotor.common.message;

/**
 * Callback that processes a StandardMessage handed to onMessage.
 */
public interface MessageHandle {
    void onMessage(StandardMessage message);
}
