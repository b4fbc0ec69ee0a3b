/*
 * Turns a database name into a Db or a DataSource. getDb may redirect the name, then calls getDs,
 * which asks CommBeanFactory and only builds a new source through createDataSource on a miss.
 * createDataSource sets global SQL logging, copies that name's configured keys into one shared
 * static Setting, then asks a single DSFactory for the group of that name. The Setting, the
 * key-rename map and the lazily built factory are static and shared by every name.
 */
package com.calnotor.common.utils;

import cn.hutool.core.lang.func.Func0;
import cn.hutool.core.util.StrUtil;
import cn.hutool.db.Db;
import cn.hutool.db.DbUtil;
import cn.hutool.db.ds.DSFactory;
import cn.hutool.log.StaticLog;
import cn.hutool.log.level.Level;
import cn.hutool.setting.Setting;

import com.calnotor.common.config.ConfigUtils;
import com.calnotor.ocp.common.exception.SysExceptionEnum;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Builds data sources from "calnotor.dataSource.<dbKey>.<property>" settings and caches them by
 * name.
 */
public class DbFactory {

    /**
     * Database names used as data source keys.
     */
    public interface DbName {
        public static String globConfig = "ompconfig";
        public static String globTask = "omptask";
        public static String ompEvent = "ompevent";
        public static String ocmAccnt = "ocmaccnt";
        public static String ocmInfo = "ocminfo";
        public static String ompWork = "ompwork";
    }


    public static Db getDb(String dbName) {

        //如果 数据库是 ompconfig 并且配置了 ompconfig 到 pricetagompconfig 的替换规则。-->执行替换
        String configDbReplace = getValue("calnotor.omp.job.isReplace","N");

        // Only "ompconfig" is redirected, and only when calnotor.omp.job.isReplace is exactly "Y".
        if("ompconfig".equals(dbName) && "Y".equals(configDbReplace))
            dbName = "pricetagompconfig";

        // Db.use wraps the resolved DataSource for running SQL.
        return Db.use(getDs(dbName));

    }

    public static DataSource getDs(String dbName) {


        // The cast makes the supplier both Func0 and Serializable. It only runs when neither
        // Spring nor the singleton store already holds dbName. It passes silence=false, so a name
        // with no settings throws CONFIG_NOT_SET.
        return CommBeanFactory.get(dbName,(Func0<DataSource> & Serializable) () ->{
            return DbFactory.createDataSource(dbName,false);
        });
    }

    public static String getValue(String key, String defaultVal) {
        // Always reads at scope 0L, with defaultVal returned when the key is unset.
        return ConfigUtils.getEnvPra(0L, key, defaultVal);
    }

    private static void initSqlLog() {
        String keyPre = "calnotor.omp.sql";
        Boolean isShowSql = ConfigUtils.getBooleanValue(keyPre, "show", true);
        Boolean isFormatSql = ConfigUtils.getBooleanValue(keyPre, "format", false);
        Boolean isShowParams = ConfigUtils.getBooleanValue(keyPre, "showParams", true);
        // Upper-casing lets a value like "debug" match the Level constant DEBUG. A name that is
        // not a Level makes valueOf throw.
        String logLevel = ConfigUtils.getStringValue(keyPre, "log.level", "info").toUpperCase();

        DbUtil.setShowSqlGlobal(isShowSql, isFormatSql, isShowParams, Level.valueOf(logLevel));

    }

    private static Setting setting = new Setting();

    /**
     * Built once from the shared setting on the first createDs call.
     */
    private static DSFactory factory;

    private static Map<String, String> dsConfigKey = new HashMap<>();

    static {
        //替换Hikari dataSource配置中的key
        dsConfigKey.put("url", "jdbcUrl");
        // Renames config keys to the property names Hikari expects before they are stored in the
        // setting.
        dsConfigKey.put("maxActive", "maximumPoolSize");
    }

    public static DataSource createDataSource(String dbKey, boolean silence) {

        //设置输出sql
        initSqlLog();

        initSetting(dbKey);
        // The group is empty when none of the configured keys had a value. With silence=true, the
        // code goes on to createDs anyway.
        if (setting.getSetting(dbKey).isEmpty() && !silence) {
            SysExceptionEnum.CONFIG_NOT_SET.throwThisException(dbKey);
        }

        return createDs(dbKey, setting);
    }

    public static Setting getSetting() {
        return setting;
    }


    /**
     * setting中添加数据库配置信息
     *
     * @param dbKey
     */
    public static void initSetting(String dbKey) {
        String defaultDbConfigKey = "driverClassName,url,username,password,openFetch,maxActive";
        // The list of property suffixes to read can be replaced through configuration.
        String configKey = getValue("calnotor.dataSource.configKey", defaultDbConfigKey);

        // For example, dbKey "ompwork" with key "url" reads "calnotor.dataSource.ompwork.url" and
        // stores it as jdbcUrl in group "ompwork".
        String preStr = "calnotor.dataSource." + dbKey;

        // Entries are not trimmed, so the list must not contain spaces around commas.
        String[] keys = configKey.split(",");

        for (String key : keys) {
            String val = getValue(preStr + "." + key, "");

            String setKey = key;

            // Empty values are not stored, so an unset property leaves any value already in the
            // group unchanged.
            if (!StrUtil.isEmpty(val)) {

                if (dsConfigKey.containsKey(key)) {
                    setKey = dsConfigKey.get(key);
                }

                // Stores the value under setKey in the group named dbKey.
                setting.putByGroup(setKey, dbKey, val);
            }

        }

    }

    /**
     * Synchronized so that concurrent first calls create only one factory.
     */
    private synchronized static DataSource createDs(String dbKey, Setting setting) {

        if (factory == null)
            factory = DSFactory.create(setting);

        return factory.getDataSource(dbKey);

    }

    private static DataSource createHikariDataSource(Properties props) {

        String openFetch = props.getProperty("openFetch");

        String url = props.getProperty("url");

        if ("Y".equalsIgnoreCase(openFetch)) {
            // The text is appended starting with "&", so the url must already hold a query string,
            // such as "...?useSSL=false". A missing url with openFetch "Y" fails on concat.
            url = url.concat("&useCursorFetch=true&defaultFetchSize=1000");
            StaticLog.info("开启数据库游标，数据源地址:-->{}", url);
        }

        StaticLog.info("创建数据源，源地址:-->{}", url);

        props.setProperty("jdbcUrl", url);

        String maxActive = props.getProperty("maxActive");
        if (!StrUtil.isBlank(maxActive)) {
            props.setProperty("maximumPoolSize", props.getProperty("maxActive"));
        }
        // The custom keys are removed so that only Hikari property names reach HikariConfig.
        props.remove("maxActive");
        props.remove("url");
        props.remove("openFetch");

        try {

            HikariConfig hikariConfig = new HikariConfig(props);

            return new HikariDataSource(hikariConfig);

        } catch (Exception e) {
            StaticLog.error(e);
            return null;
        }
    }

}
