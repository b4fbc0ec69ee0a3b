/*
 * Log4j filter that accepts every logging event whatever its content.
 */
package com.calnotor.common.log.filter;

import com.calnotor.common.component.impl.IsceLogMongoRecoderServiceImpl;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class Logfilter extends Filter {



    public IsceLogMongoRecoderServiceImpl logMongoRecoderService = null;
    @Override
    public int decide(LoggingEvent loggingEvent) {
        //统一接收
        return Filter.ACCEPT;
    }
}
