package com.calnotor.common.message;

/**
 * Holds message source codes; SRC.MQ carries the code "mq", which getCode returns.
 */
public class MessageProp {

    public enum SRC {
        MQ("mq");

        String code;
         SRC(String c){
            this.code = c;
        }

        public String getCode(){
            return code;
        }
    }
}
