/*
 * Holds one access application as a fastjson-mapped bean. Each @JSONField name fixes the JSON key,
 * so the Java field names differ from the keys on the wire: lastUpdate travels as modifyTime and
 * id as authorityUuid. Renaming a field leaves the JSON unchanged, while editing an annotation
 * changes which key is read and written.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 通行申请
 */
public class Apply {

    /**
     * This is a primitive long, so a payload without modifyTime leaves it at 0 rather than null.
     * The same holds for timestamp below.
     */
    @JSONField(name = "modifyTime")
    private long lastUpdate;

    @JSONField(name = "fullNodeName")
    private String room;

    /**
     * status and role are plain ints taken as they are from state and householdType, with no range
     * check here.
     */
    @JSONField(name = "state")
    private int status;

    @JSONField(name = "householdType")
    private int role;

    @JSONField(name = "authorityUuid")
    private String id;

    @JSONField(name = "sponsorName")
    private String applicant;

    @JSONField(name = "createTime")
    private long timestamp;

    /**
     * result and reason hold rejectContent and rejectContentExt, and they stay null when those
     * keys are missing.
     */
    @JSONField(name = "rejectContent")
    private String result;

    @JSONField(name = "rejectContentExt")
    private String reason;

    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Each setter returns this so calls can be chained, for example new
     * Apply().setId(x).setStatus(1).
     */
    public Apply setLastUpdate(final long lastUpdate) {
        this.lastUpdate = lastUpdate;
        return this;
    }

    public String getRoom() {
        return room;
    }

    public Apply setRoom(final String room) {
        this.room = room;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public Apply setStatus(final int status) {
        this.status = status;
        return this;
    }

    public int getRole() {
        return role;
    }

    public Apply setRole(final int role) {
        this.role = role;
        return this;
    }

    public String getId() {
        return id;
    }

    public Apply setId(final String id) {
        this.id = id;
        return this;
    }

    public String getApplicant() {
        return applicant;
    }

    public Apply setApplicant(final String applicant) {
        this.applicant = applicant;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Apply setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getResult() {
        return result;
    }

    public Apply setResult(final String result) {
        this.result = result;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public Apply setReason(final String reason) {
        this.reason = reason;
        return this;
    }
}
