/*
 * A Spring MVC interceptor that opens a local service session and logs the request body before the
 * handler runs. After completion it logs the response body and removes the session. preHandle
 * catches every Throwable and always returns true, so session or logging failures never stop a
 * request. The session opened in preHandle is removed only in afterCompletion, so the two calls
 * must stay paired.
 */
package com.calnotor.common.web.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.log.StaticLog;

import com.calnotor.common.utils.ServiceLogs;
import com.calnotor.common.web.session.ServiceSessionUtils;
import com.calnotor.common.web.utils.HttpReqUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 服务会话与日志拦截器
 */
public class SessionAndLogWebInterceptor implements HandlerInterceptor {
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        try {
            // The session is created before the ignore checks, so it exists even for requests
            // whose body is not logged.
            ServiceSessionUtils.createLocalSessionFromHttpRequest(request);
            final String requestUrl = HttpReqUtils.getUri(request);
            // Both ignore checks return false as written, so every request body reaches
            // logRequest.
            if (checkIgnore(requestUrl)) return true;
            if (checkIgnoreHttpStatus(response.getStatus())) return true;
            ServiceLogs.logRequest(HttpReqUtils.getRequestBody(request));
        } catch (Throwable e) {
            // 记录异常，请求继续处理
            StaticLog.error(e, "会话或请求日志处理异常:{}", e.getMessage());
        }

        return true;
    }


    private boolean checkIgnore(String uri) {

        return false;
    }


    private boolean checkIgnoreHttpStatus(int httpStatusCode) {
        return false;
    }


    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
    	StaticLog.debug("postHandle-------------------------");
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        StaticLog.debug("afterCompletion-------------------------");

        // The response is logged with code "0" only when the handler threw nothing and the content
        // type does not contain octet-stream, which keeps file download bytes out of the log.
        if (ex == null && !isDownload(response)) {
            ServiceLogs.logResponse(HttpReqUtils.getResponseBody(response), "0");
        }

        // This runs whether or not the handler threw, releasing the session opened in preHandle.
        ServiceSessionUtils.removeLocalSession();
    }

    /** 是否是下载文件接口
     */
    private boolean isDownload(HttpServletResponse response) {
        return response != null && StrUtil.isNotBlank(response.getContentType()) &&
                response.getContentType().contains("octet-stream");
    }
}
