/*
 * Functional interface for a single no-argument action that returns a T.
 */
package com.calnotor.common.inter;

@FunctionalInterface
public interface ExecutService<T> {
    T doExecut();
}
