/*
 * Abstract RocketMQ push-consumer base that picks the delivery mode from the namespace property
 * before the consumer starts. On each message it restores the sender's session and datasource
 * routing key on the consumer thread, then passes the UTF-8 body and the keys to the subclass's
 * handleMessage. The same namespace value also filters what gets handled: a namespace containing
 * "prod" handles every message, any other handles only messages whose MSGENV property matches it
 * ignoring case. Subclasses implement only handleMessage and can read the raw MessageExt through
 * getMessage.
 */
package com.calnotor.common.rocketmq.consumer;

import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.utils.SessionUtils;
import com.product.datasource.DynamicDataSourceContextHolder;
import com.calnotor.common.entity.ServiceSession;
import com.product.util.SpringContext;
import com.product.util.StaticVariable;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.remoting.protocol.heartbeat.MessageModel;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.apache.rocketmq.spring.core.RocketMQPushConsumerLifecycleListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MyRocketMQListener implements RocketMQListener<MessageExt>, RocketMQPushConsumerLifecycleListener {

    private static final Logger log = LoggerFactory.getLogger(MyRocketMQListener.class);

    /**
     * Kept per consumer thread so concurrent deliveries do not see each other's message; each
     * delivery overwrites it and nothing removes it.
     */
    private final ThreadLocal<MessageExt> message = new ThreadLocal<>();

    /**
     * This is the property key, not its value; prepareStart resolves it through SpringUtil and
     * onMessage through SpringContext.
     */
    private String namespace = "spring.cloud.nacos.discovery.namespace";

    @Override
    public void prepareStart(DefaultMQPushConsumer defaultMQPushConsumer) {
        // Clustering gives each message to one consumer of the group; it stays in force when the
        // namespace is blank or contains "prod".
        MessageModel messageModel = MessageModel.CLUSTERING;

        // The same key from the Spring environment as onMessage reads (SpringUtil holds the
        // context before the listener containers start).
        String clientEnv = SpringUtil.getProperty(namespace);
        log.info("clientEnv: {}", clientEnv);

        // 非生产环境用广播模式
        if (StringUtils.isNotBlank(clientEnv) && !clientEnv.contains("prod")) {
            // For example "dev-a" gives BROADCASTING, so every instance receives every message and
            // onMessage then drops the ones from other environments.
            messageModel = MessageModel.BROADCASTING;
        }

        defaultMQPushConsumer.setMessageModel(messageModel);
        log.info("当前mq消费模式：{}", messageModel.getModeCN());
    }

    @Override
    public void onMessage(MessageExt message) {

        log.info("---------> 监听到消息topic:{},msgid:{},keys:{},tags:{},queueid:{}",
                message.getTopic(), message.getMsgId(),message.getKeys(),
                message.getTags(),message.getQueueId());

        // (数据源)获取mq协商的session
        String sessionJsonStr = message.getProperty("session");
        // The system property "session" is parsed first; when it is empty, the user property of
        // the same name is parsed instead and replaces this result.
        ServiceSession serviceSession = JSON.parseObject(sessionJsonStr, ServiceSession.class);
        if (StringUtils.isEmpty(sessionJsonStr)) {
            serviceSession = JSONObject.parseObject(message.getUserProperty("session"), ServiceSession.class);
        }

        log.info("---------> mq消费监听session:{}",sessionJsonStr);

        // 判断当前客户端环境，非生产环境只接收自己的消息，线上环境接收所有消息
        String clientEnv = SpringContext.getEnvironmentVar(namespace);
        log.info("---------> mq消费获取客户端环境变量:{}",clientEnv);

        // 判断消息来源环境，是否是自己的环境下的消息
        String msgEnv = message.getUserProperty("MSGENV");
        log.info("---------> mq消费获取消息环境变量:{}",msgEnv);

        // This is stored per consumer thread before any filtering, so getMessage() returns this
        // thread's latest delivery even when it is skipped below.
        setMessage(message);

        // A known shop_group becomes the routing key; an unknown or blank one falls back to
        // "defaultDs", yet StaticVariable still receives the raw shop_group whenever it is not
        // blank.
        if (serviceSession != null) {
            // 数据源
            String dbKeyCode = serviceSession.getShop_group();
            if(!StringUtils.isEmpty(dbKeyCode)){
                if(DynamicDataSourceContextHolder.containDataSourceKey(dbKeyCode)){
                    DynamicDataSourceContextHolder.setRouterKey(dbKeyCode);
                    log.info("---------> mq切换数据源到:{}",dbKeyCode);
                }else{
                    DynamicDataSourceContextHolder.setRouterKey("defaultDs");
                    log.info("---------> mq切换数据源到:{}","defaultDs");
                }
                // 同时同步到StaticVariable
                StaticVariable.put("dbKeyCode",dbKeyCode);
            }else{
                DynamicDataSourceContextHolder.setRouterKey("defaultDs");
                log.info("---------> mq切换数据源到:{}","defaultDs");
            }

            // 如果serviceSession的DbKeyCode为空，用当前数据源key填充
            if (serviceSession.getDbKeyCode() == null) {
                serviceSession.setDbKeyCode(DynamicDataSourceContextHolder.getRouterKey());
                log.info("---------> 更新serviceSession的DbKeyCode:{}", DynamicDataSourceContextHolder.getRouterKey());
            }

            // Publishing the session lets handleMessage use it, and MQProducerService serializes
            // SpringContext.getSession() into any message sent from this thread.
            SpringContext.putSession(serviceSession);
        } else {
            // 消息中没有session时，初始化默认的会话
            SpringContext.putSession(SessionUtils.init());
        }

        // 日志中用到的DS
        log.info("---------> 当前选择数据源:{}", DynamicDataSourceContextHolder.getRouterKey());

        // 自己的环境：不是线上环境且消息来自于自己的环境，消费消息
        // 其他环境：线上环境消费所有消息
        if ((StringUtils.isNotBlank(clientEnv) && clientEnv.contains("prod")) || StringUtils.equalsIgnoreCase(clientEnv, msgEnv)) {
            // With client "dev-a", msg "DEV-A" is handled and "dev-b" is silently skipped; any
            // client containing "prod" handles all, and StringUtils treats two nulls as equal.
            handleMessage(new String(message.getBody(), StandardCharsets.UTF_8), message.getKeys());
        }
    }

    /**
     * Called on the consumer thread only after the datasource key and session have been set.
     */
    public abstract void handleMessage(String jsonData, String keys);

    /**
     * Returns the last message stored on the calling thread, including one that was filtered out.
     */
    public MessageExt getMessage() {
        return message.get();
    }

    private void setMessage(MessageExt message) {
        this.message.set(message);
    }

}
