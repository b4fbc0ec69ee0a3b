/*
 * Runs once per request and wraps the request in BodyRequestWrapper and the response in
 * ContentCachingResponseWrapper before passing both down the chain. The request body is read into
 * memory once, and each later getInputStream or getReader starts again from its first byte, so
 * both the handler and request logging can read it. The response body stays held in the wrapper
 * until the chain returns, so HttpReqUtils.getResponseBody can still read it from the
 * interceptor's afterCompletion.
 */
package com.calnotor.common.web.utils;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingResponseWrapper;

/**
 * 包装请求(请求体读一次, 可再读)与应答(缓存后在过滤链结束时写出), 供日志读取
 */
@Component
public class HttpBodyCacheFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        ContentCachingResponseWrapper responseWrapper = new ContentCachingResponseWrapper(response);
        try {
            chain.doFilter(new BodyRequestWrapper(request), responseWrapper);
        } finally {
            // This runs even when the chain throws. Without it the cached bytes would never be
            // written and the client would get an empty body.
            responseWrapper.copyBodyToResponse();
        }
    }

    public static class BodyRequestWrapper extends HttpServletRequestWrapper {
        private final byte[] body;

        public BodyRequestWrapper(HttpServletRequest request) throws IOException {
            super(request);
            // 表单参数先行解析, 之后再读取原始请求体
            request.getParameterMap();
            // The whole body is buffered in memory here, before the handler runs.
            this.body = StreamUtils.copyToByteArray(request.getInputStream());
        }

        /**
         * Returns the buffered array itself, the same one each getInputStream reads from.
         */
        public byte[] getBody() {
            return body;
        }

        @Override
        public ServletInputStream getInputStream() {
            // Each call creates a new stream over the same array, so each reader begins at offset
            // 0.
            ByteArrayInputStream in = new ByteArrayInputStream(body);
            return new ServletInputStream() {
                @Override
                public boolean isFinished() {
                    // Reports finished once every buffered byte has been read.
                    return in.available() == 0;
                }

                @Override
                public boolean isReady() {
                    // The data is already in memory, so reads do not block.
                    return true;
                }

                @Override
                public void setReadListener(ReadListener listener) {
                }

                @Override
                public int read() {
                    // ByteArrayInputStream returns -1 once the array is exhausted, which signals
                    // end of stream.
                    return in.read();
                }
            };
        }

        @Override
        public BufferedReader getReader() {
            // Decodes as UTF-8 whatever character encoding the request declares.
            return new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
        }
    }
}
