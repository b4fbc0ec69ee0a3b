/*
 * Loads one dictionary type for an enterprise from a database, and keys each row by
 * Dict.getMapKey. Per-enterprise configuration names both the database and the table. DictUtils
 * uses it as the fallback loader, and its match accepts every request.
 */
package com.calnotor.common.dict;

import cn.hutool.db.Db;
import cn.hutool.db.Entity;

import com.calnotor.common.config.CoreProperties;
import com.calnotor.common.utils.DbFactory;
import com.calnotor.ocp.common.exception.SysExceptionEnum;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictDbDataLoad implements DictDataLoad {
    @Override
    public Map<String, Dict> loadData(long entId, String dictType) {
        // 从数据库中加载数据
        String dictDb= CoreProperties.SYS_CONFIG.ds_dict_db.getVal(entId);
        Db db= DbFactory.getDb(dictDb);
        List<Dict> dictList = null;
        Map<String, Dict> rtn = null;
        try {
            // Selects the rows whose ent_id and dtcode columns equal the arguments and maps each
            // row onto a Dict bean.
            dictList = db.find(Entity.create(CoreProperties.SYS_CONFIG.ds_dict_table.getVal(entId)).set("ent_id", entId).set("dtcode", dictType), Dict.class);
            // A null or empty result leaves rtn null rather than an empty map, and getName then
            // treats every key as unknown.
            if(dictList!=null && dictList.size()>0){
                rtn = new HashMap<>();
                for(Dict dict : dictList){
                    rtn.put(dict.getMapKey(), dict);
                }
            }
        }catch (SQLException th){
            // SQL failures go to SysExceptionEnum.SQL_ERROR, with the dictionary type named in the
            // message.
            SysExceptionEnum.SQL_ERROR.throwError(th, "查询字典["+dictType+"]");
        }
        return rtn;
    }

    @Override
    public boolean match(long entId, String dictType){
        return true;
    }
}
