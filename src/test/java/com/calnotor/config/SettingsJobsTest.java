/*
 * Runs inside the program's test context (@ProgramTest) and checks configuration lookup, the cache
 * and dictionary registries, data-source resolution, HTTP posting and error building against real
 * beans and a database. Settings are changed through override, which registers a value getter that
 * consults the overrides map before the Spring Environment. After each test, restoreEnvironment
 * builds a new SpringEnvironmentConfig from the Environment, and this class relies on that step to
 * drop the override getter before the next test runs.
 */
package com.calnotor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.lang.func.Func0;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.http.HttpStatus;

import com.calnotor.common.cache.CacheApi;
import com.calnotor.common.cache.CacheUtils;
import com.calnotor.common.config.ConfigUtils;
import com.calnotor.common.config.CoreProperties;
import com.calnotor.common.config.RestServiceDefinition;
import com.calnotor.common.config.SpringEnvironmentConfig;
import com.calnotor.common.dict.Dict;
import com.calnotor.common.dict.DictDataLoad;
import com.calnotor.common.dict.DictUtils;
import com.calnotor.common.http.HttpTools;
import com.calnotor.common.utils.CommBeanFactory;
import com.calnotor.common.utils.DbFactory;
import com.calnotor.common.utils.MessageFormatUtils;
import com.calnotor.ocp.common.exception.ServiceException;
import com.calnotor.ocp.common.exception.SysExceptionEnum;
import com.calnotor.support.LocalEndpoint;
import com.calnotor.support.ProgramTest;
import com.ejlchina.okhttps.HttpResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/** 002: configuration, cache, dictionary, data sources, HTTP tools, bean factory and errors. */
@ProgramTest
class SettingsJobsTest {

    @Autowired
    Environment env;

    @Autowired
    ApplicationContext context;

    /**
     * JUnit builds a new instance for each test method by default, so every test starts with an
     * empty map.
     */
    final Map<String, String> overrides = new HashMap<>();

    /** Settings the test adds on top of the program's environment. */
    void override(String key, String value) {
        overrides.put(key, value);
        // Each call registers a fresh lambda over the whole map, so earlier overrides stay in
        // effect and keys not in the map fall through to the Environment. containsKey is checked
        // rather than comparing get to null, so an override can deliberately hold null.
        ConfigUtils.regValueGetImpl(k -> overrides.containsKey(k) ? overrides.get(k) : env.getProperty(k));
    }

    @AfterEach
    void restoreEnvironment() {
        // The new instance is discarded at once; only the effect of constructing it is needed.
        new SpringEnvironmentConfig(env);
    }

    @Test
    void springEnvironmentLookup() {
        // Arguments are the enterprise id, the key and a default. Id 5 finds an
        // enterprise-specific value, id 6 falls back to the shared one, an unknown key yields the
        // default, and the mixed-case key Test.Lower still resolves.
        assertEquals("five", ConfigUtils.getEnvPra(5, "test.cfg", "d"));
        assertEquals("all", ConfigUtils.getEnvPra(6, "test.cfg", "d"));
        assertEquals("d", ConfigUtils.getEnvPra(5, "test.none", "d"));
        assertEquals("low", ConfigUtils.getEnvPra(0, "Test.Lower", "d"));
    }

    @Test
    void localSettingFileWithoutSpring() throws Exception {
        Path file = Files.createTempFile("local", ".setting");
        Files.writeString(file, "app.id=local-app\n");
        // Hutool's SpringUtil static fields are saved and then nulled, and the value getter is
        // unregistered, so the local setting file is the only source left. The finally block puts
        // the fields back so that later tests keep the Spring context.
        Object factory = ReflectUtil.getStaticFieldValue(ReflectUtil.getField(SpringUtil.class, "beanFactory"));
        Object appContext = ReflectUtil.getStaticFieldValue(ReflectUtil.getField(SpringUtil.class, "applicationContext"));
        try {
            ReflectUtil.setFieldValue(SpringUtil.class, "beanFactory", null);
            ReflectUtil.setFieldValue(SpringUtil.class, "applicationContext", null);
            ConfigUtils.regValueGetImpl(null);
            ConfigUtils.setLocalSettingFile(file.toString());
            assertEquals("local-app", CoreProperties.SYS_CONFIG.app_id.getVal(0));
        } finally {
            ReflectUtil.setFieldValue(SpringUtil.class, "beanFactory", factory);
            ReflectUtil.setFieldValue(SpringUtil.class, "applicationContext", appContext);
        }
    }

