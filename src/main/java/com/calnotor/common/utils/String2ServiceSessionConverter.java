/*
 * A Spring converter that turns a request string into a ServiceSession by URL-decoding it as UTF-8
 * and parsing the result as JSON. This matches the URL-encoded session JSON that
 * DiscoveryRestUtils places in the "session" URI variable.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.entity.ServiceSession;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class String2ServiceSessionConverter implements Converter<String, ServiceSession> {

    @Override
    public ServiceSession convert(String source) {
        // Any failure, including null input or invalid JSON, is printed and yields a null session
        // instead of an exception.
        ServiceSession session = null;
        try {
        	String target="";
            try {
				target=URLDecoder.decode(source, "utf-8");
			} catch (UnsupportedEncodingException uee) {
				target = source;
			}
            System.out.println("AppConv Convert:"+target+" ---> ServiceSession");
            session = JSON.parseObject(target, ServiceSession.class);
        } catch(Exception e) {
            System.out.println("AppConv Convert:ServiceSession---> "+e.getMessage());
        }
        return session;
    }
}
