/*
 * Registers an IsceLogAspect bean only when the isceLog.enabled property equals "true"; with the
 * property missing or set to anything else the aspect is absent. The bean method builds it with
 * the no-argument constructor and logs the creation.
 */
package com.calnotor.common.config;

import com.calnotor.common.aop.IsceLogAspect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 操作日志切面配置类
 *
 */
@Configuration
@ConditionalOnProperty(
        name = {"isceLog.enabled"},
        havingValue = "true"
)
public class IsceLogConfig {
    private static final Logger log = LoggerFactory.getLogger(IsceLogConfig.class);

    @Bean
    public IsceLogAspect creatLogInterceptor(){
        IsceLogAspect isceLogAspect = new IsceLogAspect();
        log.info("---------------create IsceLogAspect[日志拦截器] success!!!");
        return isceLogAspect;
    }

}
