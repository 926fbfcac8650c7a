/*
 * Holds a household member's identity record as exchanged in JSON through fastjson. The annotated
 * fields take server keys, so id binds to "householdUuid", room to "fullNodeName" and cardType to
 * "certType". birthday, address and ethnicity carry no annotation and use their own names. Setters
 * return the same instance for chaining.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UserInfo {
    @JSONField(name = "householdUuid")
    private String id;
    @JSONField(name = "householdName")
    private String name;
    @JSONField(name = "gender")
    private String gender;
    /**
     * A primitive int that defaults to 0 when "certType" is missing. This class gives no meaning
     * to its values.
     */
    @JSONField(name = "certType")
    private int cardType;
    @JSONField(name = "certNo")
    private String cardno;
    @JSONField(name = "fullNodeName")
    private String room;
    /**
     * Stored as a bare long with no date conversion. Being primitive, it reads 0 when absent.
     */
    private long birthday;
    private String address;
    @JSONField(name = "nationality")
    private String country;
    private String ethnicity;

    public String getAddress() {
        return address;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardno() {
        return cardno;
    }

    public String getCountry() {
        return country;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoom() {
        return room;
    }

    public UserInfo setAddress(final String value) {
        this.address = value;
        return this;
    }

    public UserInfo setBirthday(final long value) {
        this.birthday = value;
        return this;
    }

    public UserInfo setCardType(final int value) {
        this.cardType = value;
        return this;
    }

    public UserInfo setCardno(final String value) {
        this.cardno = value;
        return this;
    }

    public UserInfo setCountry(final String value) {
        this.country = value;
        return this;
    }

    public UserInfo setEthnicity(final String value) {
        this.ethnicity = value;
        return this;
    }

    public UserInfo setGender(final String value) {
        this.gender = value;
        return this;
    }

    /**
     * Writes the field serialized as "householdUuid".
     */
    public UserInfo setId(final String value) {
        this.id = value;
        return this;
    }

    public UserInfo setName(final String value) {
        this.name = value;
        return this;
    }

    /**
     * The room string is the "fullNodeName" value, stored unchanged.
     */
    public UserInfo setRoom(final String value) {
        this.room = value;
        return this;
    }
}
