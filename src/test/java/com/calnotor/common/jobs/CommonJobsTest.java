/*
 * Runs program features through a live Spring context: vendor login checks, partner lookups, REST
 * paging, null-filling updates, transaction callbacks, Mongo logging, config lookup, keyed locks,
 * async router keys and a month code rule. Results are read back through MockMvc, JdbcTemplate and
 * MongoTemplate. Keys built from random UUIDs keep the data written by one run apart from other
 * runs in the shared stores. The data source router key is reset after each test.
 */
package com.calnotor.common.jobs;

import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.component.impl.LogScheduledTask;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.inter.impl.SimpleMonthRuleImpl;
import com.calnotor.common.log.filter.Logfilter;
import com.calnotor.common.model.AccountPartner;
import com.calnotor.common.model.LogModel;
import com.calnotor.common.model.Slf4jDbLog;
import com.calnotor.common.model.TmsConfig;
import com.calnotor.common.model.VenderSession;
import com.calnotor.common.transaction.TransactionAfter;
import com.calnotor.common.utils.AsynUtils;
import com.calnotor.common.utils.DbFactory;
import com.calnotor.common.utils.IsceLogUtil;
import com.calnotor.common.utils.LockUtils;
import com.calnotor.common.utils.PartnerUtils;
import com.calnotor.common.utils.TmsConfigUtil;
import com.calnotor.ocp.common.exception.ServiceException;
import com.calnotor.support.ProgramTest;
import com.product.datasource.DynamicDataSourceContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.spi.Filter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.support.TransactionTemplate;

/** 003 jobs through the program's beans: aspects, transactions, Mongo logging, locks, async work, rules. */
@ProgramTest
class CommonJobsTest {

    /**
     * Logs through SLF4J so that logLinesStoredInMongoAndCleared can find its own line, stored
     * under this class's name.
     */
    private static final Logger log = LoggerFactory.getLogger(CommonJobsTest.class);

    @Autowired
    MockMvc mvc;

    @Autowired
    MongoTemplate mongo;

    @Autowired
    OrderCompomentServiceImpl orders;

    @Autowired
    TransactionAfter transactionAfter;

    @Autowired
    TransactionTemplate transactions;

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    IsceLogUtil isceLog;

    @Autowired
    LogScheduledTask logTask;

    @Autowired
    SimpleMonthRuleImpl monthRule;

    /**
     * Some tests set a router key, and clearing it here stops that key from reaching the next
     * test.
     */
    @AfterEach
    void clearRouterKey() {
        DynamicDataSourceContextHolder.setRouterKey(null);
    }

    @Test
    void venderLoginCheck() throws Exception {
        // With the LoginTel header set to u1, the reply is that partner's record: user code plus
        // mobile number.
        mvc.perform(get("/test/vender").header("LoginTel", "u1"))
                .andExpect(jsonPath("$.userCode", is("u1")))
                .andExpect(jsonPath("$.mobileNo", is("13800000001")));
        // No vendor session remains after the request.
        assertNull(VenderSession.get());
        // A request without the header gets the not-logged-in message, and an unknown user code
        // gets the no-vendor-record message.
        mvc.perform(get("/test/vender")).andExpect(jsonPath("$.msg", is("账号未登陆！")));
        mvc.perform(get("/test/vender").header("LoginTel", "u404")).andExpect(jsonPath("$.msg", is("无供应商记录！")));
    }

    @Test
    void partnerLookups() {
        // Looking up by mobile with partner type 3 finds u2.
        assertEquals("u2", PartnerUtils.getAccountPartnerByMobile("13800000002", 3).getUserCode());
        // c1 exists only as type 1, so asking for type 3 returns null; the type is part of the
        // match.
        assertNull(PartnerUtils.getAccountPartnerByUserCode("c1", 3));
        AccountPartner client = PartnerUtils.getAccountPartnerByUserCode("c1", 1);
        assertEquals("13800000003", client.getMobileNo());
        // The full list holds the three partners in this order.
        assertEquals(List.of("u1", "u2", "c1"), PartnerUtils.getAccountPartnerList().stream().map(AccountPartner::getUserCode).toList());
    }

    @Test
    void restResultPaging() throws Exception {
        // Paging goes through the /rest dispatcher, where method names the service call and param
        // carries the JSON query.
        String page = mvc.perform(get("/rest").param("method", "orderservice.query").param("param", "{\"page_no\":2,\"page_size\":20}"))
                .andReturn().getResponse().getContentAsString();
        JSONObject data = JSON.parseObject(page).getJSONObject("data");
        assertEquals(101, data.getIntValue("total"));
        assertEquals(2, data.getJSONArray("pageData").size());
        assertEquals(2, data.getIntValue("pageNo"));
        assertEquals(20, data.getIntValue("pageSize"));
        // pageCount rounds up: 101 rows at 20 per page fill 5 pages with 1 row left over, which
        // gives 6.
        assertEquals(6, data.getIntValue("pageCount"));
        String defaults = mvc.perform(get("/rest").param("method", "orderservice.search").param("param", "{}"))
                .andReturn().getResponse().getContentAsString();
        // Without page_size the page size defaults to 50, so 101 rows give 3 pages.
        assertEquals(50, JSON.parseObject(defaults).getJSONObject("data").getIntValue("pageSize"));
        assertEquals(3, JSON.parseObject(defaults).getJSONObject("data").getIntValue("pageCount"));

        // save reports its count under total_results instead of total.
        mvc.perform(get("/rest").param("method", "orderservice.save")).andExpect(jsonPath("$.data.total_results", is(101)));
        // A blank method name is rejected with the empty-method message.
        mvc.perform(get("/rest").param("method", "")).andExpect(jsonPath("$.msg", is("请求方法参数为空！")));
    }

