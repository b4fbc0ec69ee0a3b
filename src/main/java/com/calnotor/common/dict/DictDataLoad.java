/*
 * Contract for dictionary sources: match picks the loader for a request, and loadData returns that
 * type's entries keyed in the Dict.getMapKey form.
 */
package com.calnotor.common.dict;

import java.util.Map;

public interface DictDataLoad {
    Map<String, Dict> loadData(long entId, String dictType);
    boolean match(long entId, String dictType);
}
