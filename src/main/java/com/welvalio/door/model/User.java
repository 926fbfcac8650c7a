/*
 * A fastjson bean holding the account's id, name and phone, with setters that return this for
 * chaining.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The signed-in account, as the login result's userDetail.user and the legacy login answer carry
 * it.
 */
public class User {
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "name")
    private String name;
    /**
     * The JSON key is phone while the field and its accessors say mobile, so getMobile returns the
     * phone the server sent.
     */
    @JSONField(name = "phone")
    private String mobile;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public User setId(final String value) {
        this.id = value;
        return this;
    }

    public User setMobile(final String value) {
        this.mobile = value;
        return this;
    }

    public User setName(final String value) {
        this.name = value;
        return this;
    }
}
