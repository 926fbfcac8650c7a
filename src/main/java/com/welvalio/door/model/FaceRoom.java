/*
 * Maps one room's face data from JSON through fastjson annotations, renaming the wire keys to
 * shorter field names; for example, currentNodeUuid becomes id and householdUuid becomes userId.
 * The room's place is given by separate community, building, unit, floor and room names plus a
 * full address string. The faces list holds the Face entries for that room, and fields are only
 * stored and returned.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FaceRoom {

    @JSONField(name = "fullNodeName")
    private String address;

    @JSONField(name = "buildingName")
    private String building;

    @JSONField(name = "communityName")
    private String community;

    /**
     * Read from the faceVoList key and holds Face objects, each mapped by Face's own annotations;
     * stays null when the key is absent.
     */
    @JSONField(name = "faceVoList")
    private List<Face> faces;

    @JSONField(name = "floorName")
    private String floor;

    @JSONField(name = "currentNodeUuid")
    private String id;

    @JSONField(name = "roomName")
    private String room;

    @JSONField(name = "unitName")
    private String unit;

    @JSONField(name = "householdUuid")
    private String userId;

    public String getAddress() {
        return address;
    }

    public FaceRoom setAddress(String address) {
        this.address = address;

        return this;
    }

    public String getBuilding() {
        return building;
    }

    public FaceRoom setBuilding(String building) {
        this.building = building;

        return this;
    }

    public String getCommunity() {
        return community;
    }

    public FaceRoom setCommunity(String community) {
        this.community = community;

        return this;
    }

    public String getFloor() {
        return floor;
    }

    public FaceRoom setFloor(String floor) {
        this.floor = floor;

        return this;
    }

    public String getId() {
        return id;
    }

    public FaceRoom setId(String id) {
        this.id = id;

        return this;
    }

    public String getRoom() {
        return room;
    }

    public FaceRoom setRoom(String room) {
        this.room = room;

        return this;
    }

    public String getUnit() {
        return unit;
    }

    public FaceRoom setUnit(String unit) {
        this.unit = unit;

        return this;
    }

    public String getUserId() {
        return userId;
    }

    public FaceRoom setUserId(String userId) {
        this.userId = userId;

        return this;
    }

    public List<Face> getFaces() {
        return faces;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public FaceRoom setFaces(List<Face> faces) {
        this.faces = faces;

        return this;
    }
}
