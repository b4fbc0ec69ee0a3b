/*
 * Code-and-message reply. The one-argument failure fills in "50000", the same code ServiceResponse
 * uses for failures without an explicit code.
 */
package com.calnotor.common.web.controller;

import lombok.Data;

/**
 * 通用应答
 */
@Data
public class ResultVO {
    private String code;
    private String msg;

    public static ResultVO failure(String msg) {
        return failure("50000", msg);
    }

    public static ResultVO failure(String code, String msg) {
        ResultVO vo = new ResultVO();
        vo.setCode(code);
        vo.setMsg(msg);
        return vo;
    }
}