    @Test
    void updateSetsMissingNumbersToNull() {
        ServiceSession session = new ServiceSession();
        JSONObject one = JSON.parseObject("{\"code\":\"a\",\"qty\":1}");
        // With a session, onUpdate adds the numeric keys weight and price as null when they are
        // missing, and leaves present values such as qty alone.
        orders.onUpdate(session, one);
        assertTrue(one.containsKey("weight") && one.containsKey("price"));
        assertNull(one.get("weight"));
        assertEquals(1, one.get("qty"));
        // The present string field code is not replaced by null.
        assertFalse(one.containsKey("code") && one.get("code") == null);

        JSONObject many = JSON.parseObject("{\"orders\":[{\"qty\":1},{\"weight\":2}]}");
        // onSave applies the same filling to each object in the orders array: the first object
        // gets weight and the second gets qty.
        orders.onSave(session, many);
        assertTrue(many.getJSONArray("orders").getJSONObject(0).containsKey("weight"));
        assertTrue(many.getJSONArray("orders").getJSONObject(1).containsKey("qty"));

        JSONObject noSession = JSON.parseObject("{\"qty\":1}");
        // With a null session nothing is filled.
        orders.onUpdate(null, noSession);
        assertFalse(noSession.containsKey("weight"));
    }

    @Test
    void beforeAndAfterCommit() {
        // The first 30 of the UUID's 36 characters give a code unique to this run.
        String code = UUID.randomUUID().toString().substring(0, 30);
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // executeWithoutResult commits when the callback returns normally.
        transactions.executeWithoutResult(status -> {
            jdbc.update("insert into ompconfig.dictdetail (ent_id, dtcode, ddcode, ddname) values (1, 'tx', ?, 'x')", code);
            // Before-commit callbacks run after the body, while the insert is still uncommitted,
            // so another connection counts 0 rows. After-commit callbacks see the insert committed
            // and count 1.
            transactionAfter.sendBeforeCommit(() -> seen.add("before:" + committedRows(code)));
            transactionAfter.sendAfterCommit(() -> seen.add("after:" + committedRows(code)));
            seen.add("body");
        });
        assertEquals(List.of("body", "before:0", "after:1"), seen);

        seen.clear();
        transactions.executeWithoutResult(status -> {
            transactionAfter.sendAfterCommit(() -> seen.add("after"));
            // When the transaction rolls back, the registered after-commit callback does not run.
            status.setRollbackOnly();
        });
        assertEquals(List.of(), seen);

        // Outside any transaction, both kinds of callback run at once, in call order.
        transactionAfter.sendBeforeCommit(() -> seen.add("now-before"));
        transactionAfter.sendAfterCommit(() -> seen.add("now-after"));
        assertEquals(List.of("now-before", "now-after"), seen);
    }

