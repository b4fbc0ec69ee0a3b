/*
 * Sets the flag of the row with the given id in the named table, and records the current user's
 * code and the current time as checker and check date.
 */
package com.calnotor.common.utils;

import com.product.model.ServiceSession;
import com.product.storage.template.FMybatisTemplate;

import java.util.Date;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Update;

public class TableUtils {

    public static void flagChange(ServiceSession session, FMybatisTemplate mybatisTemplate, Long id, Integer flag, String tableName) {
        Update upd = new Update();
        upd.set("flag", flag);
        upd.set("checker", session.getUser_code());
        upd.set("checkdate", new Date());
        // The id criterion and all three field changes go out in a single update call.
        mybatisTemplate.update(QueryUtils.build(Criteria.where("id").is(id)), upd, tableName);
    }
}
