/*
 * Runs arbitrary query SQL through one MyBatis mapper and returns the rows raw or converted. The
 * static block first asks Spring for the FMybatisTemplate bean named moreStorageOperation and, if
 * that lookup fails, takes the FMybatisTemplate bean by type. It then registers DynamicMapper on
 * that template's configuration and keeps the mapper. Each execute method stores the SQL with
 * DynamicSql.setSql and then calls dynamicMapper.DynamicSql(param), so the SQL must always be set
 * right before the mapper call. Rows come back as maps, and the typed variants convert them with
 * fastjson TypeUtils.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.parser.ParserConfig;
import com.calnotor.common.mapper.DynamicMapper;
import com.calnotor.common.mapper.DynamicSql;
import com.product.storage.template.FMybatisTemplate;
import com.product.util.SpringContext;
import com.product.util.TypeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过动态的方式获取结果集，本方法只支持查询的任意sql语句
 */
public class DynamicSqlUtils {
    private static FMybatisTemplate sqlSession;
    private static DynamicMapper dynamicMapper;

    private static final Logger logger = LoggerFactory.getLogger(DynamicSqlUtils.class);

    static {
        try {
            sqlSession = SpringContext.getContext().getBean("moreStorageOperation", FMybatisTemplate.class);
        } catch (Exception e) {
            logger.error("---DynamicSqlUtils--"+"获取不到动态数据源，继续获配置的FMybatisTemplate数据源。");
        }
        // A failed named lookup only logs, which leaves sqlSession null, so this check is what
        // switches to the by-type bean.
        if (ObjectUtils.isEmpty(sqlSession)) {
            sqlSession = SpringContext.getContext().getBean(FMybatisTemplate.class);
        }
        // MyBatis hands out a mapper only for a type registered on its configuration, so addMapper
        // must run before getMapper.
        sqlSession.getSqlSessionTemplate().getConfiguration().addMapper(DynamicMapper.class);
        dynamicMapper = sqlSession.getSqlSessionTemplate().getMapper(DynamicMapper.class);
    }

    public static FMybatisTemplate getTemplate() {
        return sqlSession;
    }

    public static <T> List<T> executeList(String sql, Map param, Class<T> tClass) {
        List<T> result = new ArrayList<>();
        DynamicSql.setSql(sql);
        List list = dynamicMapper.DynamicSql(param);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()){
            Map next = (Map)iterator.next();
            // For a String target, every column value of every row becomes its own element. For
            // example, 2 rows of 3 columns give 6 strings. Any other type turns each whole row map
            // into one object.
            if (tClass.equals(String.class)){
                Set<Map.Entry<String,Object>> entrySet = next.entrySet();
                entrySet.forEach(entry -> {
                    result.add( TypeUtils.cast(entry.getValue(), tClass, ParserConfig.getGlobalInstance()));
                });
            } else {
                result.add(TypeUtils.cast(next, tClass, ParserConfig.getGlobalInstance()));
            }
        }
        return result;
    }

    public static <T> T execute(String sql, Map param, Class<T> tClass) {
        DynamicSql.setSql(sql);
        List list = dynamicMapper.DynamicSql(param);
        // A null or empty result gives null. Otherwise only the first row is converted, and any
        // later rows are ignored.
        if (Objects.isNull(list) || list.size() == 0) {
            return null;
        }
        return TypeUtils.cast(list.get(0), tClass, ParserConfig.getGlobalInstance());
    }

    public static List executeList(String sql, Map param) {
        DynamicSql.setSql(sql);
        return dynamicMapper.DynamicSql(param);
    }
}
