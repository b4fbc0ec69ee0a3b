/*
 * Computes and checks request signatures. Signing drops null values and the sign and sign_type
 * keys, sorts the rest by key and flattens nested values to JSON text. It then joins the entries
 * as key=value pairs with &, hashes the string with MD5 as lowercase hex, and Base64-encodes that
 * hex text. Verification parses the request JSON, regenerates the signature from its fields and
 * compares it with the sign field, so both sides must use the same charset and flattening rules.
 */
package com.calnotor.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignUtil {
    private static final Logger log = LoggerFactory.getLogger(SignUtil.class);

    /**
     * 生成签名逻辑
     * 
     * @param params 请求参数
     * @param charset 编码格式
     * @return Base64编码的MD5签名
     */
    public static String generateSign(Map<String, String> params, String charset) {

        // Null or empty params give an empty signature.
        if (MapUtils.isEmpty(params)) {
            return "";
        }

        Map<String, Object> sortedParams = params.entrySet().stream().filter(entry -> entry != null && entry.getValue() != null)
                .filter(entry -> !entry.getKey().equals("sign") && !entry.getKey().equals("sign_type"))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (v1, v2) -> v1, TreeMap::new));

        // Every value is already a String here, so flattening only copies the text.
        Map<String, String> stringParams = flattenToStringMap(sortedParams);


        StringBuilder sb = new StringBuilder();
        // Example: {b=2, a=1, sign=x} yields a=1&b=2.
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        // 移除最后一个 & 符号
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }

        log.info("请求.params.signStr:{}", sb);

        // 执行 MD5 哈希
        String md5Result = md5(sb.toString(), charset);

        // 执行 Base64 编码的结果
        return Base64.getEncoder().encodeToString(md5Result.getBytes(Charset.forName(charset)));
    }



    /**
     * 字符串化+排序 把所有非基本类型字段转换为Json字符串
     */
    public static Map<String, String> flattenToStringMap(Map<String, Object> input) {

        Map<String, String> result = new TreeMap<>();
        if (input == null) {
            return result;
        }


        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS); // 保证所有嵌套 Map 也排序



        input.forEach((key, value) -> {
            if (value == null) {
                return;
            }
            // Scalars become plain text without JSON quotes, so the number 5 becomes 5 and true
            // becomes true.
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {

                result.put(key, String.valueOf(value));

            } else if (value instanceof Map) {

                // 对 Map 按键排序
                Map<String, Object> sortedMap = new TreeMap<>((Map<String, Object>) value);

                // 对下一层 Map 按键排序
                sortedMap = sortedMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> {
                    if (entry.getValue() instanceof Map) {
                        return new TreeMap<>((Map<String, Object>) entry.getValue());
                    }
                    return entry.getValue();
                }, (v1, v2) -> v1, TreeMap::new));

                // Example: {b=1, a=2} under key x is stored as {"a":2,"b":1}.
                try {
                    result.put(key, mapper.writeValueAsString(sortedMap));
                } catch (JsonProcessingException e) {
                    throw new RuntimeException("字段 " + key + " 序列化为 JSON 字符串失败", e);
                }

            } else {
                try {
                    // Lists and other objects are serialized by Jackson as they are, so a list of
                    // 1 and 2 becomes [1,2].
                    result.put(key, mapper.writeValueAsString(value));
                } catch (JsonProcessingException e) {
                    throw new RuntimeException("字段 " + key + " 序列化为 JSON 字符串失败", e);
                }
            }
        });

        return result;
    }


    /**
     * 验证签名
     * 
     * @param json 请求JSON
     * @param charset 编码格式
     * @param signCheck 是否校验签名
     * @return 验证结果
     */
    public static boolean verifySignature(String json, String charset, boolean signCheck) {
        // With checking off, every request passes without being parsed.
        if (!signCheck) {
            return true;
        }

        // 使用Jackson工具类转换为Map
        Map<String, Object> map = JacksonConversionUtil.jsonToObjectMap(json);
        if (map == null) {
            return false;
        }

        Object signObj = map.get("sign");
        // A missing or non-string sign fails verification.
        if (!(signObj instanceof String)) {
            return false;
        }

        String receivedSign = (String) signObj;

        // 转换为String Map
        Map<String, String> stringMap = JacksonConversionUtil.convertToStringMap(map);

        // 生成预期的签名
        String generatedSign = generateSign(stringMap, charset);

        // The comparison of the Base64 text is exact and case-sensitive.
        return receivedSign.equals(generatedSign);
    }



    /**
     * MD5 加密
     * 
     * @param input 输入字符串 
     * @param charset 编码格式
     * @return MD5哈希结果
     */
    private static String md5(String input, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(input.getBytes(Charset.forName(charset)));
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                // %02x pads each byte to two lowercase hex digits, giving 32 characters for the
                // 16-byte digest.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown charset name also ends up here, because Charset.forName throws inside the
            // try.
            throw new RuntimeException("MD5 calculation failed", e);
        }
    }
}
