package com.calnotor.common.message;

import java.util.Date;

/**
 * Carries one enterprise message: its id, source, topic, event, key value, task type and string
 * data, plus delay, creation and execution dates, a retry count, a status, an exec node and a msg
 * text. Several fields have two accessor pairs with different spellings, such as getEnt_id and
 * getEntId, or getDelaydate and getDelayDate. Both names of a pair read or write the same field.
 * keyValue has two setters, setKeyvalue and setKeyValue, but only the getter getKeyValue. No value
 * is checked or defaulted, so strings and dates stay null and numbers stay zero until they are
 * set.
 */
public class StandardMessage {
    private long entId;

    private long id;

    private String src;

    private String topic;

    private String event;

    private String keyValue;

    private String taskType;

    private String data;

    private Date delayDate;

    private int retryCount;

    private Date createDate;

    private String status;

    private Date execDate;

    private String execNode;

    private String msg;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public long getEnt_id() {
        return entId;
    }

    public long getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getEvent() {
        return event;
    }

    public String getData() {
        return data;
    }

    public Date getDelaydate() {
        return delayDate;
    }

    public Date getCreatedate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    public Date getExecdate() {
        return execDate;
    }

    public String getExecnode() {
        return execNode;
    }

    public String getMsg() {
        return msg;
    }

    public void setEnt_id(long ent_id) {
        this.entId = ent_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setKeyvalue(String keyvalue) {
        this.keyValue = keyvalue;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDelaydate(Date delaydate) {
        this.delayDate = delaydate;
    }

    public void setCreatedate(Date createdate) {
        this.createDate = createdate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setExecdate(Date execdate) {
        this.execDate = execdate;
    }

    public void setExecnode(String execnode) {
        this.execNode = execnode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getEntId() {
        return entId;
    }

    public void setEntId(long entId) {
        this.entId = entId;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public Date getDelayDate() {
        return delayDate;
    }

    public void setDelayDate(Date delayDate) {
        this.delayDate = delayDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getExecDate() {
        return execDate;
    }

    public void setExecDate(Date execDate) {
        this.execDate = execDate;
    }

    public String getExecNode() {
        return execNode;
    }

    public void setExecNode(String execNode) {
        this.execNode = execNode;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
