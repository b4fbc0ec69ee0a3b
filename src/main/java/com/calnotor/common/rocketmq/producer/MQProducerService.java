/*
 * Spring component wrapping RocketMQTemplate with overloads for sync, sync-delayed, async,
 * async-delayed, one-way and transactional sends. Every overload except send delegates to a
 * full-argument variant, which builds the destination with getTopic and the message with
 * getMessage. getMessage attaches the current SpringContext session as JSON plus optional KEYS,
 * SERVICE, METHOD and MSGENV headers. MyRocketMQListener reads the session and MSGENV values back
 * to restore the session and to filter by environment.
 */
package com.calnotor.common.rocketmq.producer;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.rocketmq.producer.constant.MessageTopic;
import com.calnotor.common.rocketmq.transaction.model.TransactionBackCheck;
import com.product.util.SpringContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.client.producer.TransactionSendResult;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;

@Component
public class MQProducerService {

    private static final Logger log = LoggerFactory.getLogger(MQProducerService.class);

    /**
     * Joins topic and tag into the "topic:tag" destination form that RocketMQTemplate splits.
     */
    private static final String separator = ":";

    /**
     * Header name the consumer reads back through getProperty or getUserProperty("session").
     */
    public static final String sessionKey = "session";

    /**
     * Passed only by the delayed sends; the other sends use the template's own timeout.
     */
    @Value("${rocketmq.producer.send-message-timeout}")
    private Integer messageTimeOut;

    /**
     * Defaults to empty, in which case no MSGENV header is set and consumers whose namespace is
     * set but lacks "prod" skip the message.
     */
    @Value("${spring.cloud.nacos.discovery.namespace:}")
    private String nacosNamespace;

    /**
     * Spring injects a lazy proxy, so the template bean is resolved on first use rather than at
     * construction.
     */
    @Autowired
    @Lazy
    private RocketMQTemplate rocketMQTemplate;


    /**
     * Bypasses getMessage, so the message carries no session, KEYS or MSGENV header.
     */
    public void send(Object message) {
        rocketMQTemplate.convertAndSend(MessageTopic.Defult, message);
    }

    /**
     * 同步发送(阻塞)
     */
    public SendResult sendSyncMsg(Object msgBody) {
        return sendSyncMsg(msgBody, null, null, null);
    }

    /**
     * 同步发送(阻塞)
     */
    public SendResult sendSyncMsg(Object msgBody, String tag) {
        return sendSyncMsg(msgBody, tag, null, null);
    }

    /**
     * 同步发送(阻塞)
     */
    public SendResult sendSyncMsg(Object msgBody, String key, String topic) {
        // Argument order here is body, key, topic with no tag, unlike the three-argument delay and
        // async overloads, where the second string is the tag.
        return sendSyncMsg(msgBody, null, key, topic);
    }

    /**
     * 同步发送(阻塞)
     */
    public SendResult sendSyncMsg(Object msgBody, String tag, String key, String topic) {
        // syncSend blocks until the broker returns a result, which is logged as JSON before being
        // returned.
        SendResult sendResult = rocketMQTemplate.syncSend(getTopic(topic, tag), getMessage(msgBody, key));
        log.info("【sendMsg】sendResult={}", JSON.toJSONString(sendResult));
        return sendResult;
    }


    /**
     * 同步发送延迟消息(阻塞)
     */
    public SendResult sendSyncDelayMsg(Object msgBody, int delayLevel) {
        return sendSyncDelayMsg(msgBody, null, null, null, delayLevel);
    }

    /**
     * 同步发送延迟消息(阻塞)
     */
    public SendResult sendSyncDelayMsg(Object msgBody, String tag, int delayLevel) {
        return sendSyncDelayMsg(msgBody, tag, null, null, delayLevel);
    }

    /**
     * 同步发送延迟消息(阻塞)
     */
    public SendResult sendSyncDelayMsg(Object msgBody, String tag, String key, int delayLevel) {
        return sendSyncDelayMsg(msgBody, tag, key, null, delayLevel);
    }

    /**
     * 同步发送延迟消息(阻塞)
     */
    public SendResult sendSyncDelayMsg(Object msgBody, String tag, String key, String topic, int delayLevel) {
        // delayLevel is RocketMQ's delay-level index, not a duration; messageTimeOut bounds how
        // long the call waits.
        SendResult sendResult = rocketMQTemplate.syncSend(getTopic(topic, tag), getMessage(msgBody, key), messageTimeOut, delayLevel);
        log.info("【sendMsg】sendResult={}", JSON.toJSONString(sendResult));
        return sendResult;
    }

    /**
     * 异步发送消息
     */
    public void sendAsyncMsg(Object msgBody) {
        sendAsyncMsg(msgBody, null, null, null, null);
    }

    /**
     * 异步发送消息
     */
    public void sendAsyncMsg(Object msgBody, SendCallback callback) {
        sendAsyncMsg(msgBody, null, null, null, callback);
    }

    /**
     * 异步发送消息
     */
    public void sendAsyncMsg(Object msgBody, String topic, SendCallback callback) {
        // Here the second argument is the topic, not the tag.
        sendAsyncMsg(msgBody, null, null, topic, callback);
    }


    /**
     * 异步发送消息
     */
    public void sendAsyncMsg(Object msgBody, String tag, String key, SendCallback callback) {
        sendAsyncMsg(msgBody, tag, key, null, callback);
    }

