/*
 * A single shared instance computes keyed hex digests. Each call creates its own MessageDigest, so
 * concurrent callers share no digest state.
 */
package com.calnotor.common.utils;

import cn.hutool.core.util.HexUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final MD5Util INSTANCE = new MD5Util();

    public static MD5Util getInstance() {
        return INSTANCE;
    }

    /**
     * 小写十六进制摘要: value 的字节后接 key 的字节
     */
    public String getKeyedDigest(String value, String key, String algorithm, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(value.getBytes(Charset.forName(charset)));
            // digest(bytes) feeds in the key bytes and then completes the hash, so the result
            // equals hashing value followed by key in one pass.
            return HexUtil.encodeHexStr(digest.digest(key.getBytes(Charset.forName(charset))));
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name is rethrown unchecked. An unknown charset name throws from
            // Charset.forName and is not caught here.
            throw new IllegalArgumentException(e);
        }
    }
}
