/*
 * Converts between objects, maps and JSON strings with Jackson. Every core method takes an
 * optional ObjectMapper and falls back to the shared DEFAULT_MAPPER, which is configured once so
 * that objects with no properties serialise as empty objects instead of failing. Null input
 * returns null, as does blank text for the JSON parsers, but convertToStringMap returns an empty
 * map. Jackson failures are rethrown as IllegalArgumentException with a prefixed message.
 * Top-level entries with null values are removed unless includeNulls is true, and the shorter
 * overloads pass false.
 */
package com.calnotor.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Jackson JSON和Map互转工具类
 */
public class JacksonConversionUtil {
    
    // Jackson ObjectMapper实例（保证线程安全）
    public static final ObjectMapper DEFAULT_MAPPER = new ObjectMapper();

    // 静态初始化：配置默认ObjectMapper
    static {
        // 配置序列化特性（按需调整）
        DEFAULT_MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false); // 允许空bean
    }
    
    // 私有构造方法，防止实例化
    private JacksonConversionUtil() {}


    public static Map<String, Object> objectToMap(Object object, ObjectMapper objectMapper, boolean includeNulls) {
        if (object == null) {
            return null;
        }

        ObjectMapper mapper = Objects.isNull(objectMapper) ? DEFAULT_MAPPER : objectMapper;
        try {
            // Jackson builds a mutable LinkedHashMap for the target Map.class, which is why
            // removeIf below works. Nested objects become nested maps and lists.
            Map<String, Object> result = mapper.convertValue(object, Map.class);

            if (!includeNulls) {
                // Only top-level null values are removed. Nulls inside nested maps stay.
                result.entrySet().removeIf(entry -> entry.getValue() == null);
            }
            return result;
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("对象转Map失败: " + e.getMessage(), e);
        }
    }

    /**
     * Parses JSON text, not an object, and drops top-level null values.
     */
    public static Map<String, Object> objectStrToMap(String json) {
        return jsonToObjectMap(json);
    }
    public static Map<String, Object> objectToMap(Object object) {
        return objectToMap(object, null, false);
    }

    public static Map<String, Object> objectToMap(Object object, boolean includeNulls) {
        return objectToMap(object, null, includeNulls);
    }
    
    // ==================== Map → Java对象 ====================
    
    public static <T> T mapToObject(Map<String, ?> map, Class<T> targetClass, ObjectMapper objectMapper) {
        if (map == null) {
            return null;
        }

        ObjectMapper mapper = Objects.isNull(objectMapper) ? DEFAULT_MAPPER : objectMapper;
        try {
            // Map keys are bound to properties of targetClass. With a mapper left on Jackson
            // defaults, a key that matches no property fails and is rethrown as
            // IllegalArgumentException.
            return mapper.convertValue(map, targetClass);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Map转对象失败: " + e.getMessage(), e);
        }
    }
    
    public static <T> T mapToObject(Map<String, ?> map, Class<T> targetClass) {
        return mapToObject(map, targetClass, null);
    }
    
    // ==================== JSON字符串 → Map ====================
    
    public static Map<String, String> jsonToMap(String jsonString, ObjectMapper objectMapper, boolean includeNulls) {
        // Null, empty or whitespace-only text gives null rather than an empty map.
        if (jsonString == null || jsonString.trim().isEmpty()) {
            return null;
        }
        
        ObjectMapper mapper = Objects.isNull(objectMapper) ? DEFAULT_MAPPER : objectMapper;
        try {
            // 先读取到临时Map
            Map<String, String> tempMap = mapper.readValue(jsonString, 
                new TypeReference<Map<String, String>>() {});
            
            // 根据配置决定是否处理null值
            if (!includeNulls) {
                // Only a JSON null value leaves a null in the map, so only keys like that are
                // dropped.
                tempMap.entrySet().removeIf(entry -> entry.getValue() == null);
            }
            return tempMap;
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON转Map失败: " + e.getMessage(), e);
        }
    }
    
    public static Map<String, String> jsonToMap(String jsonString) {
        return jsonToMap(jsonString, null, false);
    }
    
    public static Map<String, String> jsonToMap(String jsonString, boolean includeNulls) {
        return jsonToMap(jsonString, null, includeNulls);
    }
    
    // ==================== Map → JSON字符串 ====================
    
    public static String mapToJson(Map<String, ?> map, ObjectMapper objectMapper) {
        if (map == null) {
            return null;
        }
        
        ObjectMapper mapper = Objects.isNull(objectMapper) ? DEFAULT_MAPPER : objectMapper;
        try {
            // Null values in the map are written as JSON null. This method removes nothing.
            return mapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Map转JSON失败: " + e.getMessage(), e);
        }
    }
    
    public static String mapToJson(Map<String, ?> map) {
        return mapToJson(map, null);
    }

    public static String objectToJson(Object object) {
        // Because objectToMap runs with includeNulls false, properties that are null are left out
        // of the JSON entirely. A null object gives null.
        return mapToJson(objectToMap(object,null,false));
    }
    // ==================== 便利方法 ====================

    /**
     * 转换Map<String, Object> 为 Map<String, String>
     */
    public static Map<String, String> convertToStringMap(Map<String, Object> objectMap) {
        if (objectMap == null) {
            return new HashMap<>();
        }
        
        // Each value is turned into text with toString, so a null value makes the call throw
        // NullPointerException.
        return objectMap.entrySet().stream()
            .collect(Collectors.toMap(
                Map.Entry::getKey,
                entry -> entry.getValue().toString()
            ));
    }
    
    /**
     * JSON字符串转Map<String, Object>
     */
    public static Map<String, Object> jsonToObjectMap(String jsonString, ObjectMapper objectMapper, boolean includeNulls) {
        if (jsonString == null || jsonString.trim().isEmpty()) {
            return null;
        }
        
        ObjectMapper mapper = Objects.isNull(objectMapper) ? DEFAULT_MAPPER : objectMapper;
        try {
            // Nested JSON objects become maps and arrays become lists, so unlike jsonToMap the
            // values keep their structure.
            Map<String, Object> tempMap = mapper.readValue(jsonString, 
                new TypeReference<Map<String, Object>>() {});
            if (!includeNulls) {
                tempMap.entrySet().removeIf(entry -> entry.getValue() == null);
            }

            return tempMap;
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON转Map<String, Object>失败: " + e.getMessage(), e);
        }
    }
    
    public static Map<String, Object> jsonToObjectMap(String jsonString) {
        return jsonToObjectMap(jsonString, null, false);
    }
    
    public static Map<String, Object> jsonToObjectMap(String jsonString, boolean includeNulls) {
        return jsonToObjectMap(jsonString, null, includeNulls);
    }
}
