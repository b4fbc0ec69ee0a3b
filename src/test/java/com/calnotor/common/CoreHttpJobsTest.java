/*
 * Tests the HTTP helpers against LocalEndpoint servers that each test starts. It covers
 * HttpComponent posting and its error codes, DiscoveryRestUtils session passing and error texts,
 * RowMap equality, and Jersey clients drawn from a commons-pool pool. Each endpoint records what
 * it receives in received, in arrival order, and the assertions inspect that list.
 * try-with-resources closes the endpoints.
 */
package com.calnotor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.component.HttpComponent;
import com.calnotor.common.entity.RowMap;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.exception.ServiceException;
import com.calnotor.common.utils.DiscoveryRestUtils;
import com.calnotor.common.utils.RestClientFactory;
import com.calnotor.support.LocalEndpoint;
import com.sun.jersey.api.client.Client;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestTemplate;

/** 001: HttpComponent, DiscoveryRestUtils, RowMap and RestClientFactory against a local endpoint. */
class CoreHttpJobsTest {

    @Test
    void httpComponentPost() throws Exception {
        // The ok endpoint replies with status 200 and wraps the request body as data, so the
        // parsed answer shows how the body was encoded. The failing endpoint replies with status
        // 500.
        try (LocalEndpoint ok = new LocalEndpoint(0, 200, in -> "{\"returncode\":\"0\",\"data\":" + in.body() + "}");
             LocalEndpoint failing = new LocalEndpoint(0, 500, in -> "no")) {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("id", 5);
            params.put("name", "a");
            JSONObject answer = new HttpComponent().onHttpPost(ok.url("/svc"), params, Map.of("k", 1), JSONObject.class);
            assertEquals(1, answer.getJSONObject("data").getIntValue("k"));
            // Query values are JSON-encoded before URL encoding. The number 5 stays 5, while the
            // string a gains JSON quotes and then becomes %22a%22.
            assertEquals("/svc?id=5&name=%22a%22", ok.received.get(0).uri());
            // A null params map adds no query string, and asking for String returns the raw reply
            // text.
            String text = new HttpComponent().onHttpPost(ok.url("/svc"), null, "x", String.class);
            assertEquals("{\"returncode\":\"0\",\"data\":\"x\"}", text);

            ServiceException status = assertThrows(ServiceException.class,
                    () -> new HttpComponent().onHttpPost(failing.url("/svc"), null, "x", String.class));
            // A non-2xx status maps to 60004, and the status itself is kept as the first error
            // argument.
            assertEquals("60004", status.getErrorCode());
            assertEquals(500, status.getErrorArgs()[0]);
        }
        // A request that gets no HTTP reply at all fails with 60003 instead.
        ServiceException down = assertThrows(ServiceException.class,
                () -> new HttpComponent().onHttpPost("http://127.0.0.1:1/svc", null, "x", String.class));
        assertEquals("60003", down.getErrorCode());
    }

    @Test
    void discoveryRestSendsSessionAsUriVariable() throws Exception {
        try (LocalEndpoint endpoint = new LocalEndpoint(0, 200, in -> "{\"returncode\":\"0\"}")) {
            ServiceSession session = new ServiceSession();
            session.setEnt_id(5);
            session.setUser_code("u1");
            // The session is serialized to JSON and expanded into the {session} template variable,
            // while the body string is posted unchanged.
            String answer = DiscoveryRestUtils.onHttpPost(new RestTemplate(), endpoint.url("/rest?session={session}"),
                    session, "{\"a\":1}", String.class);
            assertEquals("{\"returncode\":\"0\"}", answer);
            LocalEndpoint.Received post = endpoint.received.get(0);
            assertEquals("POST", post.method());
            assertEquals("{\"a\":1}", post.body());
            // the expanded URI is encoded again by RestTemplate, so the receiver decodes twice
            String sent = URLDecoder.decode(URLDecoder.decode(post.uri().substring(post.uri().indexOf("session=") + 8),
                    StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            assertEquals(5, JSON.parseObject(sent, ServiceSession.class).getEnt_id());

            // The GET variant fills {session} from the variable map.
            DiscoveryRestUtils.onHttpGet(new RestTemplate(), "t1", 1000, 1000, null, endpoint.url("/get?session={session}"),
                    Map.of("session", "{}"), String.class, null);
            assertEquals("GET", endpoint.received.get(1).method());
        }
    }

    @Test
    void discoveryErrorMessagesAndDecoder() {
        // onErrorDiscovery recognizes three exception texts: no available server, read timeout,
        // and no instances. It rewrites each into a message that names the service or URL, and any
        // other text comes back unchanged.
        assertEquals("未发现可用的远程服务:amp-user", DiscoveryRestUtils.onErrorDiscovery("远程", "http://amp-user/rest",
                "com.netflix.client.ClientException: Load balancer does not have available server for client: amp-user"));
        assertEquals("执行远程远程POST请求【http://a/b】超时",
                DiscoveryRestUtils.onErrorDiscovery("远程", "http://a/b", "Read timed out executing POST http://a/b"));
        assertEquals("注册中心【amp-user】服务远程【amp-user】不可用",
                DiscoveryRestUtils.onErrorDiscovery("远程", "http://amp-user/rest", "No instances available for amp-user"));
        assertEquals("other", DiscoveryRestUtils.onErrorDiscovery("远程", "http://a", "other"));
        // The input is encoded twice, so %257B becomes %7B and then {. The expected result also
        // shows the double quotes turned into single quotes.
        assertEquals("{'k':1,'j':2}", DiscoveryRestUtils.onURLDecoder("%257B%2522k%2522%253A1%252C%2522j%2522%253A2%257D", "UTF-8"));
    }

    @Test
    void rowMapEqualsByContent() {
        RowMap row = new RowMap();
        row.put("b", 2);
        row.put("a", "x");
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("a", "x");
        other.put("b", 2);
        assertEquals(row, other);
        other.put("b", 3);
        assertNotEquals(row, other);
    }

    @Test
    void pooledJerseyClientsFetch() throws Exception {
        try (LocalEndpoint endpoint = new LocalEndpoint(0, 200, in -> "pong");
             GenericObjectPool<Client> pool = new GenericObjectPool<>(new RestClientFactory())) {
            Client client = pool.borrowObject();
            assertEquals("pong", client.resource(endpoint.url("/ping")).get(String.class));
            pool.returnObject(client);
            // After one borrow and one return, the pool holds exactly that client as idle.
            assertTrue(pool.getNumIdle() == 1);
        }
    }
}
