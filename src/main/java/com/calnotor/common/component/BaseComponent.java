/*
 * Base class for components that gives each one a Log4j logger named after its runtime subclass.
 * The logger is created on the first getLogger call and reused after that.
 */
package com.calnotor.common.component;

import org.apache.log4j.Logger;

/**
 * 组件基类, T 为组件绑定的对象类
 */
public class BaseComponent<T> {
    /**
     * A subclass that reads this field directly sees null until getLogger has run once.
     */
    protected Logger logger = null; // Class 继承实现类的Log4j Logger

    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(this.getClass().getName());
        }
        return logger;
    }
}
