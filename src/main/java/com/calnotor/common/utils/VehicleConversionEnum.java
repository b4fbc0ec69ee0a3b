/*
 * Maps a plate type letter to another letter when the plate is shorter than a length threshold;
 * the one constant, B_CONVERSION_J, turns B into J.
 */
package com.calnotor.common.utils;

/**
 * 车辆转换
 */
public enum VehicleConversionEnum {
    /**
     *车辆类型
     */
    B_CONVERSION_J("B",8,"J");

    /**
     * 转换前车牌类型
     */
    private String before ;
    /**
     * 长度阈值
     */
    private Integer threshold;

    /**
     * 转换后车牌类型
     */
    private String after;


     /**
      * VehicleUtils compares the threshold with the plate length minus its first character.
      */
     VehicleConversionEnum(String before , Integer threshold, String after){
        this.before=before;
        this.threshold=threshold;
        this.after = after;
    }


    public String getBefore() {
        return before;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public String getAfter() {
        return after;
    }
}
