/*
 * Value holder, built through the all-arguments constructor, that pairs a half message body with
 * its check-back count.
 */
package com.calnotor.common.rocketmq.transaction.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BackCheckDTO {
    /**
     * 半消息的消息体
     */
    private String message;
    /**
     * 回查次数
     */
    private Integer checkTimes;
}
