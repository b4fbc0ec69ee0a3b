/*
 * Fills MessageFormat placeholders after turning every non-String argument into a string, with
 * null becoming "".
 */
package com.calnotor.common.utils;

import cn.hutool.core.util.StrUtil;

import java.text.MessageFormat;

public class MessageFormatUtils {
    /**
     * @Description:格式化输出
     * @Param: [errMsg, args]
     * @return: java.lang.String
     */
    public static String format(String errMsg, Object... args) {

        if (args != null && args.length > 0) {

            for (int i = 0; args != null && i < args.length; i++) {
                // Pre-converting the arguments stops MessageFormat from formatting numbers, so
                // 1234 prints as "1234" and not "1,234". It also rewrites the caller's array.
                if (!(args[i] instanceof String)) {
                    args[i] = StrUtil.isEmptyIfStr(args[i]) ? "" : args[i].toString();
                }
            }

            return MessageFormat.format(errMsg, args);
        }
        return errMsg;
    }

}
