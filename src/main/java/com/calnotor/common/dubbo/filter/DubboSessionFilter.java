/*
 * Carries a caller's session, enterprise id and data-source group across Dubbo calls; it is active
 * on both provider and consumer sides and branches on which side it runs. As consumer, it
 * completes the ServiceSession, resolves a shopid attachment to a group code through a cached SQL
 * lookup, and sends entid and shopgroup attachments. As provider, it reads those attachments back,
 * sets the DynamicDataSourceContextHolder router key and stores the session. Both sides then pass
 * the call on.
 */
package com.calnotor.common.dubbo.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.product.datasource.DynamicDataSourceContextHolder;
import com.product.exception.ServiceRuntimeException;
import com.calnotor.common.entity.ServiceSession;
import com.product.storage.template.FMybatisTemplate;
import com.product.util.SpringContext;
import com.product.util.StaticVariable;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcContext;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dubbo session传递
 */
@Activate(group = {"provider","consumer"})
public class DubboSessionFilter implements Filter{

    private final static Logger log = LoggerFactory.getLogger(DubboSessionFilter.class);

    // Maps shopid to groupCode, with entries expiring ten minutes after being written, so a
    // changed shop row is seen only after expiry. A miss runs load on the calling thread, and a
    // failed load caches nothing.
    private static LoadingCache<String,String> shopDataSourceCache = CacheBuilder.newBuilder()
            .expireAfterWrite(10, TimeUnit.MINUTES)
            .initialCapacity(20)
            .build(new CacheLoader<String, String>() {
                @Override
                public String load(String shopid) throws Exception {
                    String groupCode = null;

                    FMybatisTemplate template = SpringContext.getBean(FMybatisTemplate.class);
                    // 转义shopid中的反斜杠和单引号，防止SQL注入
                    String safeShopid = shopid.replace("\\", "\\\\").replace("'", "''");
                    // The raw SQL string is passed as the parameter of one statement. selectOne
                    // fails if more than one row matches and returns null for none, which the else
                    // branch turns into ServiceRuntimeException. After the escaping above, a
                    // shopid of a'b reaches the query as a''b.
                    Map map = (Map) template.getSqlSessionTemplate().selectOne("mybatis.sql.select",
                            "select * from omdmain.shop where entId = '1' and shopCode = '" + safeShopid + "'");
                    log.info("获取仓库结果：{}", JSON.toJSONString(map));

                    if(null != map) {
                        // If the row exists but groupCode is null, load returns null, and Guava
                        // rejects that with InvalidCacheLoadException instead of caching it.
                        groupCode = (String) map.get("groupCode");
                        log.info("存入缓存仓库数据：{}", groupCode);
                        return groupCode;
                    }else {
                        throw new ServiceRuntimeException("获取仓库结果为空");
                    }
                }
            });

    /**
     * 跨dubbo的json序列化特性
     */
    private  SerializerFeature[] serializerFeatures = {
    };

    // Works on the thread's service context. invoker.invoke runs last on both sides, after the
    // session and routing are already set.
    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException{

            //获取上下文操作
        RpcContext context = RpcContext.getServiceContext();

        //消费者
        if (context.isConsumerSide()) {

            log.info("dubbo消费者请求原始参数：{}",JSON.toJSONString(context.getObjectAttachments()));

            ServiceSession session = SpringContext.getSession();
            log.info("---->>>>>dubbo consumerSide session shop_group :{}",session == null? "null":session.getShop_group());

            if(session != null){

                String dbKeyCode = session.getShop_group();

                // An empty shop_group is backfilled from the thread's current router key; a set
                // value is kept unless a shopid attachment overrides it below.
                if(StringUtils.isEmpty(dbKeyCode)){

                    session.setShop_group(DynamicDataSourceContextHolder.getRouterKey());

                }

            }else{
                log.info("session is null ~~~~~~~~~~~~!");
                session = new ServiceSession();
            }

            // Stays empty unless a shopid attachment is present, so the shopgroup attachment sent
            // below reflects only the cache lookup. For example, a call without shopid sends "",
            // and the provider then routes to A00L.
            String groupCode = "";

            if(context.getObjectAttachment("shopid") != null){

                String shopid = (String) context.getObjectAttachment("shopid");
                try {

                    // 先根据shopid从缓存中获取库存数据库编码，如果缓存没有查询数据库更新到缓存，如果数据库没获取到抛出异常
                    groupCode = shopDataSourceCache.get(shopid);
                    log.info("------>>>>>>>>>仓库信息从缓存LoadingCache中获取shop_group:{}",groupCode);
                    log.info("---------dubbo调用 设置访问数据库:{}", groupCode);
                    session.setShop_group(groupCode);

                } catch (ExecutionException e) {

                    log.error("获取数据库编码异常！");
                    // Guava reports checked exceptions from load as ExecutionException; it is
                    // rethrown unchecked, so the call fails before invoking.
                    throw new RuntimeException(e);

                }
            }

            if(context.getObjectAttachment("entid") != null){

                String entid = (String) context.getObjectAttachment("entid");
                // A non-numeric entid throws NumberFormatException and aborts the call.
                session.setEnt_id(Long.parseLong(entid));

            }

            SpringContext.putSession(session);


            // entid is re-sent from the session, so it carries either the incoming attachment or
            // the session's own value.
            context.setObjectAttachment("entid", String.valueOf(session.getEnt_id()));
            context.setObjectAttachment("shopgroup",groupCode);

            log.info("dubbo消费者请求最终参数：{}",JSON.toJSONString(context.getObjectAttachments()));

        }else {// 消息的提供方

            log.info("dubbo提供者接收原始参数：{}",JSON.toJSONString(context.getObjectAttachments()));

            String entid = (String) context.getObjectAttachment("entid");
            String shopgroup = (String) context.getObjectAttachment("shopgroup");

            // With no session on the thread, a new one starts with ent_id 1, which an entid
            // attachment can overwrite below.
            ServiceSession session = Optional.ofNullable(SpringContext.getSession()).orElseGet(() -> {
                ServiceSession serviceSession = new ServiceSession();
                serviceSession.setEnt_id(1L);
                return serviceSession;
            });
            List<Object> tempDSkeys = DynamicDataSourceContextHolder.dataSourceKeys;

            log.info("---->>>>>dubbo providerSide dataSourceKeys：{}", tempDSkeys);
            // There are three routing outcomes. A known group sets the router key, the global
            // dbKeyCode and the session's shop_group. An unknown group routes to defaultDs without
            // touching the session. A blank group routes to A00L.
            if (StringUtils.isNotBlank(shopgroup)) {

                if(DynamicDataSourceContextHolder.containDataSourceKey(shopgroup)){
                    DynamicDataSourceContextHolder.setRouterKey(shopgroup);

                    //根据shopgroup 更改全局dbkey
                    StaticVariable.put("dbKeyCode",shopgroup);
                    session.setShop_group(shopgroup);
                }else{
                    DynamicDataSourceContextHolder.setRouterKey("defaultDs");
                }

                log.info("-----> 当前选择数据库:{}",shopgroup);

            }else {

                DynamicDataSourceContextHolder.setRouterKey("A00L");

            }

            // A blank entid keeps the session's existing or default ent_id.
            if (StringUtils.isNotBlank(entid)) {
                session.setEnt_id(Long.parseLong(entid));
            }

            SpringContext.putSession(session);
        }


        return invoker.invoke(invocation);
    }


}
