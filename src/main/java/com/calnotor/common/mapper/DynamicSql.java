/*
 * Holds a SQL string separately for each thread.
 */
package com.calnotor.common.mapper;

/**
 * 动态Sql
 */
public class DynamicSql {
    /**
     * Each thread reads only what it set itself, and gets null if it never called setSql.
     */
    private static final ThreadLocal<String> trSql =new ThreadLocal<>();

    /** 设置sql */
    public static void setSql(String sql){ trSql.set(sql); }

    /** 获取sql */
    public String getSql(){ return trSql.get();}
}
