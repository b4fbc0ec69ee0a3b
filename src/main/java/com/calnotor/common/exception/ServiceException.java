/*
 * Runtime exception carrying an error code plus the raw arguments for its message pattern.
 * getMessage returns the pattern unformatted, so whoever reads getErrorArgs does the formatting.
 */
package com.calnotor.common.exception;

/**
 * 业务异常: 错误码, 未格式化的消息模式及其参数
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private String errorCode;
    private Object[] errorArgs;

    public ServiceException(String errorCode, String message, Object... args) {
        super(message);
        this.errorCode = errorCode;
        this.errorArgs = args;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object[] getErrorArgs() {
        return errorArgs;
    }
}
