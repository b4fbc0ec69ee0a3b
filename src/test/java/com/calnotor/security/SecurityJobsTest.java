/*
 * Calls the authenticationservice bean directly with a session and a JSON parameter string, and
 * checks return codes, messages and what is stored in Mongo and Redis. Before each test both the
 * account and the authentication collections are dropped and one account is inserted (aid 101,
 * enterprise 5, code u1, password p1, customer C1, tag driver), so every test starts from that
 * single user and no earlier tokens. data() asserts returncode "0" and converts the response data
 * to a JSONObject for field checks.
 */
package com.calnotor.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.entity.ServiceResponse;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.redis.component.FtJedisPool;
import com.calnotor.security.component.AuthenticationServiceImpl;
import com.calnotor.security.entity.AccountBean;
import com.calnotor.security.entity.AuthenticationBean;
import com.calnotor.support.ProgramTest;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

import redis.clients.jedis.Jedis;

/** Sign in, sign out, token check and change password through the program's login beans. */
@ProgramTest
class SecurityJobsTest {

    @Autowired
    @Qualifier("authenticationservice")
    AuthenticationServiceImpl auth;

    @Autowired
    MongoTemplate mongo;

    @Autowired
    FtJedisPool jedisPool;

    /**
     * Enterprise 0 serves where the params name the enterprise themselves, as in the first sign-in
     * test, whose ent_id 5 in the params wins.
     */
    static ServiceSession session(long entId) {
        ServiceSession session = new ServiceSession();
        session.setEnt_id(entId);
        session.setUser_id(7);
        session.setUser_name("tester");
        return session;
    }

    @BeforeEach
    void account() {
        mongo.dropCollection(AccountBean.class);
        mongo.dropCollection(AuthenticationBean.class);
        AccountBean account = new AccountBean();
        account.setAid(101);
        account.setEnt_id(5);
        account.setCode("u1");
        account.setPassword("p1");
        account.setName("User One");
        account.setCustomer_code("C1");
        account.setTag("driver");
        mongo.insert(account);
    }

    JSONObject data(ServiceResponse response) {
        // The data is passed as the failure message, so a non-zero code shows the service's own
        // text.
        assertEquals("0", response.getReturncode(), String.valueOf(response.getData()));
        // The cast holds only when the data converts to a JSON object; error responses carry a
        // plain string and are read with getData() instead.
        return (JSONObject) JSON.toJSON(response.getData());
    }

    @Test
    void signInStoresTokenInMongoAndRedis() {
        JSONObject data = data(auth.signIn(session(0), "{\"ent_id\":5,\"code\":\"u1\",\"password\":\"p1\"}"));
        String token = data.getString("token");
        assertEquals("C1", data.getString("customer_code"));
        // Seven days is 604,800,000 ms; the one-minute tolerance absorbs the time the call took
        // and the loss of sub-second precision in the text date.
        long ahead = DateUtil.parseDateTime(data.getString("expires")).getTime() - new Date().getTime();
        assertTrue(Math.abs(ahead - 7L * 24 * 3600 * 1000) < 60_000, "expires 7 days ahead");

        AuthenticationBean stored = mongo.findOne(new Query(Criteria.where("token").is(token)), AuthenticationBean.class);
        assertEquals(101, stored.getAuthid());
        assertNull(stored.getPassword(), "no password in the token record");
        try (Jedis jedis = jedisPool.getResource()) {
            // The sorted set lists record ids, and each id's hash at signtoken:log:<id> holds a
            // token field; the search finds the hash written for this sign-in.
            String id = jedis.zrange("signtoken:log:update", 0, -1).stream()
                    .filter(each -> token.equals(jedis.hget("signtoken:log:" + each, "token"))).findFirst().orElse(null);
            assertNotNull(id, "token hash listed in signtoken:log:update");
            assertNull(jedis.hget("signtoken:log:" + id, "password"));
        }
    }

