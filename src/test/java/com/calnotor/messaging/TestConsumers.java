package com.calnotor.messaging;

import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.rocketmq.consumer.MyRocketMQListener;
import com.product.datasource.DynamicDataSourceContextHolder;
import com.product.util.SpringContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.common.consumer.ConsumeFromWhere;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.springframework.stereotype.Component;

/** What a consuming service defines: listeners built on MyRocketMQListener. */
abstract class RecordingListener extends MyRocketMQListener {

    /** What handleMessage saw, with the thread's session and router key at that moment. */
    record Handled(String topic, String tags, String body, String keys, ServiceSession session, String routerKey) {
    }

    final BlockingQueue<Handled> handled = new LinkedBlockingQueue<>();

    /** Every message the broker delivered, handled or not. */
    final BlockingQueue<MessageExt> delivered = new LinkedBlockingQueue<>();

    @Override
    public void onMessage(MessageExt message) {
        delivered.add(message);
        super.onMessage(message);
    }

    /** From the first offset, so nothing sent before the first rebalance of a broadcasting consumer is missed. */
    @Override
    public void prepareStart(DefaultMQPushConsumer consumer) {
        super.prepareStart(consumer);
        consumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET);
    }

    @Override
    public void handleMessage(String jsonData, String keys) {
        handled.add(new Handled(getMessage().getTopic(), getMessage().getTags(), jsonData, keys,
                SpringContext.getSession(), DynamicDataSourceContextHolder.getRouterKey()));
    }
}

@Component
@RocketMQMessageListener(topic = "ISCE_WMS_INOUT_TOPIC", consumerGroup = "test-inout-consumer")
class InoutListener extends RecordingListener {
}

@Component
@RocketMQMessageListener(topic = "ISCE_OMS_ORDER", consumerGroup = "test-order-consumer", selectorExpression = "billstrace")
class BillTraceListener extends RecordingListener {
}
