/*
 * ServiceException subtype that adds nothing: code, message pattern and arguments pass unchanged
 * to the parent.
 */
package com.calnotor.common.exception;

public class AlreadyExistException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public AlreadyExistException(String errcode, String errmsg, Object... args) {
        super(errcode, errmsg, args);
    }

}
