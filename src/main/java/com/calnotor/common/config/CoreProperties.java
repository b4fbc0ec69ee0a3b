/*
 * Defines system-level parameters as enum constants, each holding a property key, a description
 * and a default value, and exposes them through SysParameterDefinition so callers resolve them
 * with getVal. getPreParaStr returns an empty string, so each constant's property key is its key
 * unchanged.
 */
package com.calnotor.common.config;

/**
 * 系统级配置
 *
 */
public class CoreProperties {
    public enum SYS_CONFIG implements SysParameterDefinition {
        ds_dict_db("calnotor.dict.ds", "字典数据源", "ompconfig"),
        ds_dict_table("calnotor.dict.table", "字典表", "dictdetail"),
        ds_dbKeys("calnotor.dataSource.dbKeys", "要创建的数据源", ""),
        app_id("app.id", "应用编码", ""),
        default_export_path("calnotor.export.path", "文件导出默认位置", "/opt/calnotor/logs/")
        ;

        
        String key;
        
        String desc;
        
        String defaultVal;
  
        private SYS_CONFIG(String key, String desc, String defaultVal) {
            this.key = key;
            this.desc = desc;
            this.defaultVal = defaultVal;
        }
        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public String getPreParaStr() {
            return "";
        }
        @Override
        public String getDefaultVal() {
            return defaultVal;
        }
  
    }
  
  }
