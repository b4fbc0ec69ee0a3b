/*
 * Adds SessionAndLogWebInterceptor to Spring MVC with no path patterns, so it runs for every
 * handled request. The interceptor is created with new, so Spring injects nothing into it.
 */
package com.calnotor.common.web.config;

import com.calnotor.common.web.controller.SessionAndLogWebInterceptor;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册服务会话与日志拦截器
 */
@Configuration
public class WebInterceptorConfig implements WebMvcConfigurer {
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new SessionAndLogWebInterceptor());
    }
}
