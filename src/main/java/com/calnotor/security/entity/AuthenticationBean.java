/*
 * Login token entity with the account fields plus token and serialno. It inherits BaseEntity's
 * audit fields, which equals and hashCode also compare because of callSuper = true.
 */
package com.calnotor.security.entity;

import com.calnotor.common.entity.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 登录令牌
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AuthenticationBean extends BaseEntity {
    private long authid;
    private String token;
    private long ent_id;
    private String code;
    private String name;
    private String password;
    private String customer_code;
    private String tag;
    private String expires;
    private String extData;
    private long serialno;
}
