/*
 * Reads and writes the shared audit properties creator, createtime, modifier, modifytime and
 * sheetid on any object, by property name. Every public method hands its property name to one of
 * two private helpers. Each helper first tries the JavaBean getter or setter found by Spring
 * BeanUtils. If there is none, it falls back to a field found by Spring ReflectionUtils and forces
 * it accessible. A missing property makes a read return null and a write do nothing. A null target
 * object throws NullPointerException at getClass.
 */
package com.calnotor.common.utils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.Date;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 实体对象共通属性赋值工具类
 */
public class IsceModelUtil {


    /**
     * 给属性赋值
     *
     * @param obj
     * @param modelCreator
     */
    public static void setModeCreator(Object obj, String modelCreator) {
        // The literal must match the bean property or field name exactly. A class that names it
        // differently is silently skipped.
        setModelProValue(obj, modelCreator, "creator");
    }


    /**
     * 给属性赋值
     *
     * @param obj
     * @param modelCreatetime
     */
    public static void setModeCreatetime(Object obj, Date modelCreatetime) {
        setModelProValue(obj, modelCreatetime, "createtime");
    }


    /**
     * 设置修改人
     *
     * @param obj
     * @param modelModifier
     */
    public static void setModeModifier(Object obj, String modelModifier) {
        setModelProValue(obj, modelModifier, "modifier");
    }


    /**
     * 给属性赋值
     *
     * @param obj
     * @param modelModifytime
     */
    public static void setModeModifytime(Object obj, Date modelModifytime) {
        setModelProValue(obj, modelModifytime, "modifytime");
    }

    /**
     * 给实例对象的sheetid属性赋值。
     *
     * @param obj
     * @param sheetid
     */
    public static void setSheetid(Object obj, String sheetid) {
        setModelProValue(obj, sheetid, "sheetid");
    }


    /**
     * 获取创建者
     *
     * @param obj
     * @return modelCreator
     */
    public static String getModeCreator(Object obj) {
        return getModelProValue(obj, "creator");
    }


    /**
     * 获取创建时间
     *
     * @param obj
     * @return modelCreatetime
     */
    public static Date getModeCreatetime(Object obj) {
        return getModelProValue(obj, "createtime");
    }

    /**
     * 获取修改人
     *
     * @param obj
     * @return modelModifier
     */
    public static String getModeModifier(Object obj) {
        return getModelProValue(obj, "modifier");
    }


    /**
     * 获取修改时间
     *
     * @param obj
     * @return modelModifytime
     */
    public static Date getModeModifytime(Object obj) {
        return getModelProValue(obj, "modifytime");
    }

    /**
     * 获取对象的sheetid属性值
     *
     * @param obj
     */
    public static String getSheetid(Object obj) {
        return getModelProValue(obj, "sheetid");
    }
    /**
     * 获取目标类的属性--优先从方法再到属性中获取
     *
     * @param obj
     * @param propertyName 属性名称
     */
    private static <T> T getModelProValue(Object obj, String propertyName) {

        // BeanUtils looks for a property named propertyName. For example, "creator" is matched by
        // getCreator and setCreator.
        PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(obj.getClass(), propertyName);
        if (null != propertyDescriptor && null != propertyDescriptor.getReadMethod()) {
            try {
                // The cast is unchecked. If the stored type differs from what the caller expects,
                // such as a String createtime read through getModeCreatetime, a ClassCastException
                // appears at the caller's assignment.
                return (T) propertyDescriptor.getReadMethod().invoke(obj);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // ReflectionUtils.findField also searches superclasses, so inherited private fields
            // are found when no getter exists.
            Field field = ReflectionUtils.findField(obj.getClass(), propertyName);
            if (field != null) {
                field.setAccessible(true);
                try {
                    return (T) field.get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }
    }


    /**
     * 给目标类的属性设置值
     *
     * @param obj
     * @param value
     */
    private static void setModelProValue(Object obj, Object value, String propertyName) {

        PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(obj.getClass(), propertyName);
        if (null != propertyDescriptor && null != propertyDescriptor.getWriteMethod()) {
            try {
                // Method.invoke reports a value of the wrong type as an IllegalArgumentException.
                // That exception is not a ReflectiveOperationException, so it is not caught here
                // and reaches the caller.
                propertyDescriptor.getWriteMethod().invoke(obj, value);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        } else {
            Field field = ReflectionUtils.findField(obj.getClass(), propertyName);
            if (field != null) {
                field.setAccessible(true);
                try {
                    // Field.set likewise throws an uncaught IllegalArgumentException for a value
                    // whose type the field cannot take.
                    field.set(obj, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
