package com.calnotor.common.sms;

import lombok.Data;

/**
 * 发送结果
 */
@Data
public class SendRes {
    /**
     * 返回码
     */
    private String rspcod;

    /**
     * 消息组
     */
    private String msgGroup;

    /**
     * 是否成功
     */
    private boolean success;

}
