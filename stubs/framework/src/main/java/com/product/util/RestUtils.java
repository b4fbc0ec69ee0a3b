package com.product.util;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public class RestUtils {

    public static String doPost(String url, String body) {
        return doPost(url, null, body, String.class);
    }

    /** JSON POST through the @LoadBalanced RestTemplate, so http://service/... resolves by discovery. */
    public static <T> T doPost(String url, Map<String, String> headers, String body, Class<T> type) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        if (headers != null) {
            headers.forEach(httpHeaders::set);
        }
        RestTemplate restTemplate = SpringContext.getBean("restTemplate", RestTemplate.class);
        return restTemplate.postForObject(url, new HttpEntity<>(body, httpHeaders), type);
    }
}
