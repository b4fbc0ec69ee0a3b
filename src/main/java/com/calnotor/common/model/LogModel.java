/*
 * Mutable record of one logged operation, including its timing and the company, market and
 * terminal. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.calnotor.common.model;

import java.util.Date;

import lombok.Data;

/**
 * 日志记录DO
 */
@Data
public class LogModel {
    private Long id ;

    private String tableName;

    private String content;

    private String operType;

    private String moduleCode ;

    private String operator;

    private String operatorCode;

    private String classStr;

    private Date reqestDate;

    private Date operatDate;

    /**
     * A primitive long, so it reads zero when unset, while id stays null.
     */
    private long costTime;

    private String companyCode;
    private String marketCode ;
    private String terminalCode ;
}
