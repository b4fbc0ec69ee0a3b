/*
 * Lombok data holder pairing a generic message payload with the names of a check-back service and
 * method.
 */
package com.calnotor.common.rocketmq.transaction.model;

import lombok.Data;

@Data
public class TransactionBackCheck<T> {
    /**
     * 消息参数
     */
    private T message;
    /**
     * 回查的service
     */
    private String checkService;
    /**
     * 回查的method
     */
    private String checkMethod;
}
