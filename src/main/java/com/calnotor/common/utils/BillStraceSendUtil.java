/*
 * Sends bill-trace records as synchronous MQ messages on the OMS topic with the BILLSTRACE tag,
 * one message per record. Objects are round-tripped through fastjson into maps. The third argument
 * is built as sheetid-billstatus, e.g. sheetid A1 and billstatus 3 give "A1-3", and a missing
 * entry appears as "null".
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.rocketmq.producer.MQProducerService;
import com.calnotor.common.rocketmq.producer.constant.MessageTag;
import com.calnotor.common.rocketmq.producer.constant.MessageTopic;
import com.product.util.SpringContext;

import java.util.List;
import java.util.Map;

/**
 * MQ消息发送工具
 */
public class BillStraceSendUtil {

    private static MQProducerService mqProducerService;

    /**
     * Fetched from the Spring context on first use and cached in the static field for later calls.
     */
    private static MQProducerService get(){
        if(null == mqProducerService){
            mqProducerService = SpringContext.getBean("MQProducerService", MQProducerService.class);
        }
        return mqProducerService;
    }
    public static void sendList(Object object){
        // The object must serialize to a JSON array, with each element becoming one message.
        List<Map> list = JSONObject.parseArray(JSONObject.toJSONString(object),Map.class);
        for(Map map : list){
            get().sendSyncMsg(map, MessageTag.BILLSTRACE, map.get("sheetid")+"-"+map.get("billstatus"), MessageTopic.OMS);
        }
    }

    public static void sendOne(Object object){
        Map map = JSONObject.parseObject(JSONObject.toJSONString(object),Map.class);
        get().sendSyncMsg(map, MessageTag.BILLSTRACE, map.get("sheetid")+"-"+map.get("billstatus"), MessageTopic.OMS);
    }


}