    @Test
    void signInRules() {
        // no ent_id in the params: the session's enterprise is used
        data(auth.signIn(session(5), "{\"code\":\"u1\",\"password\":\"p1\"}"));
        // A wrong password and an account from another enterprise both give 50000.
        ServiceResponse wrong = auth.signIn(session(5), "{\"code\":\"u1\",\"password\":\"bad\"}");
        assertEquals("50000", wrong.getReturncode());
        assertEquals("登录认证用户、密码或对应企业不正确", wrong.getData());
        ServiceResponse otherEnt = auth.signIn(session(6), "{\"code\":\"u1\",\"password\":\"p1\"}");
        assertEquals("50000", otherEnt.getReturncode());
        // A null session gives 50001 and a message that begins with a time and ends with the
        // empty-session text.
        ServiceResponse noSession = auth.signIn(null, "{\"code\":\"u1\",\"password\":\"p1\"}");
        assertEquals("50001", noSession.getReturncode());
        String message = (String) noSession.getData();
        assertTrue(message.startsWith("指定企业登录操作,发生在时间:") && message.endsWith("会话参数为空"), message);
    }

    @Test
    void signInNoEnt() {
        // Without an enterprise the account is matched by code, password and tag; tag "clerk" does
        // not match the stored "driver".
        JSONObject data = data(auth.signInNoEnt(session(0), "{\"code\":\"u1\",\"password\":\"p1\",\"tag\":\"driver\"}"));
        assertNotNull(data.getString("token"));
        assertEquals("50000", auth.signInNoEnt(session(0), "{\"code\":\"u1\",\"password\":\"p1\",\"tag\":\"clerk\"}").getReturncode());
    }

    @Test
    void checkStateAndSignOut() {
        String token = data(auth.signIn(session(5), "{\"code\":\"u1\",\"password\":\"p1\"}")).getString("token");
        JSONObject state = data(auth.checkState(session(5), "{\"token\":\"" + token + "\"}"));
        // authid comes back as a string here although the account's aid is a number.
        assertEquals("101", state.getString("authid"));
        assertEquals("u1", state.getString("code"));
        assertEquals(5, state.getLongValue("ent_id"));
        // Only these keys may appear, so fields such as the password or customer_code must not
        // leak into the state.
        for (String key : state.keySet()) {
            assertTrue(java.util.Set.of("token", "authid", "code", "name", "ent_id", "extData", "expires").contains(key), key);
        }
        assertEquals("系统登录令牌无效", auth.checkState(session(5), "{\"token\":\"nope\"}").getData());
        assertEquals("50000", auth.checkState(session(5), "{}").getReturncode());
        String expired = data(auth.signIn(session(5), "{\"code\":\"u1\",\"password\":\"p1\"}")).getString("token");
        // Pushing expires into the past makes the token invalid even though its record still
        // exists.
        mongo.updateFirst(new Query(Criteria.where("token").is(expired)), Update.update("expires", "2000-01-01 00:00:00"), AuthenticationBean.class);
        assertEquals("系统登录令牌无效", auth.checkState(session(5), "{\"token\":\"" + expired + "\"}").getData());

        // signOut echoes the token, and a later check of it finds it invalid.
        assertEquals(token, data(auth.signOut(session(5), "{\"token\":\"" + token + "\"}")).getString("token"));
        assertEquals("系统登录令牌无效", auth.checkState(session(5), "{\"token\":\"" + token + "\"}").getData());
    }

    @Test
    void changePassword() {
        String change = "{\"code\":\"u1\",\"old_password\":\"p1\",\"new_password1\":\"p2\",\"new_password2\":\"p2\"}";
        assertEquals(101, data(auth.changePassword(session(5), change)).getLongValue("aid"));
        assertEquals("p2", mongo.findOne(new Query(Criteria.where("code").is("u1")), AccountBean.class).getPassword());

        // Two different new passwords give a response whose data is "50003".
        assertEquals("50003", auth.changePassword(session(5),
                "{\"code\":\"u1\",\"old_password\":\"p2\",\"new_password1\":\"a\",\"new_password2\":\"b\"}").getData());
        // The same request again fails, because the old password p1 no longer matches after the
        // change.
        assertEquals("非法用户资料", auth.changePassword(session(5), change).getData());
        assertNull(mongo.findOne(new Query(Criteria.where("password").is("p1")), AccountBean.class));
    }
}
