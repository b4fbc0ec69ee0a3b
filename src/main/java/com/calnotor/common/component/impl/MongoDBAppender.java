/*
 * Logback appender that turns each logging event into an Slf4jDbLog and saves it through
 * IsceLogMongoRecoderServiceImpl, which it looks up from the Spring context on every event.
 */
package com.calnotor.common.component.impl;

import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.UnsynchronizedAppenderBase;

import com.calnotor.common.model.Slf4jDbLog;
import com.product.util.SpringContext;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Component;

/**
 * 日志存进数据库
 */
@Component
public class MongoDBAppender extends UnsynchronizedAppenderBase<LoggingEvent> {

    private IsceLogMongoRecoderServiceImpl logMongoRecoderService = null;
    private MongoTemplate mongoTemplate;

    @Override
    protected void append(LoggingEvent loggingEvent) {
        // Events arriving while SpringContext has no context, such as during startup, are dropped
        // without being stored.
        if(Objects.nonNull(SpringContext.getContext())){
            logMongoRecoderService = SpringContext.getContext().getBean(IsceLogMongoRecoderServiceImpl.class);
            if(Objects.nonNull(logMongoRecoderService)){
                String loggerName = loggingEvent.getLoggerName();
                Slf4jDbLog log = new Slf4jDbLog();
                Date date = new Date();
                // The stored time is when append runs, not the event's own timestamp.
                log.setLogTime(date);
                log.setLogThread(loggingEvent.getThreadName());
                log.setLogClass(loggerName);
                log.setLogLevel(loggingEvent.getLevel().toString());
                Map<String, String> propertyMap = loggingEvent.getMDCPropertyMap();
                // An absent MDC map gives an empty trackId; a map without TRACE_ID gives null.
                log.setTrackId(Objects.isNull(propertyMap) ? "" : propertyMap.get("TRACE_ID"));
                log.setLogContent(loggingEvent.getFormattedMessage());
                logMongoRecoderService.saveSlf4jLog(log);
            }
        }

    }
}
