/*
 * Runtime exception with a group, a code and a message formatted when it is created.
 * newServiceException fills the template with args through MessageFormatUtils, so getMessage
 * already holds the final text. ExceptionUtils.raise builds one with group "service" and code
 * "50000".
 */
package com.calnotor.ocp.common.exception;

import com.calnotor.common.utils.MessageFormatUtils;

/**
 * 业务异常: 分组, 错误码, 已格式化的消息
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private final String group;
    private final String code;

    public ServiceException(String group, String code, String message) {
        super(message);
        this.group = group;
        this.code = code;
    }

    public static ServiceException newServiceException(String group, String code, String msgTemplate, Object... args) {
        return new ServiceException(group, code, MessageFormatUtils.format(msgTemplate, args));
    }

    public String getGroup() {
        return group;
    }

    public String getCode() {
        return code;
    }
}
