/*
 * Builds a routing DataSource that joins the application's primary pool with one Hikari pool per
 * row of a database-configuration table, and exposes MyBatis, JdbcTemplate and transaction beans
 * over it. At startup onDynamicDataSource checks that the configuration table exists (MySQL only)
 * and reads its rows through the injected FMybatisTemplate. fillDbProp then derives each row's
 * driver and URL, and createByConfig opens a pool for it. Every pool is registered under its row
 * code, with the primary registered under "defaultDs". The same map and keys are published to
 * DynamicDataSourceContextHolder for later switching. The other beans declare @DependsOn on
 * "dynamicDataSource" so they are built only after the routing source is complete.
 */
package com.calnotor.common.config;

import com.product.config.BaseConfiger;
import com.product.config.dynamicds.DbConfigModel;
import com.product.config.dynamicds.DbConfigServiceImpl;
import com.product.datasource.DatabaseConfig;
import com.product.datasource.DynamicDataSourceContextHolder;
import com.product.datasource.DynamicRoutingDataSource;
import com.product.storage.template.FMybatisTemplate;
import com.product.util.SpringContext;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import io.micrometer.core.instrument.Clock;
import io.micrometer.core.instrument.logging.LoggingMeterRegistry;
import io.micrometer.core.instrument.logging.LoggingRegistryConfig;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.ibatis.builder.xml.XMLConfigBuilder;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.util.StringUtils;

/**
 * 首先配置文件中增加，否则该配置不生效
 * @ConditionalOnProperty(prefix = "mydynamicsds", name = "enabled", havingValue = "true")
 * # mydynamicsds.enabled是否启用动态数据源
 * mydynamicsds.enabled = true
 **/
@Configuration
@ConditionalOnProperty(prefix = "mydynamicsds", name = "enabled", havingValue = "true")
@AutoConfigureAfter(BaseConfiger.class)
public class MyDynamicDatasourceConfig implements ApplicationContextAware {
    private final static Logger log = LoggerFactory.getLogger(MyDynamicDatasourceConfig.class);

    /**
     * Routing key for the injected primary DataSource, which is also the default route; a
     * configuration row whose code equals this string would overwrite the primary's entry, because
     * HashMap.put replaces by key.
     */
    private final String masterKey = "defaultDs";

    /**
     * These pool settings apply only to pools built by createByConfig, not to the primary; the
     * value after the colon is used when the property is absent, e.g. 8000 ms to wait for a
     * connection and at most 50 connections per pool.
     */
    @Value("${spring.datasource.validation-timeout:4000}")
    long validationTimeoutMs;
    @Value("${spring.datasource.connection-timeout:8000}")
    long connectionTimeoutMs;
    @Value("${spring.datasource.maximum-pool-size:50}")
    int maxPoolSize;
    @Value("${spring.datasource.minimum-idle:10}")
    int minIdle;
    /**
     * In Hikari an idle timeout of 0 means idle connections are never retired; max-lifetime
     * 3600000 ms retires each connection after one hour.
     */
    @Value("${spring.datasource.idle-timeout:0}")
    long idleTimeoutMs;
    @Value("${spring.datasource.max-lifetime:3600000}")
    long maxLifetimeMs;
    /**
     * When true, dsMeterStat attaches a logging meter registry to the primary (if it is Hikari)
     * and to every configured pool.
     */
    @Value("${dynamicsds.hikari.stat:false}")
    Boolean hikariStat;

    /**
     * Used during startup, before the routing source exists, to run the table check and to read
     * the configuration rows.
     */
    @Autowired
    FMybatisTemplate mybatisTemplate;

    /**
     * Becomes the "defaultDs" entry; checkConfigExist also borrows a connection from it to learn
     * the database type and schema.
     */
    @Autowired
    @Qualifier("datasource")
    private DataSource dataSource;

    /**
     * Field injection replaces the initial DefaultResourceLoader; it loads mybatis-config.xml for
     * the session factory.
     */
    @Autowired
    protected ResourceLoader resourceLoader = new DefaultResourceLoader();

