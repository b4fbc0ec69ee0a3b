/*
 * Argument guards for service methods. The first two log an error and throw ServiceException:
 * 50001 for a null session, 50003 for empty params. The third only writes an info log. Each thrown
 * exception receives the raw message pattern with errorMsg and a fresh Date as arguments, not the
 * already formatted text.
 */
package com.calnotor.common.component;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.entity.ServiceSession;
import com.calnotor.common.exception.ServiceException;

import java.text.MessageFormat;
import java.util.Date;

import org.springframework.util.StringUtils;

public class BaseServiceComponent extends BaseComponent {
    /**
     * 验证是否提供了服务参数(通常在需要进行验证的地方统一增加服务参数)，若没有提供，业务层异常
     * 
     * @param session
     *            会话参数, errorMsg: 异常标识
     */
    public void AssertNotNullSession(ServiceSession session, String errorMsg) throws ServiceException {
        if (session == null) {
            String MESSAGE_FORMAT = "{0},发生在时间:{1,date,yyyy-MM-dd HH:mm:ss},会话参数为空";
            String message = MessageFormat.format(MESSAGE_FORMAT, errorMsg, new Date());
            getLogger().error(message);
            throw new ServiceException("50001", MESSAGE_FORMAT, errorMsg, new Date());
        }
    }

    /**
     * 验证是否提供了请求参数(通常每一个方法都必须传参)，若没有提供，业务层异常
     * 
     * @param params
     *            请求参数 , errorMsg: 异常标识
     */
    public void AssertNotNullParams(Object params, String errorMsg) throws ServiceException {
        // Spring's StringUtils.isEmpty(Object) is true only for null or the empty string, so any
        // other object, even an empty map, passes this check.
        if (StringUtils.isEmpty(params)) {
            String MESSAGE_FORMAT = "{0},发生在时间:{1,date,yyyy-MM-dd HH:mm:ss},请求参数为空";
            String message = MessageFormat.format(MESSAGE_FORMAT, errorMsg, new Date(), JSON.toJSONString(params));
            getLogger().error(message);
            throw new ServiceException("50003", MESSAGE_FORMAT, errorMsg, new Date());
        }
    }

    /**
     * 对重要操作，在发现参数为空时，记录日志
     */
    public void AssertInformation(ServiceSession session, Object params, String warningMsg) throws ServiceException {
        // Only null or an empty string triggers the log line, and nothing is thrown, so the caller
        // continues normally.
        if (StringUtils.isEmpty(params)) {
            String MESSAGE_FORMAT = "{0},发生在时间:{1,date,yyyy-MM-dd HH:mm:ss},会话参数:[{2}] 请求参数:[{3}]";
            String message = MessageFormat.format(MESSAGE_FORMAT, warningMsg, new Date(), JSON.toJSONString(session), JSON.toJSONString(params));
            getLogger().info(message);
        }
    }
}
