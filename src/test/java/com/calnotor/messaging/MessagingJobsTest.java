/*
 * Drives the producer service against a running broker and checks what the InoutListener and
 * BillTraceListener beans record: each send variant with its tags, keys, session and router key,
 * filtering by the MSGENV user property, transactional sends settled locally or by an HTTP
 * back-check, and bill trace keys. Each listener queues what it handles, and await picks one entry
 * out by body while putting every other entry back, so later assertions can still find theirs. The
 * session set through SpringContext.putSession before a send comes back as the handler's session,
 * and clearSession resets it after every test.
 */
package com.calnotor.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.config.RocketMqConfig;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.rocketmq.consumer.MyRocketMQListener;
import com.calnotor.common.rocketmq.producer.MQProducerService;
import com.calnotor.common.rocketmq.producer.function.DoSomething;
import com.calnotor.common.rocketmq.transaction.model.TransactionBackCheck;
import com.calnotor.common.utils.BillStraceSendUtil;
import com.calnotor.support.LocalEndpoint;
import com.calnotor.support.ProgramTest;
import com.product.util.SpringContext;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.remoting.protocol.heartbeat.MessageModel;
import org.apache.rocketmq.spring.core.RocketMQLocalTransactionState;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

/** Sends of every kind, consuming, transactional messages with back-check, and bill trace, through the broker. */
@ProgramTest
class MessagingJobsTest {

    @Autowired
    MQProducerService producer;

    @Autowired
    InoutListener inout;

    @Autowired
    BillTraceListener billTrace;

    /**
     * Lets a test push a property source that makes the program see a production namespace.
     */
    @Autowired
    ConfigurableEnvironment env;

    @AfterEach
    void clearSession() {
        // The session is held per thread, so without this reset a session set in one test would
        // stay on the thread and be sent by the next.
        SpringContext.putSession(null);
    }

    /**
     * A JSON object with a random id, so a body matches only the message sent in this run even
     * though the listeners read from the first offset and may see older messages again.
     */
    static String unique() {
        return "{\"id\":\"" + UUID.randomUUID() + "\"}";
    }

