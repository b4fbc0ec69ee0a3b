/*
 * Turns a plain message into the ocp ServiceException with group "service" and code "50000"; raise
 * never returns normally.
 */
package com.calnotor.common.utils;

import com.calnotor.ocp.common.exception.ServiceException;

public class ExceptionUtils {

    /**
     * 抛出业务异常(50000), 由 web 层按业务错误应答
     */
    public static void raise(String message) {
        throw ServiceException.newServiceException("service", "50000", message);
    }
}
