/*
 * Reshapes the responses of the "/rest" endpoints of the DataController classes under
 * com.calnotor.isce into a paging envelope. The around advice pairs each parameter name with its
 * value, runs the controller and hands both to handleResult. For a "query" or "search" call on a
 * bean that has a getcollectionName method, it moves that collection out of the result's data into
 * total, pageData, pageNo, pageSize and pageCount fields. It then returns the result as a JSON
 * string.
 */
package com.calnotor.common.aop;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.utils.ExceptionUtils;
import com.calnotor.common.utils.CommBeanFactory;
import com.calnotor.common.utils.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * IsceController 控制器切面信息
 *
 */
@Aspect
@Component
public class IsceControllerAspect {
    private static final  Logger log = LoggerFactory.getLogger(IsceControllerAspect.class);

    /**
     * 定义一个切入点.
     * 解释下：
     * <p>
     * ~ 第一个 * 代表任意返回值.
     * ~ 第二个 * 代表 com.calnotor.isce 下的任意子包
     * ~ 第三个 * 代表 DataController 中的任意方法.
     * ~ .. 匹配任意数量的参数.
     */
    @Pointcut("execution(public * com.calnotor.isce.*.controller.DataController.*(..))")
    private void pointcut() {
    };

    /**
     * Only handler methods whose first RequestMapping path is "/rest" are reshaped; any other
     * matched method runs untouched with its original arguments.
     */
    @Around("pointcut()")
    public Object getSessionInitAspect(ProceedingJoinPoint joinPoint) throws Throwable {
        //获取当前方法
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        RequestMapping mapping = method.getAnnotation(RequestMapping.class);
        if(mapping != null && "/rest".equals(mapping.value()[0])) {
            //获取方法参数的名称和值
            Map<String,Object> paramMap = getNameAndValue(joinPoint);
            //进行原有方法调用
            Object resultObj = joinPoint.proceed(joinPoint.getArgs());
            // The controller's return value may be replaced here by a JSON string, so callers of a
            // "/rest" handler can get a String instead of the declared type.
            return handleResult(paramMap,resultObj);
        }
        return joinPoint.proceed();
    }

    /**
     * 处理返回结果数据
     */
    private Object handleResult(Map<String,Object> paramMap,Object obj) throws InvocationTargetException, IllegalAccessException {
        JSONObject resultObj = null;
        // A missing "method" argument becomes an empty string, so the check below raises the same
        // error for absent and blank values.
        String method = paramMap.get("method") == null?"":(String) paramMap.get("method");
        if(StringUtils.isEmpty(method)) {
            ExceptionUtils.raise("请求方法参数为空！");
        }
        // The "method" value is split at its last dot, so "x.y.query" gives bean "x.y" and method
        // "query"; a value with no dot, or with a dot only at the start, skips reshaping.
        int index = method.lastIndexOf(".");
        if(index >0) {
            String beanName = method.substring(0,index);
            String methodName = method.substring(index + 1);
            if("query".equals(methodName) || "search".equals(methodName)) {
                Object component = CommBeanFactory.get(beanName);
                Class<?> componentClazz = ReflectUtils.getClass(component);
                // findMethod looks for a no-argument getcollectionName on the bean's class and its
                // superclasses, and setAccessible lets a non-public one be called.
                Method getcollectionNameMethod =  ReflectionUtils.findMethod(componentClazz, "getcollectionName");
                if(getcollectionNameMethod != null) {
                    getcollectionNameMethod.setAccessible(true);
                    Object collectionName = getcollectionNameMethod.invoke(component);
                    String collectionNameStr = (String) collectionName;
                    // The result is turned into a JSONObject whether the controller returned one,
                    // a JSON string or some other object.
                    if(obj instanceof JSONObject) {
                        resultObj = (JSONObject) obj;
                    }else if(obj instanceof String){
                        resultObj = JSONObject.parseObject((String) obj);
                    }else{
                        resultObj = (JSONObject) JSONObject.toJSON(obj);
                    }
                    String returncode = resultObj.getString("returncode");
                    // Only a returncode of "0" is reshaped; any other code, and any case that
                    // fails the checks above, falls through to return the controller's result as
                    // it was.
                    if("0".equals(returncode)) {
                        return setPageInfo(paramMap, collectionNameStr, resultObj);
                    }
                }
            }
        }
        return obj;
    }

    /**
     * 设置分页信息
     */
    private String setPageInfo(Map<String, Object> paramMap, String collectionNameStr, JSONObject resultObj) {
        JSONObject tempData = resultObj.getJSONObject("data");
        // Removing the collection entry also takes it out of data, so data ends up holding only
        // the remaining fields such as total_results.
        Object data = tempData.remove(collectionNameStr);
        if(data != null) {
            long total_results = tempData.getLong("total_results");
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("total",total_results);
            pageInfo.put("pageData",data);
            // Without a "param" argument the envelope carries only total and pageData.
            if(paramMap.get("param") != null) {
                JSONObject paramObj = JSONObject.parseObject((String) paramMap.get("param"));
                Integer pageNo = 0;
                if(paramObj.getInteger("page_no") != null){
                    pageNo = paramObj.getInteger("page_no");
                }
                pageInfo.put("pageNo",pageNo);

                // pageNo defaults to 0 and pageSize to 50 when "param" lacks page_no or page_size.
                Integer pageSize = 50;
                if(paramObj.getInteger("page_size") != null){
                    pageSize = paramObj.getInteger("page_size");
                }
                pageInfo.put("pageSize",pageSize);

                Integer pageCount = 0;
                // pageCount rounds up: 101 results at page size 50 gives 2 with a remainder of 1,
                // so 3 pages.
                if(total_results % pageSize == 0){
                    pageCount = Math.toIntExact(total_results / pageSize);
                }else{
                    pageCount = Math.toIntExact(total_results / pageSize) + 1;
                }
                pageInfo.put("pageCount",pageCount);
            }
            resultObj.put("data",pageInfo);
        }
        return resultObj.toJSONString();
    }

    /**
     * 获取切点方法的参数的名称和值
     *
     * @param joinPoint 切入点
     * @return 参数名称和值的Map信息
     */
    private Map<String, Object> getNameAndValue(ProceedingJoinPoint joinPoint) {
        Map<String, Object> param = new HashMap<>();
        Object paramValues[] = joinPoint.getArgs();
        String paramNames[] = ((CodeSignature) joinPoint.getSignature()).getParameterNames();
        // Names and values are matched by position, so the map holds one entry per declared
        // parameter.
        for (int i = 0; i < paramNames.length; i++) {
            param.put(paramNames[i], paramValues[i]);
        }
        return param;
    }
}
