/*
 * Names storage directories as prefix and dir pairs that join into a path, with a case-insensitive
 * reverse lookup.
 */
package com.calnotor.common.enums;

import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 *  oss目录枚举
 * </p>
 */
public enum  OssPathEnum {

    PRINTTEMPLATE( "wms","printtemplate","打印模板");



    private String prefix;
    private String message;
    private String dir;


    OssPathEnum(String prefix,String dir,String message) {
        this.prefix = prefix;
        this.message = message;
        this.dir = dir;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getDir() {
        return dir;
    }

    public String getMessage() {
        return message;
    }

    /**
     * PRINTTEMPLATE gives wms/printtemplate; no leading or trailing slash is added.
     */
    public String getPath(){return prefix+"/"+dir;}

    /**
     * Matches both parts ignoring case, so (WMS, PrintTemplate) finds PRINTTEMPLATE. A null
     * argument never matches the non-null fields. No match throws NoSuchElementException naming
     * the path.
     */
    public static OssPathEnum getOssPathEnum(String prefix,String dir){
        OssPathEnum result = null;
        for(OssPathEnum temp : OssPathEnum.values()){
            if(StringUtils.equalsIgnoreCase(temp.getPrefix(),prefix)
                    && StringUtils.equalsIgnoreCase(temp.getDir(),dir)){
                result = temp;
                break;
            }
        }
        if(result == null){
            throw  new NoSuchElementException("目录"+prefix+"/"+dir+"未找到");
        }else{
            return result;
        }
    }


}
