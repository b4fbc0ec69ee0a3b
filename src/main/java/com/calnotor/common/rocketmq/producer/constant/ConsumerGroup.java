/*
 * Holds the RocketMQ consumer group names as string constants, one per consuming flow, so that all
 * code subscribing to the broker uses the same spelling. The class has no state or behavior. The
 * broker matches each value exactly, so a group string cannot be edited without moving its
 * consumers with it.
 */
package com.calnotor.common.rocketmq.producer.constant;

/**
 * @Description: 消费者组 GROUP
 */
public class ConsumerGroup {
    
    /**
     * The broker keeps consumed offsets per group, so renaming any value here makes its consumers
     * join as a new group with no stored progress.
     */
    public static final String LOG = "ISCE_WMS_INOUT_LOG_CONSUMER_GROUP" ;

    public static final String OUTPOSITION = "ISCE_WMS_INOUT_OUTPOSITION_CONSUMER_GROUP" ;

    public static final String CELLCLEARQTY = "ISCE_WMS_INV_CLEARQTY_CONSUMER_GROUP" ;

    public static final String CELLMOVE = "ISCE_WMS_INV_CELLMOVE_CONSUMER_GROUP" ;

    public static final String CELLCACHE = "ISCE_WMS_CELLCACHE_CONSUMER_GROUP" ;
    
    /**
     * The value of ORDERSYN does not repeat its constant name, so search by the value when tracing
     * which consumers use it.
     */
    public static final String ORDERSYN = "ISCE_WMS_OMS_CONSUMER_GROUP" ;

    public static final String RECEIVEFINISH = "ISCE_PCS_RECEIVEFINISH_GROUP" ;

    /**
     * BILLSTRACE and BILLSTRACE_WMSJOB are distinct groups. Under RocketMQ clustering, two groups
     * subscribed to the same topic each receive every message rather than sharing them.
     */
    public static final String BILLSTRACE = "ISCE_OMS_ORDER_BILLSTRACE_GROUP" ;

    public static final String BILLSTRACE_WMSJOB = "ISCE_OMS_ORDER_BILLSTRACE_WMSJOB_GROUP" ;

    public static final String PCSRETRY = "ISCE_PCS_RETRY_GROUP" ;
    
    public static final String VEHICLE = "ISCE_TMS_INV_VEHICLE_CONSUMER_GROUP" ;

    public static final String INVLPNTMSLOG = "ISCE_OMS_LPNTMSLOG_GROUP" ;

    public static final String TASKEPM = "ISCE_WMS_TASKEPM_GROUP" ;

    public static final String INVALID = "ISCE_WMS_OMS_INVALID_GROUP" ;

    public static final String SIMPLEWORKFLOW = "ISCE_SIMPLEWORKFLOW_GROUP" ;

    public static final String TMSDRIVER_CARCOMPLETE = "ISCE_TMS_DRIVER_CARCOMPLETE_GROUP";

    public static final String TMSDRIVER_CARCLOSE = "ISCE_TMS_DRIVER_CARCLOSE_GROUP";

    public static final String TMSDRIVER_CARARRIVE = "ISCE_TMS_DRIVER_CARARRIVE_GROUP";

    public static final String TMSDRIVER_EVALUATE = "ISCE_TMS_DRIVER_EVALUATE_GROUP";

    public static final String BSRECEIPT = "ISCE_OMS_BSRECEIPT_GROUP";

    public static final String INVLPNTRAN = "ISCE_OMS_INVLPNTRAN_GROUP";

    public static final String JWMSLOG = "ISCE_WMS_JWMSLOG_GROUP";

    public static final String PROCESSSTATUS = "ISCE_WMS_PROCESS_STATUS_GROUP";

    public static final String TMSORDERSYNC = "ISCE_TMS_ORDERSYNC_GROUP";

    /**
     * INVLPNTRAN_DEAD is a group separate from INVLPNTRAN's, so it tracks its own offsets.
     */
    public static final String INVLPNTRAN_DEAD ="ISCE_OMS_INVLPNTRAN_DEAD_GROUP";

    public static final String OWNERTASKLOAD = "ISCE_OMS_OWNERTASK_GROUP";

    public static final String OMSOMEXPDISTANCE = "ISCE_OMS_OMEXP_DISTANCE_GROUP";

    /**
     * The ROC_ groups below have no ISCE_ prefix in their values. Each value is its constant name
     * with _GROUP appended.
     */
    public static final String ROC_ORDER_PURCHASE_SYN = "ROC_ORDER_PURCHASE_SYN_GROUP";

    public static final String ROC_ORDER_WHOLESALE_SYN = "ROC_ORDER_WHOLESALE_SYN_GROUP";

    public static final String ROC_ORDER_RETNOTIFY_SYN = "ROC_ORDER_RETNOTIFY_SYN_GROUP";

    public static final String ROC_ORDER_RATIONNOTIFY_SYN = "ROC_ORDER_RATIONNOTIFY_SYN_GROUP";

    public static final String ROC_ORDER_XTRAN_SYN = "ROC_ORDER_XTRAN_SYN_GROUP";

    public static final String ROC_ORDER_WHOLESALERET_SYN = "ROC_ORDER_WHOLESALERET_SYN_GROUP";

    public static final String ROC_ORDER_TRANDCOUTNOTIFY_SYN = "ROC_ORDER_TRANDCOUTNOTIFY_SYN_GROUP";

    public static final String ROC_ORDER_TRANDCINNOTIFY_SYN = "ROC_ORDER_TRANDCINNOTIFY_SYN_GROUP";

    public static final String ROC_BASE_INFO_VENDER = "ROC_BASE_INFO_VENDER_GROUP";

    public static final String ROC_BASE_INFO_SHOP = "ROC_BASE_INFO_SHOP_GROUP";

    public static final String ROC_BASE_INFO_CATEGORY = "ROC_BASE_INFO_CATEGORY_GROUP";

    public static final String ROC_BASE_INFO_BRAND = "ROC_BASE_INFO_BRAND_GROUP";

    public static final String ROC_BASE_INFO_GOODS = "ROC_BASE_INFO_GOODS_GROUP";

    public static final String ROC_BASE_INFO_GOODSBAR = "ROC_BASE_INFO_GOODSBAR_GROUP";

    public static final String ROC_BASE_INFO_GOODSSHOP = "ROC_BASE_INFO_GOODSSHOP_GROUP";

    public static final String ROC_BASE_INFO_USER = "ROC_BASE_INFO_USER_GROUP";

    public static final String ROC_BASE_INFO_CUSTOMER = "ROC_BASE_INFO_CUSTOMER_GROUP";

    public static final String TASKTRACE = "ISCE_WMS_INOUT_TASKTRACE_CONSUMER_GROUP";

    /**
     * APILOG puts CONSUMER_GROUP at the front of its value instead of ending in _GROUP, so a
     * search on the suffix misses it.
     */
    public static final String APILOG = "CONSUMER_GROUP_ISCE_WMSJOB_APILOG";
}
