/*
 * Spring service that builds one LogModel per operation and passes it to the Mongo recorder. Each
 * entry gets an id from a snowflake generator created with the fixed arguments 2 and 3, plus
 * request and operation dates set to now, cost time 0, module code "10", and the request content
 * serialised to JSON with fastjson.
 */
package com.calnotor.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.component.impl.IsceLogMongoRecoderServiceImpl;
import com.calnotor.common.model.LogModel;
import com.calnotor.common.entity.ServiceSession;
import com.shiji.core.util.SnowFlakeID;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 执行日志
 *
 */
@Service
public class IsceLogUtil {
    //雪花算法ID生成器
    private SnowFlakeID snowFlake = new SnowFlakeID(2, 3);

    @Autowired
    private IsceLogMongoRecoderServiceImpl logMongoRecoderService;


    /**
     * @param method     方法所在类
     */
    public void log(ServiceSession session, String tableName, Object reqContent, String operType, String operator, String method, Class clazz) {
        // The display name is taken before the operator argument can be overwritten on the next
        // line. With a session, it is the session user name. Without one, it is the operator
        // argument as passed.
        String operatorName = Objects.isNull(session) ? operator : session.getUser_name();
        // A blank operator code falls back to the session user code, or to "" when there is no
        // session.
        if (StringUtils.isBlank(operator)) operator = Objects.isNull(session) ? "" : session.getUser_code();
        LogModel logModel = new LogModel();
        logModel.setId(snowFlake.nextId());
        logModel.setOperType(operType);
        logModel.setReqestDate(new Date());
        logModel.setCostTime(0L);
        logModel.setOperatDate(new Date());
        logModel.setModuleCode("10");
        logModel.setTableName(tableName);
        logModel.setContent(JSONObject.toJSONString(reqContent));
        logModel.setClassStr(method);
        logModel.setOperator(operatorName);
        logModel.setOperatorCode(operator);
        //往mongodb记录信息
        logMongoRecoderService.onRecoder(logModel);

    }
}
