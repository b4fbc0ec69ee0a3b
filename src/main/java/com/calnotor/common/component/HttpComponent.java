/*
 * Sends a JSON POST with Apache HttpClient and returns the reply as text or as a fastjson-parsed
 * object. onHttpPost first folds paramsMap into a URL query string. It then builds a fresh client,
 * lets the onProxy and onAddHeader hooks prepare the request, and posts the JSON of value as the
 * body. The reply entity is read only on status 200, and every failure surfaces as a
 * ServiceException with a 6000x code.
 */
package com.calnotor.common.component;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.exception.ServiceException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpComponent extends BaseComponent {
    /**
     * Empty extension point that subclasses can override; it runs before the headers are added.
     */
    protected void onProxy(final HttpPost httpPost) {

    }

    /**
     * setHeader on Content-type replaces any earlier value while addHeader appends, so a
     * Content-type set in onProxy would be overwritten here.
     */
    protected void onAddHeader(final HttpPost httpPost) {
        httpPost.addHeader("charset", "utf-8");
        httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:42.0) Gecko/20100101 Firefox/42.0");
        // 定义数据格式
        httpPost.setHeader("Content-type", "application/json");
    }

    protected void on(final HttpPost httpPost) {
    }

    @SuppressWarnings("unchecked")
    public <T> T onHttpPost(String remoteURL, Map<String, Object> paramsMap, final Object value, final Class<T> clazz) throws ServiceException {
        // 定义参数
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        if (paramsMap != null && paramsMap.size() > 0) {
            Set<String> keySet = paramsMap.keySet();
            for (String keyname : keySet) {
                // Each value is JSON-serialized before encoding, so strings carry quotes: {id=5,
                // name=x} yields id=5 and name=%22x%22 in the query.
                formParams.add(new BasicNameValuePair(keyname, JSON.toJSONString(paramsMap.get(keyname))));
            }
            if (formParams.size() > 0) {
                try {
                    // Appends '?' plus the form-encoded pairs, so a remoteURL of /p becomes
                    // /p?id=5; the request body is set separately below.
                    remoteURL += "?" + EntityUtils.toString(new UrlEncodedFormEntity(formParams, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new ServiceException("60001", "客户端提交给服务器的请求，参数转码异常,异常内容:{0}", (e.getMessage() == null ? "" : e.getMessage()));
                } catch (ParseException e) {
                    throw new ServiceException("60001", "客户端提交给服务器的请求，参数解析异常,异常内容:{0}", (e.getMessage() == null ? "" : e.getMessage()));
                } catch (IOException e) {
                    throw new ServiceException("60001", "客户端提交给服务器的请求，参数转换IO异常,异常内容:{0}", (e.getMessage() == null ? "" : e.getMessage()));
                }
            }
        }
        // A new client is built on every call and closed in finally, so no connection pool is
        // shared between calls.
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        CloseableHttpClient closeableHttpClient = httpClientBuilder.build();
        final HttpPost httpPost = new HttpPost(remoteURL);
        onProxy(httpPost);
        onAddHeader(httpPost);
        // 设置参数
        HttpEntity entity = new StringEntity(JSON.toJSONString(value), "UTF-8");
        httpPost.setEntity(entity);
        HttpResponse httpResponse = null;
        try {
            httpResponse = closeableHttpClient.execute(httpPost);
            int statusCode = (httpResponse != null && httpResponse.getStatusLine() != null) ? httpResponse.getStatusLine().getStatusCode() : HttpStatus.SC_OK;
            if (httpResponse != null && httpResponse.getStatusLine() != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity == null) {
                    throw new ServiceException("60005", "客户端提交给服务器的请求返回数据空异常");
                }
                String response = null;
                // A Content-Encoding header value is used as the charset name. Without it,
                // EntityUtils uses the Content-Type charset or falls back to ISO-8859-1.
                Header header = httpEntity.getContentEncoding();
                if (header != null) {
                    response = EntityUtils.toString(httpEntity, header.getValue());
                } else {
                    response = EntityUtils.toString(httpEntity);
                }
                System.out.println("请求和响应成功,返回结果:" + response);
                // A null clazz or String.class returns the raw text, and any other class is parsed
                // by fastjson. The unchecked casts therefore rely on callers matching T to clazz.
                if (clazz == null) {
                    return (T) response;
                } else {
                    if (clazz == String.class) {
                        return (T) response;
                    } else {
                        return (T) JSON.parseObject(response, clazz);
                    }
                }
            } else {
                throw new ServiceException("60004", "客户端提交给服务器的请求返回状态异常,异常内容:{0}", statusCode);
            }
        } catch (ClientProtocolException e) {
            // Transport failures are remapped, protocol errors to 60002 and other I/O errors to
            // 60003, with a null message replaced by an empty string.
            throw new ServiceException("60002", "客户端提交给服务器的请求，不符合HTTP协议,异常内容:{0}", (e.getMessage() == null ? "" : e.getMessage()));
        } catch (IOException e) {
            throw new ServiceException("60003", "客户端提交给服务器的请求网络异常,异常内容:{0}", (e.getMessage() == null ? "" : e.getMessage()));
        } finally {
            // Close failures are swallowed so they cannot replace the returned value or an
            // exception already thrown.
            if (closeableHttpClient != null) {
                try {
                    closeableHttpClient.close();
                    closeableHttpClient = null;
                } catch (Exception e) {
                }
            }
        }
    }
}
