/*
 * Keeps the request's ServiceSession in SpringContext. SessionAndLogWebInterceptor calls
 * createLocalSessionFromHttpRequest when a request starts and removeLocalSession when it
 * completes.
 */
package com.calnotor.common.web.session;

import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.utils.String2ServiceSessionConverter;
import com.product.util.SpringContext;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class ServiceSessionUtils {

    /**
     * 请求参数 session(JSON, 可为URL编码) 作为当前线程的会话, 没有或无法读取时为空会话
     */
    public static void createLocalSessionFromHttpRequest(HttpServletRequest request) {
        String json = request.getParameter("session");
        // A missing or blank parameter skips conversion entirely.
        ServiceSession session = StringUtils.hasText(json) ? new String2ServiceSessionConverter().convert(json) : null;
        // When the converter returns null, code that reads the session still gets an object, with
        // zero ids and null strings.
        if (session == null) session = new ServiceSession();
        SpringContext.putSession(session);
    }

    public static void removeLocalSession() {
        // Storing null clears the session that was set at the start of the request.
        SpringContext.putSession(null);
    }
}
