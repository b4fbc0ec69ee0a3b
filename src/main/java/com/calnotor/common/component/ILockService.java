/*
 * Single-method callback producing a T; execute() may throw any checked Exception.
 */
package com.calnotor.common.component;

/**
 * 锁回调业务
 */
public interface ILockService<T> {
    T execute() throws Exception;
}
