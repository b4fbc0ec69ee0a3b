/*
 * Lists the RocketMQ tag strings set on messages, so that consumers can filter within a topic by
 * exact, case-sensitive match. The class holds constants only.
 */
package com.calnotor.common.rocketmq.producer.constant;

/**
 * @Description: RocketMq消息Tag
 */
public class MessageTag {

    /**
     * A subscription such as "logs || outposition" selects messages carrying either tag, so a tag
     * value must not itself contain "||".
     */
    public static final String LOG = "logs" ;

    public static final String OUTPOSITION = "outposition" ;

    public static final String CELLCLEARQTY = "cellclearqty";
    
    /**
     * 可以是自动上架任务MQ
     */
    public static final String CELLMOVE = "cellmove";

    /**
     * 预进货单入库完成
     */
    public static final String IMIMPORTSYN = "imimportsyn";

    /**
     * 月结取数MQ
     */
    public static final String UMUNTREADSYN = "umuntreadsyn" ;

    /**
     * 应收订单总结完成
     */
    public static final String FINISHED_COLLECTION = "receivefinish";

    /**
     * BILLSTRACE and BILLSTRACE_WMSJOB send different tags, so one topic can carry both and each
     * subscriber selects its own.
     */
    public static final String BILLSTRACE = "billstrace" ;

    public static final String BILLSTRACE_WMSJOB = "billstracewmsjob" ;

    /**
     * 拣货重试
     */
    public static final String RETRY = "retry" ;

    /**
     * 审核调度单
     */
    public static final String TBVEHICLEAUDIT = "tbvehicleaudit";

    public static final String OMSINVLPNTMSLOG = "omsinvlpntmslog" ;

    public static final String INVALID = "invalid" ;

    /**
     * 对接第三方系统的mq，不要滥用
     */
    public static final String SIMPLEWORKFLOW = "simpleworkflow";

    public static final String BSRECEIPT = "bsreceipt";

    /**
     * Subscribers match the tag, not the constant name. For example, TMSDRIVER_CUSTOMEREVALUATE
     * sends "customerevaluate".
     */
    public static final String TMSDRIVER_CARCOMPLETE = "carcomplete";

    public static final String TMSDRIVER_CARCLOSE = "carclose";

    public static final String TMSDRIVER_CARARRIVE = "cararrive";

    public static final String TMSDRIVER_CUSTOMEREVALUATE = "customerevaluate";

    /**
     * LPNIWMSSENDITMS sends the tag "lpnsend", which shares no spelling with its name, so search
     * by value when tracing its subscribers.
     */
    public static final String LPNIWMSSENDITMS = "lpnsend";

    /**
     * 定版后发任务通知itms/localwms
     */
    public static final String OWNERTASK = "ownertask";

    /**
     * 定版后，可以自定发送订单交易到itms
     */
    public static final String TMSORDERASYNC = "mqsendordertotms";

    public static final String TASKTRACE = "tasktrace";

    public static final String APILOG = "apilog";

    public static final String ERPOMEXP = "erpomexp";

    public static final String JWMSTRACELOG = "jwmstracelog";

    public static final String PROCESSSTATUS = "processstatus";

}
