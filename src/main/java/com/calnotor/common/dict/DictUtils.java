/*
 * Serves dictionary lookups from a process-wide cache, with one map per enterprise and type. On a
 * cache miss it asks the registered loaders through match, falls back to the database loader when
 * none accepts, and caches the map returned. getName and getCodeName then fetch that map and
 * resolve one entry's display name, using a placeholder name when the map or the entry is missing.
 */
package com.calnotor.common.dict;

import cn.hutool.cache.Cache;
import cn.hutool.cache.CacheUtil;
import cn.hutool.core.lang.func.Func0;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DictUtils {
    // 缓存, FIFOCache 先进先出
    // key = entId-dtcode, value = [entId-dtcode-ddcode:Dict]
    private static Cache<String, Map<String, Dict>> dictALL = CacheUtil.newFIFOCache(1000, 60 * 60 * 1000 * 24);

    // 注册字典加载类
    private static Set<DictDataLoad> allDataLoad = new HashSet<>();
    private static DictDataLoad defaultDictDataLoad = new DictDbDataLoad();

    private static final String jointStr = "-";


    /**
     * Forms the cache key, so enterprise 5 and type "sex" give "5-sex". Appending "-" and an entry
     * code reproduces Dict.getMapKey.
     */
    private static String builderKey(long entId, String dictType){
        return entId+jointStr+dictType;
    }
    /**
     * 根据字段类型获得整个字典
     * @param dictType
     * @return
     */
    public static Map<String, Dict> getDict(long entId, String dictType){
        // 缓存获取字典信息
        return dictALL.get(builderKey(entId, dictType), (Func0<Map<String, Dict>> & Serializable) () -> {
            // Runs only on a cache miss, and the cache stores what the loader returns under the
            // key. The intersection cast makes the lambda Serializable.
            return DictUtils.loadData(entId, dictType);
        });
    }

    public static void regDataLoad(DictDataLoad load){
        // Registering the same loader twice has no effect, because the set keeps one copy per
        // equals.
        allDataLoad.add(load);
    }

    /**
     * 名称为空时返回"未知"，需要时在名称前加上[编码]
     * @param dictKey
     * @return
     */
    private static String returnWrap(String dictKey, String name, boolean codeName){
        // A missing name becomes "未知". With codeName set, key "1" and name "Male" give "[1]Male",
        // and a missing entry gives "[1]未知".
        if(name == null){
            name = "未知";
        }
        if(codeName){
            return "[" + dictKey + "]" + name;
        }
        return name;
    }

    public static String getName(long entId, String dictType, String dictKey){
        return getName(entId, dictType, dictKey, false);
    }
    public static String getCodeName(long entId, String dictType, String dictKey){
        return getName(entId, dictType, dictKey, true);
    }
    private static String getName(long entId, String dictType, String dictKey, boolean codeName){
        // 缓存获取字典信息
        Map<String, Dict> dictMap = getDict(entId, dictType);
        // Null arrives when the loader found no rows for the type.
        if(dictMap == null){
            return returnWrap(dictKey, null, codeName);
        }
        // Rebuilds the entry key, so "5-sex" + "-" + "1" gives "5-sex-1", the form loaders use to
        // key the map.
        Dict d = dictMap.get(builderKey(entId, dictType) + jointStr + dictKey);
        if(d == null){
            return returnWrap(dictKey, null, codeName);
        }
        return returnWrap(dictKey, d.getDdName(), codeName);
    }

    private static DictDataLoad getDataLoad(long entId, String dictType){
        // Returns the first accepting loader in HashSet iteration order. That order is not
        // defined, so when several loaders accept, which one wins is not fixed.
        Iterator<DictDataLoad> iterator = allDataLoad.iterator();
        while(iterator.hasNext()) {
            DictDataLoad d = iterator.next();
            if(d.match(entId, dictType)){
                return d;
            }
        }
        return defaultDictDataLoad;
    }

    /**
     * 加载字典数据
     * @param entId
     * @param dictType
     * @return
     */
    public static Map<String, Dict> loadData(long entId, String dictType) {
        // 由匹配的加载类加载数据，没有匹配时使用默认的数据库加载
        return getDataLoad(entId, dictType).loadData(entId, dictType);
    }
}
