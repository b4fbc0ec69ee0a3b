/*
 * Sends blocking POST requests through okhttps. The entId variants first turn a URL or config key
 * into an address and optionally set a body type. They then call the general simplePost, which
 * builds a task, posts it, waits on the call and passes the result to simpleResultHandle. That
 * handler returns a result only in the responded state and routes every other state to a system
 * error.
 */
package com.calnotor.common.http;

import com.calnotor.common.config.ConfigUtils;
import com.calnotor.ocp.common.exception.SysExceptionEnum;
import com.ejlchina.okhttps.FastjsonMsgConvertor;
import com.ejlchina.okhttps.HTTP;
import com.ejlchina.okhttps.HttpCall;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.MsgConvertor;
import com.ejlchina.okhttps.internal.AsyncHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * @description Http请求工具包
 */
public class HttpTools {


    /**
     * Keys read from the config map given to createAsyncHttpTask.
     */
    public interface config_keys {
        String BODY_TYPE = "bodyType";
    }

    /**
     * Body type names; JSON is the one simplePostJson sends.
     */
    public interface BODY_TYPE {
        String JSON = "json";
    }

    /**
     * 预留的url路径变量替换，例如：http://api.host.example:30000/${ent_id}/kfc/getSkuPrice，目前原样返回url
     *
     * @param url
     * @param pathPara
     * @return
     */
    private static String replacePathPara(String url, Map<String, Object> pathPara) {
        return url;
    }

    /**
     * 创建异步Http请求任务
     *
     * @param url
     * @param para
     * @param config
     * @param pathPara
     * @return
     */
    public static AsyncHttpTask createAsyncHttpTask(String url, Object para,
                                                    Map<String, String> config, Map<String, String> headers, Map<String, Object> pathPara) {
        url = replacePathPara(url, pathPara);
        // Each request builds its own client, converting JSON and form bodies with fastjson.
        FastjsonMsgConvertor json = new FastjsonMsgConvertor();
        HTTP http = HTTP.builder().addMsgConvertor(json).addMsgConvertor(new MsgConvertor.FormConvertor(json)).build();
        AsyncHttpTask task = http.async(url).addHeader(headers).setBodyPara(para);
        // A null config, or one without bodyType, leaves okhttps' own default body type in place.
        if (config != null && config.containsKey(config_keys.BODY_TYPE)) {
            // all/URL_PARAM/FORM/JSON/XML/ANY
            task.bodyType(config.get(config_keys.BODY_TYPE));
        }
        return task;
    }

    public static HttpResult simpleResultHandle(String url, HttpResult result) {

        // A responded result is returned whatever its HTTP status, so a 404 or 500 also comes back
        // here and callers must check the status code themselves.
        if (result.getState() == HttpResult.State.RESPONSED) {
            return result;
        } else if (result.getState() == HttpResult.State.NETWORK_ERROR) {
            SysExceptionEnum.HTTP_NETWORK_ERROR.throwError(result.getError(), url, result.getError());
        }

        //超时处理
        else if (result.getState() == HttpResult.State.TIMEOUT) {
            // Timeouts raise the same network-error code as connection failures, with the url and
            // the error as message arguments.
            SysExceptionEnum.HTTP_NETWORK_ERROR.throwError(result.getError(), url, result.getError());
        }
        //已取消
        else if (result.getState() == HttpResult.State.CANCELED) {
            SysExceptionEnum.HTTP_CANCELED.throwError(result.getError(), url, result.getError());
        }
        //请求异常
        else if (result.getState() == HttpResult.State.EXCEPTION) {
            SysExceptionEnum.HTTP_UNKNOWN_EXCEPTION.throwError(result.getError(), url, result.getError());
        } else {
            // Any other state is reported with no cause and with the state named in the message.
            SysExceptionEnum.HTTP_UNKNOWN_EXCEPTION.throwThisException(url, "未知的状态:" + result.getState());
        }

        return result;
    }

    /**
     * 使用简单的方式执行Post请求
     *
     * @param url
     * @param bodyPara
     * @param pathPara
     * @return
     */
    public static HttpResult simplePost(String url, Object bodyPara, Map<String, String> config,
                                        Map<String, String> headers, Map<String, Object> pathPara) {
        AsyncHttpTask httpTask = createAsyncHttpTask(url, bodyPara, config, headers, pathPara);
        // post() starts the request and getResult() waits for it to finish, so the method is
        // synchronous even though it uses an async task.
        HttpCall call = httpTask.post();
        HttpResult result = call.getResult();
        return simpleResultHandle(url, result);
    }
    /**
     * Same as simplePostJson.
     */
    public static HttpResult simplePost(long entId, String url, Object para) {
        return simplePostJson(entId, url, para);
    }
    /**
     * 使用简单的方式执行Post JSON请求
     *
     * @param entId
     * @param url
     * @param para
     * @return
     */
    public static HttpResult simplePostJson(long entId, String url, Object para) {
        return simplePostByBodyType(entId, url, BODY_TYPE.JSON, para);
    }

    public static HttpResult simplePostByBodyType(long entId, String url, String bodyType, Object para) {
        Map<String, Object> pathPara = new HashMap<>();
        pathPara.put("ent_id", entId);
        Map<String, String> config = new HashMap<>();
        config.put(HttpTools.config_keys.BODY_TYPE, bodyType);

        // A value that does not start with http is read as a configuration key and replaced by the
        // address configured for the enterprise.
        url = getUrlFromConfig(entId, url);
        return simplePost(url, para, config, new HashMap<>(), pathPara);
    }

    /**
     * 使用简单的方式执行带请求头的Post请求
     *
     * @param url
     * @param bodyPara
     * @param headers
     * @return
     */
    public static HttpResult simplePost(long entId, String url, Object bodyPara, Map<String, String> headers) {
        Map<String, Object> pathPara = new HashMap<>();
        pathPara.put("ent_id", entId);
        url = getUrlFromConfig(entId, url);
        // The null config leaves the body type unset, unlike simplePostByBodyType.
        return simplePost(url, bodyPara, null, headers, pathPara);
    }

    //支持直接配置URL
    public static String getUrlFromConfig(long entId, String url) {
        if ( null == url ){
            return "";
        }
        if (url.toLowerCase().startsWith("http")) {
            return url;
        }
        return ConfigUtils.getEnvPra(entId, url, "");
    }

}