    @Bean("dynamicDataSource")
    public DataSource onDynamicDataSource() {
        log.info("11111---> creating dynamicDataSource");
        DynamicRoutingDataSource dynamicRoutingDataSource = new DynamicRoutingDataSource();
        // Initial capacity only; the map grows as configuration rows are added.
        Map<Object, Object> dataSourceMap = new HashMap<>(2);
        String serverTimezone = null;
        // Only a Hikari primary gets metrics and supplies a serverTimezone; otherwise
        // serverTimezone stays null and createByConfig keeps each URL as built.
        if (dataSource instanceof HikariDataSource) {
            // 1.主数据库连接池配置
            dsMeterStat((HikariDataSource) dataSource);
            serverTimezone = DatabaseConfig.extractServerTimezone(((HikariDataSource) dataSource).getJdbcUrl());
        }
        dataSourceMap.put(masterKey, dataSource);

        // 2.更多的数据库连接池配置
        checkConfigExist();
        DbConfigServiceImpl dbConfigSrv = new DbConfigServiceImpl(mybatisTemplate);
        // The Criteria carries no condition, so the query places no filter on the rows it reads.
        Criteria criteria = new Criteria();
        Query query = new Query(criteria);
        List<DbConfigModel> dbs = mybatisTemplate.select(query, DbConfigModel.class,
                dbConfigSrv.getCollectionName());
        for (DbConfigModel db : dbs) {
            // createByConfig always returns a HikariDataSource, so the cast holds; an unsupported
            // dbType throws out of fillDbProp and fails creation of this bean.
            HikariDataSource ds = (HikariDataSource) createByConfig(db, serverTimezone);
            dsMeterStat(ds);
            // The row's code is its routing key; a later row with the same code replaces the
            // earlier entry.
            dataSourceMap.put(db.getCode(), ds);
        }
        // 3.将数据源集合放入集合，设置默认数据源
        String defaultdbkey = masterKey;
        // The primary becomes the fallback target of the router.
        dynamicRoutingDataSource.setDefaultTargetDataSource(dataSourceMap.get(defaultdbkey));
        dynamicRoutingDataSource.setTargetDataSources(dataSourceMap);
        // Publishes the pools and their keys to the context holder and starts the current route at
        // "defaultDs".
        DynamicDataSourceContextHolder.setDataSourcesMap(dataSourceMap);
        DynamicDataSourceContextHolder.dataSourceKeys.addAll(dataSourceMap.keySet());
        DynamicDataSourceContextHolder.setRouterKey(defaultdbkey);
        return dynamicRoutingDataSource;
    }

    public DataSource createByConfig(DbConfigModel db, String serverTimezone) {
        log.info("11111---> db：{}", db.toString());
        fillDbProp(db);
        HikariConfig config = new HikariConfig();
        config.setDriverClassName(db.getDriverClassName());
        if (!StringUtils.isEmpty(serverTimezone)) {
            if (db.getJdbcUrl().contains("?")) {
                config.setJdbcUrl(db.getJdbcUrl()+"&serverTimezone="+serverTimezone);
            } else {
                config.setJdbcUrl(db.getJdbcUrl()+"?serverTimezone="+serverTimezone);
            }
        } else {
            config.setJdbcUrl(db.getJdbcUrl());
        }
        config.setUsername(db.getUsername());
        config.setPassword(db.getPassword());
        config.setValidationTimeout(validationTimeoutMs);
        config.setConnectionTimeout(connectionTimeoutMs);
        config.setMaximumPoolSize(maxPoolSize);
        config.setMinimumIdle(minIdle);
        config.setIdleTimeout(idleTimeoutMs);
        config.setMaxLifetime(maxLifetimeMs);
        // Building a HikariDataSource from a config starts the pool at once, so an unreachable
        // database surfaces here during startup.
        HikariDataSource ds = new HikariDataSource(config);
        // The password is always logged as a mask; the "" + prefixes turn null values into the
        // text "null" instead of failing.
        log.info("11111---> DynamicDatasourceConfig creating HikariDataSource:{}: jdbcDriver:{} jdbcUrl:{} jdbcUser:{} jdbcPass:{} ",
                "" + db.getCode(),
                "" + config.getDriverClassName(),
                "" + config.getJdbcUrl(),
                "" + config.getUsername(),
                "******"
        );
        return ds;
    }

