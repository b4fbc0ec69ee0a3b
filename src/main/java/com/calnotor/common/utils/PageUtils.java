/*
 * Runs paged queries and returns the page rows and the total count as a PageInfo inside a success
 * ServiceResponse. Every entry point first reads page_no and page_size from params, which may be a
 * Map or a bean, and sends any read or parse failure to ExceptionUtils.raise. MyBatis statements
 * are paged with RowBounds. Selector and raw SQL queries are paged with PageHelper.startPage
 * followed by doSelectPage on the same thread. In-memory lists are paged with stream skip and
 * limit.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.parser.ParserConfig;
import com.calnotor.common.model.Account;
import com.github.pagehelper.ISelect;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.product.model.ServiceResponse;
import com.product.service.AnnotationService;
import com.product.service.OperationFlag;
import com.product.util.SpringContext;
import com.product.util.TypeUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.RowBounds;

public class PageUtils {

    /**
     * 根据STATEMENT分页查询
     */
    public static ServiceResponse pageSelect(String statement, Object params) {
        int page_no = 0;
        int page_size = 0;
        try {
            page_no = Integer.parseInt(BeanUtils.getProperty(params, "page_no"));
            page_size = Integer.parseInt(BeanUtils.getProperty(params, "page_size"));
        } catch (Exception e) {
            ExceptionUtils.raise("分页条件不正确,请检查！");
        }

        // The offset is (page_no - 1) * page_size, so page 3 of size 20 starts at row 40 and page
        // 1 starts at row 0.
        RowBounds rowBounds = new RowBounds((page_no - 1) * page_size, page_size);
        // The fastjson cast turns a bean or a Map into the Map that the mapped statement receives
        // as its parameter object.
        Map map = (Map) TypeUtils.cast(params, Map.class, ParserConfig.getGlobalInstance());
        List<Map<String, Object>> list =
                DynamicSqlUtils.getTemplate().getSqlSessionTemplate().selectList(statement, map, rowBounds);
        // The cast assumes the PageHelper interceptor has handled this RowBounds query and
        // returned a Page carrying its total, not a plain list.
        Page page = (Page) list;
        return ServiceResponse.buildSuccess(new PageInfo(page.getResult(), page.getTotal()));
    }

    /**
     * 根据QUERY选择器分页查询
     */
    public static ServiceResponse pageSelect(ISelect select, Object params) {
        int page_no = 0;
        int page_size = 0;
        try {
            page_no = Integer.parseInt(BeanUtils.getProperty(params, "page_no"));
            page_size = Integer.parseInt(BeanUtils.getProperty(params, "page_size"));
        } catch (Exception e) {
            ExceptionUtils.raise("分页条件不正确,请检查！");
        }

        // startPage binds paging to the current thread for the next MyBatis query, so doSelectPage
        // must follow straight after with no other query in between.
        com.github.pagehelper.Page page = PageHelper.startPage(page_no, page_size);
        page.doSelectPage(select);
        return ServiceResponse.buildSuccess(new PageInfo(page.getResult(), page.getTotal()));
    }

    /**
     * 根据QUERY选择器分页查询 使用用户选择器处理结果集
     */
    public static ServiceResponse pageSelectWithUserHandleRes(ISelect select, Object params, List<AnnotationService> getPlugins,
            Class resultClass) {
        Page page = PageUtils.pageSelectWithUserHandle(select, params, getPlugins, resultClass);
        PageInfo pageInfo = new PageInfo(page.getResult(), page.getTotal());
        return ServiceResponse.buildSuccess(pageInfo);
    }

    /**
     * Pages the selector the same way as pageSelect, then post-processes the rows. With no
     * resultClass, each row gains display labels for its user code columns. Otherwise the whole
     * result list goes to each plugin in list order. The PageHelper Page itself is returned, so
     * callers keep both the rows and the total.
     */
    public static Page pageSelectWithUserHandle(ISelect select, Object params, List<AnnotationService> getPlugins, Class resultClass) {
        int page_no = 0;
        int page_size = 0;
        try {
            page_no = Integer.parseInt(BeanUtils.getProperty(params, "page_no"));
            page_size = Integer.parseInt(BeanUtils.getProperty(params, "page_size"));
        } catch (Exception e) {
            ExceptionUtils.raise("分页条件不正确,请检查！");
        }

        com.github.pagehelper.Page page = PageHelper.startPage(page_no, page_size);
        page.doSelectPage(select);
        if (resultClass == null) {
            List list = page.getResult();
            if (CollectionUtils.isNotEmpty(list)) {
                List<Account> accountList = AccountUtils.getAccountList();
                // Collectors.toMap throws IllegalStateException if two accounts share a user code,
                // and NullPointerException if a user name is null.
                Map<String, String> accountMap = accountList.stream().collect(Collectors.toMap(Account::getUserCode, Account::getUserName));
                list.forEach(r -> {
                    // Rows must be Maps on this path; any other row type fails this cast with
                    // ClassCastException.
                    Map s = (Map) r;
                    String editor = MapUtils.getString(s, "editor");
                    if (StringUtils.isNotBlank(editor)) {
                        // Each non-blank code column gets a matching Str entry: the code in
                        // brackets followed by the looked-up name. For example, editor u01 with
                        // name Ops gives "[u01]Ops", and an unknown code gives just "[u01]".
                        s.put("editorStr", "[" + editor + "]" + Optional.ofNullable(accountMap.get(editor)).orElse(""));
                    }
                    String checker = MapUtils.getString(s, "checker");
                    if (StringUtils.isNotBlank(checker)) {
                        s.put("checkerStr", "[" + checker + "]" + Optional.ofNullable(accountMap.get(checker)).orElse(""));
                    }
                    String operator = MapUtils.getString(s, "operator");
                    if (StringUtils.isNotBlank(operator)) {
                        s.put("operatorStr", "[" + operator + "]" + Optional.ofNullable(accountMap.get(operator)).orElse(""));
                    }

                    String creator = MapUtils.getString(s, "creator");
                    if (StringUtils.isNotBlank(creator)) {
                        s.put("creatorStr", "[" + creator + "]" + Optional.ofNullable(accountMap.get(creator)).orElse(""));
                    }

                    String modifier = MapUtils.getString(s, "modifier");
                    if (StringUtils.isNotBlank(modifier)) {
                        s.put("modifierStr", "[" + modifier + "]" + Optional.ofNullable(accountMap.get(modifier)).orElse(""));
                    }

                    String prtmemo = MapUtils.getString(s, "prtmemo");
                    if (StringUtils.isNotBlank(prtmemo)) {
                        s.put("prtmemoStr", "[" + prtmemo + "]" + Optional.ofNullable(accountMap.get(prtmemo)).orElse(""));
                    }

                });
            }
        } else {
            getPlugins.forEach(p -> {
                try {
                    // Each plugin receives the current session, the live result list, the
                    // afterQuery flag and resultClass. A checked exception from one plugin is
                    // rethrown unchecked and stops the plugins after it.
                    p.onAction(SpringContext.getSession(), page.getResult(), OperationFlag.afterQuery, resultClass);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        return page;
    }

    /**
     * 根据SQL分页查询
     */
    public static ServiceResponse pageSqlSelect(String sql, Object params) {
        int page_no = 0;
        int page_size = 0;
        try {
            page_no = Integer.parseInt(BeanUtils.getProperty(params, "page_no"));
            page_size = Integer.parseInt(BeanUtils.getProperty(params, "page_size"));
        } catch (Exception e) {
            ExceptionUtils.raise("分页条件不正确,请检查！");
        }

        Map map = (Map) TypeUtils.cast(params, Map.class, ParserConfig.getGlobalInstance());

        com.github.pagehelper.Page page = PageHelper.startPage(page_no, page_size);
        // The SQL runs inside doSelectPage, so the page set up on the line before applies to it.
        page.doSelectPage(() -> DynamicSqlUtils.executeList(sql, map));

        return ServiceResponse.buildSuccess(new PageInfo(page.getResult(), page.getTotal()));
    }

    /**
     * 非Mybatis数据 分页
     */
    public static ServiceResponse pageList(List list, Object params) {
        int page_no = 0;
        int page_size = 0;
        try {
            page_no = Integer.parseInt(BeanUtils.getProperty(params, "page_no"));
            page_size = Integer.parseInt(BeanUtils.getProperty(params, "page_size"));
        } catch (Exception e) {
            ExceptionUtils.raise("分页条件不正确,请检查！");
        }
        long total = list.size();
        // Example: with 45 items, page 3 of size 20 skips 40 and keeps 5, returned with total 45.
        // A page past the end gives an empty page. A page_no of 0 makes the skip count negative,
        // which Stream.skip rejects with IllegalArgumentException.
        List subList =
                (List) list.stream().skip(((page_no) - 1) * page_size).limit(page_size).collect(Collectors.toList());
        return ServiceResponse.buildSuccess(new PageInfo(subList, total));
    }

    /**
     * Copies the list and total of a PageHelper PageInfo into the PageInfo type that the other
     * methods here return.
     */
    public static <T> PageInfo convert(com.github.pagehelper.PageInfo<T> pageInfo) {
        return new PageInfo(pageInfo.getList(), pageInfo.getTotal());
    }
}
