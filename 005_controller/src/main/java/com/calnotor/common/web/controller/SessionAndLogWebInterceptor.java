package com.calnotor.common.web.controller;

import cn.hutool.log.StaticLog;

import com.calnotor.common.utils.ServiceLogs;
import com.calnotor.common.web.session.ServiceSessionUtils;
import com.calnotor.common.web.utils.HttpReqUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class SessionAndLogWebInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Any Throwable, including from session creation or logging, is swallowed, so the method
        // always returns true and never blocks the request.
        try {
            // The session is created before the ignore checks, so ignored requests still get one
            // and afterCompletion must remove it.
            ServiceSessionUtils.createLocalSessionFromHttpRequest(request);
            String uri = HttpReqUtils.getUri(request);
            if (checkIgnore(uri)) {
                return true;
            }
            if (checkIgnoreHttpStatus(response.getStatus())) {
                return true;
            }
            ServiceLogs.logRequest(HttpReqUtils.getRequestBody(request));
        } catch (Throwable e) {
            // session创建失败，不能阻断访问
        }
        return true;
    }

    /**
     *  判断是否可以忽略记录会话的接口
     * @param uri
     * @return boolean
     */
    private boolean checkIgnore(String uri) {
        // 默认不忽略任何接口
        return false;
    }

    /**
     * 根据http状态码，可以忽略的，跳转页面，登录什么之类的
     * @param httpStatusCode
     * @return boolean
     */
    private boolean checkIgnoreHttpStatus(int httpStatusCode) {
        // 默认不忽略任何状态码
        return false;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        StaticLog.debug("postHandle-------------------------");
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        StaticLog.debug("afterCompletion-------------------------");
        // The response body is logged only when the handler finished without an exception, while
        // the session is removed either way.
        if(ex == null) {
            ServiceLogs.logResponse(HttpReqUtils.getResponseBody(response), "0");
        }
        ServiceSessionUtils.removeLocalSession();
    }
}
