/*
 * Static helpers that send GET and POST requests through a caller-supplied Spring RestTemplate and
 * turn low-level failure messages into readable ones. The POST overloads narrow down step by step,
 * filling in an empty trace ID, a serialized session as the "session" URI variable, 1000 ms
 * timeouts and a UTF-8 JSON content type, and all of them end in onHttpRequest. onHttpRequest
 * expands the URI template, sets timeouts and headers, sends the request and logs its timing. On
 * failure it passes the exception text through onErrorDiscovery for the console and rethrows the
 * original exception. onURLDecoder is a standalone decoding helper.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.entity.ServiceSession;
import com.product.util.DumpMsg;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriTemplate;

@SuppressWarnings({ "unchecked", "unused", "deprecation" })
public class DiscoveryRestUtils {
	
	private static Logger logger = LoggerFactory.getLogger(DiscoveryRestUtils.class);

	// Returns the input unchanged if the charset is unsupported; a malformed escape makes
	// URLDecoder throw IllegalArgumentException, which is not caught and reaches the caller.
	public static String onURLDecoder(String remoteURL, String charset) {
		String response = remoteURL;
		try {
			response = URLDecoder.decode(remoteURL, charset);
			System.out.println(response);
			// After one full decode, percent sequences that remain (from doubly encoded input) are
			// mapped to JSON punctuation, with %22 becoming a single quote, e.g.
			// "%257B%2522a%2522%7D" decodes to "%7B%22a%22}" and ends as "{'a'}".
			Pattern pattern = Pattern.compile("(%7B)|(%22)|(%3A)|(%2C)|(%7D)");
			Matcher matcher = pattern.matcher(response);
			StringBuffer buffer = new StringBuffer();
			while(matcher.find()){
				if("%7B".equalsIgnoreCase(matcher.group())){
					matcher.appendReplacement(buffer, "{");
					continue;
				}
				if("%22".equalsIgnoreCase(matcher.group())){
					matcher.appendReplacement(buffer, "'");
					continue;
				}
				if("%3A".equalsIgnoreCase(matcher.group())){
					matcher.appendReplacement(buffer, ":");
					continue;
				}
				if("%2C".equalsIgnoreCase(matcher.group())){
					matcher.appendReplacement(buffer, ",");
					continue;
				}
				if("%7D".equalsIgnoreCase(matcher.group())){
					matcher.appendReplacement(buffer, "}");
					continue;
				}
			}
			matcher.appendTail(buffer);
			response = buffer.toString();
		} catch (UnsupportedEncodingException e) {
		}
		return response;
	}

	// Rewrites known discovery and timeout messages into localized text that names the
	// caller-given label; a null message is returned as null, and any text that matches no pattern
	// is returned unchanged.
	public static String onErrorDiscovery(String name, String remoteURL, String message) {
		if (message == null) {
			return message;
		}
		if (message.startsWith("com.netflix.client.ClientException")) {
			String patternExpr = "com.netflix.client.ClientException:\\s+Load\\s+balancer\\s+does\\s+not\\s+have\\s+available\\s+server\\s+for\\s+client:\\s+(?<servicename>.+)";
			Pattern pattern = Pattern.compile(patternExpr);
			Matcher matcher = pattern.matcher(message);
			if (matcher.find()) {
				String response = String.format("未发现可用的%1$s服务:%2$s", name,
						matcher.group("servicename"));
				return response;
			}
		} else if (message.startsWith("Read timed out executing POST")) {
			String patternExpr = "Read\\s+timed\\s+out\\s+executing\\s+POST\\s*(?<remoteURL>.+)";
			Pattern pattern = Pattern.compile(patternExpr);
			Matcher matcher = pattern.matcher(message);
			if (matcher.find()) {
				String response = String.format("执行%1$s远程POST请求【%2$s】超时",
						name, matcher.group("remoteURL"));
				return response;
			}
		} else if (message.startsWith("java.lang.IllegalStateException")
				|| message.startsWith("No instances available for")) {
			System.out.println("run where--->" + message);
			String eurekaServer = "";
			String servicename = "";
			String patternExpr = ".*No\\s+instances\\s+available\\s+for\\s*(?<eurekaServer>.+)";
			Pattern pattern = Pattern.compile(patternExpr);
			Matcher matcher = pattern.matcher(message);
			if (matcher.find()) {
				eurekaServer = matcher.group("eurekaServer");

				patternExpr = "http://(?<servicename>.+)(?<URI>.+)";
				pattern = Pattern.compile(patternExpr);
				matcher = pattern.matcher(remoteURL);
				if (matcher.find()) {
					servicename = matcher.group("servicename");
					int position = servicename.indexOf("/");
					if (position > 0) {
						servicename = servicename.substring(0, position);
					}
					String response = String
							.format("注册中心【%1$s】服务%2$s【%3$s】不可用", eurekaServer,
									name, servicename);
					return response;
				}
			}
		}
		return message;
	}

	// Sends a POST with an empty trace ID and no instance type, which turns off both the URL debug
	// log and the timing log.
	public static <T> T onHttpPost(RestTemplate restTemplate, String templateURL, ServiceSession session, String value, Class<T> responseType) {
		return onHttpPost(restTemplate, "", templateURL, session, value, responseType, null);
	}

	public static <T> T onHttpPost(RestTemplate restTemplate, String traceID, String templateURL,
			ServiceSession session, String value, Class<T> responseType) {
		return onHttpPost(restTemplate, traceID, templateURL, session, value,
				responseType, null);
	}
	public static <T, X> T onHttpPost(RestTemplate restTemplate, String traceID,
			String templateURL, ServiceSession session, String value,
			Class<T> responseType, Class<X> instanceType) {
		// The session is serialized to JSON and offered only as the "session" URI variable, so a
		// template without {session} sends none of it.
		Map<String, String> paramsMap = Collections.singletonMap("session",
				JSON.toJSONString(session));
		return onHttpPost(restTemplate, traceID, templateURL, paramsMap, value, responseType, instanceType);
	}

	public static <T, X> T onHttpPost(RestTemplate restTemplate, String traceID,
			String templateURL, Map<String, String> paramsMap, String value,
			Class<T> responseType, Class<X> instanceType) {
				// Both timeouts are in milliseconds and are applied in onHttpRequest because they
				// are positive.
				int connectTimeout = 1000;
				int readTimeout = 1000;
				String mediaType="application/json; charset=UTF-8";
				return onHttpPost(restTemplate, traceID,connectTimeout, readTimeout, mediaType,templateURL,paramsMap, value, responseType, instanceType);
			}

	public static <T, X> T onHttpPost(RestTemplate restTemplate, String traceID, int connectTimeout, int readTimeout, String mediaType,
			String templateURL, Map<String, String> paramsMap, String value,
			Class<T> responseType, Class<X> instanceType) {
		return onHttpRequest(restTemplate, "POST",traceID,connectTimeout, readTimeout,mediaType,templateURL,paramsMap, value, responseType, instanceType);
	}

	public static <T, X> T onHttpGet(RestTemplate restTemplate, String traceID, int connectTimeout, int readTimeout, String mediaType,
			String templateURL, Map<String, String> paramsMap,
			Class<T> responseType, Class<X> instanceType) {
		return onHttpRequest(restTemplate, "GET",traceID,connectTimeout, readTimeout,mediaType,templateURL,paramsMap,null, responseType, instanceType);
	}

	public static <T, X> T onHttpRequest(RestTemplate restTemplate, String httpMethod,
			String traceID, int connectTimeout, int readTimeout, String mediaType,
			String templateURL, Map<String, String> paramsMap, String value,
			Class<T> responseType, Class<X> instanceType) {
		String remoteURL = templateURL;
		// With no parameters the template is used as a literal URL, and the URL logging below is
		// skipped as well; an expansion failure is printed and rethrown.
		if (paramsMap != null && paramsMap.size() > 0) {
			UriTemplate template = new UriTemplate(templateURL);
			try {
				remoteURL = template.expand(paramsMap).toString();
			} catch (Exception e) {
				System.out.println(String.format(
						"RemoteURL: %1$s params:%2$s onFailure for expand:%3$s",
						templateURL, JSON.toJSONString(paramsMap),
						e.getMessage()));
				throw e;
			}
			
			logger.info("[" + traceID + "]--请求地址-->[{}]", templateURL);
			
			DumpMsg.printStack(logger, "onHttpRequest", remoteURL,
					"javax.servlet.http.HttpServlet");
			if (instanceType != null) {
				Logger LOGGER = LoggerFactory.getLogger(instanceType);
				LOGGER.debug(String.format("current transfer:\r\n===============\r\n%1$s\r\n===============\r\n", remoteURL));
			}
		}
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		if (connectTimeout > 0) {
			requestFactory.setConnectTimeout(connectTimeout);
		}
		if (readTimeout > 0) {
			requestFactory.setReadTimeout(readTimeout);
		}
		// Replaces the request factory on the caller's RestTemplate, so later calls on the same
		// instance keep these timeouts; a value of zero or less leaves that timeout at the factory
		// default.
		restTemplate.setRequestFactory(requestFactory);
		HttpHeaders headers = new HttpHeaders();
		if (!StringUtils.isEmpty(mediaType)) {
			MediaType type = MediaType.parseMediaType(mediaType);
			headers.setContentType(type);
		}
		long startTimeMillis = System.currentTimeMillis();
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		T response;
		try {
			if ("POST".equalsIgnoreCase(httpMethod)) {
				// The body is parsed and re-serialized, so it is sent as compact JSON; text that
				// is not JSON fails here and is rethrown like a transport error.
				Object paramsObject = JSONObject.parse(value);
				HttpEntity<String> postEntity = new HttpEntity<String>(JSON.toJSONString(paramsObject), headers);
				response = restTemplate.postForObject(remoteURL, postEntity,
						responseType);
			} else {
				// A GET sends neither the value nor the content-type header.
				response = restTemplate.getForObject(remoteURL, responseType);
			}
		} catch (Exception e) {
			System.out.println("远程请求:---->" + e.getMessage());
			// The translated message only goes to standard output; the caller still receives the
			// original exception.
			String message = onErrorDiscovery("远程请求:---->", remoteURL,
					e.getMessage());
			System.out.println("远程请求:---->parse---->" + message);
			throw e;
		} finally {
			long endTimeMillis = System.currentTimeMillis();
			// Runs on both success and failure, logging the elapsed milliseconds under the
			// instance type's logger when one is given.
			if (instanceType != null) {
				Logger LOGGER = LoggerFactory.getLogger(instanceType);
				LOGGER.info(String
						.format("onHttpPost:traceID->[%1$s] remoteURL->[%2$s] starttime->[%3$s] endtime->[%4$s] usetime->[%5$d] timestamp->[%6$s]",
								traceID, remoteURL,
								formatter.format(new Date(startTimeMillis)),
								formatter.format(new Date(endTimeMillis)),
								(endTimeMillis - startTimeMillis),
								formatter.format(new Date())));
			}
		}
		return response;
	}
}
