/*
 * Lists workflow states, each with an integer read through value() and a message; the integers do
 * not follow declaration order, e.g. PASS 100 comes before PENDING 0.
 */
package com.calnotor.common.enums;

public enum VerifyStatus {
    PASS(100, "完成"),
    REJECT(99, "作废"),
    PENDING(0, "初始"),
    ONGONING(1, "进行中"),
    FREE(10, "空闲"),
    QUARANTINED(30, "待验"),
    ASKFOR(11, "索取"),
    POSITION(13, "定位完成"),
    SUSPEND(98, "挂起");

    private Integer value;
    private String message;

    VerifyStatus(Integer value, String message) {
        this.message = message;
        this.value = value;
    }

    public Integer value() {
        return this.value;
    }
}
