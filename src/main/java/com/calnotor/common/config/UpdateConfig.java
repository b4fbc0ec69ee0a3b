/*
 * Registers UpdateInterceptor as a bean without any condition; since that class carries only
 * @Aspect and no component annotation, this method is what puts its onUpdate/onSave advice into
 * the application context.
 */
package com.calnotor.common.config;

import com.calnotor.common.aop.UpdateInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 操作更新对象切面配置类
 *
 */
@Configuration
public class UpdateConfig {
    private static final Logger log = LoggerFactory.getLogger(UpdateConfig.class);

    @Bean
    public UpdateInterceptor creatUpdateInterceptor(){
        UpdateInterceptor updateInterceptor = new UpdateInterceptor();
        log.info("---------------create UpdateAspect[记录更新拦截] success!!!");
        return updateInterceptor;
    }

}
