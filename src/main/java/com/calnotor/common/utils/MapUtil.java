/*
 * Splits a map into sub-maps of at most chunkSize entries, keeping the order in which the source
 * map iterates.
 */
package com.calnotor.common.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MapUtil {

    /**
     * 根据块大小拆分map
     */
    public static <K, V> List<Map<K, V>> splitByChunkSize(Map<K, V> map, int chunkSize) {
        // A null or empty map, or a chunkSize below 1, gives an immutable empty list.
        if (Objects.isNull(map) || map.isEmpty() || chunkSize < 1) {
            return Collections.emptyList();
        }

        final int mapSize = map.size();
        int groupSize = (mapSize / chunkSize) + ((mapSize % chunkSize) == 0 ? 0 : 1);
        List<Map<K, V>> list = Lists.newArrayListWithCapacity(groupSize);
        // When one chunk can hold everything, the list contains the original map instance itself,
        // not a copy.
        if (chunkSize >= mapSize) {
            // 拆分后的map大小和原来的map相同, 无需再遍历
            list.add(map);
            return list;
        }
        int count = 0;
        Map<K, V> subMap = Maps.newHashMapWithExpectedSize(chunkSize);
        for (Map.Entry<K, V> entry : map.entrySet()) {
            // When a sub-map is full, it is stored and the current entry starts the next one with
            // count 1. For example, 5 entries with chunkSize 2 give sub-maps of sizes 2, 2 and 1.
            if (count < chunkSize) {
                subMap.put(entry.getKey(), entry.getValue());
                count++;
                continue;
            }
            list.add(subMap);
            subMap = Maps.newHashMapWithExpectedSize(chunkSize);
            subMap.put(entry.getKey(), entry.getValue());
            count = 1;
        }

        // The last sub-map is added after the loop. It always has at least one entry, because the
        // map is not empty here.
        list.add(subMap);
        return list;
    }
}
