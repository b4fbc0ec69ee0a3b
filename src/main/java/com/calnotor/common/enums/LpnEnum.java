/*
 * Holds a single LPN type code, PL, readable only through getLpnType.
 */
package com.calnotor.common.enums;

/**
 * <p>
 * LPN类型枚举
 * </p>
 */
public enum LpnEnum {

    LPN_TYPE("PL", "类型");


    private String lpnType;
    private String message;

    LpnEnum(String lpnType, String message) {
        this.lpnType = lpnType;
        this.message = message;
    }

    public String getLpnType() {
        return lpnType;
    }
}