    /**
     * 异步发送消息
     */
    public void sendAsyncMsg(Object msgBody, String tag, String key, String topic, SendCallback callback) {
        // The callback is null when this is reached from the one-argument overload.
        rocketMQTemplate.asyncSend(getTopic(topic, tag), getMessage(msgBody, key), callback);
    }

    /**
     * 异步发送延时消息，
     */
    public void sendAsyncDelayMsg(Object msgBody, int delayLevel, SendCallback sendCallback) {
        sendAsyncDelayMsg(msgBody, null, null, null, delayLevel, sendCallback);
    }

    /**
     * 异步发送延时消息，
     */
    public void sendAsyncDelayMsg(Object msgBody, String tag, int delayLevel, SendCallback sendCallback) {
        sendAsyncDelayMsg(msgBody, tag, null, null, delayLevel, sendCallback);
    }

    /**
     * 异步发送延时消息，
     */
    public void sendAsyncDelayMsg(Object msgBody, String tag, String key, int delayLevel, SendCallback sendCallback) {
        sendAsyncDelayMsg(msgBody, tag, key, null, delayLevel, sendCallback);
    }

    /**
     * 异步发送延时消息，
     */
    public void sendAsyncDelayMsg(Object msgBody, String tag, String key, String topic, int delayLevel, SendCallback sendCallback) {
        // Same as the async send, but also passes the timeout and delay level.
        rocketMQTemplate.asyncSend(getTopic(topic, tag), getMessage(msgBody, key), sendCallback, messageTimeOut, delayLevel);
    }

    /**
     * 单向发送：发送后不等，既不阻塞，也没回调
     */
    public void sendOneWayMsg(Object msgBody) {
        sendOneWayMsg(msgBody, null, null, null);
    }

    /**
     * 单向发送：发送后不等，既不阻塞，也没回调
     */
    public void sendOneWayMsg(Object msgBody, String tag) {
        sendOneWayMsg(msgBody, tag, null, null);
    }

    /**
     * 单向发送：发送后不等，既不阻塞，也没回调
     */
    public void sendOneWayMsg(Object msgBody, String tag, String key) {
        sendOneWayMsg(msgBody, tag, key, null);
    }

    /**
     * 单向发送：发送后不等，既不阻塞，也没回调
     */
    public void sendOneWayMsg(Object msgBody, String tag, String key, String topic) {
        // sendOneWay returns nothing, so a failed delivery is not reported to the caller.
        rocketMQTemplate.sendOneWay(getTopic(topic, tag), getMessage(msgBody, key));
    }

    /**
     * The body must be a TransactionBackCheck so getMessage can add its check service and method;
     * arg is handed to the local transaction listener.
     */
    public TransactionSendResult sendInTransactionMsg(TransactionBackCheck msgBody, Object arg) {
        return sendInTransactionMsg(msgBody, null, null, null, arg);
    }

    public TransactionSendResult sendInTransactionMsg(TransactionBackCheck msgBody, String tag, Object arg) {
        return sendInTransactionMsg(msgBody, tag, null, null, arg);
    }

    public TransactionSendResult sendInTransactionMsg(TransactionBackCheck msgBody, String tag, String key, Object arg) {
        return sendInTransactionMsg(msgBody, tag, key, null, arg);
    }

    public TransactionSendResult sendInTransactionMsg(TransactionBackCheck msgBody, String tag, String key, String topic, Object arg) {
        return rocketMQTemplate.sendMessageInTransaction(getTopic(topic, tag), getMessage(msgBody, key), arg);
    }

    /**
     * For example (null, "pay") gives the default topic followed by ":pay", and ("order", " ")
     * gives "order" because a blank tag is dropped.
     */
    private String getTopic(String topic, String tag) {
        StringBuilder res = new StringBuilder();

        if (StringUtils.isBlank(topic)) {
            res.append(MessageTopic.Defult);
        } else {
            res.append(topic);
        }

        if (StringUtils.isNotBlank(tag)) {
            res.append(separator).append(tag);
        }

        return res.toString();
    }

    private Message getMessage(Object msgBody, String key) {

        String checkService = null, checkMethod = null;
        // Unwraps the transactional wrapper: the inner message becomes the payload, and its check
        // service and method become headers.
        if (msgBody instanceof TransactionBackCheck) {
            TransactionBackCheck backCheck = (TransactionBackCheck) msgBody;
            msgBody = backCheck.getMessage();
            checkService = backCheck.getCheckService();
            checkMethod = backCheck.getCheckMethod();
        }

        // The session is captured from the calling thread at send time, so a send from a thread
        // without a session serializes whatever getSession returns there.
        String sessionStr = JSON.toJSONString(SpringContext.getSession());
        log.info("----------》消息发送时session:{}", sessionStr);
        MessageBuilder<Object> messageBuilder = MessageBuilder.withPayload(msgBody).setHeader(sessionKey, sessionStr);

        if (StringUtils.isNotBlank(key)) {
            // The consumer reads this back through getKeys and passes it to handleMessage.
            messageBuilder.setHeader("KEYS", key);
        }

        if (StringUtils.isNotBlank(checkService)) {
            messageBuilder.setHeader("SERVICE", checkService);
        }

        if (StringUtils.isNotBlank(checkMethod)) {
            messageBuilder.setHeader("METHOD", checkMethod);
        }

        if (StringUtils.isNotBlank(nacosNamespace)) {
            messageBuilder.setHeader("MSGENV", nacosNamespace);
        }

        return messageBuilder.build();
    }

}
