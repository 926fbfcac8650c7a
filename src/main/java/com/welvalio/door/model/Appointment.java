/*
 * Carries one visiting-password record mapped to JSON by fastjson, where the @JSONField names give
 * the keys: name is read from visitingName and address from fullNodeName. The getters and chaining
 * setters only store and return values and do no checks.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @notes 普通用户的访客密码
 */
public class Appointment {

    @JSONField(name = "visitingPasswordId")
    private String id;

    /**
     * This field starts as an empty string, so when householdName is absent getInvitor returns ""
     * rather than null, unlike the other String fields.
     */
    @JSONField(name = "householdName")
    private String invitor = "";

    @JSONField(name = "visitingPhone")
    private String mobile;

    @JSONField(name = "visitingName")
    private String name;

    @JSONField(name = "visitingPassword")
    private String password;

    /**
     * room is filled from roomNodeUuid and address from fullNodeName, so the two keys are stored
     * in separate fields.
     */
    @JSONField(name = "roomNodeUuid")
    private String room;

    /**
     * This is a primitive long, so a missing visitingTime reads back as 0.
     */
    @JSONField(name = "visitingTime")
    private long time;

    @JSONField(name = "fullNodeName")
    private String address;

    public String getId() {
        return id;
    }

    public String getInvitor() {
        return invitor;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getRoom() {
        return room;
    }

    public long getTime() {
        return time;
    }

    public Appointment setId(final String id) {
        this.id = id;
        return this;
    }

    /**
     * Passing null here replaces the empty-string default, so callers of getInvitor can then get
     * null.
     */
    public Appointment setInvitor(final String invitor) {
        this.invitor = invitor;
        return this;
    }

    public Appointment setMobile(final String mobile) {
        this.mobile = mobile;
        return this;
    }

    public Appointment setName(final String name) {
        this.name = name;
        return this;
    }

    public Appointment setPassword(final String password) {
        this.password = password;
        return this;
    }

    public Appointment setRoom(final String room) {
        this.room = room;
        return this;
    }

    public Appointment setTime(final long time) {
        this.time = time;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public Appointment setAddress(final String address) {
        this.address = address;
        return this;
    }
}
