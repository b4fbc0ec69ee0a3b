package com.product.storage.template;

import org.mybatis.spring.SqlSessionTemplate;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public class FMybatisTemplate {
    private final SqlSessionTemplate sqlSessionTemplate;

    public FMybatisTemplate(SqlSessionTemplate sqlSessionTemplate) {
        this.sqlSessionTemplate = sqlSessionTemplate;
    }

    /** Its statement mybatis.sql.select (mybatis/sql.xml) runs the SQL text it is given. */
    public SqlSessionTemplate getSqlSessionTemplate() {
        return sqlSessionTemplate;
    }
}
