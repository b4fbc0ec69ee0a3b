package com.calnotor.dubbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.utils.DbFactory;
import com.calnotor.support.ProgramTest;
import com.product.datasource.DynamicDataSourceContextHolder;
import com.product.util.SpringContext;

import org.apache.dubbo.config.ApplicationConfig;
import org.apache.dubbo.config.ProtocolConfig;
import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.RegistryConfig;
import org.apache.dubbo.config.ServiceConfig;
import org.apache.dubbo.config.bootstrap.DubboBootstrap;
import org.apache.dubbo.rpc.RpcContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** DubboSessionFilter across a real Dubbo call on 127.0.0.1 (dubbo protocol, no registry). */
@ProgramTest
class DubboSessionJobsTest {

    /** What a consuming service defines: its Dubbo service. */
    public interface SessionEcho {
        String echo();
    }

    /** The provider answers with what its thread sees: enterprise, shop group and router key. */
    public static class SessionEchoImpl implements SessionEcho {
        public String echo() {
            ServiceSession session = SpringContext.getSession();
            return session.getEnt_id() + "|" + session.getShop_group() + "|" + DynamicDataSourceContextHolder.getRouterKey();
        }
    }

    static DubboBootstrap bootstrap;
    static SessionEcho echo;

    @BeforeEach
    void startDubbo() throws Exception {
        // This returns early after the first run, so the shop rows and the Dubbo port are set up
        // only once for the class.
        if (bootstrap != null) {
            return;
        }
        // Shop S1 belongs to group ompconfig and S2 to G-unknown.
        DbFactory.getDb("ompconfig").execute("replace into omdmain.shop (entId, shopCode, groupCode) values ('1', 'S1', 'ompconfig'), ('1', 'S2', 'G-unknown')");
        ApplicationConfig application = new ApplicationConfig("dubbo-session-test");
        // QoS is turned off so that no management port is opened alongside the service port.
        application.setQosEnable(false);
        ProtocolConfig protocol = new ProtocolConfig("dubbo", 20881);
        protocol.setHost("127.0.0.1");
        ServiceConfig<SessionEcho> service = new ServiceConfig<>();
        service.setInterface(SessionEcho.class);
        service.setRef(new SessionEchoImpl());
        ReferenceConfig<SessionEcho> reference = new ReferenceConfig<>();
        reference.setInterface(SessionEcho.class);
        reference.setUrl("dubbo://127.0.0.1:20881");
        // A registry address of N/A means no registry is used; the reference reaches the provider
        // through its direct URL.
        bootstrap = DubboBootstrap.newInstance().application(application).registry(new RegistryConfig("N/A"))
                .protocol(protocol).service(service).reference(reference).start();
        echo = reference.get();
    }

    @AfterAll
    static void stopDubbo() {
        bootstrap.stop();
    }

    @AfterEach
    void clear() {
        SpringContext.putSession(null);
    }

    static void callerSession(long entId) {
        ServiceSession session = new ServiceSession();
        session.setEnt_id(entId);
        SpringContext.putSession(session);
    }

    @Test
    void sessionAndShopGroupReachTheProvider() {
        callerSession(5);
        RpcContext.getClientAttachment().setAttachment("shopid", "S1");
        // Enterprise 5 comes from the caller's session, and shop S1's group ompconfig shows up
        // both as the shop group and as the router key.
        assertEquals("5|ompconfig|ompconfig", echo.echo());

        callerSession(5);
        RpcContext.getClientAttachment().setAttachment("shopid", "S2");
        // The entid attachment replaces the session's enterprise on the provider, and the unknown
        // group routes to defaultDs.
        RpcContext.getClientAttachment().setAttachment("entid", "9");
        String unknownGroup = echo.echo();
        assertTrue(unknownGroup.startsWith("9|") && unknownGroup.endsWith("|defaultDs"), unknownGroup);

        callerSession(5);
        // No attachments are set for this call, and the router key comes out as A00L.
        assertTrue(echo.echo().endsWith("|A00L"));
    }

    @Test
    void unknownShopFailsTheCall() {
        callerSession(5);
        // The provider's shop lookup fails for S404, and its empty-result message reaches the
        // caller inside the thrown exception's stack trace.
        RpcContext.getClientAttachment().setAttachment("shopid", "S404");
        Exception failed = assertThrows(Exception.class, () -> echo.echo());
        assertTrue(ExceptionUtil.stacktraceToString(failed).contains("获取仓库结果为空"));
    }
}
