/*
 * Maps two madetype codes, FS and FD, to Chinese labels; only the code is exposed, through
 * getMadetype.
 */
package com.calnotor.common.enums;

/**
 * <p>
 * madetype枚举
 * </p>
 */
public enum MadetypeEnum {

    STORAGE("FS" , "存储"),
    THROUGH("FD" , "直通");

    private String madetype;

    private String message;

    MadetypeEnum(String madetype , String message){
        this.madetype = madetype;
        this.message = message;
    }

    public String getMadetype(){ return madetype; }
}
