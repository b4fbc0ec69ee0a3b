/*
 * Holds the Spring context statically once Spring sets it, plus a per-thread ServiceSession;
 * lookups need the context set first.
 */
package com.product.util;

import com.calnotor.common.entity.ServiceSession;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
@Component
public class SpringContext implements ApplicationContextAware {

    private static ApplicationContext context;

    private static final ThreadLocal<ServiceSession> SESSION = new ThreadLocal<>();

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static ApplicationContext getContext() {
        return context;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return context.getBean(name, type);
    }

    public static String getEnvironmentVar(String key) {
        return context.getEnvironment().getProperty(key);
    }

    public static ServiceSession getSession() {
        return SESSION.get();
    }

    /** null clears the thread's session. */
    public static void putSession(ServiceSession session) {
        if (session == null) {
            SESSION.remove();
        } else {
            SESSION.set(session);
        }
    }
}