    @Test
    void sysParameterDefinition() {
        override("app.id", "A");
        override("5.app.id", "A5");
        override("app.id.n", "12");
        override("5.app.id.x", "X5");
        // A key prefixed with the enterprise id wins for that id: 5 gets A5 while 6 falls back to
        // the plain key.
        assertEquals("A5", CoreProperties.SYS_CONFIG.app_id.getVal(5));
        assertEquals("A", CoreProperties.SYS_CONFIG.app_id.getVal(6));
        // A suffix argument appends ".x" to the key and still tries the enterprise form first;
        // when nothing is found, the three-argument form returns its default.
        assertEquals("X5", CoreProperties.SYS_CONFIG.app_id.getVal(5, "x"));
        assertEquals("dflt", CoreProperties.SYS_CONFIG.app_id.getVal(6, "x", "dflt"));
        // getIntVal parses the setting found for app.id.n, which here has no enterprise prefix,
        // into 12.
        assertEquals(12, CoreProperties.SYS_CONFIG.app_id.getIntVal(5, "n"));
        // ds_dict_db has no override and still resolves to ompconfig.
        assertEquals("ompconfig", CoreProperties.SYS_CONFIG.ds_dict_db.getVal(5));
    }

    /** A caller's service definitions. */
    enum Services implements RestServiceDefinition {
        /**
         * Its key is mixed case while the test overrides the lower-case svc.configured, and the
         * lookup still finds the value.
         */
        CONFIGURED("svc.Configured", null),
        DEFAULTED("svc.defaulted", "http://default/url"),
        COMPOSED("svc.composed", null);

        final String key;
        final String defaultUrl;

        Services(String key, String defaultUrl) {
            this.key = key;
            this.defaultUrl = defaultUrl;
        }

        public String getKey() { return key; }
        public String getDesc() { return name(); }
        public String getMethod() { return "order.query"; }
        public String getServiceName() { return "oms"; }
        public String getDefaultUrl() { return defaultUrl; }
    }

    @Test
    void restServiceUrls() {
        // The resolution order seen here is a configured value for the key first, then the
        // constant's default URL, then a URL composed from a base URL; when none of these exists,
        // getUrl returns null.
        override("svc.configured", "http://configured/url");
        assertEquals("http://configured/url", Services.CONFIGURED.getUrl(5));
        assertEquals("http://default/url", Services.DEFAULTED.getUrl(5));
        assertNull(Services.COMPOSED.getUrl(5));
        override("calnotor.service.baseurl", "http://base");
        assertEquals("http://base/oms/rest?ent_id=5&method=order.query", Services.COMPOSED.getUrl(5));
        // A base URL for the service name beats the general one, and an enterprise-prefixed one
        // beats both.
        override("calnotor.service.baseurl.oms", "http://oms-base");
        assertEquals("http://oms-base/oms/rest?ent_id=5&method=order.query", Services.COMPOSED.getUrl(5));
        override("5.calnotor.service.baseurl.oms", "http://oms-5");
        assertEquals("http://oms-5/oms/rest?ent_id=5&method=order.query", Services.COMPOSED.getUrl(5));
    }

    /** A caller's cache implementation. */
    static class MapCache implements CacheApi {
        final Map<String, Object> values = new HashMap<>();

