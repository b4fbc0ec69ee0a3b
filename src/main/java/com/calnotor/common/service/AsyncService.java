/*
 * Declares a service that queues a named task for a session with a string parameter and priority,
 * and dispatches a JSON callback.
 */
package com.calnotor.common.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.entity.ServiceSession;

public interface AsyncService {
    void runTask(ServiceSession session, String taskName, String param,
        Long priority);

    void onCallback(ServiceSession session, JSONObject param,
        AsyncCallback call);
}
