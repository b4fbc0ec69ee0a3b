/*
 * Contract for a named configuration parameter, with default methods that resolve its value
 * through ConfigUtils. The property key is getKey, preceded by getPreParaStr and a dot when that
 * prefix is non-empty, and an optional postfix adds another dotted segment. Each lookup tries the
 * company-prefixed key before the plain one and then falls back to a default. The int variants
 * parse the result and return 0 when it is null.
 */
package com.calnotor.common.config;

import cn.hutool.core.util.StrUtil;

/**
 * 参数定义接口
 * [preParaStr.]key  --> getPropKey() 的值  例如 pos.posmenutype
 *
 */
public interface SysParameterDefinition {

    public String getKey();

    public String getDesc();

    public String getPreParaStr();

    public String getDefaultVal();

    /**
     * 获得默认int值
     *
     * @return
     */
    public default int getDefaultIntVal() {
        if (this.getDefaultVal() != null) {
            // A non-numeric default, including the empty string, makes parseInt throw
            // NumberFormatException.
            return Integer.parseInt(this.getDefaultVal());
        } else {
            return 0;
        }
    }

    public default String getPropKey() {
        if (StrUtil.isEmpty(this.getPreParaStr())) {
            return this.getKey();
        }
        return this.getPreParaStr() + "." + this.getKey();
    }

    /**
     * 根据参数Key获取参数值
     *
     * @param entId
     * @return
     */
    public default String getVal(long entId) {


        String key = this.getPropKey();


        return ConfigUtils.getEnvPra(entId, key, this.getDefaultVal());
    }

    public default int getIntVal(long entId) {
        String val = this.getVal(entId);
        // A null result gives 0, but an empty-string default is handed to parseInt and throws.
        return ConfigUtils.convertToInt(val);
    }

    public default int getIntVal(long entId, String postfix, String defaultVal) {
        String val = this.getVal(entId, postfix, defaultVal);
        return ConfigUtils.convertToInt(val);
    }

    public default int getIntVal(long entId, String postfix) {
        String val = this.getVal(entId, postfix);
        return ConfigUtils.convertToInt(val);
    }

    /**
     * 根据key取得参数值
     *
     * @param entId
     * @param postfix
     * @param defaultVal
     * @return
     */
    public default String getVal(long entId, String postfix, String defaultVal) {
        // With property key "pos.menutype", postfix "a" and entId 5, the keys tried are
        // "5.pos.menutype.a" and then "pos.menutype.a".
        String key = this.getPropKey() + "." + postfix;
        return ConfigUtils.getEnvPra(entId, key, defaultVal);
    }

    /**
     * 根据key获取参数值，默认值为getDefaultVal()
     *
     * @param entId
     * @param postfix
     * @return
     */
    public default String getVal(long entId, String postfix) {
        String key = this.getPropKey() + "." + postfix;
        // Unlike the three-argument form, this falls back to the parameter's own default.
        return ConfigUtils.getEnvPra(entId, key, this.getDefaultVal());
    }

    /**
     * 根据key获取配置值
     *
     * @param key
     * @return
     */
    public default String getValByNative(String key) {
        return ConfigUtils.getValByNative(key);
    }
}
