package com.calnotor.common.web.session;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.entity.ServiceSession;
import com.product.util.SpringContext;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class ServiceSessionUtils {

    /**
     * 请求参数 session(JSON) 作为当前线程的会话, 没有时为空会话
     */
    public static void createLocalSessionFromHttpRequest(HttpServletRequest request) {
        String json = request.getParameter("session");
        ServiceSession session = StringUtils.hasText(json) ? JSON.parseObject(json, ServiceSession.class) : new ServiceSession();
        SpringContext.putSession(session);
    }

    public static void removeLocalSession() {
        SpringContext.putSession(null);
    }
}
