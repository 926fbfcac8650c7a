/*
 * Holds one call-history entry mapped to JSON by fastjson, with each field tied by @JSONField to a
 * differently named key, such as handler to responder and snapshot to imageUrl. Setters return
 * this so calls can be chained.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 通话历史
 */
public class CallHistory {

    @JSONField(name = "fullNodeName")
    private String address;

    @JSONField(name = "responder")
    private String handler;

    @JSONField(name = "handlerResult")
    private String result;

    @JSONField(name = "imageUrl")
    private String snapshot;

    /**
     * This is a boxed Long, unlike the primitive longs in Apply and Appointment. A missing
     * visitTime therefore stays null, and callers of getTimestamp must check for null before
     * unboxing.
     */
    @JSONField(name = "visitTime")
    private Long timestamp;

    public String getAddress() {
        return address;
    }

    public CallHistory setAddress(final String address) {
        this.address = address;
        return this;
    }

    public String getHandler() {
        return handler;
    }

    public CallHistory setHandler(final String handler) {
        this.handler = handler;
        return this;
    }

    public String getResult() {
        return result;
    }

    public CallHistory setResult(final String result) {
        this.result = result;
        return this;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public CallHistory setSnapshot(final String snapshot) {
        this.snapshot = snapshot;
        return this;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * This setter accepts null, which clears the timestamp.
     */
    public CallHistory setTimestamp(final Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
