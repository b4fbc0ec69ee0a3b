/*
 * A runtime-visible field annotation holding an error code, which defaults to "60000" like the
 * validation handler's code, and a message.
 */
package com.calnotor.common.web.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 业务代码自定义注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldValidatorExceptionCode {
  String value() default "60000";
  String message() default "参数校验错误";
}
