/*
 * Per-request user and tenant context. Lombok generates the accessors, and the primitive ids stay
 * 0 when never set.
 */
package com.calnotor.common.entity;

import lombok.Data;

/**
 * 服务会话, 以 JSON 在服务间传递
 */
@Data
public class ServiceSession {
    private long ent_id;
    private long user_id;
    private String user_code;
    private String user_name;
    private String shop_group;
    private long dataRangeId;
    private String locale;
    private String erpCode;
    private String dbKeyCode;
}
