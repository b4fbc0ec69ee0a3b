/*
 * Reflection helpers. onReflect reads a field by name from an object, and getClass finds the
 * application class behind a Spring proxy.
 */
package com.calnotor.common.utils;

import java.lang.reflect.Field;

import org.springframework.aop.support.AopUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

public class ReflectUtils {

    /**
     * 读取对象(含父类)的指定字段, 类型不符或不存在时返回 null
     */
    public static <T> T onReflect(Object target, String fieldName, Class<T> type) {
        // A null target gives null instead of throwing.
        if (target == null) {
            return null;
        }
        // findField searches the class and then its superclasses, so inherited private fields such
        // as BaseEntity's are found.
        Field field = ReflectionUtils.findField(target.getClass(), fieldName);
        if (field == null) {
            return null;
        }
        ReflectionUtils.makeAccessible(field);
        Object value = ReflectionUtils.getField(field, target);
        // Primitive fields come back boxed, so a long read with Long.class or Object.class
        // succeeds but gives null with Integer.class. A null field value also gives null.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Spring 代理背后的用户类
     */
    public static Class<?> getClass(Object bean) {
        // getTargetClass unwraps AOP proxies and getUserClass strips a CGLIB subclass, which
        // yields the declared class.
        return ClassUtils.getUserClass(AopUtils.getTargetClass(bean));
    }
}
