/*
 * Lombok data holder for a configuration entry with its prefix, value, message and timestamps.
 */
package com.calnotor.common.model;

import java.util.Date;

import lombok.Data;

@Data
public class TmsConfig {
    private String id;
    private String configmsg;
    private String configprefix;
    private String configstr;
    private Date createtime;
    private Date modifytime;
}
