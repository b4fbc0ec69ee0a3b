/*
 * ServiceException with the fixed code 50000 that also keeps the failing field name, readable
 * through getValidateField.
 */
package com.calnotor.common.exception;

/**
 * 对象验证异常
 */
public class BeanValidateException extends ServiceException {

    private static final long serialVersionUID = 1L;
    private String field;

    public BeanValidateException(String field, String message) {
        super("50000", message);
        this.field = field;
    }

    public String getValidateField() {
        return this.field;
    }
}
