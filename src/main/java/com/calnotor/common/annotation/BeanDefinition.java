/*
 * Runtime-visible annotation for types, carrying a required unique name and an optional type
 * string that defaults to empty.
 */
package com.calnotor.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface BeanDefinition {
    String name();//执行唯一名称
    String type() default "";//执行方式 类名 | bean名称:方法名
}
