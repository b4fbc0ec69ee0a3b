/*
 * Converts a plate name to a type letter by looking up its first character in a map of conversion
 * rules, keyed by each rule's before letter and filled once in a static block.
 */
package com.calnotor.common.utils;

import java.util.HashMap;
import java.util.Map;

public class VehicleUtils {

    private static Map<String, VehicleConversionEnum> map = new HashMap<>();
    static {
        VehicleConversionEnum[] enums = VehicleConversionEnum.values();
        for (int i = 0, length = enums.length; i < length; i++) {
             // A second constant with the same before letter would replace the first one.
             map.put(enums[i].getBefore(),enums[i]);
        }

    }

    /**
     * 车辆类型转换
     * @param lpnname
     * @return
     */
    public static String getType( String lpnname){
        // Null or empty input is returned unchanged; the equals check cannot throw on null.
        if("".equals(lpnname) || lpnname == null){
            return lpnname;
        }
         String lpntypeid = lpnname.substring(0, 1);
         VehicleConversionEnum anEnum = map.get(lpntypeid);
         if(anEnum == null){
             return lpntypeid;
         }else {
             Integer threshold = anEnum.getThreshold();
             String after = anEnum.getAfter();
             String before = anEnum.getBefore();
             // len counts characters after the type letter; B1234567 gives 7, below 8, so J is
             // returned, while a nine-character B plate gives 8 and stays B.
             int len = lpnname.length() - 1;
             if (len  < threshold){
                 return after;
             }else {
                 return before;
             }
         }
    }
}
