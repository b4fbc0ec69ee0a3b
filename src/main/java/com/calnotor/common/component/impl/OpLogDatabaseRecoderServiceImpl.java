/*
 * ILogRecoderService implementation that inserts each OpLogModel under "oploglist" through an
 * FMybatisTemplate fetched from SpringContext on every call.
 */
package com.calnotor.common.component.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.product.storage.template.FMybatisTemplate;
import com.product.util.SpringContext;
import com.shiji.core.model.OpLogModel;
import com.shiji.core.service.ILogRecoderService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpLogDatabaseRecoderServiceImpl implements ILogRecoderService {

    private static final Logger log = LoggerFactory.getLogger(OpLogDatabaseRecoderServiceImpl.class);

    @Override
    public void onRecoder(OpLogModel oplogModel) {
        try {
            FMybatisTemplate template = SpringContext.getBean(FMybatisTemplate.class, new Object[0]);
            template.insert(oplogModel, "oploglist");
        }catch (Exception e){
            // Any failure is logged, not rethrown, so a failed write never reaches the caller; the
            // model is printed as JSON with yyyy-MM-dd dates and the trailing e adds the stack
            // trace.
            log.error("记录日志:{} 发生异常:{}",JSON.toJSONStringWithDateFormat(oplogModel,"yyyy-MM-dd", new SerializerFeature[0]),e.getMessage(),e);
        }
    }
}
