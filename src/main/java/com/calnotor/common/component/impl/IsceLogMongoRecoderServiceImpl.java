/*
 * Writes log records to MongoDB with MongoTemplate.insert: LogModel objects go into the
 * isceLogList collection and Slf4jDbLog entries into slf4jLog, the collection MongoDBAppender
 * fills and LogScheduledTask prunes.
 */
package com.calnotor.common.component.impl;

import com.calnotor.common.model.LogModel;
import com.calnotor.common.model.Slf4jDbLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;

@Service
public class IsceLogMongoRecoderServiceImpl {

    @Autowired
    private MongoTemplate mongoTemplate;

    public void onRecoder(LogModel logModel) {
        mongoTemplate.insert(logModel, "isceLogList");
    }

    public void saveSlf4jLog(Slf4jDbLog dbLog) {
        mongoTemplate.insert(dbLog,"slf4jLog");
    }
}
