/*
 * Describes a REST service endpoint and works out its URL for each company. getUrl first looks up
 * an explicit URL under the lower-cased property key, trying the company-prefixed key first and
 * falling back to the default URL. Only when that is empty does createUrl build one from a base
 * URL, the service name and the method. The base URL is taken from getBaseUrlKey itself when it
 * starts with "http", and otherwise comes from a four-key search through ConfigUtils.
 */
package com.calnotor.common.config;

import cn.hutool.core.util.StrUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public interface RestServiceDefinition {

    //配置key
    public String getKey();

    //说明
    public String getDesc();

    //配置method
    public String getMethod();

    //配置servicename
    public String getServiceName();

    //默认地址
    public String getDefaultUrl();

    //baseurl key
    public default String getBaseUrlKey() {
        // An override returning a value that starts with "http" makes createUrl use it directly as
        // the base URL instead of as a config key.
        return "calnotor.service.baseurl";
    }

    //根据配置组成url
    public default String createUrl(long entId) {
        String serviceName = this.getServiceName();
        // Without a service name no URL can be built, so the result is null.
        if (StrUtil.isEmpty(serviceName)) {
            //没配置servicename
            return null;
        }
        //取得baseurl
        String baseUrl = getBaseUrlKey();
        // For entId 5 and service "pos", the keys tried in order are
        // "5.calnotor.service.baseurl.pos", "calnotor.service.baseurl.pos",
        // "5.calnotor.service.baseurl" and "calnotor.service.baseurl". With entId 0, the "0." keys
        // are still tried.
        if (!baseUrl.startsWith("http")) {
            //要从配置文件取得
            Set<String> priorityKey = new LinkedHashSet<>();
            // 有公司的servicename的baseurl
            priorityKey.add(entId + "." + this.getBaseUrlKey() + "." + serviceName);
            // 公司公用的serviceBaseUrl
            priorityKey.add(this.getBaseUrlKey() + "." + serviceName);
            // 有公司的base
            priorityKey.add(entId + "." + this.getBaseUrlKey());
            // 通用的baseurl
            priorityKey.add(this.getBaseUrlKey());

            baseUrl = ConfigUtils.getEnvPraByPriorityKeyList(priorityKey, "");

        }
        // The result is null when none of the four base URL keys holds a value.
        if (StrUtil.isEmpty(baseUrl)) {
            //不存在直接空
            return null;
        }
        String method = this.getMethod();

        // With base "B", service "pos", entId 5 and method "m", the result is
        // "B/pos/rest?ent_id=5&method=m".
        return baseUrl + "/" + this.getServiceName() + "/rest?ent_id=" + entId + "&method=" + method;
    }

    //属性key
    public default String getPropKey() {
        return this.getKey();
    }

    //取得真实地址
    public default String getUrl(long entId) {
        String key = this.getPropKey();
        // The key is lower-cased before lookup, so both the prefixed and plain searches use the
        // lower-case form.
        String url = ConfigUtils.getEnvPra(entId, key.toLowerCase(), this.getDefaultUrl());
        if (StrUtil.isEmpty(url)) {
            //取不到就组成一个url
            url = this.createUrl(entId);
        }
        return url;
    }

    //本地取值
    public default String getValByNative(String key) {
        return ConfigUtils.getValByNative(key);
    }
}
