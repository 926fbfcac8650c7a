/*
 * Holds one device record read from JSON. The @JSONField names map differently named JSON keys
 * onto the fields, for example deviceCode onto id. Most setters return this so calls can be
 * chained, but setCommunity and setTimes return void and end a chain. The opening flag is marked
 * transient, so Java serialization leaves it out.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Device {
    @JSONField(name = "fullNodeName")
    private String address;
    @JSONField(name = "communityUuid")
    private String community;
    @JSONField(name = "deviceCode")
    private String id;
    @JSONField(name = "bluetoothAddr")
    private String mac;
    @JSONField(name = "deviceName")
    private String name;
    /**
     * Transient, so a deserialized Device starts with opening false until setOpening is called.
     */
    private transient boolean opening;
    /**
     * Not annotated, so it binds to a key that matches the field name.
     */
    private int times;

    public String getAddress() {
        return address;
    }

    public String getCommunity() {
        return community;
    }

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getTimes() {
        return times;
    }

    public boolean isOpening() {
        return opening;
    }

    public Device setAddress(final String address) {
        this.address = address;
        return this;
    }

    public void setCommunity(final String community) {
        this.community = community;
    }

    public Device setId(final String id) {
        this.id = id;
        return this;
    }

    public Device setMac(final String mac) {
        this.mac = mac;
        return this;
    }

    public Device setName(final String name) {
        this.name = name;
        return this;
    }

    /**
     * Returns this, so the flag can be set inside a setter chain.
     */
    public Device setOpening(final boolean opening) {
        this.opening = opening;
        return this;
    }

    public void setTimes(final int times) {
        this.times = times;
    }
}
