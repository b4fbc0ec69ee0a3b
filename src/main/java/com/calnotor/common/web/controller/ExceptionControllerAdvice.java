/*
 * Turns any exception that escapes a controller into a ResultVO failure body. exceptionHandler
 * dispatches by exception type: a service exception passes its message through unchanged, and a
 * bean-validation failure becomes a JSON array of per-field messages under code "60000". Anything
 * else is logged with its stack trace, and then its message is returned.
 */
package com.calnotor.common.web.controller;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.json.JSONUtil;
import cn.hutool.log.StaticLog;

import com.calnotor.ocp.common.exception.ServiceException;

import java.util.LinkedList;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/** 通用异常拦截器
 */
@RestControllerAdvice
public class ExceptionControllerAdvice {

  @ExceptionHandler
  public ResultVO exceptionHandler(HttpServletRequest request, Exception e) {
    // ServiceException is tested first, and its message is returned without being logged.
    if (e instanceof ServiceException) {
      return serviceExceptionHandler((ServiceException) e);
    } else if (e instanceof MethodArgumentNotValidException) {
      // If the validation handler raises NoSuchFieldException, the request falls back to the
      // generic handler, so the original exception is still reported.
      try {
        return methodArgumentNotValidExceptionHandler((MethodArgumentNotValidException) e);
      } catch (NoSuchFieldException e1) {
        // e1仅做标识语句，不可进行任何处理
        return othersExceptionHandler(e);
      }
    } else {
      return othersExceptionHandler(e);
    }
  }

  public ResultVO othersExceptionHandler(Exception e) {
    // 获取exception的堆栈信息
    String msg = ExceptionUtil.stacktraceToString(e,1000);
    // The stack text comes from hutool's stacktraceToString, with its length limit set to 1000.
    StaticLog.error("{}stack:{}", e.getMessage(), msg);
    return ResultVO.failure(e.getMessage());
  }

  public ResultVO serviceExceptionHandler(ServiceException e) {
    return ResultVO.failure(e.getMessage());
  }

  public ResultVO methodArgumentNotValidExceptionHandler(MethodArgumentNotValidException e)
      throws NoSuchFieldException {
    BindingResult result = e.getBindingResult();
    List<String> listMsg = new LinkedList<>();

    // Only field errors are collected, and object-level errors are left out; for example, field
    // age rejected with -1 and message "must be >= 0" yields "错误字段 -> age 错误值 -> -1 原因 -> must be
    // >= 0".
    result.getFieldErrors().forEach(
        error -> {
          String field = error.getField();
          Object value = error.getRejectedValue();
          String msg = error.getDefaultMessage();
          listMsg.add(String.format("错误字段 -> %s 错误值 -> %s 原因 -> %s", field,
              value, msg));
        });

    // The message is the list serialized as a JSON array string, so no field errors give "[]".
    return ResultVO.failure("60000",JSONUtil.toJsonStr(listMsg));
  }
}
