/*
 * Reads the enterprise id from the session bound to the current context, and builds a fresh
 * ServiceSession with zero ids and a fixed user name for code that runs without one.
 */
package com.calnotor.common.utils;

import com.calnotor.common.entity.ServiceSession;
import com.product.util.SpringContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionUtils {

    private static final Logger log = LoggerFactory.getLogger(SessionUtils.class);

    /**
     * 获取当前会话上下文里的企业编号
     */
    public static String getEntid() {
        // Falls back to "0" and logs a warning when no session is bound.
        String entid = "0";
        ServiceSession serviceSession = SpringContext.getSession();
        if (Objects.nonNull(serviceSession)) {
            entid = String.valueOf(serviceSession.getEnt_id());
        } else {
            log.warn("====================>ServiceSession为空<===================");
        }
        return entid;
    }

    public static ServiceSession init() {
        // Each call returns a new object, so a caller can change it without affecting other
        // callers.
        ServiceSession session = new ServiceSession();
        session.setEnt_id(0L);
        session.setUser_id(0L);
        session.setUser_name("xxljob");
        session.setDataRangeId(0L);
        session.setLocale("CN");
        session.setErpCode("");
        return session;
    }

}
