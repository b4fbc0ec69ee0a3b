/*
 * Around advice for methods annotated with VenderLoginCheck that identifies the caller by the
 * LoginTel request header, loads the matching AccountPartner, and exposes it through VenderSession
 * while the method runs. A blank header or a missing record is passed to ExceptionUtils.raise.
 * Otherwise the record is set before proceed and removed afterwards.
 */
package com.calnotor.common.aop;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.component.constant.VenderConstant;
import com.calnotor.common.model.AccountPartner;
import com.calnotor.common.model.VenderSession;
import com.calnotor.common.utils.ExceptionUtils;
import com.calnotor.common.utils.PartnerUtils;

import jakarta.annotation.Resource;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class VenderLoginInterceptor {
    private static final Logger log = LoggerFactory.getLogger(VenderLoginInterceptor.class);

    @Resource(name = "stringRedisTemplate")
    private StringRedisTemplate stringRedisTemplate;

    // 选中拦截包
    @Around("@annotation(com.calnotor.common.annotation.VenderLoginCheck)")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        // RequestContextHolder only has attributes on a thread bound to a web request; elsewhere
        // requireNonNull throws NullPointerException before the header is read.
        String userCode = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest().getHeader("LoginTel");
        log.info("---------供应商账号[LoginTel]({})",userCode);
        if(StringUtils.isBlank(userCode)){
            log.info("账号未登陆");
            ExceptionUtils.raise("账号未登陆！");
        }
        AccountPartner accountPartner = getVenderFromDB(userCode, 1);
        VenderSession.set(accountPartner);
        Object obj = null;
        try{
            obj = joinPoint.proceed();
        }finally {
            VenderSession.remove();
        }
        return obj;
    }

    /**
     * type 0 reads the JSON cached under PREFIX_LOGIN_TOKEN plus the user code, e.g.
     * isce-tms-vender:user_token:u1; type 1 asks PartnerUtils; any other value returns null.
     * doAround passes 1.
     */
    private AccountPartner getVenderFromDB(String userCode,Integer type){
        AccountPartner accountPartner = null;
        if (type == 0){
            String key = VenderConstant.PREFIX_LOGIN_TOKEN + userCode;
            String venderStr = stringRedisTemplate.opsForValue().get(key);
            // 缓存中查
            log.info("-----缓存{}获取供应商信息是否为空：{}",key,StringUtils.isBlank(venderStr));
            if(StringUtils.isBlank(venderStr)){
                ExceptionUtils.raise("供应商未登陆！");
            }
            accountPartner = JSON.parseObject(venderStr, AccountPartner.class);
        }else if(type == 1){
            // 数据库中查询
            accountPartner = PartnerUtils.getAccountPartnerByUserCode(userCode,3);
            log.info(">>>从数据库中获取到供应商信息：{}",JSON.toJSON(accountPartner));
            if(Objects.isNull(accountPartner)){
                ExceptionUtils.raise("无供应商记录！");
            }
        }
        return accountPartner;
    }

}
