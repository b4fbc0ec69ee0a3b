package com.product.component;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.common.component.BaseComponent;
import com.calnotor.common.entity.ServiceResponse;
import com.calnotor.common.entity.ServiceSession;

/**
 * Stand-in for the maker's framework (not served by any registry): only the members this
 * project calls.
 */
public abstract class BaseCompomentServiceImpl<T> extends BaseComponent<T> {

    public abstract String getCollectionName();

    public ServiceResponse onUpdate(ServiceSession session, JSONObject params) {
        return ServiceResponse.buildSuccess(params);
    }

    public ServiceResponse onSave(ServiceSession session, JSONObject params) {
        return ServiceResponse.buildSuccess(params);
    }
}
