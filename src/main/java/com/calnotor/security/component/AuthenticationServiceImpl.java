/*
 * Signs users in and out against account and authentication records in MongoDB, and mirrors each
 * new token into Redis. signIn and signInNoEnt look up an account by code and password (signIn
 * also by enterprise id). They stamp a fresh AuthenticationBean with a token and a seven-day
 * expiry, insert it into MongoDB, then write it to Redis through onTokenSync. checkState finds a
 * token whose expires string is still later than now, signOut deletes the MongoDB record for a
 * token, and changePassword is passed straight to AccountServiceImpl.
 */
package com.calnotor.security.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.calnotor.common.component.BaseServiceComponent;
import com.calnotor.common.entity.ServiceResponse;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.exception.ServiceException;
import com.calnotor.common.utils.ReflectUtils;
import com.calnotor.common.utils.SimplePropertyFilter;
import com.calnotor.redis.component.FtJedisPool;
import com.calnotor.security.entity.AccountBean;
import com.calnotor.security.entity.AuthenticationBean;
import com.mongodb.client.MongoClient;
import com.product.util.SpringContext;
import com.product.util.UniqueID;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.MongoDatabaseFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Transaction;

@ConditionalOnProperty(name = "spring.data.mongodb", matchIfMissing = false)
@Component("authenticationservice")
public class AuthenticationServiceImpl extends BaseServiceComponent {

    /**
     * Master template used for every query and insert in this class, until checkState replaces it.
     */
    @Autowired
    @Qualifier("mongoMasterTemplate")
    private MongoTemplate mongoTemplate;

    @Autowired
    AccountServiceImpl accountservice;



    /**
     * Pool whose connections onTokenSync borrows and returns; its info string is added to the
     * Redis error logs.
     */
    @Autowired
    private FtJedisPool jedisPool;

    /**
     * 将Token同步到缓存数据库
     */
    private void onTokenSync(AuthenticationBean authentication) {
        // The connection is closed in the finally block however the transaction ends, which
        // returns it to the pool.
        Jedis jedis = jedisPool.getResource();
        try {
            // MULTI queues the hash write and the sorted-set add so that Redis applies both
            // together on exec.
            Transaction tx = jedis.multi();

            final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The filter turns every non-null value into a string, with Dates in yyyy-MM-dd
            // HH:mm:ss form, so the JSON can be parsed back as a Map of String to String for
            // hmset; null values pass through unchanged.
            String params = JSON.toJSONString(authentication, new ValueFilter() {
                @Override
                public Object process(Object object, String name, Object value) {
                    if (value != null) {
                        if (value instanceof Date) {
                            return formatter.format((Date) value);
                        }
                        return value.toString();
                    }
                    return value;
                }
            }, SerializerFeature.WriteDateUseDateFormat);

            Map<String, String> paramsMap = JSON.parseObject(params, new TypeReference<Map<String, String>>() {});

            // Each sync gets a new random id, so repeated sign-ins by the same account add
            // separate entries rather than overwriting one.
            String id = java.util.UUID.randomUUID().toString();
            long stamp = System.currentTimeMillis();

            String hashKey = "signtoken:log:" + id;
            // The sorted set indexes every logged hash by its millisecond write time, so entries
            // can be read back from signtoken:log:update in time order.
            String sortSetKey = "signtoken:log:update";

            tx.hmset(hashKey, paramsMap);
            tx.zadd(sortSetKey, stamp, id);

            List<Object> results = tx.exec();
            // A null exec result is only logged and no exception is thrown, so the caller treats
            // the sync as done.
            if (results == null) {
                getLogger().error("执行[onTokenSync]事务异常:" + jedisPool.getJedisPoolInfo());
            }
        } finally {
            jedis.close();
        }

    }

    /**
     * 计算Token的过期时间
     */
    private String getExpires() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date current = new Date();
        // 3600000 ms is one hour; times 24 times 7 gives 604800000 ms, which is seven days, and
        // the product still fits in an int. The string uses the same fixed-width format that
        // checkState compares against.
        String expires = dateFormat.format(new Date(current.getTime() + 3600000 * 24 * 7));

