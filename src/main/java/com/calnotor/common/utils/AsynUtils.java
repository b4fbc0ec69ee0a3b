/*
 * Runs a task on the shared taskExecutor pool through CompletableFuture, carrying the caller's
 * data-source router key into the worker thread.
 */
package com.calnotor.common.utils;

import com.calnotor.common.inter.ExecutService;
import com.product.datasource.DynamicDataSourceContextHolder;
import com.product.util.SpringContext;

import java.util.concurrent.CompletableFuture;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.util.StringUtils;

public class AsynUtils {
    /**
     * Resolved during class initialization, so the Spring context must be up before AsynUtils is
     * first touched.
     */
    private static ThreadPoolTaskExecutor executor = SpringContext.getContext().getBean("taskExecutor", ThreadPoolTaskExecutor.class);
    public static <T> CompletableFuture<T> getFuture(ExecutService<T> executService,String routerKey){
        // An explicit key wins; an empty one falls back to the key bound to the calling thread.
        if(StringUtils.isEmpty(routerKey)){
            routerKey = DynamicDataSourceContextHolder.getRouterKey();
        }
        // The check happens on the caller's thread, before any task is submitted.
        if(StringUtils.isEmpty(routerKey)){
            ExceptionUtils.raise("无法获取数据库连接！");
        }
        // Copied to an effectively final local so the lambda can capture it.
        String finalRouterKey = routerKey;
        return CompletableFuture.supplyAsync(() -> {
            // Pool threads are reused and carry no caller context, so the key is set inside the
            // task before doExecut runs.
            DynamicDataSourceContextHolder.setRouterKey(finalRouterKey);
           return executService.doExecut();
        },executor);
    }
    public static <T> CompletableFuture<T> getFuture(ExecutService<T> executService){
        String routerKey = DynamicDataSourceContextHolder.getRouterKey();
        if(StringUtils.isEmpty(routerKey)){
            ExceptionUtils.raise("无法获取数据库连接！");
        }
        return CompletableFuture.supplyAsync(() -> {
            DynamicDataSourceContextHolder.setRouterKey(routerKey);
            return executService.doExecut();
        },executor);
    }
}
