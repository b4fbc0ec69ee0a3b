/*
 * Sets up a second, "public" database connection when public.datasource.enabled is "true". It
 * consists of a Hikari DataSource bound from spring.datasource.public.*, a MyBatis
 * SqlSessionFactory over it configured by classpath:mybatis-config.xml, and a GlobRuleSrvimpl that
 * runs through an FMybatisTemplate on that factory. The three beans are created in that order,
 * each named in and depended on by the next.
 */
package com.calnotor.common.config;

import com.product.component.globrule.GlobRuleSrvimpl;
import com.product.storage.template.FMybatisTemplate;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * 公共数据源配置
 *
 */
@Configuration
@ConditionalOnProperty(
        name = {"public.datasource.enabled"},
        havingValue = "true"
)
public class SheetidConfig {
    private static final Logger log = LoggerFactory.getLogger(SheetidConfig.class);

    // These @Value placeholders have no defaults, so startup fails if any of the four public
    // properties is undefined.
    @Value("${spring.datasource.public.jdbcUrl}")
    protected String publicJdbcUrl;
    @Value("${spring.datasource.public.driver-class-name}")
    protected String publicJdbcDriver;
    @Value("${spring.datasource.public.username}")
    protected String publicJdbcUser;
    @Value("${spring.datasource.public.password}")
    protected String publicJdbcPass;

    // Spring injects the context's ResourceLoader here, replacing the DefaultResourceLoader set by
    // the initializer.
    @Autowired
    protected ResourceLoader resourceLoader = new DefaultResourceLoader();

    public SheetidConfig() {
    }

    /**
     * 得到公共的数据源，主要用于获取params配置表
     * 会读取spring.datasource.public.XXXXXX相关配置
     */
    @Bean(name = {"publicDatasource"})
    @ConfigurationProperties(prefix = "spring.datasource.public")
    public DataSource onPublicHikariDataSource() {
        log.info("---> BaseConfiger creating SheetidDataSource: jdbcDriver:{} jdbcUrl:{} jdbcUser:{} ", new Object[]{this.publicJdbcDriver, this.publicJdbcUrl, this.publicJdbcUser});
        // The builder makes an empty HikariDataSource; @ConfigurationProperties then binds
        // spring.datasource.public.* onto it, which is why the URL key is jdbcUrl, matching
        // Hikari's setJdbcUrl.
        DataSource response = DataSourceBuilder.create().type(HikariDataSource.class).build();
        return response;
    }

    /**
     * 公共数据源的SqlSessionFactoryBean
     */
    @Bean(name = {"publicSqlSessionFactory"})
    @DependsOn({"publicDatasource"})
    public SqlSessionFactoryBean onPublicSqlSessionFactoryBean(@Qualifier("publicDatasource") DataSource datasource) {
        log.info("---> BaseConfiger 2. creating PublicSqlSessionFactoryBean");
        // SqlSessionFactoryBean is a FactoryBean, so the bean named publicSqlSessionFactory
        // resolves to the SqlSessionFactory that onGlobRuleSrv asks for.
        SqlSessionFactoryBean service = new SqlSessionFactoryBean();
        service.setDataSource(datasource);
        Resource resource = this.resourceLoader.getResource("classpath:mybatis-config.xml");
        service.setConfigLocation(resource);
        return service;
    }

    @Bean
    @DependsOn({"publicSqlSessionFactory"})
    public GlobRuleSrvimpl onGlobRuleSrv(@Qualifier("publicSqlSessionFactory") SqlSessionFactory sqlSessionFactory) {
        // The BATCH executor defers statements until flush or commit, so update counts returned
        // through this template are not real affected-row counts.
        return new GlobRuleSrvimpl(new FMybatisTemplate(sqlSessionFactory, ExecutorType.BATCH));
    }
}
