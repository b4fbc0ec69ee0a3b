package com.calnotor.common.utils;

import cn.hutool.core.lang.Singleton;
import cn.hutool.core.lang.func.Func0;
import cn.hutool.extra.spring.SpringUtil;

/**
 * Bean管理器
 */
public class CommBeanFactory {


    /**
     * 注册单例对象，不覆盖之前的对象
     *
     * @param obj 注册bean
     */
    public static void register(Object obj) {
        // Hutool's Singleton pool keys this entry by the object's class name.
        Singleton.put(obj);
    }


    /**
     * 注册单例对象，不覆盖之前的对象
     *
     * @param obj 注册bean
     */
    public static void register(String key, Object obj) {
        Singleton.put(key, obj);
    }


    /**
     * 删除指定单例对象
     *
     * @param clazz 类
     */
    public static void remove(Class<?> clazz) {
        Singleton.remove(clazz);
    }

    /**
     * 删除指定单例对象
     *
     * @param key 键
     */
    public static void remove(String key) {
        Singleton.remove(key);
    }


    /**
     * 获取单例的对象
     *
     * @param <T> 对象类型
     * @param className 类名
     * @param params 构造bean的参数
     * @return 对象
     */
    public static <T> T get(String className,Object... params) {
        return Singleton.get(className,params);
    }

    /**
     * 获取单例的对象
     *
     * @param <T> 对象类型
     * @param key 键
     * @param supplier 对象生成接口，用于生产一个默认对象
     * @return 对象
     */
    public static <T> T get(String key, Func0<T> supplier) {

        // A Spring bean with this name takes precedence. If the Spring lookup throws, the
        // Singleton pool is used, and the supplier builds the object on first use.
        try{
            T rtn = findBeanBySpring(key);

            if (null != rtn) return rtn;

        }catch (Throwable th){
            return Singleton.get(key,supplier);
        }

        return Singleton.get(key,supplier);
    }


    /**
     * 获取单例的对象
     *
     * @param <T> 对象类型
     * @param key 键
     * @return 对象
     */
    public static <T> T get(String key) {

        try{
            T rtn = findBeanBySpring(key);

            if (null != rtn) return rtn;

        }catch (Throwable th){
            return Singleton.get(key);
        }

        return Singleton.get(key);
    }


    /**
     * Returns null while Spring has no bean factory. An unknown name makes SpringUtil.getBean
     * throw, which the get methods catch.
     */
    public static <T> T findBeanBySpring(String key) {
        if (null != SpringUtil.getBeanFactory()) {
            return SpringUtil.getBean(key);
        }
        return null;
    }
}
