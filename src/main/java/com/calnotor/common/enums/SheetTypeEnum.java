/*
 * Pairs each numbering kind with a short string code and a display message; callers read the code
 * through getSheetType. The code usually matches the constant's name, but not always, so name()
 * cannot stand in for it.
 */
package com.calnotor.common.enums;

public enum SheetTypeEnum {

    PL("PL", "容器内码"),
    IM("IM", "进货单号"),
    ID("ID", "手动合单号"),
    IB("IB", "汇总进货单号"),
    IJ("IJ", "验收调整单号"),
    IC("IC", "汇总检收单号"),
    IS("IS", "上架单号"),
    QC("QC", "质检单号"),
    QD("QD", "抽检管理单号"),
    QR("QR", "药检管理单号"),
    MA("MA", "检收单号"),
    OT("OT", "出货单号"),
    OE("OE", "集单号"),
    OJ("OJ", "下架单号"),
    SUM("SUM", "下架汇总单号"),
    OB("OB", "分手单号"),
    OC("OC", "复核单号"),
    OP("OP", "装车单号"),
    ZX("ZX", "装卸单号"),
    /**
     * The code here is "TS", not "OS"; the code "OS" belongs to JOS on the next line.
     */
    OS("TS", "配送单号"),
    JOS("OS", "jtms出车单号"),
    OM("OM", "出货申请单"),
    HM("HM", "移库计划"),
    HW("HW", "移库单无批次录入单"),
    HJ("HJ", "移库单号"),
    CS("CS", "计划单号"),
    CC("CC", "盘点单号"),
    CB("CB", "波次单号"),
    CL("CL", "录入单号"),
    SS("SS", "损益单号"),
    SH("SH", "手建损溢单号"),
    SM("SM", "加工损益单号"),
    UM("UM", "返仓单号"),
    UD("UD", "返仓手动合单号"),
    UB("UB", "汇总返仓单号 "),
    UC("UC", "汇总返仓验收单号"),
    NA("NA", "返仓验收单号"),
    UJ("UJ", "返仓验收调整"),
    US("US", "返仓上架单号"),
    WM("WM", "手建退厂单号"),
    WT("WT", "退厂单号"),
    WE("WE", "退厂集货单号"),
    WJ("WJ", "退厂下架单号"),
    WC("WC", "退厂复核单号"),
    WP("WP", "退厂装车单号"),
    WS("WS", "退厂配送单号"),
    OW("OW", "称重分拣单号"),
    OD("OD", "调度计划单号"),
    TZ("TZ", "库存属性调整单号"),
    TD("TD", "库存冻结单号"),
    MRP("MRP", "试算单号"),
    MRPT("MRPT", "试算总单号"),
    PP("PP", "采购计划单号"),
    PS("PS", "加工计划单号"),
    PD("PD", "工令单单号"),
    PM("PM", "工令汇总单单号"),
    PF("PF", "成品收集单"),
    JT("JT", "加工领料出库通知单"),
    JE("JE", "加工定位指示"),
    PE("PE", "加工上架单号"),
    CP("CP", "成品回收单号"),
    TR("TR", "预计领料单号"),
    RP("RP", "余料收集单号"),
    RD("RD", "小试工令单号"),
    JB("JB", "领料下架单号"),
    ZP("ZP", "转品下架单"),
    BQ("BQ", "出货标签"),
    JZ("JZ", "领料通知单号"),
    JY("JY", "领料定位波次号"),
    TL("TL", "投料单号"),
    CT("CT", "商品检测单号"),
    DR("DR", "农残检测单号"),
    WA("WA", "水质检测单号"),
    PA("PA", "过程检测单号"),
    RJ("RJ", "研发计划单号"),
    AA("AA", "空气检测单号"),
    RA("RA", "风险检测单号"),
    DA("DA", "涂抹检测单号"),
    CH("CH", "门店接受单号"),
    RS("RS", "研发损溢单号"),
    SEM("SEM", "商品竞价单"),
    /**
     * BOOK carries the code "IO", so its code differs from its name.
     */
    BOOK("IO", "门店预约单号"),
    BR("BR", "车辆资料引入单"),
    DY("DY", "仓储量单号"),

    CO("CO", "货主合同"),

    PU("PU", "采购单"),
    DPDY("DPDY", "代配代运单"),

    /**
     * ABN carries the code "YC", another constant whose code and name differ.
     */
    ABN("YC", "异常单"),
    CJ("CJ", "储位检查单"),

    KP("KP", "组件加工计划单"),
    KT("KT", "组件加工单"),
    OK("OK", "扫描装箱单"),
    CSFP("CSFP", "ERP回传盘点审核"),
    /**
     * The semicolon after this last constant ends the list, so a new constant goes before it.
     */
    IGSR("IGSR", "INVGOODSSERIAL自编码");

    private String sheetType;
    private String message;

    /**
     * Keeps both strings as passed; the codes above run two to four characters, and nothing checks
     * them for uniqueness.
     */
    SheetTypeEnum(String sheetType, String message) {
        this.sheetType = sheetType;
        this.message = message;
    }

    /**
     * Returns the code stored by the constructor, which for OS, JOS, BOOK and ABN is not the
     * constant's name.
     */
    public String getSheetType() {

        return this.sheetType;
    }
}
