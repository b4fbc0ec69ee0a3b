/*
 * Registers the beans this project uses: a MyBatis template wrapper, a Mongo template, a
 * four-thread task pool, a load-balanced RestTemplate and a lazily built single-server Redisson
 * client. At construction it records every DataSource bean name as a router key.
 */
package com.product.config;

import com.product.datasource.DynamicDataSourceContextHolder;
import com.product.storage.template.FMybatisTemplate;

import java.util.Arrays;

import javax.sql.DataSource;

import org.mybatis.spring.SqlSessionTemplate;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.mongodb.MongoDatabaseFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
@Configuration
public class BaseConfiger {

    /** The data sources' bean names are the known router keys. */
    public BaseConfiger(ApplicationContext context) {
        DynamicDataSourceContextHolder.dataSourceKeys.addAll(Arrays.asList(context.getBeanNamesForType(DataSource.class)));
    }

    @Bean
    public FMybatisTemplate fMybatisTemplate(SqlSessionTemplate sqlSessionTemplate) {
        return new FMybatisTemplate(sqlSessionTemplate);
    }

    @Bean
    public MongoTemplate mongoMasterTemplate(MongoDatabaseFactory factory, MongoConverter converter) {
        return new MongoTemplate(factory, converter);
    }

    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(4);
        executor.setThreadNamePrefix("task-");
        return executor;
    }

    @Bean
    @LoadBalanced
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    @Bean(destroyMethod = "shutdown")
    @Lazy
    public RedissonClient redissonClient(@Value("${spring.data.redis.host:127.0.0.1}") String host,
                                         @Value("${spring.data.redis.port:6379}") int port) {
        Config config = new Config();
        config.useSingleServer().setAddress("redis://" + host + ":" + port);
        return Redisson.create(config);
    }
}
