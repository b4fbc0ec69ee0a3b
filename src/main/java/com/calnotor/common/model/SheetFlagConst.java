/*
 * Document status codes kept as public static Integer fields.
 */
package com.calnotor.common.model;

/**
 * Each status has two codes: created is 0 or 10, checked is 1 or 2, cancelled is 99 or 16, and
 * completed is 100 or 13. Because the fields are Integer objects, compare them with equals.
 */
public class SheetFlagConst {

    /** 单据状态标记, 0, 表示单据新建 */
    public static Integer SHEET_CREATE_FLAG = 0;

    /** 单据状态标记, 10 */
    public static Integer SHEET_CREATE_2_FLAG = 10;

    /** 单据状态标记, 1, 表示单据已审核 */
    public static Integer SHEET_CHECKED_FLAG = 1;

    /** 单据状态标记, 2 */
    public static Integer SHEET_CHECKED_2_FLAG = 2;

    /** 单据状态标记, 99, 表示单据取消 */
    public static Integer SHEET_CANCEL_FLAG = 99;

    /** 单据状态标记, 16 */
    public static Integer SHEET_CANCEL_2_FLAG = 16;

    /** 单据状态标记, 100, 表示单据已完成 */
    public static Integer SHEET_COMPLETE_FLAG = 100;

    /** 单据状态标记, 13 */
    public static Integer SHEET_COMPLETE_2_FLAG = 13;

}
