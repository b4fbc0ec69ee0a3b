/*
 * Resolves configuration strings from a registered ConfigValueGet, normally backed by the Spring
 * Environment, or else from a local hutool Setting file named through setLocalSettingFile. The
 * ConfigValueGet is stored on a singleton held by ConfigValueGetHolder, and testSpring installs a
 * Spring-backed one the first time an Environment bean can be fetched. On top of raw lookup it
 * adds company keys, where an entId-prefixed key is tried before the plain one, along with dotted
 * prefixes, default values and a log dump of parameter definitions.
 */
package com.calnotor.common.config;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.log.StaticLog;
import cn.hutool.setting.Setting;

import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.core.env.Environment;

public class ConfigUtils {

    /**
     * Although this is an instance field, only the holder's INSTANCE is read or written here.
     */
    private ConfigValueGet valueGetImpl = null;

    public ConfigValueGet getValueGetImpl() {
        return valueGetImpl;
    }

    public void setValueGetImpl(ConfigValueGet valueGetImpl) {

        this.valueGetImpl = valueGetImpl;
    }

    private static String localSettingFile = null;

    public static void setLocalSettingFile(String localSettingFile) {
        ConfigUtils.localSettingFile = localSettingFile;
    }

    /**
     * volatile so the unsynchronized null check in getLocalSetting sees the Setting published by
     * the synchronized initLocalSetting.
     */
    private static volatile Setting localSetting = null;

    public static Setting getLocalSetting() {
        // initLocalSetting checks again under the class lock, so at most one Setting is created;
        // the result stays null while no file name is set.
        if (localSetting == null) {
            initLocalSetting();
        }
        return localSetting;
    }

    private static class ConfigValueGetHolder {
        private static final ConfigUtils INSTANCE = new ConfigUtils();
    }

    public static void initSpringEnv(Environment env) {
        // testSpring is true once any implementation is registered or an Environment bean is
        // found, so env is registered only when neither holds.
        if (!testSpring()) {
            regValueGetImpl(new SpringEnvironmentConfig(env));
        }
    }

    public static void regValueGetImpl(ConfigValueGet valueGetImpl) {
        ConfigValueGetHolder.INSTANCE.setValueGetImpl(valueGetImpl);
    }

    private static boolean testSpring() {
        if (ConfigValueGetHolder.INSTANCE.getValueGetImpl() != null) {
            return true;
        }
        try {
            // Any failure fetching the bean, such as having no Spring context, is caught below and
            // reported as false.
            Environment env = SpringUtil.getBean(Environment.class);
            if (env == null) {
                return false;
            }
            // The SpringEnvironmentConfig constructor already registers itself, so the same object
            // is set a second time here.
            ConfigValueGetHolder.INSTANCE.setValueGetImpl(new SpringEnvironmentConfig());
            return true;
        } catch (Throwable th) {
           return false;
        }
    }

    /**
     * 根据key获取配置值
     *
     * @param key
     * @return
     */
    public static String getValByNative(String key) {
        // 先尝试获取原始key，然后尝试获取小写key
        String val = getValByNativeCore(key);
        // Blank covers null, empty and whitespace-only values; a missing "A.B" is retried as
        // "a.b".
        if (StrUtil.isBlank(val)) {
            val = getValByNativeCore(key.toLowerCase());
        }
        return val;
    }

    private static String getValByNativeCore(String key) {
        if (testSpring()) {
            // A registered implementation or a reachable Spring takes precedence over the local
            // file.
            return ConfigValueGetHolder.INSTANCE.getValueGetImpl().getValByNative(key);
        } else if (localSettingFile != null) {
            return getLocalSetting().get(key);
        } else {
            return null;
        }
    }

    /**
     * 取多公司 多级 配置参数
     *
     * @param entId
     * @param key
     * @param defaultVal
     * @return
     */
    public static String getEnvPra(long entId, String key, String defaultVal) {
        //获取优先级key
        Set<String> keyList = getPriorityKeyList(entId, key);
        return getEnvPraByPriorityKeyList(keyList, defaultVal);
    }

    public static String getEnvPraByPriorityKeyList(Set<String> keyList, String defaultVal) {
        String val = null;
        // Keys are tried in the set's insertion order, and the first non-empty value wins.
        for(String key : keyList)
        {
            val = getValByNative(key);
            if(!StrUtil.isEmpty(val))
            {
                break;
            }
        }

        // This check uses isEmpty, not isBlank, so a whitespace-only value is returned as found
        // rather than replaced by the default.
        if(StrUtil.isEmpty(val))
        {
            val = defaultVal;
        }

        return val;
    }

    /**
     * 获取优先级的key
     *
     * @param key
     * @param entId
     * @return
     */
    public static Set<String> getPriorityKeyList(long entId, String key) {
        LinkedHashSet<String> rtn = new LinkedHashSet<>();
        // An entId of 0 means no company: for key "x" and entId 5 the order is "5.x" then "x", and
        // for entId 0 it is only "x".
        if (entId != 0) {
            rtn.add(entId + "." + key);
        }
        rtn.add(key);
        return rtn;
    }

    public static int convertToInt(String val) {
        if (val != null) {
            // Non-numeric text, including the empty string, makes parseInt throw
            // NumberFormatException.
            return Integer.parseInt(val);
        } else {
            return 0;
        }
    }

    // 获得参数，带前缀
    public static String getStringValue(String preStr, String key, String defaultVal) {
        String allKey = key;
        if (!StrUtil.isEmpty(preStr)) {
            // With preStr "pos" and key "menutype" the lookup key is "pos.menutype".
            allKey = preStr + "." + key;
        }
        String strVal = getValByNative(allKey);
        if(StrUtil.isBlank(strVal)) {
            return defaultVal;
        }
        return strVal;
    }


    public static Boolean getBooleanValue(String preStr, String key, Boolean defaultVal) {
        // The empty default lets the blank check below catch a missing value before it reaches
        // Convert.
        String strVal = getStringValue(preStr, key, "");
        if(StrUtil.isBlank(strVal)) {
            return defaultVal;
        }
        // Convert.toBool returns defaultVal when the text is not a recognised boolean.
        return Convert.toBool(strVal, defaultVal);
    }


    public static void printParam(String title, List<SysParameterDefinition> param) {
        String temp = "参数名[{0}] 说明[{1}] 默认值[{2}] 当前值[{3}]";
        StaticLog.info("---------------------" + title + "-----------------------");
        StaticLog.info("---------------------<参数说明>-----------------------");
        for (SysParameterDefinition p : param) {
            // getVal(0) resolves the current value without any company prefix.
            String msg = MessageFormat.format(temp, p.getPropKey(), p.getDesc(), p.getDefaultVal(), p.getVal(0));
            StaticLog.info(msg);
        }
        StaticLog.info("---------------------<参数说明>-----------------------");
    }

    private synchronized static void initLocalSetting() {
        // Does nothing when no file name has been set, which leaves localSetting null.
        if (localSetting == null && localSettingFile != null) {
            localSetting = new Setting(localSettingFile, true);
        }
    }
}
