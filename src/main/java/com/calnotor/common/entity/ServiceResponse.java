/*
 * Builds the reply envelope. buildSuccess sets "0" and puts the result in data, while the failure
 * builders put an error code and a message text in data. The two-argument failure builder uses the
 * fixed code 50000.
 */
package com.calnotor.common.entity;

import java.text.MessageFormat;

import lombok.Data;

/**
 * 服务应答: returncode "0" 表示成功, 其它为错误码, data 为结果或错误信息
 */
@Data
public class ServiceResponse {
    private String returncode;
    private Object data;

    public static ServiceResponse buildSuccess(Object data) {
        ServiceResponse response = new ServiceResponse();
        response.setReturncode("0");
        response.setData(data);
        return response;
    }

    public static ServiceResponse buildFailure(ServiceSession session, String message) {
        ServiceResponse response = new ServiceResponse();
        response.setReturncode("50000");
        response.setData(message);
        return response;
    }

    public static ServiceResponse buildFailure(ServiceSession session, String code, String message, Object... args) {
        ServiceResponse response = new ServiceResponse();
        response.setReturncode(code);
        // The message is a MessageFormat pattern, so {0} takes the first argument and single
        // quotes act as escapes. For example, ("{0} missing", "id") gives "id missing".
        response.setData(MessageFormat.format(message, args));
        return response;
    }
}
