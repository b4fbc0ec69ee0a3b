/*
 * Base entity with audit fields. initInsertMember fills the creator fields and initUpdateMember
 * fills the modifier fields, each from the session user and each stamped with the current time.
 * validateBeanForSpecified reads fields by name through reflection on the runtime class, so fields
 * declared in subclasses can be checked too.
 */
package com.calnotor.common.entity;

import com.calnotor.common.exception.BeanValidateException;
import com.calnotor.common.utils.ReflectUtils;

import java.util.Date;

import lombok.Data;

/**
 * 实体基类: 创建人/修改人及其时间
 */
@Data
public class BaseEntity {
    private String creator;
    private long creator_id;
    private Date create_date;
    private String modifier;
    private long modifier_id;
    private Date timestamp;

    /**
     * The session must not be null; a null session throws NullPointerException at the first
     * getter.
     */
    public void initInsertMember(ServiceSession session) {
        this.creator = session.getUser_name();
        this.creator_id = session.getUser_id();
        this.create_date = new Date();
    }

    public void initUpdateMember(ServiceSession session) {
        this.modifier = session.getUser_name();
        this.modifier_id = session.getUser_id();
        this.timestamp = new Date();
    }

    /**
     * 第一个为 null、空白或数值 0 的字段抛出 BeanValidateException
     */
    public void validateBeanForSpecified(String... fields) {
        for (String field : fields) {
            // Fields are read as Object, so primitive longs arrive boxed. A name that matches no
            // field reads as null and is reported as empty. For example,
            // validateBeanForSpecified("creator_id") fails while creator_id is still 0.
            Object value = ReflectUtils.onReflect(this, field, Object.class);
            if (value == null || value.toString().trim().isEmpty()
                    || (value instanceof Number && ((Number) value).doubleValue() == 0)) {
                // Checking stops at the first failing field, in argument order.
                throw new BeanValidateException(field, "字段[" + field + "]不能为空");
            }
        }
    }
}
