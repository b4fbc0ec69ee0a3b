/*
 * Defines the sheet-number types, each pairing a shared rule id with its number prefix and a
 * Chinese label, and exposes the prefix and rule id through getters.
 */
package com.calnotor.common.enums;

/**
 * 各种类型单号
 */
public enum SheetidPrefixEnum {

    /**
     * All constants share the rule id "tmssheetid" and differ in prefix and label; each prefix
     * equals its constant name.
     */
    GA("tmssheetid", "GA", "排车计划单"),
    IM("tmssheetid", "IM", "装车单"),
    ID("tmssheetid", "ID", "发运单"),
    IR("tmssheetid", "IR", "返仓单"),
    RC("tmssheetid", "RC", "接收单"),
    RD("tmssheetid", "RD", "接收差异单"),
    TC("tmssheetid", "TC", "验收单"),
    N("tmssheetid", "N", "空单"),
    E("tmssheetid", "E", "异常转运单"),
    XZ("tmssheetid", "XZ", "行政公出单"),
    XB("tmssheetid", "XB", "行政公出单补单"),
    PF("tmssheetid", "PF", "批发配送单"),
    PB("tmssheetid", "PB", "批发配送补单"),
    EXC("tmssheetid", "EXC", "电子围栏异常单");



    private String ruleid;
    private String prefix;
    private String message;


    SheetidPrefixEnum(String ruleid, String prefix, String message) {
        this.ruleid = ruleid;
        this.prefix = prefix;
        this.message = message;
    }

	/**
	 * @return prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @return ruleid
	 */
	public String getRuleid() {
		return this.ruleid;
	}

}