    /** Rows visible to another connection, i.e. committed. */
    static long committedRows(String code) {
        // SQLException is checked, so it is rethrown unchecked to fit inside the callback lambdas.
        try {
            return DbFactory.getDb("ompconfig").count(cn.hutool.db.Entity.create("dictdetail").set("ddcode", code));
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void operationLog() {
        ServiceSession session = new ServiceSession();
        session.setUser_name("Tom");
        session.setUser_code("t1");
        // A random table name keeps this run's entries apart from others in the isceLogList
        // collection.
        String table = "orders-" + UUID.randomUUID();
        // With a session, operator and operator code come from the session's user name and code,
        // and the map is stored as JSON content.
        isceLog.log(session, table, Map.of("a", 1), "U", null, "update", getClass());
        // With no session, the fifth argument supplies both operator and operator code.
        isceLog.log(null, table, Map.of("a", 2), "D", "erp", "delete", getClass());
        List<LogModel> logs = mongo.find(new Query(Criteria.where("tableName").is(table)), LogModel.class, "isceLogList");
        assertEquals(2, logs.size());
        LogModel byTom = logs.stream().filter(l -> "U".equals(l.getOperType())).findFirst().get();
        assertEquals("Tom", byTom.getOperator());
        assertEquals("t1", byTom.getOperatorCode());
        assertEquals("{\"a\":1}", byTom.getContent());
        LogModel byErp = logs.stream().filter(l -> "D".equals(l.getOperType())).findFirst().get();
        assertEquals("erp", byErp.getOperator());
        assertEquals("erp", byErp.getOperatorCode());
    }

    @Test
    void logLinesStoredInMongoAndCleared() throws Exception {
        String line = "mongo-line-" + UUID.randomUUID();
        // TRACE_ID is the same MDC key that ServiceLogs uses, and the stored entry carries it as
        // trackId.
        MDC.put("TRACE_ID", "trace-1");
        try {
            log.info(line);
        } finally {
            MDC.remove("TRACE_ID");
        }
        Slf4jDbLog stored = null;
        // Storage is asynchronous, so the test polls up to 50 times at 100 ms intervals, about 5
        // seconds, before giving up.
        for (int i = 0; i < 50 && stored == null; i++) {
            Thread.sleep(100);
            stored = mongo.findOne(new Query(Criteria.where("logContent").is(line)), Slf4jDbLog.class, "slf4jLog");
        }
        assertNotNull(stored, "log line stored");
        assertEquals("INFO", stored.getLogLevel());
        assertEquals(CommonJobsTest.class.getName(), stored.getLogClass());
        assertEquals(Thread.currentThread().getName(), stored.getLogThread());
        assertEquals("trace-1", stored.getTrackId());

        Slf4jDbLog old = new Slf4jDbLog();
        old.setLogContent("old-" + line);
        // An entry dated 3 days back is old enough for clearMongoLog to delete it, while the line
        // just logged survives.
        old.setLogTime(DateUtil.offsetDay(new Date(), -3));
        mongo.insert(old, "slf4jLog");
        logTask.clearMongoLog();
        assertNull(mongo.findOne(new Query(Criteria.where("logContent").is("old-" + line)), Slf4jDbLog.class, "slf4jLog"));
        assertNotNull(mongo.findOne(new Query(Criteria.where("logContent").is(line)), Slf4jDbLog.class, "slf4jLog"));
        // Logfilter accepts even a null event.
        assertEquals(Filter.ACCEPT, new Logfilter().decide(null));
    }

    @Test
    void tmsConfig() {
        TmsConfig config = new TmsConfig();
        config.setConfigprefix("sms.url");
        config.setConfigstr("http://sms");
        // The entry is matched by configprefix, and getValue returns its configstr.
        mongo.insert(config);
        TmsConfigUtil util = TmsConfigUtil.getInstance(mongo);
        assertEquals("http://sms", util.getValue("sms.url"));
        // A prefix with no entry throws, and the message starts with the prefix in brackets.
        ServiceException missing = assertThrows(ServiceException.class, () -> util.getValue("none.url"));
        assertEquals("[none.url]配置信息未找到", missing.getMessage());
    }

    @Test
    void lockSerializesCallersOfOneKey() throws Exception {
        String key = "lock-" + UUID.randomUUID();
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        // The latch makes the main thread wait until the first caller holds the lock before it
        // competes for the same key.
        CountDownLatch firstHolds = new CountDownLatch(1);
        CompletableFuture<String> first = CompletableFuture.supplyAsync(() -> {
            try {
                return LockUtils.execute(key, () -> {
                    order.add("first-in");
                    firstHolds.countDown();
                    // While the first caller sleeps 500 ms inside the lock, the second call on the
                    // same key has to wait.
                    Thread.sleep(500);
                    order.add("first-out");
                    return "one";
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(firstHolds.await(30, TimeUnit.SECONDS));
        // execute returns whatever the callback returns, and the callback may throw checked
        // exceptions such as InterruptedException.
        String second = LockUtils.execute(key, () -> {
            order.add("second-in");
            return "two";
        });
        assertEquals("one", first.get(30, TimeUnit.SECONDS));
        assertEquals("two", second);
        // second-in comes only after first-out, which shows the two calls did not overlap.
        assertEquals(List.of("first-in", "first-out", "second-in"), order);
    }

    @Test
    void asyncWorkKeepsRouterKey() throws Exception {
        DynamicDataSourceContextHolder.setRouterKey("ompconfig");
        // The work runs on a pool thread whose name has the task- prefix, and it still sees the
        // caller's router key.
        String seen = AsynUtils.getFuture(() -> Thread.currentThread().getName() + "|" + DynamicDataSourceContextHolder.getRouterKey())
                .get(30, TimeUnit.SECONDS);
        assertTrue(seen.startsWith("task-") && seen.endsWith("|ompconfig"), seen);
        // The two-argument form runs under the given key G2 instead of the caller's key.
        assertEquals("x|G2", AsynUtils.getFuture(() -> "x|" + DynamicDataSourceContextHolder.getRouterKey(), "G2").get(30, TimeUnit.SECONDS));

        DynamicDataSourceContextHolder.setRouterKey(null);
        // With no router key set, getFuture itself throws, rather than the returned future
        // failing.
        ServiceException none = assertThrows(ServiceException.class, () -> AsynUtils.getFuture(() -> "x"));
        assertEquals("无法获取数据库连接！", none.getMessage());
    }

    @Test
    void simpleMonthRule() throws Exception {
        assertEquals("SIMPLEMON", monthRule.getRuleCode());
        // The code string is the NOW date written as a two-digit year followed by a two-digit
        // month.
        assertEquals("2612", monthRule.getCodeStr("SIMPLEMON", Map.of("NOW", DateUtil.parseDate("2026-12-18"))));
    }
}
