/*
 * Holds one community's record as a mutable bean. Getters read the fields, and each setter stores
 * its argument unchanged and returns the same instance, so values can be set in one chained
 * expression such as new Community().setCommunityId(id).setDistance(120). No setter checks or
 * converts its value, and no field is tied to another, so callers must keep related values such as
 * latitude and longitude consistent themselves.
 */
package com.welvalio.door.model;

public class Community {
    private String address;
    /**
     * Boxed, so null means the count was never set, unlike distance, which reads as 0 when unset.
     */
    private Integer buildingCount;
    private String buildingUse;
    private String communityId;
    private String communityName;
    private String contact;
    /**
     * A primitive int defaults to 0, so a fresh instance cannot tell an unknown distance from a
     * distance of zero.
     */
    private int distance;
    /**
     * Latitude and longitude are primitive doubles that start at 0.0, so an instance whose
     * coordinates were never set reports the point 0,0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String phone;
    private String propertyId;
    private String propertyName;
    /**
     * Stored as a String, unlike buildingCount, so nothing checks that it is numeric; it may hold
     * any text or null.
     */
    private String roomCount;

    /**
     * These seven fields are all object types and stay null until their setters run; unboxing
     * getDoorCount, getAuthorityCount or getEntryTime into an int or long throws
     * NullPointerException while the value is unset.
     */
    private String nodeId;
    private Integer doorCount;
    private Integer authorityCount;
    private Long entryTime;
    private String zoningCode;
    private String communityAccount;
    private String recordCardType;

    public String getAddress() {
        return address;
    }

    public Integer getAuthorityCount() {
        return authorityCount;
    }

    public Integer getBuildingCount() {
        return buildingCount;
    }

    public String getBuildingUse() {
        return buildingUse;
    }

    public String getCommunityAccount() {
        return communityAccount;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getContact() {
        return contact;
    }

    public int getDistance() {
        return distance;
    }

    public Integer getDoorCount() {
        return doorCount;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getRecordCardType() {
        return recordCardType;
    }

    public String getRoomCount() {
        return roomCount;
    }

    public String getZoningCode() {
        return zoningCode;
    }

    /**
     * Every setter follows this pattern of assigning and then returning this; the reference
     * returned is the same object, so every call in a chain changes one instance.
     */
    public Community setAddress(final String address) {
        this.address = address;
        return this;
    }

    public Community setAuthorityCount(final Integer authorityCount) {
        this.authorityCount = authorityCount;
        return this;
    }

    public Community setBuildingCount(final Integer buildingCount) {
        this.buildingCount = buildingCount;
        return this;
    }

    public Community setBuildingUse(final String buildingUse) {
        this.buildingUse = buildingUse;
        return this;
    }

    public Community setCommunityAccount(final String communityAccount) {
        this.communityAccount = communityAccount;
        return this;
    }

    public Community setCommunityId(final String communityId) {
        this.communityId = communityId;
        return this;
    }

    public Community setCommunityName(final String communityName) {
        this.communityName = communityName;
        return this;
    }

    public Community setContact(final String contact) {
        this.contact = contact;
        return this;
    }

    /**
     * Takes a primitive int, so null cannot be passed; the only way to clear the distance is to
     * set it to 0.
     */
    public Community setDistance(final int distance) {
        this.distance = distance;
        return this;
    }

    public Community setDoorCount(final Integer doorCount) {
        this.doorCount = doorCount;
        return this;
    }

    /**
     * Accepts null, which puts the entry time back into its unset state.
     */
    public Community setEntryTime(final Long entryTime) {
        this.entryTime = entryTime;
        return this;
    }

    public Community setLatitude(final double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Community setLongitude(final double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Community setNodeId(final String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public Community setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    public Community setPropertyId(final String propertyId) {
        this.propertyId = propertyId;
        return this;
    }

    public Community setPropertyName(final String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public Community setRecordCardType(final String recordCardType) {
        this.recordCardType = recordCardType;
        return this;
    }

    public Community setRoomCount(final String roomCount) {
        this.roomCount = roomCount;
        return this;
    }

    public Community setZoningCode(final String zoningCode) {
        this.zoningCode = zoningCode;
        return this;
    }

}
