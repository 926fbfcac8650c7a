/*
 * Holds the readable fields of an identity document. Every value except type is a String stored
 * exactly as given, so birthday and validDate keep whatever text format the source used and are
 * never parsed. Unlike the other models it has no @JSONField annotations, so its bean property
 * names are the field names themselves, and renaming a field renames its property.
 */
package com.welvalio.door.model;

/**
 * 二代证/港澳通行证等证件
 */
public class Card {

    private String address;
    private String birthday;
    private String gender;
    private String idCardNumber;
    private String issuedBy;
    private String legality;
    private String name;
    private String race;
    /**
     * side is free text and type is a plain int that defaults to 0. Nothing here checks either one
     * against a fixed set of values.
     */
    private String side;
    private int type;
    private String validDate;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public String getLegality() {
        return legality;
    }

    public String getName() {
        return name;
    }

    public String getRace() {
        return race;
    }

    public String getSide() {
        return side;
    }

    public int getType() {
        return type;
    }

    public String getValidDate() {
        return validDate;
    }

    public Card setAddress(final String address) {
        this.address = address;
        return this;
    }

    public Card setBirthday(final String birthday) {
        this.birthday = birthday;
        return this;
    }

    public Card setGender(final String gender) {
        this.gender = gender;
        return this;
    }

    /**
     * No format or checksum check is done on the number, so any string, including null, is stored.
     */
    public Card setIdCardNumber(final String idCardNumber) {
        this.idCardNumber = idCardNumber;
        return this;
    }

    public Card setIssuedBy(final String issuedBy) {
        this.issuedBy = issuedBy;
        return this;
    }

    public Card setLegality(final String legality) {
        this.legality = legality;
        return this;
    }

    public Card setName(final String name) {
        this.name = name;
        return this;
    }

    public Card setRace(final String race) {
        this.race = race;
        return this;
    }

    public Card setSide(final String side) {
        this.side = side;
        return this;
    }

    public Card setType(final int type) {
        this.type = type;
        return this;
    }

    public Card setValidDate(final String validDate) {
        this.validDate = validDate;
        return this;
    }
}
