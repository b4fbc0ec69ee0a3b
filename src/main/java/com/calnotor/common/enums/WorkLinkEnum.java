/*
 * Numbers the four work links IM, UM, OM and WM from 1 to 4 in declaration order; getWorkLink
 * returns that number.
 */
package com.calnotor.common.enums;

public enum WorkLinkEnum {

    IM(1, "进货"),
    UM(2, "反配"),
    OM(3, "出货"),
    WM(4,"退厂");

    private Integer workLink;
    private String message;

    WorkLinkEnum(Integer workLink, String message) {
        this.workLink = workLink;
        this.message = message;
    }

    public Integer getWorkLink() {
        return this.workLink;
    }

}