        public Object get(String region, String key, Func0<Object> supplier) {
            Object value = values.get(region + key);
            // A null from the supplier is stored, but the next get still treats it as a miss and
            // calls the supplier again.
            if (value == null && supplier != null) {
                value = supplier.callWithRuntimeException();
                values.put(region + key, value);
            }
            return value;
        }

        public Map<String, Object> get(String region, Collection<String> keys) { return null; }
        public void put(String region, String key, Object object) { values.put(region + key, object); }
        public void put(String region, Map<String, Object> map) { }
        public Collection<String> keys(String region) { return null; }
        public void evict(String region, String... keys) { }
        public void clear(String region) { }
    }

    @Test
    void cacheRegistry() {
        // Putting into an unregistered cache name throws code 800102 with the name in brackets.
        // Getting from one returns null rather than the supplier's value.
        ServiceException missing = assertThrows(ServiceException.class, () -> CacheUtils.putByCacheManage("none", "r", "k", 1));
        assertEquals("800102", missing.getCode());
        assertTrue(missing.getMessage().contains("[none]"));
        assertNull(CacheUtils.getByCacheManage("none", "r", "k", () -> "made"));

        CacheUtils.register("mapcache", new MapCache());
        // After registration, a stored value is read back even with a null supplier, and a missing
        // key is filled from the supplier.
        CacheUtils.putByCacheManage("mapcache", "r", "k", "v");
        assertEquals("v", CacheUtils.getByCacheManage("mapcache", "r", "k", null));
        assertEquals("made", CacheUtils.getByCacheManage("mapcache", "r", "k2", () -> "made"));
    }

    @Test
    void dictionaryNames() throws Exception {
        // replace into keeps the seed row the same across repeated runs.
        DbFactory.getDb("ompconfig").execute("replace into dictdetail (ent_id, dtcode, ddcode, ddname, ddvalue) values (?, ?, ?, ?, ?)",
                5, "sex", "M", "男", "1");
        assertEquals("男", DictUtils.getName(5, "sex", "M"));
        // getCodeName prefixes the code in brackets. An unknown code or an unknown type gives the
        // fixed unknown name, and getCodeName still adds the bracketed code.
        assertEquals("[M]男", DictUtils.getCodeName(5, "sex", "M"));
        assertEquals("未知", DictUtils.getName(5, "sex", "X"));
        assertEquals("[x]未知", DictUtils.getCodeName(5, "nosuchtype", "x"));

        // The registered loader answers only for type "loaded"; its entry is keyed by
        // Dict.getMapKey, and getName then finds it by code A.
        DictUtils.regDataLoad(new DictDataLoad() {
            public Map<String, Dict> loadData(long entId, String dictType) {
                Dict dict = new Dict();
                dict.setEntId(entId);
                dict.setDtCode(dictType);
                dict.setDdCode("A");
                dict.setDdName("甲");
                return Map.of(dict.getMapKey(), dict);
            }

            public boolean match(long entId, String dictType) {
                return "loaded".equals(dictType);
            }
        });
        assertEquals("甲", DictUtils.getName(5, "loaded", "A"));
    }

    @Test
    void dataSourcesFromSettings() throws Exception {
        assertTrue(context.getBean("ompconfig") instanceof DataSource);
        // DbFactory's ompconfig connection lands in the ompconfig schema.
        assertEquals("ompconfig", DbFactory.getDb("ompconfig").queryString("select database()"));

        // With the replace flag on and a pricetag-prefixed data source configured,
        // getDb("ompconfig") resolves to that data source and lands in omdmain. Its credentials
        // are taken from the main datasource settings.
        override("calnotor.omp.job.isReplace", "Y");
        override("calnotor.dataSource.pricetagompconfig.url", "jdbc:mariadb://127.0.0.1:3306/omdmain");
        override("calnotor.dataSource.pricetagompconfig.username", env.getProperty("spring.datasource.username"));
        override("calnotor.dataSource.pricetagompconfig.password", env.getProperty("spring.datasource.password"));
        assertEquals("omdmain", DbFactory.getDb("ompconfig").queryString("select database()"));

        // A name with no settings fails with code 90006 and a message that names the parameter.
        ServiceException missing = assertThrows(ServiceException.class, () -> DbFactory.getDb("nokey"));
        assertEquals("90006", missing.getCode());
        assertEquals("参数[nokey]未设置", missing.getMessage());
    }

