/*
 * Error catalogue in which each constant carries a code, a MessageFormat template and a group.
 * throwThisException and throwError turn a constant and its arguments into a ServiceException
 * built from those three fields.
 */
package com.calnotor.ocp.common.exception;

import java.util.Arrays;

/**
 * 系统异常枚举
 */
public enum SysExceptionEnum {

    /** ----------------------------------- 系统错误  -------------------- */
    /**
     * 系统错误
     */
    CACHE_MANAGE_NOT_EXIST("800102", "缓存管理器[{0}]不存在", "cache"),
    /**
     * The {n} placeholders are filled from the arguments in order.
     */
    CACHE_ERROR("800101", "操作[{0}]在连接缓存时发生错误[{1}]", "cache"),

    /** ----------------------------------- HTTP类错误开始--------------------------- */

    HTTP_RESULT_EXCEPTION("80005","远程访问[{0}] 返回结果错误:[{1}] 返回内容[{2}]" ,"service" ),
    HTTP_UNKNOWN_EXCEPTION("80004","远程访问[{0}] 发生未知异常:[{1}]" ,"network" ),

    HTTP_CANCELED("80003","远程访问[{0}] 请求被取消:[{1}]" ,"network" ),
    HTTP_TIMEOUT("80002","远程访问[{0}] 请求超时:[{1}]" ,"network" ),

    HTTP_NETWORK_ERROR("80001", "远程访问[{0}] 发生网络异常:[{1}]" ,"network" ),
    /** ----------------------------------- 数据值异常错误--------------------------- */
    /**
     * 配置异常
     */
    CONFIG_NOT_SET("90006", "参数[{0}]未设置","config"),
    OPER_INTERRUPTED("90005","操作[{0}]被系统中断","service"),

    BEAN_NOT_DEFINE("90004","组件[{0}]未定义","service"),
    /**
     * 参数问题
     */
    PARAM_ERROR("90002", "[{0}]时参数错误，参数[{1}][{2}]","data"),
    NOT_SUPPORT("90001", "不支持的[{0}]-[{1}]","data"),
    /**
     * 数据库问题
     */
    SQL_ERROR("90000","操作[{0}]时,数据库错误:{1}","database"),
    /**
     * 业务错误
     */
    NOT_ALLOW("90006","任务[{0}]暂时不允许执行","service"),

    UNKNOWN("100001","执行[{0}]时,发生未知错误:[{1}]","service");


    SysExceptionEnum(String code, String msgTemplate,String group) {
        this.code = code;
        this.msgTemplate = msgTemplate;
        this.group = group;
    }

    public String getCode() {
        return code;
    }

    public String getMsgTemplate() {
        return msgTemplate;
    }

    public String getGroup() {
        return group;
    }

    /**
     * 异常分组
     */
    String group;

    /**
     * 异常代码
     */
    String code;

    /**
     * 异常提示
     */
    String msgTemplate;

    /**
     * 抛出错误
     * @param args
     */
    public void throwThisException(Object... args){
        // The args fill the template placeholders starting at {0}.
        throw ServiceException.newServiceException(this.getGroup(),getCode(),getMsgTemplate(),args);
    }

    public void throwError(Throwable throwable,Object... args){
        // Prints the stack trace before wrapping the throwable.
        throwable.printStackTrace();
        // Adds one slot so that the throwable's message fills the placeholder after the caller's
        // args. For example, SQL_ERROR.throwError(e, "insert") gives {0}="insert" and
        // {1}=e.getMessage().
        Object[] msg = Arrays.copyOf(args,args.length+1);

        msg[args.length] = throwable.getMessage();

        throw ServiceException.newServiceException(this.getGroup(),getCode(),getMsgTemplate(),msg);
    }
}
