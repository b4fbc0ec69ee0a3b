/*
 * Starts an in-memory MongoDB, a RocketMQ name server and broker, and an HTTP user-center
 * endpoint, then blocks the main thread forever so they keep serving. The broker is started after
 * the name server it registers with. It stores data under the given directory, creates topics on
 * demand and has two topics created up front with four queues each. The HTTP endpoint answers only
 * the method usercenter.accountPartner.query with the configured token. It returns each loaded
 * record whose userCode, mobileNo and partnerType equal the posted non-null values, so an empty or
 * absent body returns every record.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.config.MessageStoreConfig;

/**
 * Local servers in one JVM, all on 127.0.0.1: MongoDB's wire protocol (in memory) on 27017,
 * a RocketMQ name server on 9876 and broker on 10911, and the stand-in for the user center
 * `amp-user` on 18080. Usage: Servers <store dir> <amp-user data file> <amp-user token>
 */
public class Servers {

    static final String HOST = "127.0.0.1";

    public static void main(String[] args) throws Exception {
        Path store = Path.of(args[0]);
        new MongoServer(new MemoryBackend()).bind(HOST, 27017);
        startRocketMq(store);
        startAmpUser(Path.of(args[1]), args[2]);
        System.out.println("servers started");
        Thread.currentThread().join();
    }

    static void startRocketMq(Path store) throws Exception {
        // what RocketMQ's own start scripts set: the protocol version of requests (else 0, an old
        // version whose broker registrations carry no topics)
        System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
        NettyServerConfig namesrvNetty = new NettyServerConfig();
        namesrvNetty.setBindAddress(HOST);
        namesrvNetty.setListenPort(9876);
        NamesrvConfig namesrvConfig = new NamesrvConfig();
        namesrvConfig.setKvConfigPath(store.resolve("namesrv/kvConfig.json").toString());
        NamesrvController namesrv = new NamesrvController(namesrvConfig, namesrvNetty);
        namesrv.initialize();
        namesrv.start();

        BrokerConfig brokerConfig = new BrokerConfig();
        brokerConfig.setBrokerIP1(HOST);
        brokerConfig.setBrokerIP2(HOST);
        brokerConfig.setNamesrvAddr(HOST + ":9876");
        brokerConfig.setAutoCreateTopicEnable(true);
        // short transaction back-check: first check after 3 s, then every 3 s
        brokerConfig.setTransactionTimeOut(3000);
        brokerConfig.setTransactionCheckInterval(3000);
        NettyServerConfig brokerNetty = new NettyServerConfig();
        brokerNetty.setBindAddress(HOST);
        brokerNetty.setListenPort(10911);
        MessageStoreConfig storeConfig = new MessageStoreConfig();
        storeConfig.setStorePathRootDir(store.resolve("broker").toString());
        storeConfig.setStorePathCommitLog(store.resolve("broker/commitlog").toString());
        storeConfig.setMappedFileSizeCommitLog(16 * 1024 * 1024);
        storeConfig.setMappedFileSizeConsumeQueue(30000 * 20);
        storeConfig.setHaListenPort(10912);
        BrokerController broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), storeConfig);
        if (!broker.initialize()) {
            throw new IllegalStateException("broker did not initialize");
        }
        // the topics the program sends to by default exist from the start, so consumers find them at once
        for (String topic : new String[] {"ISCE_WMS_INOUT_TOPIC", "ISCE_OMS_ORDER"}) {
            broker.getTopicConfigManager().updateTopicConfig(new TopicConfig(topic, 4, 4));
        }
        broker.start();
    }

    /** POST /rest?method=usercenter.accountPartner.query&token=...: the records matching the posted fields. */
    static void startAmpUser(Path dataFile, String token) throws IOException {
        JSONArray records = JSON.parseArray(Files.readString(dataFile));
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, 18080), 0);
        server.createContext("/rest", exchange -> {
            Map<String, String> query = query(exchange);
            JSONObject answer = new JSONObject();
            if (!"usercenter.accountPartner.query".equals(query.get("method")) || !token.equals(query.get("token"))) {
                answer.put("returncode", "50000");
                answer.put("data", "令牌无效或方法不支持");
            } else {
                JSONObject posted = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONArray found = new JSONArray();
                for (Object record : records) {
                    JSONObject partner = (JSONObject) record;
                    boolean match = true;
                    for (String field : new String[] {"userCode", "mobileNo", "partnerType"}) {
                        if (posted != null && posted.get(field) != null && !posted.getString(field).equals(partner.getString(field))) {
                            match = false;
                        }
                    }
                    if (match) {
                        found.add(partner);
                    }
                }
                JSONObject data = new JSONObject();
                data.put("accountpartner", found);
                answer.put("returncode", "0");
                answer.put("data", data);
            }
            reply(exchange, answer.toJSONString());
        });
        server.start();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
