/*
 * Around advice on the public onUpdate and onSave methods of com.product.component classes named
 * *CompomentServiceImpl that adds an explicit null for every numeric bean property missing from
 * the request JSON. It resolves the bean class from the service's BaseComponent type argument and
 * collects the names of Number-typed properties. It then patches either each element of the array
 * under the service's collection name or the top-level object. The JSON is changed in place and
 * the original arguments are passed on, so the target receives the patched object.
 */
package com.calnotor.common.aop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.product.component.BaseCompomentServiceImpl;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.component.BaseComponent;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericTypeResolver;

/**
 * @description 更新事件切面
 */
@Aspect
public class UpdateInterceptor {

    private static final Logger log = LoggerFactory.getLogger(UpdateInterceptor.class);

    // 选中拦截包
    @Around("execution(public * com.product.component.*CompomentServiceImpl.onUpdate(..)) || execution(public * com.product.component.*CompomentServiceImpl.onSave(..))")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        log.info("--------->enter into onUpdate .....");
        Object[] args = joinPoint.getArgs();
        // Only calls shaped exactly as (ServiceSession, JSONObject) are touched; any other
        // argument list goes straight to the target unchanged.
        if(args.length != 2 || !(args[0] instanceof ServiceSession) || !(args[1] instanceof JSONObject)) {
            return joinPoint.proceed();
        }

        // 获取目标类及其参数
        Object obj = joinPoint.getTarget();
        if(obj instanceof BaseCompomentServiceImpl) {
            BaseCompomentServiceImpl service = (BaseCompomentServiceImpl)obj;
            // 获取组件绑定的对象类
            Class beanClass = GenericTypeResolver.resolveTypeArgument(obj.getClass(), BaseComponent.class);
            // 获取对象类的所有属性
            PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(beanClass);
            // 获取数字类型的属性
            List<PropertyDescriptor> properties = Lists.newArrayList(pds);
            // Integer, Long or BigDecimal properties match; primitive int or double fields are not
            // Number subtypes and are never nulled.
            Set<String> proNames = properties.stream().filter(p -> Number.class.isAssignableFrom(p.getPropertyType())).map(FeatureDescriptor::getName).collect(Collectors.toSet());

            String collectionName = service.getCollectionName();

            JSONObject paramsObject = (JSONObject) args[1];
            if(paramsObject.containsKey(collectionName)) {
                // 修改多个
                Object dataObject = paramsObject.get(collectionName);
                // If the collection key holds null or a non-List value, nothing is patched, not
                // even the top-level object.
                if(dataObject == null || !(dataObject instanceof List)) {
                    return joinPoint.proceed();
                }
                JSONArray paramsArray = paramsObject.getJSONArray(collectionName);
                // 主体对象
                for(int i = 0;i < paramsArray.size();i++) {
                    JSONObject params = paramsArray.getJSONObject(i);
                    setNumberNull(params, proNames);
                }
            }else {
                // 修改单个
                setNumberNull(paramsObject, proNames);
            }

        }
        return joinPoint.proceed();

    }

    /**
     * Adds p with a null value only when the key is absent; present keys, even ones already null,
     * stay as they are. Names {qty, price} and {"qty":5} give {"qty":5,"price":null}.
     */
    void setNumberNull(JSONObject params, Set<String> proNames) {
        Set<String> keySet = params.keySet();
        proNames.forEach(p -> {
            if(!keySet.contains(p)) {
                params.put(p, null);
            }
        });
    }

}
