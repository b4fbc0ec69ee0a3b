/*
 * Reads the request URI, and reads the request and response bodies that HttpBodyCacheFilter has
 * buffered. Either body comes back as "" when that filter's wrapper is not found.
 */
package com.calnotor.common.web.utils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.nio.charset.StandardCharsets;

import org.springframework.web.util.ContentCachingResponseWrapper;
import org.springframework.web.util.WebUtils;

public class HttpReqUtils {

    public static String getUri(HttpServletRequest request) {
        return request.getRequestURI();
    }

    /**
     * 请求体, 由 HttpBodyCacheFilter 预先读入
     */
    public static String getRequestBody(HttpServletRequest request) {
        // getNativeRequest unwraps nested wrappers until it finds the given type, so other
        // wrappers around the request do not hide the cached body.
        HttpBodyCacheFilter.BodyRequestWrapper wrapper = WebUtils.getNativeRequest(request, HttpBodyCacheFilter.BodyRequestWrapper.class);
        return wrapper == null ? "" : new String(wrapper.getBody(), StandardCharsets.UTF_8);
    }

    public static String getResponseBody(HttpServletResponse response) {
        ContentCachingResponseWrapper wrapper = WebUtils.getNativeResponse(response, ContentCachingResponseWrapper.class);
        // This must run before copyBodyToResponse in the filter's finally block, which empties the
        // cache. afterCompletion runs inside the chain, so it is early enough.
        return wrapper == null ? "" : new String(wrapper.getContentAsByteArray(), StandardCharsets.UTF_8);
    }
}
