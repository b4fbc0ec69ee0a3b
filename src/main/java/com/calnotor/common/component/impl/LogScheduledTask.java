/*
 * Deletes Slf4jDbLog documents from the slf4jLog collection whose logTime is at or before a cutoff
 * two days earlier than the moment of the call.
 */
package com.calnotor.common.component.impl;

import com.calnotor.common.model.Slf4jDbLog;
import com.calnotor.common.utils.DateUtils;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class LogScheduledTask {
    @Autowired
    private MongoTemplate mongoTemplate;

    public void clearMongoLog() {
        Date date = new Date();
        Query query = new Query();
        Date tempDate = DateUtils.addDays(date, -2);
        // lte keeps the boundary inclusive: an entry stamped exactly at the cutoff is removed too.
        query.addCriteria(Criteria.where("logTime").lte(tempDate));
        mongoTemplate.remove(query, Slf4jDbLog.class, "slf4jLog");
    }
}
