/*
 * Sends requests through MockMvc to the WebTestController handlers below and checks the program's
 * interceptor. The session request parameter becomes the request thread's session and is gone
 * afterwards. The request and response lines are logged through the ServiceLogs logger under one
 * TRACE_ID in the MDC. A ListAppender attached before each test and detached after it captures
 * those log events.
 */
package com.calnotor.web;

import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.utils.ServiceLogs;
import com.calnotor.support.ProgramTest;
import com.product.util.SpringContext;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** The session and log interceptor, and the session request parameter, through real requests. */
@ProgramTest
class SessionAndLogTest {

    @Autowired
    MockMvc mvc;

    /**
     * JUnit builds a new test instance for each test method by default, so the captured list
     * starts empty in every test.
     */
    ListAppender<ILoggingEvent> lines = new ListAppender<>();
    Logger serviceLogs = (Logger) LoggerFactory.getLogger(ServiceLogs.class);

    @BeforeEach
    void capture() {
        lines.start();
        serviceLogs.addAppender(lines);
    }

    @AfterEach
    void release() {
        serviceLogs.detachAppender(lines);
    }

    @Test
    void requestSessionIsTheThreadSession() throws Exception {
        // as DiscoveryRestUtils sends it: URL-encoded JSON, encoded once more in the URL
        String session = URLEncoder.encode("{\"ent_id\":5,\"user_name\":\"调度 员\",\"shop_group\":\"G-上海\"}", StandardCharsets.UTF_8);
        mvc.perform(get("/test/web/session").param("session", session))
                .andExpect(jsonPath("$.ent_id", is(5)))
                .andExpect(jsonPath("$.user_name", is("调度 员")))
                .andExpect(jsonPath("$.shop_group", is("G-上海")));
        // The interceptor clears the session once the request completes, leaving nothing on the
        // thread.
        assertNull(SpringContext.getSession());
        mvc.perform(get("/test/web/session").param("session", "{\"ent_id\":6}")).andExpect(jsonPath("$.ent_id", is(6)));
        // With no parameter, or one that is not JSON, the handler still gets a session object,
        // with ent_id 0.
        mvc.perform(get("/test/web/session")).andExpect(jsonPath("$.ent_id", is(0)));
        mvc.perform(get("/test/web/session").param("session", "not json")).andExpect(jsonPath("$.ent_id", is(0)));
        assertNull(SpringContext.getSession());
    }

    @Test
    void requestAndResponseLoggedUnderOneId() throws Exception {
        mvc.perform(post("/test/web/echo").contentType(MediaType.APPLICATION_JSON).content("{\"a\":1}"))
                .andExpect(content().string("{\"echo\":{\"a\":1}}"));
        // Exactly two lines: the request with its body first, then the response.
        assertEquals(2, lines.list.size());
        ILoggingEvent request = lines.list.get(0);
        ILoggingEvent response = lines.list.get(1);
        assertTrue(request.getFormattedMessage().contains("{\"a\":1}"));
        assertTrue(response.getFormattedMessage().contains("{\"echo\":{\"a\":1}}"));
        String id = request.getMDCPropertyMap().get("TRACE_ID");
        assertNotNull(id);
        assertEquals(id, response.getMDCPropertyMap().get("TRACE_ID"));

        lines.list.clear();
        mvc.perform(get("/test/web/file")).andExpect(content().string("bytes"));
        // An octet-stream download logs only its request.
        assertEquals(1, lines.list.size(), "a download gets no response line");
    }

    @Test
    void sessionParameterBindsToServiceSession() throws Exception {
        // Plain JSON, not URL-encoded, also binds to a ServiceSession parameter.
        mvc.perform(get("/test/web/param").param("session", "{\"ent_id\":8,\"user_name\":\"amy\"}"))
                .andExpect(content().string("8|amy"));
    }
}

/** A consuming service's handlers. */
@RestController
class WebTestController {
    @GetMapping("/test/web/session")
    public ServiceSession session() {
        // Returns the thread session as the handler sees it during the request.
        return SpringContext.getSession();
    }

    @PostMapping("/test/web/echo")
    public String echo(@RequestBody Map<String, Object> body) {
        return JSON.toJSONString(Map.of("echo", body));
    }

    @GetMapping(value = "/test/web/file", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    public byte[] file() {
        return "bytes".getBytes();
    }

    @GetMapping("/test/web/param")
    public String param(@RequestParam ServiceSession session) {
        // Joins ent_id and user_name with "|", so enterprise 8 and user amy give "8|amy".
        return session.getEnt_id() + "|" + session.getUser_name();
    }
}
