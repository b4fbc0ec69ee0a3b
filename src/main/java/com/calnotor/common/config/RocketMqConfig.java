/*
 * Builds the application's RocketMQTemplate around a DefaultMQProducer whose group, name-server
 * address, send timeout and retry counts come from rocketmq.* properties. The configuration is
 * active when rocketmq.enabled is "true" or not set at all, so it has to be given some other value
 * to turn it off.
 */
package com.calnotor.common.config;

import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * RocketMQ 相关配置
 */
@Configuration
@ConditionalOnProperty(name = "rocketmq.enabled", havingValue = "true", matchIfMissing = true)
public class RocketMqConfig {

    private static final Logger log = LoggerFactory.getLogger(RocketMqConfig.class);

    /**
     * Group and name server default to empty strings when unset, so a missing property does not
     * stop startup.
     */
    @Value("${rocketmq.producer.group:}")
    private String producerGroup;
    @Value("${rocketmq.name-server:}")
    private String nameServer;
    /**
     * RocketMQ reads the send timeout in milliseconds, so the default is three seconds.
     */
    @Value("${rocketmq.producer.send-message-timeout:3000}")
    private Integer sendMessageTimeout;
    /**
     * A value of 2 means a synchronous send is tried up to three times in total.
     */
    @Value("${rocketmq.producer.retry-times-when-send-failed:2}")
    private Integer retryTimesWhenSendFailed;
    @Value("${rocketmq.producer.retry-times-when-send-async-failed:2}")
    private Integer retryTimesWhenSendAsyncFailed;

    /**
     * 建立消息生产者实例对象
     * @return RocketMQTemplate
     */
    @Bean
    public RocketMQTemplate rocketMqTemplate() {
        RocketMQTemplate rocketMqTemplate = new RocketMQTemplate();
        DefaultMQProducer defaultMqProducer = new DefaultMQProducer();
        defaultMqProducer.setProducerGroup(producerGroup);
        defaultMqProducer.setNamesrvAddr(nameServer);
        defaultMqProducer.setSendMsgTimeout(sendMessageTimeout);
        defaultMqProducer.setRetryTimesWhenSendFailed(retryTimesWhenSendFailed);
        defaultMqProducer.setRetryTimesWhenSendAsyncFailed(retryTimesWhenSendAsyncFailed);
        rocketMqTemplate.setProducer(defaultMqProducer);
        log.info("-------> rocketmq template启动成功");
        return rocketMqTemplate;
    }

}
