/*
 * Declares one asynchronous entry point taking a service session and JSON parameters.
 */
package com.calnotor.common.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.entity.ServiceSession;

public interface Controller {
    void onAsync(ServiceSession session, JSONObject param);
}
