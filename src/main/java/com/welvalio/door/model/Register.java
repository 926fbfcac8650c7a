/*
 * Collects the data for one household registration: identity fields as read from an ID card, a
 * contact phone number, pictures as RejiaPic url/key pairs, the target community and room, and
 * role settings. Every setter returns this, so a registration form can be filled step by step in
 * one chain. The constructor turns forSelf on. Every other field keeps its Java default (null, 0
 * or false) until it is set.
 */
package com.welvalio.door.model;

import java.util.ArrayList;
import java.util.List;

public class Register {

    /**
     * This list is final, created empty and has no setter. Licence pictures are added through the
     * list that getLicenses returns, and that same list object lasts for the whole life of the
     * Register.
     */
    private final List<RejiaPic> licenses = new ArrayList<>();

    /**
     * 真实姓名
     */
    private String name;

    /**
     * 证件号
     */
    private String cardNo;

    /**
     * 电话
     */
    private String mobile;

    /**
     * 人脸照片
     */
    private RejiaPic face;

    /**
     * 身份证正面
     */
    private RejiaPic cardFrontend;

    /**
     * 身份证反面
     */
    private RejiaPic cardBackend;

    /**
     * 社区名称
     */
    private String community;

    /**
     * 社区id
     */
    private String communityId;

    /**
     * 房屋名称
     */
    private String room;

    /**
     * 房屋id
     */
    private String roomId;


    /**
     * 住户类型(权限管理： 3： 住户， 9: 常住人员），没有常住人员
     */
    private int role;

    /**
     * 房屋有效时间
     */
    private long roomValidEnd;

    /**
     * 身份名称
     */
    private String authority;

    /**
     * 是否使用邀请码登录
     */
    private boolean skipMobile;

    /**
     * 是否为自己添加
     */
    private boolean forSelf;

    /**
     * 证件地址
     */
    private String address;

    /**
     * 性别
     */
    private String gender;

    /**
     * 民族
     */
    private String ethnicity;

    /**
     * 国籍
     */
    private String nationality;

    /**
     * 生日
     */
    private long birthday;

    /**
     * forSelf starts true, so a registration counts as one the user makes for themselves unless
     * setForSelf(false) is called.
     */
    public Register() {
        forSelf = true;
    }

    /**
     * Returns the internal list itself, not a copy, so adding or removing items here changes this
     * Register directly.
     */
    public List<RejiaPic> getLicenses() {
        return licenses;
    }

    public String getName() {
        return name;
    }

    public Register setName(final String name) {
        this.name = name;
        return this;
    }

    /**
     * The card number is a plain String with no format or length check.
     */
    public String getCardNo() {
        return cardNo;
    }

    public Register setCardNo(final String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public Register setMobile(final String mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * This is null until setFace is called. cardFrontend and cardBackend are also null until set.
     */
    public RejiaPic getFace() {
        return face;
    }

    public Register setFace(final RejiaPic face) {
        this.face = face;
        return this;
    }

    public RejiaPic getCardFrontend() {
        return cardFrontend;
    }

    public Register setCardFrontend(final RejiaPic cardFrontend) {
        this.cardFrontend = cardFrontend;
        return this;
    }

    public RejiaPic getCardBackend() {
        return cardBackend;
    }

    public Register setCardBackend(final RejiaPic cardBackend) {
        this.cardBackend = cardBackend;
        return this;
    }

    public String getCommunity() {
        return community;
    }

    public Register setCommunity(final String community) {
        this.community = community;
        return this;
    }

    /**
     * The community id and community name are set separately, and nothing here ties the id to the
     * name. The same holds for roomId and room.
     */
    public String getCommunityId() {
        return communityId;
    }

    public Register setCommunityId(final String communityId) {
        this.communityId = communityId;
        return this;
    }

    public String getRoom() {
        return room;
    }

    public Register setRoom(final String room) {
        this.room = room;
        return this;
    }

    public String getRoomId() {
        return roomId;
    }

    public Register setRoomId(final String roomId) {
        this.roomId = roomId;
        return this;
    }

    /**
     * Returns 0 when the role was never set, which is neither of the codes 3 and 9 listed on the
     * field.
     */
    public int getRole() {
        return role;
    }

    public Register setRole(final int role) {
        this.role = role;
        return this;
    }

    /**
     * Returns a raw long that is 0 until set. This class does not define its unit.
     */
    public long getRoomValidEnd() {
        return roomValidEnd;
    }

    public Register setRoomValidEnd(final long roomValidEnd) {
        this.roomValidEnd = roomValidEnd;
        return this;
    }

    public String getAuthority() {
        return authority;
    }

    public Register setAuthority(final String authority) {
        this.authority = authority;
        return this;
    }

    /**
     * Returns false unless setSkipMobile(true) is called.
     */
    public boolean isSkipMobile() {
        return skipMobile;
    }

    public Register setSkipMobile(final boolean skipMobile) {
        this.skipMobile = skipMobile;
        return this;
    }

    public boolean isForSelf() {
        return forSelf;
    }

    public Register setForSelf(final boolean forSelf) {
        this.forSelf = forSelf;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public Register setGender(final String gender) {
        this.gender = gender;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public Register setAddress(final String address) {
        this.address = address;
        return this;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public Register setEthnicity(final String ethnicity) {
        this.ethnicity = ethnicity;
        return this;
    }

    public String getNationality() {
        return nationality;
    }

    public Register setNationality(final String nationality) {
        this.nationality = nationality;
        return this;
    }

    /**
     * Returns a raw long that is 0 until set. No unit or conversion is applied here.
     */
    public long getBirthday() {
        return birthday;
    }

    public Register setBirthday(final long birthday) {
        this.birthday = birthday;
        return this;
    }
}
