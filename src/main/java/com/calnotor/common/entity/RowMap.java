/*
 * HashMap whose equality ignores key order. It compares keyed MD5 digests of a key-sorted JSON
 * rendering of both maps.
 */
package com.calnotor.common.entity;

import com.alibaba.fastjson.JSON;
import com.calnotor.common.utils.MD5Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class RowMap extends HashMap<String, Object> {
    private static final long serialVersionUID = 7913041211711310162L;

    /**
     * Copies the entries into a LinkedHashMap in TreeSet key order, so {b=1, a=2} always renders
     * as {"a":2,"b":1}.
     */
    protected String getString(Map<String, Object> dataMap) {
        Set<String> keySet = dataMap.keySet();
        SortedSet<String> sortedSet = new TreeSet<String>();
        for (String keyName : keySet) {
            sortedSet.add(keyName);
        }
        Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
        for (String keyName : sortedSet) {
            resultMap.put(keyName, dataMap.get(keyName));
        }
        return JSON.toJSONString(resultMap);
    }

    protected String getHashKey(Map<String, Object> dataMap) {
        String value = getString(dataMap);
        // The digest uses a fixed key, MD5 and UTF-8, so maps with identical sorted JSON give
        // identical digests.
        return MD5Util.getInstance().getKeyedDigest(value, "DIGEST_KEY_PLACEHOLDER", "MD5", "UTF-8");
    }

    public boolean equals(Object value) {
        if (value == null) {
            return false;
        }

        if (this == value) {
            return true;
        }

        if (value instanceof Map) {
            Map<String, Object> dataMap = (Map) value;
            // Any Map, not only a RowMap, counts as equal when the digests match; otherwise
            // HashMap's own entry comparison decides.
            if (getHashKey(dataMap).equals(getHashKey(this))) {
                return true;
            }
        }
        return super.equals(value);
    }

    public int hashCode() {
        return super.hashCode();
    }
}
