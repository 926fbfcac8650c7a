/*
 * Maps one household member from JSON: fastjson reads householdUuid into id, householdName into
 * name and householdType into role.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Member {

    @JSONField(name = "householdUuid")
    private String id;

    @JSONField(name = "householdName")
    private String name;

    /**
     * Primitive int, so a JSON object without householdType leaves role at 0.
     */
    @JSONField(name = "householdType")
    private int role;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    public Member setId(String id) {
        this.id = id;

        return this;
    }

    public Member setName(String name) {
        this.name = name;

        return this;
    }

    public Member setRole(int role) {
        this.role = role;

        return this;
    }

}
