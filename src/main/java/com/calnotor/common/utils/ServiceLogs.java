/*
 * logRequest puts the id from LogIdUtils into the thread's MDC under TRACE_ID and then logs the
 * request. logResponse logs the response and then removes that id. Calls must pair on the same
 * thread: if a response is never logged, its id stays in that thread's MDC.
 */
package com.calnotor.common.utils;

import cn.hutool.log.StaticLog;

import com.calnotor.common.web.utils.LogIdUtils;

import org.slf4j.MDC;

/**
 * 请求/应答日志, 同一请求的日志共用 MDC 中的 TRACE_ID
 */
public class ServiceLogs {
    public static final String TRACE_ID = "TRACE_ID";

    public static void logRequest(String body) {
        MDC.put(TRACE_ID, LogIdUtils.getLogId());
        StaticLog.info("request:{}", body);
    }

    public static void logResponse(String body, String code) {
        StaticLog.info("response[{}]:{}", code, body);
        MDC.remove(TRACE_ID);
    }
}
