/*
 * Names the RocketMQ topics and related strings used when sending messages, as plain constants
 * with no behavior. The values come in three spellings: ISCE_-prefixed names, the single
 * TOPIC_ISCE_WMSJOB, and bare upper-case words in the ROC_WMS_ and WMS_ROC_ families. Field names
 * mix styles such as Defult, ImImportSyn and TMS_DRIVER. Callers reference them exactly as
 * written, so renaming a field touches every caller.
 */
package com.calnotor.common.rocketmq.producer.constant;

/**
 * @Description: 消息主题TOPIC
 */
public class MessageTopic {
    /**
     * 默认Topic
     */
    public static final String Defult = "ISCE_WMS_INOUT_TOPIC";

    /**
     * 预进货单审核完成后MQ
     */
    public static final String ImImportSyn = "ISCE_OMS_ORDER_TOPIC";

    /**
     * 缓存刷新topic
     */
    public static final String CellCache = "ISCE_WMS_CELLCACHE";

    /**
     * 可以是自动上架任务MQ
     */
    public static final String CellMove = "ISCE_WMS_CELLMOVE";


    /**
     * The broker matches topic names exactly, so these values must agree character for character
     * with what consumers subscribe to.
     */
    public static final String TbINV = "ISCE_TB_INV";

    public static final String IPcs = "ISCE_WMS_IPCS";

    /**
     * OMS ("ISCE_OMS_ORDER") and ImImportSyn ("ISCE_OMS_ORDER_TOPIC") are different topics, so a
     * subscriber to one receives nothing sent to the other.
     */
    public static final String OMS = "ISCE_OMS_ORDER";

    public static final String TaskEpm = "ISCE_WMS_TASKEPM";

    public static final String SimpleWorkFlow = "ISCE_WMS_SIMPLEWORKFLOW";

    public static final String BsReceipt = "ISCE_OMS_BSRECEIPT";

    public static final String TMS_DRIVER = "ISCE_TMS_DRIVER";

    public static final String WMS_LPN = "ISCE_WMS_LPN";

    /**
     * 出库交易推OMS
     */
    public static final String OwnerTask = "ISCE_OMS_OWNERTASK";

    public static final String JWMS_LOG = "ISCE_JWMS_LOG";

    /**
     * 流程topic
     */
    public static final String PROCESS_STATUS = "ISCE_PROCESS_STATUS";

    /**
     * 集团 ROC topic
     */
    public static final String ROC_WMS = "ISCE_ROC_WMS";

    /**
     * 采购入库单同步
     */
    public static final String ROC_WMS_PURCHASE = "PURCHASE";

    /**
     * 退货类型
     */
    public static final String ROC_WMS_RETNOTIFY = "RETNOTIFY";

    /**
     * Like the other ROC_WMS_ values, RATIONNOTIFY is a bare word. ROC_WMS itself is the only ROC_
     * constant here whose value carries the ISCE_ prefix.
     */
    public static final String ROC_WMS_RATIONNOTIFY = "RATIONNOTIFY";

    /**
     * 互调单据
     */
    public static final String ROC_WMS_XTRAN = "XTRAN";

    /**
     * 销售出库同步
     */
    public static final String ROC_WMS_WHOLESALE = "WHOLESALE";

    /**
     * 批发退货业务
     */
    public static final String ROC_WMS_WHOLESALERET = "WHOLESALERET";

    /**
     * 仓库调拨出入库
     */
    public static final String ROC_WMS_TRANDCOUTNOTIFY = "TRANDCOUTNOTIFY";

    /**
     * TRANDCINNOTIFY is a value distinct from TRANDCOUTNOTIFY, so a subscription on one does not
     * receive messages sent under the other.
     */
    public static final String ROC_WMS_TRANDCINNOTIFY = "TRANDCINNOTIFY";

    /**
     * WMS 完成上架完成入库
     */
    public static final String WMS_ROC_RECEIPT = "RECEIPT";

    /**
     * WMS 完成批发出库
     */
    public static final String WMS_ROC_WHOLESALEACC = "WHOLESALEACC";

    /**
     * WMS 完成拣货完成后推送
     */
    public static final String WMS_TMS_LOCATEORDER = "LOCATEORDER";

    /**
     * RATIONOUT and RATIONIN are separate values, so a consumer of one does not see messages sent
     * under the other.
     */
    public static final String WMS_ROC_RATIONOUT = "RATIONOUT";

    /**
     * WMS 推到ROC WMS 互调单据完结
     */
    public static final String WMS_ROC_XTRANACC = "XTRANACC";

    /**
     * WMS 盘点结果明细上传
     */
    public static final String WMS_ROC_STKTAKEINPUT = "STKTAKEINPUT";

    /**
     * WMS 组装上架
     */
    public static final String WMS_ROC_COMPOSMACH = "COMPOSMACH";

    /**
     * WMS 上传打包明细
     */
    public static final String WMS_ROC_COMPOSRES = "COMPOSRES";

    public static final String WMS_ROC_RATIONIN = "RATIONIN";

    /**
     * WMS 上传零售退货申请单
     */
    public static final String WMS_ROC_RETCHKASK = "RETCHKASK";

    /**
     * 散售店退货
     */
    public static final String WMS_ROC_RET = "RET";

    /**
     * 批发退货完结
     */
    public static final String WMS_ROC_WHOLESALERETACC = "WHOLESALERETACC";

    /**
     * 供应商基础资料推送
     */
    public static final String ROC_WMS_VENDER = "VENDER";

    /**
     * 店铺基础资料推送
     */
    public static final String ROC_WMS_SHOP = "SHOP";

    /**
     * 类别基础资料推送
     */
    public static final String ROC_WMS_CATEGORY = "CATEGORY";

    /**
     * 品牌基础资料推送
     */
    public static final String ROC_WMS_BRAND = "BRAND";

    /**
     * 商品基础资料推送
     */
    public static final String ROC_WMS_GOODS = "GOODS";

    /**
     * 条码基础资料推送
     */
    public static final String ROC_WMS_GOODSBAR = "GOODSBAR";

    /**
     * 门店商品无插入结果表topic
     */
    public static final String ROC_WMS_GOODSSHOP = "GOODSSHOP";

    /**
     * 用户基础资料推送
     */
    public static final String ROC_WMS_USER = "USER";

    /**
     * 客商基础资料推送
     */
    public static final String ROC_WMS_CUSTOMER = "CUSTOMER";

    /**
     * WMSJOB is the only value here that starts with TOPIC_, so a lookup by the ISCE_ prefix
     * misses it.
     */
    public static final String WMSJOB = "TOPIC_ISCE_WMSJOB";

}