    /**
     * Polls in 200 ms steps until the deadline (seconds 30 gives an end 30,000 ms ahead) and
     * returns null on timeout; an entry that fails the predicate is added back at the tail so it
     * stays available to other lookups.
     */
    static <T> T await(BlockingQueue<T> queue, Predicate<T> wanted, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            T item = queue.poll(200, TimeUnit.MILLISECONDS);
            if (item != null && wanted.test(item)) {
                return item;
            }
            if (item != null) {
                queue.add(item);
            }
        }
        return null;
    }

    static RecordingListener.Handled await(RecordingListener listener, String body, long seconds) throws InterruptedException {
        // Compares parsed JSON objects rather than strings, so key order or spacing in the
        // consumed body does not matter.
        return await(listener.handled, h -> JSON.parseObject(h.body()).equals(JSON.parseObject(body)), seconds);
    }

    /**
     * Enterprise 5 and user "sender" stay fixed; only the shop group varies, and the tests below
     * show it choosing the consumer's router key.
     */
    static ServiceSession session(String shopGroup) {
        ServiceSession session = new ServiceSession();
        session.setEnt_id(5);
        session.setUser_code("sender");
        session.setShop_group(shopGroup);
        return session;
    }

    @Test
    void everyKindOfSendIsConsumedWithSessionAndKeys() throws Exception {
        SpringContext.putSession(session("ompconfig"));
        String sync = unique();
        SendResult result = producer.sendSyncMsg(JSON.parseObject(sync), "IN", "k-sync", null);
        assertNotNull(result.getMsgId());
        RecordingListener.Handled h = await(inout, sync, 60);
        assertNotNull(h, "sync message consumed");
        assertEquals("IN", h.tags());
        assertEquals("k-sync", h.keys());
        assertEquals("sender", h.session().getUser_code());
        // Shop group "ompconfig" comes through as the router key unchanged.
        assertEquals("ompconfig", h.routerKey());

        SpringContext.putSession(session("G9"));
        String delayed = unique();
        producer.sendSyncDelayMsg(JSON.parseObject(delayed), "IN", "k-delay", 1);
        // Shop group "G9" is not used as a router key: the consumer ends up on "defaultDs".
        assertEquals("defaultDs", await(inout, delayed, 30).routerKey());

        // One count per async send; onException leaves the latch untouched, so a failed send makes
        // the 30-second wait below return false.
        CountDownLatch callbacks = new CountDownLatch(2);
        SendCallback callback = new SendCallback() {
            public void onSuccess(SendResult sendResult) {
                callbacks.countDown();
            }

            public void onException(Throwable e) {
            }
        };
        String async = unique();
        String asyncDelayed = unique();
        producer.sendAsyncMsg(JSON.parseObject(async), callback);
        producer.sendAsyncDelayMsg(JSON.parseObject(asyncDelayed), 1, callback);
        assertTrue(callbacks.await(30, TimeUnit.SECONDS), "async callbacks called");
        assertNotNull(await(inout, async, 30));
        assertNotNull(await(inout, asyncDelayed, 30));

        String oneWay = unique();
        // A one-way send returns nothing, so only its consumption proves it went out.
        producer.sendOneWayMsg(JSON.parseObject(oneWay), "OUT", "k-oneway");
        assertEquals("k-oneway", await(inout, oneWay, 30).keys());

        // send() carries neither session nor MSGENV: delivered, but not this environment's message
        String plain = unique();
        producer.send(JSON.parseObject(plain));
        // Looked up in the delivered queue, since this message never reaches handleMessage and so
        // never enters the handled queue.
        MessageExt raw = await(inout.delivered, m -> plain.equals(new String(m.getBody(), StandardCharsets.UTF_8)), 30);
        assertNotNull(raw, "plain send delivered");
        assertNull(raw.getUserProperty("MSGENV"));
        // The sync message from the start of this test is still in the delivered queue and carries
        // MSGENV "dev", so one second is enough.
        assertEquals("dev", await(inout.delivered, m -> sync.equals(new String(m.getBody(), StandardCharsets.UTF_8)), 1).getUserProperty("MSGENV"));
        assertNull(await(inout, plain, 1));
    }

    /**
     * Builds a message on the inout topic that can be fed straight to a listener without the
     * broker; a null env leaves MSGENV unset.
     */
    MessageExt message(String env, String body) {
        MessageExt message = new MessageExt();
        message.setTopic("ISCE_WMS_INOUT_TOPIC");
        message.setBody(body.getBytes(StandardCharsets.UTF_8));
        if (env != null) {
            message.putUserProperty("MSGENV", env);
        }
        return message;
    }

    @Test
    void onlyOwnEnvironmentOutsideProduction() throws Exception {
        // two deliveries handled at once: each handler sees its own message
        CyclicBarrier together = new CyclicBarrier(2);
        Map<String, String> seen = new ConcurrentHashMap<>();
        // Both handlers wait at the barrier, so they run inside handleMessage at the same time;
        // each records its jsonData against the body read through getMessage(), and the map check
        // below holds only if getMessage() returns the message of that handler's own delivery. A
        // barrier timeout after 10 seconds is rethrown as an IllegalStateException.
        MyRocketMQListener listener = new MyRocketMQListener() {
            public void handleMessage(String jsonData, String keys) {
                try {
                    together.await(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                seen.put(jsonData, new String(getMessage().getBody(), StandardCharsets.UTF_8));
            }
        };
        ExecutorService two = Executors.newFixedThreadPool(2);
        try {
            // invokeAll waits for both deliveries; get() rethrows any exception a handler threw,
            // so a barrier failure fails the test.
            for (Future<Object> done : two.invokeAll(List.of(() -> deliver(listener, "{\"n\":1}"), () -> deliver(listener, "{\"n\":2}")))) {
                done.get();
            }
        } finally {
            two.shutdown();
        }
        assertEquals(Map.of("{\"n\":1}", "{\"n\":1}", "{\"n\":2}", "{\"n\":2}"), seen);
        // the namespace is in the program's settings, not a JVM property: outside production every instance gets every message
        DefaultMQPushConsumer consumer = new DefaultMQPushConsumer();
        // prepareStart sets the message model, and without a production namespace it must be
        // broadcasting.
        listener.prepareStart(consumer);
        assertEquals(MessageModel.BROADCASTING, consumer.getMessageModel());

        // no session in the message: SessionUtils.init()'s session, router key of no shop group
        inout.onMessage(message("dev", "{\"session\":\"none\"}"));
        RecordingListener.Handled initial = await(inout, "{\"session\":\"none\"}", 1);
        // With no session in the message, the handler's session has user_name "xxljob".
        assertEquals("xxljob", initial.session().getUser_name());

        // MSGENV "other" is dropped outside production, while "dev" is handled.
        inout.onMessage(message("other", "{\"env\":\"other\"}"));
        assertNull(await(inout, "{\"env\":\"other\"}", 1));
        inout.onMessage(message("dev", "{\"env\":\"dev\"}"));
        assertNotNull(await(inout, "{\"env\":\"dev\"}", 1));

        // addFirst gives this namespace precedence over the program's own settings; the finally
        // removes it so later tests are back outside production.
        env.getPropertySources().addFirst(new MapPropertySource("prod", Map.of("spring.cloud.nacos.discovery.namespace", "prod-ns")));
        try {
            inout.onMessage(message("other", "{\"env\":\"prod\"}"));
            assertNotNull(await(inout, "{\"env\":\"prod\"}", 1));
        } finally {
            env.getPropertySources().remove("prod");
        }
    }

    /**
     * Returns Object so that the lambdas above are Callables for invokeAll.
     */
    Object deliver(MyRocketMQListener listener, String body) {
        listener.onMessage(message("dev", body));
        return null;
    }

    /**
     * The check method "order.check" shows up in the URI of the back-check request asserted below.
     */
    TransactionBackCheck<Object> backCheck(String body) {
        TransactionBackCheck<Object> check = new TransactionBackCheck<>();
        check.setMessage(JSON.parseObject(body));
        check.setCheckService("checksvc");
        check.setCheckMethod("order.check");
        return check;
    }

    @Test
    void transactionalMessages() throws Exception {
        // the back-check needs the sender's session
        SpringContext.putSession(session("ompconfig"));
        String committed = unique();
        // The local step commits at once, so the message is delivered without any back-check.
        producer.sendInTransactionMsg(backCheck(committed), "TX", (DoSomething) () -> RocketMQLocalTransactionState.COMMIT);
        assertNotNull(await(inout, committed, 30), "committed message delivered");

        String rolledBack = unique();
        // Neither the rollback nor the thrown exception may deliver; both are checked after the
        // try block.
        producer.sendInTransactionMsg(backCheck(rolledBack), "TX", (DoSomething) () -> RocketMQLocalTransactionState.ROLLBACK);
        String failed = unique();
        producer.sendInTransactionMsg(backCheck(failed), "TX", (DoSomething) () -> {
            throw new IllegalStateException("local step failed");
        });

        // UNKNOWN: the broker asks back. For one message the check service fails at first (UNKNOWN),
        // then answers "not yet" (UNKNOWN) once, then COMMIT; for any other (the broker may also ask
        // about a half message resolved a moment before) it answers ROLLBACK.
        String unknown = unique();
        String checkedOut = unique();
        // Back-check requests carry the original body under "message", so these predicates pick
        // out the requests for one message.
        Predicate<LocalEndpoint.Received> ofUnknown = in -> unknown.equals(JSON.parseObject(in.body()).getString("message"));
        Predicate<LocalEndpoint.Received> ofCheckedOut = in -> checkedOut.equals(JSON.parseObject(in.body()).getString("message"));
        // Port 18181 with status 200 on every answer; the body decides the outcome, by checkTimes
        // for the unknown message and always ROLLBACK for any other.
        try (LocalEndpoint checkService = new LocalEndpoint(18181, 200, in -> !ofUnknown.test(in) ? "{\"returncode\":\"0\",\"data\":\"ROLLBACK\"}"
                : switch (JSON.parseObject(in.body()).getIntValue("checkTimes")) {
                    case 1 -> throw new IllegalStateException("check service failing");
                    case 2 -> "{\"returncode\":\"50000\"}";
                    default -> "{\"returncode\":\"0\",\"data\":\"COMMIT\"}";
                })) {
            producer.sendInTransactionMsg(backCheck(unknown), "TX", (DoSomething) () -> RocketMQLocalTransactionState.UNKNOWN);
            // Left UNKNOWN too, but the check service answers ROLLBACK for it, so it must never be
            // delivered.
            producer.sendInTransactionMsg(backCheck(checkedOut), "TX", (DoSomething) () -> RocketMQLocalTransactionState.UNKNOWN);
            assertNotNull(await(inout, unknown, 60), "committed by the back-check");
            List<LocalEndpoint.Received> checks = checkService.received.stream().filter(ofUnknown).toList();
            // Checks 1 and 2 both leave the state UNKNOWN and only the third commits, so at least
            // three requests must have arrived; the broker may send more.
            assertTrue(checks.size() >= 3, "checked back three times");
            assertEquals("/rest?method=order.check", checks.get(0).uri());
            // Waits up to 60 seconds for the broker to ask back about the second message.
            long end = System.currentTimeMillis() + 60_000;
            while (checkService.received.stream().noneMatch(ofCheckedOut) && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            assertTrue(checkService.received.stream().anyMatch(ofCheckedOut), "the other message checked back");
        }
        // The longer wait gives the rolled-back message time to show up if it were delivered; the
        // next two use one second each.
        assertNull(await(inout, rolledBack, 3));
        assertNull(await(inout, failed, 1));
        assertNull(await(inout, checkedOut, 1));
    }

    @Test
    void producerSettingsDefault() {
        // Loads only RocketMqConfig with a group and name server and no timeout setting, to show
        // the send timeout defaults to 3000 ms.
        new ApplicationContextRunner().withUserConfiguration(RocketMqConfig.class)
                .withPropertyValues("rocketmq.producer.group=defaults-producer", "rocketmq.name-server=127.0.0.1:9876")
                .run(context -> assertEquals(3000, context.getBean(RocketMQTemplate.class).getProducer().getSendMsgTimeout()));
    }

    @Test
    void billTrace() throws Exception {
        String sheet = UUID.randomUUID().toString();
        // Keys are built as sheetid-billstatus: sheet S with status 2 gives "S-2". The tag
        // "billstrace" is what BillTraceListener selects on.
        BillStraceSendUtil.sendOne(Map.of("sheetid", sheet, "billstatus", 2));
        BillStraceSendUtil.sendList(List.of(Map.of("sheetid", sheet + "-b", "billstatus", 3)));
        RecordingListener.Handled one = await(billTrace, JSON.toJSONString(Map.of("sheetid", sheet, "billstatus", 2)), 60);
        assertNotNull(one, "bill trace consumed");
        assertEquals(sheet + "-2", one.keys());
        assertEquals("billstrace", one.tags());
        assertEquals(sheet + "-b-3", await(billTrace, JSON.toJSONString(Map.of("sheetid", sheet + "-b", "billstatus", 3)), 30).keys());
    }
}
