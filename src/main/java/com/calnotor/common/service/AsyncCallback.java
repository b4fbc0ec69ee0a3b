/*
 * Declares a single callback that receives a service session and JSON parameters.
 */
package com.calnotor.common.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.entity.ServiceSession;

public interface AsyncCallback {
    void onCallback(ServiceSession session, JSONObject param);
}