    @Test
    void httpToolsPosts() throws Exception {
        // The handler wraps each received body in an echo object. Requests are recorded in
        // received in arrival order, so indexes 1 and 2 below are the second and third posts.
        try (LocalEndpoint endpoint = new LocalEndpoint(0, 200, in -> "{\"echo\":" + in.body() + "}")) {
            HttpResult result = HttpTools.simplePostJson(5, endpoint.url("/api"), Map.of("a", 1));
            assertEquals(HttpStatus.HTTP_OK, result.getStatus());
            assertEquals("{\"echo\":{\"a\":1}}", result.getBody().toString());

            // The URL argument may also be a setting key: with 5.partner.url overridden, posting
            // to "partner.url" reaches the /by-key path.
            override("5.partner.url", endpoint.url("/by-key"));
            HttpTools.simplePostJson(5, "partner.url", Map.of("b", 2));
            assertEquals("/by-key", endpoint.received.get(1).uri());

            // default body type: a map body goes as form fields, with the caller's headers
            HttpTools.simplePost(5, endpoint.url("/form"), Map.of("sku", "A1", "qty", 2), Map.of("X-S5-Token", "t1"));
            LocalEndpoint.Received form = endpoint.received.get(2);
            // Map.of has no fixed iteration order, so the form body is compared as a set of pairs.
            assertEquals(Set.of("sku=A1", "qty=2"), Set.of(form.body().split("&")));
            assertTrue(form.headers().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
            assertEquals("t1", form.headers().getFirst("X-S5-Token"));
        }
        // An unreachable address surfaces as a ServiceException with code 80001, not as an I/O
        // exception.
        ServiceException down = assertThrows(ServiceException.class, () -> HttpTools.simplePostJson(5, "http://127.0.0.1:1/x", Map.of()));
        assertEquals("80001", down.getCode());
    }

    @Test
    void commBeanFactory() {
        // An existing bean name returns the Spring bean itself, and the supplied executor is not
        // used.
        assertSame(context.getBean("taskExecutor"), CommBeanFactory.get("taskExecutor", () -> new ThreadPoolTaskExecutor()));
        AtomicInteger made = new AtomicInteger();
        Object first = CommBeanFactory.get("not-a-bean", () -> "made-" + made.incrementAndGet());
        assertEquals("made-1", first);
        // An unknown name calls the supplier once and caches the result, so the second call
        // returns the same object rather than made-2.
        assertSame(first, CommBeanFactory.get("not-a-bean", () -> "made-" + made.incrementAndGet()));
    }

    @Test
    void systemErrors() {
        // Each constant carries a code and a group, and formats its message with the given
        // arguments.
        ServiceException thrown = assertThrows(ServiceException.class, () -> SysExceptionEnum.BEAN_NOT_DEFINE.throwThisException("x"));
        assertEquals("90004", thrown.getCode());
        assertEquals("service", thrown.getGroup());
        assertEquals("组件[x]未定义", thrown.getMessage());
        ServiceException wrapped = assertThrows(ServiceException.class,
                () -> SysExceptionEnum.SQL_ERROR.throwError(new IllegalStateException("bad sql"), "query"));
        assertEquals("database", wrapped.getGroup());
        assertEquals("操作[query]时,数据库错误:bad sql", wrapped.getMessage());
        // 1000 comes out with no thousands separator, whereas java.text.MessageFormat would print
        // 1,000 for a number argument.
        assertEquals("n=1000", MessageFormatUtils.format("n={0}", 1000));
    }
}
