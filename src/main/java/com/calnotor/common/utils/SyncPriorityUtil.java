/*
 * Maps a business type code to a fixed message handling priority number.
 */
package com.calnotor.common.utils;

/**
 * 同步优先级
 * 
 **/
public class SyncPriorityUtil {

    /**
     * 获取消息处理的优先级
     */
    public static Integer getPriority(Integer biztype) {
        int priority;
        // Switching on the boxed Integer unboxes it, so a null biztype throws
        // NullPointerException. For example, 5 gives 10, and any unlisted type such as 12 gives
        // 100.
        switch (biztype) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
                priority = 20;
                break;
            case 5:
            case 6:
                priority = 10;
                break;
            case 7:
            case 8:
                priority = 50;
                break;
            case 10:
            case 11:
                priority = 1;
                break;
            default:
                priority = 100;
        }
        return priority;
    }

}
