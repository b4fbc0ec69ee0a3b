/*
 * MongoDB document for one log line, holding its level, text, time, class, thread and tracking id.
 */
package com.calnotor.common.model;

import java.util.Date;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Data
@Document
public class Slf4jDbLog {
    @Id
    private String id;
    private String logLevel;// 日志等级
    private String logContent;// 日志内容
    private Date logTime;// 日志时间
    private String logClass;// 日志所属类
    private String logThread;// 日志所属线程
    private String trackId;// 唯一标识
}
