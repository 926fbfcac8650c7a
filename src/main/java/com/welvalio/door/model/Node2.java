/*
 * Maps one node from JSON through fastjson: nodeUuid feeds id, nodeName feeds name, nodeLevel
 * feeds level, nodeType feeds type and fullNodeName feeds address. Setters return the instance for
 * chaining and store values unchanged.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Node2 {

    @JSONField(name = "fullNodeName")
    private String address;

    @JSONField(name = "nodeUuid")
    private String id;

    /**
     * Primitive int, so a missing nodeLevel key leaves level at 0, the same as a real level 0.
     */
    @JSONField(name = "nodeLevel")
    private int level;

    @JSONField(name = "nodeName")
    private String name;

    @JSONField(name = "nodeType")
    private String type;

    public String getId() {
        return id;
    }

    public Node2 setId(String id) {
        this.id = id;

        return this;
    }

    public String getName() {
        return name;
    }

    public Node2 setName(String name) {
        this.name = name;

        return this;
    }

    public int getLevel() {
        return level;
    }

    public Node2 setLevel(int level) {
        this.level = level;

        return this;
    }

    public String getType() {
        return type;
    }

    public Node2 setType(String type) {
        this.type = type;

        return this;
    }

    public String getAddress() {
        return address;
    }

    public Node2 setAddress(String address) {
        this.address = address;

        return this;
    }
}
