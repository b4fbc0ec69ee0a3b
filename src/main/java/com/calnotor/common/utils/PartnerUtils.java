/*
 * Looks up partner accounts by posting JSON queries to the user center over REST and mapping the
 * data.accountpartner array onto AccountPartner objects. The bean's @PostConstruct step copies the
 * VIP token from configuration into a static field, and every static lookup appends that token to
 * its URL. Lookups should therefore run only after the bean is initialised; before that, the URL
 * carries the text null. Single lookups return null when nothing matches and treat more than one
 * match as an error, while the list lookup returns an empty list.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.model.AccountPartner;
import com.product.util.RestUtils;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class PartnerUtils {

    private static final Logger log = LoggerFactory.getLogger(PartnerUtils.class);

    /**
     * Written once by config and read by every static lookup.
     */
    private static String vipToken;

    @Autowired
    private Environment env;

    @PostConstruct
    public void config() {
        // resolvePlaceholders leaves the placeholder text unchanged if the property is not
        // defined.
        vipToken = env.resolvePlaceholders("${tmscust.authorize.viptoken}");
    }

    /**
     * 根据手机号查询账户信息
     */
    public static AccountPartner getAccountPartnerByMobile(String username, int userType) {
        // Stays null both for an empty response and for an empty result array.
        AccountPartner accountPartner = null;
        JSONObject param = new JSONObject();
        param.put("mobileNo", username);
        param.put("partnerType", userType);
        String accountUrl = "http://amp-user/rest?method=usercenter.accountPartner.query&token=" + vipToken;
        try {
            log.info("------获取第三方登陆账户信息，查询条件：{}", param.toJSONString());
            String res = RestUtils.doPost(accountUrl, param.toString());
            log.info("获取仓库结果：{}", res);

            if (StringUtils.isEmpty(res)) {
                return accountPartner;
            }

            JSONObject obj = JSON.parseObject(res);
            // If the response has no data object, getJSONObject returns null and this line throws
            // NullPointerException, which the catch below rethrows wrapped.
            JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("accountpartner");
            if (CollectionUtils.isEmpty(jsonArray)) {
                return accountPartner;
            }

            if (jsonArray.size() > 1) {
                // This sits inside the try, so whatever ExceptionUtils.raise throws is caught and
                // rewrapped in a RuntimeException.
                ExceptionUtils.raise("查询出多条账户信息！");
            }
            accountPartner = JSONObject.parseObject(jsonArray.get(0).toString(), AccountPartner.class);
            return accountPartner;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据账号查询用户信息
     * 
     * @param username 账号
     * @param userType 客户标识
     */
    public static AccountPartner getAccountPartnerByUserCode(String username, int userType) {
        AccountPartner accountPartner = null;
        JSONObject param = new JSONObject();
        // Matches on the account code instead of the mobile number, and also logs when nothing
        // matches.
        param.put("userCode", username);
        param.put("partnerType", userType);
        String accountUrl = "http://amp-user/rest?method=usercenter.accountPartner.query&token=" + vipToken;
        try {
            log.info("------获取第三方登陆账户信息，查询条件：{}", param.toJSONString());
            String res = RestUtils.doPost(accountUrl, param.toString());
            log.info("获取仓库结果：{}", res);

            if (StringUtils.isEmpty(res)) {
                return accountPartner;
            }

            JSONObject obj = JSON.parseObject(res);
            JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("accountpartner");
            if (CollectionUtils.isEmpty(jsonArray)) {
                log.info("查询账户信息为空！{}", param.toJSONString());
                return accountPartner;
            }

            if (jsonArray.size() > 1) {
                ExceptionUtils.raise("查询出多条账户信息！");
            } else {
                accountPartner = JSONObject.parseObject(jsonArray.get(0).toString(), AccountPartner.class);
            }
            return accountPartner;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 获取全部的账户信息
     */
    public static List<AccountPartner> getAccountPartnerList() {
        List<AccountPartner> accountPartnerList = new ArrayList<>();
        JSONObject param = new JSONObject();
        // No filter fields are sent, only a request for one page of up to 10000 rows, so accounts
        // beyond that page are not returned.
        param.put("page_no", 1);
        param.put("page_size", 10000);
        String accountUrl = "http://amp-user/rest?method=usercenter.accountPartner.query&token=" + vipToken;
        try {
            log.info("------获取所有账户信息，查询条件：{}", param.toJSONString());
            String res = RestUtils.doPost(accountUrl, param.toString());
            log.info("获取所有账户信息查询结果：{}", res);

            // Empty responses and empty arrays give back the empty list, never null.
            if (StringUtils.isEmpty(res)) {
                return accountPartnerList;
            }

            JSONObject obj = JSON.parseObject(res);

            JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("accountpartner");
            if (CollectionUtils.isEmpty(jsonArray)) {
                log.info("查询所有账户信息为空！{}", param.toJSONString());
                return accountPartnerList;
            }

            accountPartnerList = JSONObject.parseArray(jsonArray.toString(), AccountPartner.class);

            return accountPartnerList;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