    /**
     * The anonymous config returns null for every key, so the registry uses its default settings
     * except the 10-second step, which publishes the meters to the log every 10 seconds. It then
     * borrows one connection for 3 seconds, which delays startup by that much per pool. Any
     * failure is printed and ignored, so metrics can never block startup.
     */
    public void dsMeterStat(HikariDataSource ds) {
        if (hikariStat) {
            // 开启连接池的监控
            try {
                LoggingMeterRegistry loggingMeterRegistry = new LoggingMeterRegistry(new LoggingRegistryConfig() {
                    @Override
                    public String get(String key) {
                        // 没有配置项可以配置了，直接返回null
                        return null;
                    }

                    @Override
                    public Duration step() {
                        // 每10s统计一次
                        return Duration.ofSeconds(10);
                    }
                }, Clock.SYSTEM);
                ds.setMetricRegistry(loggingMeterRegistry);
                Connection connection = ds.getConnection();
                TimeUnit.SECONDS.sleep(3);
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The factory bean works over the routing source, so each session's statements reach whichever
     * pool is selected when the connection is taken. Spring exposes its product as the
     * SqlSessionFactory named "moreSqlSessionFactory", which the next two beans consume.
     */
    @Bean(name = "moreSqlSessionFactory")
    @DependsOn({"dynamicDataSource"})
    public SqlSessionFactoryBean onSqlSessionFactoryBean(@Qualifier("dynamicDataSource") DataSource datasource) {
        log.info("11111---> creating more sqlSessionFactoryBean");
        SqlSessionFactoryBean service = new SqlSessionFactoryBean();
        Resource resource = resourceLoader.getResource("classpath:mybatis-config.xml");

        service.setConfigLocation(resource);
        service.setDataSource(datasource);

        Resource[] mappers = resolveMapperLocations(resource);
        // StringUtils.isEmpty is true for null, which resolveMapperLocations returns when the
        // config cannot be read; mapper locations are then simply not set.
        if (!StringUtils.isEmpty(mappers) && mappers.length > 0) {
            service.setMapperLocations(mappers);
        }

        return service;
    }

    @Bean(name = "moreSessionTemplate")
    @DependsOn("moreSqlSessionFactory")
    public SqlSessionTemplate onSessionTemplate(@Qualifier("moreSqlSessionFactory") SqlSessionFactory moreSessionFactory) {
        log.info("11111---> creating moreSessionTemplate");
        // Uses the factory's default executor type, unlike moreStorageOperation below.
        SqlSessionTemplate response = new SqlSessionTemplate(moreSessionFactory);
        return response;
    }

    @Bean(name = "moreStorageOperation")
    @Qualifier("moreStorageOperation")
    @DependsOn({"moreSqlSessionFactory"})
    public FMybatisTemplate onMoreFMybatisTemplate(@Qualifier("moreSqlSessionFactory") SqlSessionFactory moreSessionFactory) {
        log.info("11111---> creating moreFMybatisTemplate");
        // Built with ExecutorType.BATCH, so statements issued through this template run through
        // MyBatis's batch executor.
        return new FMybatisTemplate(moreSessionFactory, ExecutorType.BATCH);
    }

    @Bean(name = "dynamicTemplate")
    @DependsOn({"dynamicDataSource"})
    public JdbcTemplate dynamicTemplate(@Qualifier("dynamicDataSource") DataSource datasource) {
        // Each statement borrows its connection from the routing source, so it follows the route
        // current at that moment.
        return new JdbcTemplate(datasource);
    }

    @Bean(name = "dynamicTransactionManager")
    @DependsOn("dynamicDataSource")
    public PlatformTransactionManager transactionManager(@Qualifier("dynamicDataSource") DataSource datasource) {
        log.info("11111---> creating dynamicTransactionManager");
        // The manager binds one connection when a transaction begins, so the target database must
        // be selected before the transaction starts.
        return new DataSourceTransactionManager(datasource);
    }

    /**
     * Parses mybatis-config.xml and scans the beanmapper folders only when that file declares no
     * mapped statements; otherwise it returns an empty array. The second pattern matches files the
     * first already finds, and the contains check keeps each Resource once. A failing pattern is
     * logged and skipped, while a failure to read or parse the config returns null.
     */
    public Resource[] resolveMapperLocations(Resource resource) {
        try (InputStream inputStream = resource.getInputStream()) {
            XMLConfigBuilder xmlConfigBuilder = new XMLConfigBuilder(inputStream);
            org.apache.ibatis.session.Configuration configuration = xmlConfigBuilder.parse();

            List<Resource> resources = new ArrayList<>();
            if (configuration.getMappedStatements().isEmpty() || configuration.getMappedStatements().size() == 0) {
                PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

                List<String> mapperLocations = new ArrayList<>();
                mapperLocations.add("classpath*:beanmapper/**/*.xml");
                mapperLocations.add("classpath*:beanmapper/*.xml");

                if (!StringUtils.isEmpty(mapperLocations)) {
                    for (String mapperLocation : mapperLocations) {
                        try {
                            Resource[] mappers = resolver.getResources(mapperLocation);
                            for (Resource mapper : mappers) {
                                if (!resources.contains(mapper)) {
                                    resources.add(mapper);
                                }
                            }
                        } catch (IOException e) {
                            log.error("Get myBatis resources happened exception", e);
                        }
                    }
                }
            }
            return resources.toArray(new Resource[resources.size()]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Publishes the context to SpringContext; the cast throws if the context is not a
        // ConfigurableApplicationContext.
        SpringContext.setInstance((ConfigurableApplicationContext) applicationContext);
    }

    /**
     * Looks up driver and URL template by the lower-cased dbType, e.g. "MYSQL" is looked up as
     * "mysql". The template is formatted with ip, port and db in that order, and the result
     * overwrites the row's driver and URL fields.
     */
    private void fillDbProp(DbConfigModel db) {
        String driverClassName = DatabaseConfig.getDriverClassName(db.getDbType().toLowerCase());
        String jdbcUrlTemplate = DatabaseConfig.getJdbcUrlTemplate(db.getDbType().toLowerCase());

        if (driverClassName == null || jdbcUrlTemplate == null) {
            throw new IllegalArgumentException("Unsupported database type: " + db.getDbType());
        }

        String jdbcUrl;
        try {
            jdbcUrl = String.format(jdbcUrlTemplate, db.getIp(), db.getPort(), db.getDb());
        } catch (Exception e) {
            throw new RuntimeException("Failed to construct JDBC URL", e);
        }

        db.setDriverClassName(driverClassName);
        db.setJdbcUrl(jdbcUrl);
    }

    /**
     * Reads the database type from the primary connection's real URL and acts only for "mysql". It
     * counts information_schema rows for a table named dbconfig in the URL's schema and creates
     * the table when the count is 0 or no row comes back. Every exception is printed and ignored.
     */
    private void checkConfigExist() {
        try (Connection connection = dataSource.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            String jdbcUrl = metaData.getURL();
            String dbtype = DatabaseConfig.getDatabaseTypeFromJdbcUrl(jdbcUrl);
            if ("mysql".equals(dbtype)) {
                String schema = DatabaseConfig.getSchemaFromJdbcUrl(jdbcUrl);
                String sql = "select count(1) count from information_schema.TABLES where table_name='dbconfig' and table_schema='" + schema + "'";
                String createSql = "CREATE TABLE `dbconfig` (\n" +
                        "  `sid` bigint(20) NOT NULL COMMENT 'ID',\n" +
                        "  `ip` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT 'ip地址',\n" +
                        "  `port` varchar(10) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '端口',\n" +
                        "  `username` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '用户名',\n" +
                        "  `password` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '密码',\n" +
                        "  `creator` varchar(64) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '创建人',\n" +
                        "  `createdate` datetime DEFAULT NULL COMMENT '创建日期',\n" +
                        "  `modifier` varchar(64) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '修改人',\n" +
                        "  `updatedate` datetime DEFAULT NULL COMMENT '修改日期',\n" +
                        "  `code` varchar(50) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '库编号 唯一标识,myshop中门店组',\n" +
                        "  `name` varchar(100) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '说明',\n" +
                        "  `db` varchar(100) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT '库名 如：omdmain、order',\n" +
                        "  `dbtype` varchar(100) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin DEFAULT NULL COMMENT 'MYSQL ORACLE SQLSERVER',\n" +
                        "  PRIMARY KEY (`sid`) USING BTREE\n" +
                        ") ENGINE=InnoDB DEFAULT CHARSET=utf8";
                Map<String, Object> map = mybatisTemplate.getSqlSessionTemplate().selectOne("mybatis.sql.select", sql);
                // Relies on the "count" alias in the query above to find the number in the result
                // map.
                if (StringUtils.isEmpty(map) || "0".equals(map.get("count").toString())) {
                    mybatisTemplate.getSqlSessionTemplate().selectOne("mybatis.sql.select", createSql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 捕获异常，不影响正常启动
        }
    }
}
