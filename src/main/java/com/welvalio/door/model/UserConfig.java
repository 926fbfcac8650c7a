/*
 * Holds a user's settings as exchanged in JSON through fastjson. Each @JSONField maps a server key
 * onto a field with a different name, for example "neteaseAccount" to imAccount and
 * "shieldingVisitors" to blocked. Setters return the same instance, so calls can be chained. Only
 * eight of the twelve fields have accessors here.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class UserConfig {
    @JSONField(name = "neteaseAccount")
    private String imAccount;
    @JSONField(name = "appUuid")
    private String appUuid;
    @JSONField(name = "neteaseToken")
    private String imToken;
    /**
     * The start and end of the blocking window are kept as raw strings, and this class never
     * parses them.
     */
    @JSONField(name = "shieldingStartTime")
    private String blockFrom;
    @JSONField(name = "shieldingEndTime")
    private String blockTo;
    @JSONField(name = "phone")
    private String mobile;
    /**
     * A primitive boolean, so it reads false when the key is absent or the object is newly built.
     */
    @JSONField(name = "shieldingVisitors")
    private boolean blocked;
    @JSONField(name = "avatarUrl")
    private String avatar;
    /**
     * pushToken, createTime, modifyTime and householdUuid have no getter or setter in this class.
     */
    @JSONField(name = "pushToken")
    private String pushToken;
    @JSONField(name = "createTime")
    private Date createTime;
    @JSONField(name = "modifyTime")
    private Date modifyTime;
    @JSONField(name = "householdUuid")
    private String householdUuid;

    public String getAppUuid() {
        return appUuid;
    }

    /**
     * The JSON key for this value is "neteaseAccount". That binding comes from the annotation on
     * the field, not from this method's name.
     */
    public String getIMAccount() {
        return imAccount;
    }

    public String getIMToken() {
        return imToken;
    }

    public String getBlockFrom() {
        return blockFrom;
    }

    public String getBlockTo() {
        return blockTo;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getAvatar() {
        return avatar;
    }

    public UserConfig setAppUuid(final String value) {
        this.appUuid = value;
        return this;
    }

    public UserConfig setIMAccount(final String value) {
        this.imAccount = value;
        return this;
    }

    public UserConfig setIMToken(final String value) {
        this.imToken = value;
        return this;
    }

    public UserConfig setBlockFrom(final String value) {
        this.blockFrom = value;
        return this;
    }

    public UserConfig setBlockTo(final String value) {
        this.blockTo = value;
        return this;
    }

    public UserConfig setMobile(final String value) {
        this.mobile = value;
        return this;
    }

    public UserConfig setBlocked(final boolean value) {
        this.blocked = value;
        return this;
    }

    public UserConfig setAvatar(final String value) {
        this.avatar = value;
        return this;
    }
}
