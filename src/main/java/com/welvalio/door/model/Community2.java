/*
 * Compact community record with chained setters. Fastjson maps the JSON keys communityUuid and
 * communityName onto id and name, while distance, latitude and longitude keep their own names.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Community2 {
    /**
     * Primitive fields keep 0 or 0.0 when the JSON lacks their key.
     */
    private int distance;
    /**
     * Fastjson reads and writes this value under communityUuid instead of id.
     */
    @JSONField(name = "communityUuid")
    private String id;
    private double latitude;
    private double longitude;
    @JSONField(name = "communityName")
    private String name;

    public int getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Community2 setDistance(final int distance) {
        this.distance = distance;
        return this;
    }

    public Community2 setId(final String id) {
        this.id = id;
        return this;
    }

    public Community2 setLatitude(final double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Community2 setLongitude(final double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Community2 setName(final String name) {
        this.name = name;
        return this;
    }

}