        return expires;
    }

    /**
     * 输出连接的数据库信息
     */
    private void onOutputDBInfo() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(String.format("mongoTemplate.getClass().getName():%1$s\r\n", this.mongoTemplate.getClass().getName()));
        // Reads the template's and the factory's internal fields by name through
        // ReflectUtils.onReflect and prints what it finds to standard output.
        MongoDatabaseFactory dbFactory = ReflectUtils.onReflect(this.mongoTemplate, "mongoDbFactory", MongoDatabaseFactory.class);

        // When the factory cannot be read, only the template class name is printed after this
        // branch's message.
        if (dbFactory != null) {
            String dbName = ReflectUtils.onReflect(dbFactory, "databaseName", String.class);
            MongoClient dbClient = ReflectUtils.onReflect(dbFactory, "mongoClient", MongoClient.class);

            if (dbClient != null) {
                buffer.append(dbClient.toString());
                buffer.append("\r\n");
            }

            buffer.append(String.format("databaseName:%1$s", dbName));
        } else {
            System.out.println("MongoTemplate is null");
        }

        System.out.println(String.format("MongoTemplate %1$s", buffer.toString()));
    }

    /**
     * Authenticates within one enterprise: the query requires ent_id, code and password together,
     * and a success returns token, expires, extData and customer_code.
     */
    public ServiceResponse signIn(ServiceSession session, String params) {

        try {

            this.AssertNotNullSession(session, "指定企业登录操作");
            this.AssertNotNullParams(params, "指定企业登录操作");
            this.AssertInformation(session, params, "指定企业登录操作信息");

            AuthenticationBean authentication = JSON.parseObject(params, AuthenticationBean.class);

            // When params carry an ent_id it is copied into the session; if
            // validateBeanForSpecified throws, the session's ent_id is used instead.
            try {
                authentication.validateBeanForSpecified("ent_id");
                session.setEnt_id(authentication.getEnt_id());
            } catch (Exception ex) {
                authentication.setEnt_id(session.getEnt_id());
            }


            // The token and expiry are set before the lookup, so a failed sign-in discards them
            // unused.
            authentication.setToken(Long.toString(UniqueID.getUniqueID()));
            authentication.initInsertMember(session);
            authentication.setExpires(getExpires());

            // An empty password is replaced by #, so the query always has a non-empty password
            // value to compare.
            if (StringUtils.isEmpty(authentication.getPassword())) {
                authentication.setPassword("#");
            }


            String password = authentication.getPassword();


            Criteria criteria = Criteria.where("ent_id").is(authentication.getEnt_id());
            criteria.and("code").is(authentication.getCode());
            criteria.and("password").is(password);

            Query query = new Query(criteria);
            query.fields().include("aid");
            query.fields().include("code");
            query.fields().include("name");
            query.fields().include("password");
            query.fields().include("expires");
            query.fields().include("customer_code");
            query.fields().include("ent_id");

            Sort sort = Sort.by(Sort.Direction.DESC, "code");
            // Page 0 with size 1, sorted by code descending, limits the result to a single account
            // even if several match.
            PageRequest pageRequest = PageRequest.of(0, 1, sort);

            query.with(pageRequest);

            try {
                this.onOutputDBInfo();

                Assert.notNull(this.mongoTemplate, "MongoTemplate must not be null!");

                List<AccountBean> dataList = null;

                // Connection failures are caught on their own so that the failure message can
                // carry the driver's message; other exceptions fall to the enclosing catch.
                try {
                    dataList = this.mongoTemplate.find(query, AccountBean.class);
                } catch (DataAccessResourceFailureException darfe) {
                    return ServiceResponse.buildFailure(session, "50000", "连接认证数据库出现异常:{0}",
                        darfe.getMessage() + "");
                }

                if (dataList == null || dataList.size() < 1) {
                    return ServiceResponse.buildFailure(session, "50000", "登录认证用户、密码或对应企业不正确");
                }

                AccountBean accountBean = dataList.get(0);

                String custno = accountBean.getCustomer_code();
                if (StringUtils.isEmpty(custno)) {
                    custno = "";
                }

                authentication.setAuthid(accountBean.getAid());
                authentication.setCode(accountBean.getCode());
                authentication.setName(accountBean.getName());
                // The password is cleared before the insert, so neither the MongoDB record nor the
                // Redis hash stores a password value.
                authentication.setPassword(null);
                authentication.setCustomer_code(custno);
                // initInsertMember runs again after the account fields are copied, and ent_id is
                // then taken from the stored account rather than from the request.
                authentication.initInsertMember(session);
                authentication.setEnt_id(accountBean.getEnt_id());


                authentication.setSerialno(UniqueID.getUniqueID(true));
                // The record is inserted before the Redis sync, so a Redis failure below returns
                // an error while the MongoDB record for the token already exists.
                this.mongoTemplate.insert(authentication);

                try {
                    this.onTokenSync(authentication);
                } catch (Exception ex) {
                    getLogger().info(String.format("signIn->%1$s -> %2$s -> %3$s", "执行令牌写入异常:请检查Redis是否已经启动", ex.getMessage(),
                        jedisPool.getJedisPoolInfo()));

                    return ServiceResponse.buildFailure(session, "50000", "执行令牌写入异常:{0}请检查Redis是否已经启动", ex.getMessage());
                }

                JSONObject response = new JSONObject();
                response.put("token", authentication.getToken());
                response.put("expires", authentication.getExpires());
                response.put("extData", authentication.getExtData());
                response.put("customer_code", authentication.getCustomer_code());

                return ServiceResponse.buildSuccess(response);
            } catch (Exception ex) {
                // Any other exception in the lookup, insert or response building is returned as a
                // failure with its message.
                ex.printStackTrace();
                return ServiceResponse.buildFailure(session, ex.getMessage());
            }

        } catch (ServiceException se) {
            // A ServiceException from the checks before the inner block keeps its error code and
            // arguments in the response.
            return ServiceResponse.buildFailure(session, se.getErrorCode(), se.getMessage(), se.getErrorArgs());
        }
    }

    /**
     * Authenticates by code and password alone, optionally narrowed by tag, and takes the
     * enterprise id from the matched account.
     */
    public ServiceResponse signInNoEnt(ServiceSession session, String params) {
        try {

            this.AssertNotNullSession(session, "通用企业登录操作");
            this.AssertNotNullParams(params, "通用企业登录操作");
            this.AssertInformation(session, params, "通用企业登录操作信息");

            AuthenticationBean authentication = null;

            try {
                authentication = JSON.parseObject(params, AuthenticationBean.class);

            } catch (Exception ex) {

                // A parse failure returns a failure that includes the raw params string.
                return ServiceResponse.buildFailure(session, "50000", "通用企业登录操作登录解析JSON失败:{0}，请求参数:{1}",
                    ex.getMessage(), params);

            }

            getLogger().info(String.format("signInNoEnt->%1$s", "params parse successful."));


            if (StringUtils.isEmpty(authentication.getPassword())) {
                authentication.setPassword("#");
            }

            String password = authentication.getPassword();

            String tag = authentication.getTag();

            // 登录角色tag
            Criteria criteria = Criteria.where("code").is(authentication.getCode());
            criteria.and("password").is(password);
            // The tag condition is added only when a non-empty tag is sent; otherwise accounts
            // with any tag match.
            if (!StringUtils.isEmpty(tag)) {
                criteria.and("tag").is(tag);
            }
            Query query = new Query(criteria);
            query.fields().include("aid");
            query.fields().include("code");
            query.fields().include("name");
            query.fields().include("password");
            query.fields().include("expires");
            query.fields().include("customer_code");
            query.fields().include("ent_id");

            Sort sort = Sort.by(Sort.Direction.DESC, "code");
            PageRequest pageRequest = PageRequest.of(0, 1, sort);

            query.with(pageRequest);

            try {
                this.onOutputDBInfo();

                Assert.notNull(this.mongoTemplate, "MongoTemplate must not be null!");

                getLogger().info(String.format("signInNoEnt->%1$s", "output database information successful."));


                List<AccountBean> dataList = this.mongoTemplate.find(query, AccountBean.class);

                if (dataList == null || dataList.size() < 1) {
                    getLogger().info(String.format("signInNoEnt->%1$s", "登录认证用户或密码不正确"));
                    return ServiceResponse.buildFailure(session, "50000", "登录认证用户或密码不正确");
                }

                getLogger().info(String.format("signInNoEnt->%1$s", "登录认证通过"));

                AccountBean accountBean = dataList.get(0);

                String custno = accountBean.getCustomer_code();
                if (StringUtils.isEmpty(custno)) {
                    custno = "";
                }

                // If setting the session's ent_id throws, the id is put on the bean instead;
                // either way it is set on the bean again further down.
                try {
                    session.setEnt_id(accountBean.getEnt_id());
                } catch (Exception ex) {
                    authentication.setEnt_id(accountBean.getEnt_id());
                }

                // Unlike signIn, the token and seven-day expiry are created only after the account
                // is found.
                authentication.setToken(Long.toString(UniqueID.getUniqueID()));
                authentication.initInsertMember(session);

                authentication.setAuthid(accountBean.getAid());
                authentication.setCode(accountBean.getCode());
                authentication.setName(accountBean.getName());
                authentication.setPassword(null);
                authentication.setCustomer_code(custno);
                authentication.initInsertMember(session);
                authentication.setEnt_id(accountBean.getEnt_id());
                authentication.setExpires(getExpires());


                authentication.setSerialno(UniqueID.getUniqueID(true));

                getLogger().info(String.format("signInNoEnt->%1$s", "插入认证信息前"));
                // As in signIn, the MongoDB insert comes before the Redis sync, so a Redis failure
                // leaves the inserted record in place.
                this.mongoTemplate.insert(authentication);
                getLogger().info(String.format("signInNoEnt->%1$s", "插入认证信息后"));

                try {
                    this.onTokenSync(authentication);
                } catch (Exception ex) {
                    getLogger().info(String.format("signInNoEnt->%1$s -> %2$s -> %3$s", "执行令牌写入异常:请检查Redis是否已经启动",
                        ex.getMessage(), jedisPool.getJedisPoolInfo()));


                    return ServiceResponse.buildFailure(session, "50000", "执行令牌写入异常:{0}请检查Redis是否已经启动", ex.getMessage());
                }

                JSONObject response = new JSONObject();
                response.put("token", authentication.getToken());
                response.put("expires", authentication.getExpires());
                response.put("extData", authentication.getExtData());
                response.put("customer_code", authentication.getCustomer_code());

                getLogger().info(String.format("signInNoEnt->%1$s", "返回登录成功"));

                return ServiceResponse.buildSuccess(response);
            } catch (Exception ex) {

                // Other exceptions inside the lookup block are logged at info level and returned
                // with their message.
                getLogger().info(String.format("signInNoEnt->%1$s -> %2$s", "返回登录异常", ex.getMessage()));

                return ServiceResponse.buildFailure(session, ex.getMessage());
            }

        } catch (ServiceException se) {

            getLogger().info(String.format("signInNoEnt->%1$s -> %2$s", "返回登录异常2", se.getMessage()));

            return ServiceResponse.buildFailure(session, se.getErrorCode(), se.getMessage(), se.getErrorArgs());
        }
    }

    /**
     * Removes the MongoDB authentication record for the given token after confirming one exists;
     * the Redis entries written at sign-in are not touched here.
     */
    public ServiceResponse signOut(ServiceSession session, String params) {
        try {

            // A null or empty params string becomes an empty JSON object before the checks and
            // parsing run on it.
            if (StringUtils.isEmpty(params)) {
                params = "{}";
            }

            this.AssertNotNullSession(session, "通用企业登出操作");
            this.AssertNotNullParams(params, "通用企业登出操作");
            this.AssertInformation(session, params, "通用企业登出操作信息");

            AuthenticationBean authenticationBean = JSON.parseObject(params, AuthenticationBean.class);

            authenticationBean.validateBeanForSpecified("token");


            // Only the token filters both the lookup and the delete below.
            Criteria criteria = Criteria.where("token").is(authenticationBean.getToken());

            Query query = new Query(criteria);
            query.fields().include("authid");
            query.fields().include("code");
            query.fields().include("name");
            query.fields().include("password");
            query.fields().include("expires");

            Sort sort = Sort.by(Sort.Direction.DESC, "code");
            PageRequest pageRequest = PageRequest.of(0, 1, sort);

            query.with(pageRequest);

            this.onOutputDBInfo();

            Assert.notNull(this.mongoTemplate, "MongoTemplate must not be null!");

            List<AuthenticationBean> dataList = this.mongoTemplate.find(query, AuthenticationBean.class);

            if (dataList == null || dataList.size() < 1) {
                return ServiceResponse.buildFailure(session, "50000", "系统登录令牌无效");
            }

            // The delete reuses the lookup query, so it targets the same token; the response only
            // echoes the token that was sent.
            this.mongoTemplate.remove(query, AuthenticationBean.class);

            JSONObject response = new JSONObject();
            response.put("token", authenticationBean.getToken());

            return ServiceResponse.buildSuccess(response);
        } catch (ServiceException ex) {
            getLogger().error(ex.getMessage(), ex);
            return ServiceResponse.buildFailure(session, ex.getErrorCode(), ex.getMessage(), ex.getErrorArgs());
        }
    }

    /**
     * Returns the stored token record, limited to seven fields, when the token exists and has not
     * expired.
     */
    public ServiceResponse checkState(ServiceSession session, String params) {
        try {

            if (StringUtils.isEmpty(params)) {
                params = "{}";
            }

            this.AssertNotNullSession(session, "通用企业令牌检查操作");
            this.AssertNotNullParams(params, "通用企业令牌检查操作");
            this.AssertInformation(session, params, "通用企业令牌检查操作信息");

            AuthenticationBean authenticationBean = JSON.parseObject(params, AuthenticationBean.class);


            authenticationBean.validateBeanForSpecified("token");


            Criteria criteria = Criteria.where("token").is(authenticationBean.getToken());
            // Expiry is compared as strings. yyyy-MM-dd HH:mm:ss has fixed-width fields ordered
            // from year down to second, so for example 10:00:00 sorts after 09:59:59, and string
            // order matches time order.
            criteria.and("expires").gt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            Query query = new Query(criteria);
            query.fields().include("authid");
            query.fields().include("token");
            query.fields().include("code");
            query.fields().include("name");
            query.fields().include("ent_id");
            query.fields().include("extData");
            query.fields().include("expires");

            Sort sort = Sort.by(Sort.Direction.DESC, "code");
            PageRequest pageRequest = PageRequest.of(0, 1, sort);

            query.with(pageRequest);


            // The template is looked up from the Spring context and assigned to the field. This
            // call and later calls on this instance, including sign-in, then use that bean instead
            // of the qualified master template.
            this.mongoTemplate = SpringContext.getContext().getBean(MongoTemplate.class);

            Assert.notNull(this.mongoTemplate, "MongoTemplate must not be null!");


            System.out.println("------------>checkState:" + query.toString());

            List<AuthenticationBean> dataList = this.mongoTemplate.find(query, AuthenticationBean.class);

            if (dataList == null || dataList.size() < 1) {
                return ServiceResponse.buildFailure(session, "50000", "系统登录令牌无效");
            }


            // SimplePropertyFilter is given the seven property names for the output; the
            // overriding process turns authid into its string form and passes every other value
            // through.
            SerializeFilter filter = new SimplePropertyFilter("token", "authid", "code", "name", "ent_id", "extData", "expires") {
                @Override
                public Object process(Object object, String name, Object value) {
                    if ("authid".equals(name)) {
                        return value.toString();
                    }

                    return value;
                }
            };

            authenticationBean = dataList.get(0);
            String jsonParam = JSON.toJSONString(authenticationBean, filter);

            // The filtered JSON string is parsed back, so the response holds a JSON structure
            // rather than a string.
            return ServiceResponse.buildSuccess(JSON.parse(jsonParam));
        } catch (ServiceException ex) {
            getLogger().error(ex.getMessage(), ex);
            return ServiceResponse.buildFailure(session, ex.getErrorCode(), ex.getMessage(), ex.getErrorArgs());
        }
    }

    /**
     * Delegates to the injected AccountServiceImpl, which does the validation, lookup and update.
     */
    public ServiceResponse changePassword(ServiceSession session, String params) {
        Assert.notNull(this.accountservice, "AccountServiceImpl must not be null!");
        return this.accountservice.changePassword(session, params);

    }


}
