/*
 * Integer codes 1 to 8 for change types, exposed only through getChangeType.
 */
package com.calnotor.common.enums;

/**
 * <p>
 * 变更类型枚举
 * </p>
 */
public enum ChangeTypeEnum {

    CREATE(1, "生成"),
    MERGE(3, "整理"),
    INTERNAL_REVIEW(4, "内复核"),
    EXTERNAL_REVIEW(5, "外复核"),
    /**
     * Declared out of numeric order, so ordinal() does not track changeType.
     */
    CARRY(2, "搬运"),
    COLLECT(6, "集货"),
    CLOSE(7, "封笼"),
    LOADING(8,"装车");

    private Integer changeType;
    private String message;

    ChangeTypeEnum(Integer changeType, String message) {
        this.changeType = changeType;
        this.message = message;
    }

    public Integer getChangeType() {
        return changeType;
    }
}
