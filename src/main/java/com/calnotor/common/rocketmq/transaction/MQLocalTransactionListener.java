/*
 * Decides the outcome of RocketMQ transactional (half) messages and is registered only when
 * rocketmq.transactionListener.enabled is true, which defaults to off. On send,
 * executeLocalTransaction runs the DoSomething passed as the send argument and commits unless it
 * throws or returns some other state. When the broker later checks an undecided message,
 * checkLocalTransaction rebuilds the caller's session from the headers and posts the payload and
 * check count to the service and method the headers name. It then turns the reply into a state.
 * The two methods share no fields: all context travels in the message headers.
 */
package com.calnotor.common.rocketmq.transaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.rocketmq.producer.function.DoSomething;
import com.calnotor.common.rocketmq.transaction.model.BackCheckDTO;
import com.calnotor.common.entity.ServiceResponse;
import com.calnotor.common.entity.ServiceSession;
import com.product.util.RestUtils;
import com.product.util.SpringContext;
import com.product.util.StaticVariable;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.spring.annotation.RocketMQTransactionListener;
import org.apache.rocketmq.spring.core.RocketMQLocalTransactionListener;
import org.apache.rocketmq.spring.core.RocketMQLocalTransactionState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;

/**
 * @Description: 本地事务监听
 */
@ConditionalOnExpression("${rocketmq.transactionListener.enabled:false}")
@RocketMQTransactionListener
public class MQLocalTransactionListener implements RocketMQLocalTransactionListener {
    private static final Logger log = LoggerFactory.getLogger(MQLocalTransactionListener.class);

    /**
     * @Description: 执行本地事务
     */
    @Override
    public RocketMQLocalTransactionState executeLocalTransaction(Message message, Object arg) {

        try {
            // An argument that is not a DoSomething, null included, runs nothing and falls through
            // to COMMIT.
            if (arg instanceof DoSomething){
                log.info("执行事务,参数KEY:{}",message.getHeaders().get("rocketMq_KEYS"));
                DoSomething doSomething = (DoSomething) arg ;
                Object res = doSomething.justDoIt();
                // Only a returned RocketMQLocalTransactionState overrides the default. Null, true
                // or any other object falls through to COMMIT, so a callback that returns UNKNOWN
                // leaves the decision to the broker's later check.
                if (ObjectUtils.isNotEmpty(res) && res instanceof RocketMQLocalTransactionState) {
                    return (RocketMQLocalTransactionState) res;
                }
            }
        } catch (Exception e) {
            // Any Exception thrown by justDoIt ends here as ROLLBACK, which discards the half
            // message. An Error is not caught and propagates out of the method.
            log.info("======执行事务消息业务体失败=======");
            e.printStackTrace();
            return RocketMQLocalTransactionState.ROLLBACK;
        }
        return RocketMQLocalTransactionState.COMMIT;

    }

    /**
     * @Description: 检查本地事务
     */
    @Override
    public RocketMQLocalTransactionState checkLocalTransaction(Message message) {

        // The payload is cast outside the try block, so a payload that is not a byte[] throws
        // ClassCastException to the caller instead of returning UNKNOWN.
        String jsonStr = new String((byte[]) message.getPayload(), StandardCharsets.UTF_8);

        try {
            MessageHeaders headers = message.getHeaders();

            log.info("消息回查,MessageHeaders:{}", headers);
            String service = headers.get("SERVICE", String.class);
            String method = headers.get("METHOD", String.class);
            // The SERVICE, METHOD, TRANSACTION_CHECK_TIMES and session headers are all required. A
            // missing checkTimes makes Integer.parseInt throw, which ends in UNKNOWN.
            String checkTimes = headers.get("TRANSACTION_CHECK_TIMES", String.class);

            //构建session
            ServiceSession serviceSession = JSONObject.parseObject(
                    message.getHeaders().get("session",
                            String.class), ServiceSession.class);
            // The session and dbKeyCode are set before the POST, so they are already in place when
            // RestUtils.doPost runs.
            SpringContext.putSession(serviceSession);
            StaticVariable.put("dbKeyCode", serviceSession.getDbKeyCode());

            BackCheckDTO backCheckDTO = new BackCheckDTO(jsonStr, Integer.parseInt(checkTimes));
            String value = JSONObject.toJSONString(backCheckDTO);
            // SERVICE becomes the host part and METHOD the method query value, and METHOD is
            // appended without URL encoding. The body is BackCheckDTO JSON built from the original
            // payload text and the parsed check count.
            String body = RestUtils.doPost("http://" + service + "/rest?method=" + method, null, value, String.class);
            ServiceResponse serviceResponse = JSON.parseObject(body, ServiceResponse.class);
            String returncode = serviceResponse.getReturncode();
            // Returncode "0" means the check ran. Data naming a state (COMMIT, ROLLBACK, UNKNOWN)
            // answers that state; empty or any other data rolls back.
            if (StringUtils.equals(returncode, "0")) {
                Object data = serviceResponse.getData();
                if (ObjectUtils.isNotEmpty(data)) {
                    // Matching is by exact enum name: data "COMMIT" commits, while "commit" or
                    // "true" finds no constant and gives ROLLBACK.
                    return EnumUtils.getEnum(RocketMQLocalTransactionState.class, data.toString(),
                            RocketMQLocalTransactionState.ROLLBACK);
                }
                return RocketMQLocalTransactionState.ROLLBACK;

            } else {
                return RocketMQLocalTransactionState.UNKNOWN;
            }
        } catch (Exception e) {
            // Any parse, header or HTTP failure answers UNKNOWN, so the broker checks again later.
            e.printStackTrace();
            return RocketMQLocalTransactionState.UNKNOWN;
        }
    }
}
