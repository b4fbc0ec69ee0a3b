/*
 * A fastjson serialization filter that chooses which properties to write, matching names without
 * regard to case. Fields given to the constructor or to addFilterFields form an allow-list, and
 * fields given to addIgnoreFields form a deny-list. The deny-list wins over the allow-list, and an
 * empty allow-list admits every property not denied. Values pass through process unchanged.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class SimplePropertyFilter implements PropertyFilter, ValueFilter {
    protected Logger logger = null; // Class 继承实现类的Log4j Logger

    /**
     * Created on first use and named after the runtime class, so subclasses log under their own
     * name.
     */
    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(this.getClass().getName());
        }
        return logger;
    }

    private List<String> ignoreList = null;
    private List<String> filterList = null;

    /**
     * Constructor arguments go to the allow-list, not the ignore list.
     */
    public SimplePropertyFilter(String... fields) {
        ignoreList = new ArrayList<String>();
        filterList = new ArrayList<String>();
        addFilterFields(fields);
    }

    public void clearFilterFields() {
        filterList.clear();
    }
    public void clearIgnoreFields() {
        ignoreList.clear();
    }
    /**
     * Names are stored lowercased, and null or empty names are skipped; duplicates are kept but do
     * not change the result.
     */
    public void addFilterFields(String... fields) {
        if (fields!=null&&fields.length>0) {
            for(int i=0;i<fields.length;i++){
                String fieldname=fields[i];
                if (!StringUtils.isEmpty(fieldname)) {
                    filterList.add(fieldname.toLowerCase());
                }
            }
        }
    }
    public void addIgnoreFields(String... fields) {
        if (fields!=null&&fields.length>0) {
            for(int i=0;i<fields.length;i++){
                String fieldname=fields[i];
                if (!StringUtils.isEmpty(fieldname)) {
                    ignoreList.add(fieldname.toLowerCase());
                }
            }
        }
    }

    @Override
    public boolean apply(Object object, String name, Object value) {
        if(getLogger().isDebugEnabled()) {
            getLogger().debug(String.format("Bean:[%1$s] apply:{Object:%2$s,Name%3$s,Value:%4$s}", this.getClass().getCanonicalName(), object.toString(), StringUtils.isEmpty(name)?"":name, value==null?"":value.toString()));
        }
        if (!StringUtils.isEmpty(name)) {
            String fieldname=name.toLowerCase();
            if (ignoreList.contains(fieldname)) {
                return false;
            }
            if (filterList.size()>0&&!filterList.contains(fieldname)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object process(Object object, String name, Object value) {
        return value;
    }
}
