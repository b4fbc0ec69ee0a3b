/*
 * ConfigValueGet backed by a Spring Environment, where constructing one registers it with
 * ConfigUtils and replaces any earlier implementation. The no-argument form fetches the
 * Environment bean itself.
 */
package com.calnotor.common.config;

import cn.hutool.extra.spring.SpringUtil;

import org.springframework.core.env.Environment;

public class SpringEnvironmentConfig implements ConfigValueGet {

    Environment env = null;

    public SpringEnvironmentConfig() {
        this.env = SpringUtil.getBean(Environment.class);
        ConfigUtils.regValueGetImpl(this);
    }

    public SpringEnvironmentConfig(Environment env) {
        this.env = env;
        ConfigUtils.regValueGetImpl(this);
    }

    @Override
    public String getValByNative(String key) {
        // A null env gives null for every key.
        if (env == null) {
            return null;
        }
        return env.getProperty(key);
    }


}
