/*
 * Callback whose return value, if it is a RocketMQLocalTransactionState, decides the transactional
 * message's outcome.
 */
package com.calnotor.common.rocketmq.producer.function;

@FunctionalInterface
public interface DoSomething {

    /**
     * @Description: 事务要执行的方法
     */
    Object justDoIt();
}
