/*
 * Partner account: user code, mobile number and a numeric partner type.
 */
package com.calnotor.common.model;

import lombok.Data;

/**
 * 用户中心的合作方账户
 */
@Data
public class AccountPartner {
    private String userCode;
    private String mobileNo;
    private Integer partnerType;
}
