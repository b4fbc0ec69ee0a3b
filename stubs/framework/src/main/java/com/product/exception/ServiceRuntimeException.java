package com.product.exception;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public class ServiceRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ServiceRuntimeException(String message) {
        super(message);
    }
}
