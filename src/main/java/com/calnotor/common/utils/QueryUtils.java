/*
 * Builds Spring Data MongoDB Query and Sort objects from plain maps and order-by strings. Each map
 * entry becomes one Criteria: an exact match, or an anchored regex for string values with % at
 * either end. All criteria are then combined under a single and or or operator. The order-by text
 * is a comma-separated list of fields with optional directions, and it is applied only when it is
 * non-blank.
 */
package com.calnotor.common.utils;

import com.calnotor.common.enums.ConditionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Mongodb Query
 */
public class QueryUtils {

    public static Query build(Map<String, Object> params) {
        // Combines all conditions with AND by default.
        return build(params, ConditionType.AND);
    }

    public static Query build(Map<String, Object> params, String orderBy) {
        Query query = build(params, ConditionType.AND);
        if (StringUtils.hasText(orderBy)) {
            query.with(buildOrderBy(orderBy));
        }
        return query;
    }

    /**
     * build 查询条件
     * 
     * @param params 条件关系
     * @param conditionType and or 全等
     */
    public static Query build(Map<String, Object> params, ConditionType conditionType) {

        Query query = new Query();
        // Null or empty params give an empty Query that matches every document.
        if (CollectionUtils.isEmpty(params)) {
            return query;
        }

        List<Criteria> criteriaList = new ArrayList<>();
        for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, Object> p = iterator.next();
            String field = p.getKey();
            Object value = p.getValue();
            Criteria condition = null;
            if (value instanceof String) {
                String strValue = String.valueOf(value).trim();
                // Only Strings can become patterns. For example, "%abc" becomes ^.*abc$, while
                // "a%b" stays an exact match because it neither starts nor ends with %. The
                // trimmed text feeds the regex, but exact matches use the untrimmed value.
                if (strValue.startsWith("%") || strValue.endsWith("%")) {
                    // like: % 为任意文本, 匹配整个值
                    condition = Criteria.where(field).regex("^" + strValue.replace("%", ".*") + "$");
                }
            }
            if (condition == null) {
                // Non-string values, including null, are matched exactly.
                condition = Criteria.where(field).is(value);
            }
            criteriaList.add(condition);
        }
        Criteria criteria = new Criteria();
        Criteria[] criterias = new Criteria[criteriaList.size()];
        criteriaList.toArray(criterias);
        // For any ConditionType other than AND or OR, the Criteria stays empty and the collected
        // conditions are not applied.
        if (conditionType == ConditionType.AND) {
            criteria.andOperator(criterias);
        } else if (conditionType == ConditionType.OR) {
            criteria.orOperator(criterias);
        }
        query.addCriteria(criteria);
        return query;
    }

    public static Query build(Criteria criteria) {
        Query query = new Query();
        query.addCriteria(criteria);
        return query;
    }

    /**
     * 判断map 是否为空
     */
    public static Boolean isEmpty(Map<String, Object> map) {
        // Also returns true when every value is null, e.g. {a=null}.
        if (map == null || map.size() == 0) {
            return true;
        }

        for (Object value : map.values()) {
            if (value != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 构造排序条件
     */
    public static Sort buildOrderBy(String orderBy) {
        if (!StringUtils.hasText(orderBy)) {
            return null;
        }

        String[] exps = orderBy.split(",");
        List<Sort.Order> lst = new ArrayList<Sort.Order>();

        for (String exp : exps) {
            // Each term is trimmed and split on single spaces. For example, "createDate desc,
            // name" gives createDate descending and name descending.
            String[] rs = exp.trim().split(" ");
            if (rs.length == 1) {
                // A bare field name sorts descending.
                lst.add(new Sort.Order(Sort.Direction.DESC, rs[0].trim()));
            } else if (rs.length == 2) {
                String field = rs[0];
                String dir = rs[1];
                // Only the exact lowercase desc sorts descending; DESC or any other word sorts
                // ascending.
                lst.add(new Sort.Order(dir.equals("desc") ? Sort.Direction.DESC : Sort.Direction.ASC, field));
            } else {
                // Two spaces between field and direction produce an empty middle token and three
                // parts, which lands here.
                ExceptionUtils.raise("错误的表达式，可能中间有多个空格 " + exp);
            }
        }
        return Sort.by(lst);
    }
}
