/*
 * Holds one enrollment record as a mutable data object: identity-document details, names,
 * addresses, lease and residence-permit data, face and licence image references, plus a set of
 * boolean flags. The static factory from() builds an instance by copying nearly every value from
 * an EnrollInfo and taking four location ids from the caller. Callers then adjust it through
 * getters and setters that work on the same private fields. No step checks or converts anything,
 * except setLicenseImages, which replaces non-positive counts.
 */
package com.welvalio.door.model;

/**
 * 报名实体
 */

public class Enroll {
    /**
     * The String fields are stored exactly as given, with no parsing or checks. Dates such as
     * birthDate and the lease, validity and permit times stay as text in whatever format the
     * source supplies.
     */
    private String authority;//签发机构
    /**
     * A primitive long, so it reads 0 until from() or setAuthorityId fills it. Unlike authority,
     * from() takes it from the caller rather than from EnrollInfo.
     */
    private long authorityId;
    private String birthDate;
    private String certificateBackUrl;
    private String certificateFrontUrl;
    private String citizenId;//公民身份号码
    private String communityId;
    private String companyAddress;//公司地址
    private String companyAddressArea;//公司地址门牌号
    private String companyName;//公司名字
    /**
     * Kept as a boxed Integer, so it may be null; its getter hands back the Integer unchanged,
     * without unboxing.
     */
    private Integer countriesAndRegionsType;//国家/地区类型
    private String educationLevel;
    private String ethnicity;//民族
    private String faceUrl;
    /**
     * from() fills this from EnrollInfo's image-feature value, not from a face-named getter, so
     * look for the source under that other name.
     */
    private String faceFeature;
    private String gender;
    private String householdName;
    private String householdFirstName;
    private String householdLastName;
    private String industry;
    private String leaseEndTime;
    private String leaseStartTime;
    private Integer leaseType;//出租类型
    private String licenseUrl;
    private String maritalStatus;//婚姻状况
    private String militaryServiceStatus;
    private String personalStatus;//身份

    private String phoneNumber;
    private String politicalStatus;
    private String professionCode;
    private String propertyId;
    private String relationship;
    private String religion;
    private String residentialAddress;//户籍地址
    private String roomNodeId;
    private String stayReason;//暂住事由
    private String validDuration;//有效期
    private String validEndTime;
    private String validStartTime;
    private String residencePermitDate;//签发日期
    private String residencePermitEnd;//到期时间

    /**
     * The "0" default only survives on instances made with the no-arg constructor. from() always
     * overwrites it with whatever EnrollInfo returns, which may differ from "0".
     */
    private String isFirstResidencePermit="0";//0表示不是第一次拿暂住证

    /**
     * Stored as a primitive int. from() fills it from EnrollInfo's household-type getter, so role
     * here and type there carry the same value.
     */
    private int householdRole;
    /**
     * Boxed here, while getValidPeriod returns int and setValidPeriod takes int. The field can
     * therefore hold null, but the getter cannot return it.
     */
    private Integer validPeriod;
    /**
     * Stays 0 until setLicenseImages runs. That setter never stores a value of 0 or less, so 0
     * means it has not been set yet.
     */
    private int licenseImages;
    /**
     * All boolean flags start false. from() only turns on redo, so every other flag stays false
     * until its setter is called.
     */
    private boolean forOther;
    private boolean needExtraInfos;
    private boolean needFace;
    private boolean needIdCard;
    private boolean needLicense;
    private boolean needOcr;
    private boolean redo;
    private boolean skipMobile;


    /**
     * Leaves object fields null, the primitive fields 0 or false, and isFirstResidencePermit at
     * its "0" default; validPeriod is null here.
     */
    public Enroll() {
    }

    /**
     * Four ids (authorityId, propertyId, communityId, roomNodeId) come from the parameters; every
     * other copied value comes from enrollInfo through its getters. A null enrollInfo throws
     * NullPointerException at the first getter call. No value is validated, so nulls in enrollInfo
     * pass straight into the new object.
     */
    public static Enroll from(final long authorityId, final String propertyId, final String communityId, final String roomNodeId, final EnrollInfo enrollInfo) {
        final Enroll enroll = new Enroll();
        enroll.authority = enrollInfo.getAuthority();
        enroll.authorityId = authorityId;
        enroll.birthDate = enrollInfo.getBirthDate();
        enroll.certificateBackUrl = enrollInfo.getCertificateBackUrl();
        enroll.certificateFrontUrl = enrollInfo.getCertificateFrontUrl();
        enroll.citizenId = enrollInfo.getCitizenId();
        enroll.communityId = communityId;
        enroll.companyAddress = enrollInfo.getCompanyAddress();
        enroll.companyAddressArea = enrollInfo.getCompanyAddressArea();
        enroll.companyName = enrollInfo.getCompanyName();

        enroll.countriesAndRegionsType = enrollInfo.getCountriesAndRegionsType();
        enroll.educationLevel = enrollInfo.getEducationLevel();
        enroll.ethnicity = enrollInfo.getEthnicity();
        enroll.faceUrl = enrollInfo.getFaceUrl();
        enroll.gender = enrollInfo.getGender();
        enroll.householdFirstName = enrollInfo.getHouseholdFirstName();
        enroll.householdLastName = enrollInfo.getHouseholdLastName();
        enroll.householdName = enrollInfo.getHouseholdName();
        // Maps the household type onto householdRole; the target field is an int, so the source
        // value must fit an int.
        enroll.householdRole = enrollInfo.getHouseholdType();
        enroll.industry = enrollInfo.getIndustry();
        enroll.leaseEndTime = enrollInfo.getLeaseEndTime();
        enroll.leaseStartTime = enrollInfo.getLeaseStartTime();
        enroll.leaseType = enrollInfo.getLeaseType();
        enroll.licenseUrl = enrollInfo.getLicenseUrl();
        enroll.maritalStatus = enrollInfo.getMaritalStatus();
        enroll.militaryServiceStatus = enrollInfo.getMilitaryServiceStatus();
        enroll.phoneNumber = enrollInfo.getPhoneNumber();
        enroll.politicalStatus = enrollInfo.getPoliticalStatus();
        enroll.propertyId = propertyId;
        enroll.residentialAddress = enrollInfo.getResidentialAddress();
        enroll.roomNodeId = roomNodeId;
        enroll.validDuration = enrollInfo.getValidDuration();
        enroll.validStartTime = enrollInfo.getValidStartTime();
        enroll.validEndTime = enrollInfo.getValidEndTime();
        // Copied into the boxed field; if EnrollInfo yields null here, a later getValidPeriod call
        // throws NullPointerException during unboxing.
        enroll.validPeriod = enrollInfo.getValidPeriod();

        enroll.relationship = enrollInfo.getRelationship();
        enroll.stayReason = enrollInfo.getStayReason();
        enroll.religion = enrollInfo.getReligion();
        enroll.personalStatus = enrollInfo.getPersonalStatus();
        // The source getter is named profession, the target field professionCode; only the names
        // differ, and the value is copied as is.
        enroll.professionCode = enrollInfo.getProfession();

        // Replaces the field's "0" default, so an instance built here holds EnrollInfo's value
        // even when that is null.
        enroll.isFirstResidencePermit = enrollInfo.getIsFirstResidencePermit();
        enroll.residencePermitDate = enrollInfo.getResidencePermitDate();
        enroll.residencePermitEnd = enrollInfo.getResidencePermitEnd();
        // faceFeature is filled from the image-feature getter, matching the note on the field.
        enroll.faceFeature = enrollInfo.getImageFeature();

        // redo is the only flag the factory sets. needFace, needIdCard, needLicense, needOcr,
        // needExtraInfos, skipMobile and forOther stay false, and licenseImages stays 0.
        enroll.redo = true;

        return enroll;
    }

    public String getAuthority() {
        return authority;
    }

    public long getAuthorityId() {
        return authorityId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCertificateBackUrl() {
        return certificateBackUrl;
    }

    public String getCertificateFrontUrl() {
        return certificateFrontUrl;
    }

    public String getCitizenId() {
        return citizenId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyAddressArea() {
        return companyAddressArea;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Integer getCountriesAndRegionsType() {
        return countriesAndRegionsType;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public String getFaceFeature() {
        return faceFeature;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getHouseholdFirstName() {
        return householdFirstName;
    }

    public String getHouseholdLastName() {
        return householdLastName;
    }

    public String getHouseholdName() {
        return householdName;
    }

    /**
     * Returns the value from() copied from EnrollInfo's household type, or whatever
     * setHouseholdRole stored last.
     */
    public int getHouseholdRole() {
        return householdRole;
    }

    public String getIndustry() {
        return industry;
    }

    /**
     * Returns "0" on a constructor-built instance unless setIsFirstResidencePermit changed it;
     * after from() it returns EnrollInfo's value.
     */
    public String getIsFirstResidencePermit() {
        return isFirstResidencePermit;
    }

    public String getLeaseEndTime() {
        return leaseEndTime;
    }

    public String getLeaseStartTime() {
        return leaseStartTime;
    }

    public Integer getLeaseType() {
        return leaseType;
    }

    /**
     * Returns 0 before setLicenseImages is called, and at least 1 afterwards, because the setter
     * maps non-positive input to 3.
     */
    public int getLicenseImages() {
        return licenseImages;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMilitaryServiceStatus() {
        return militaryServiceStatus;
    }

    public String getPersonalStatus() {
        return personalStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public String getProfessionCode() {
        return professionCode;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getReligion() {
        return religion;
    }

    public String getResidencePermitDate() {
        return residencePermitDate;
    }

    public String getResidencePermitEnd() {
        return residencePermitEnd;
    }

    public String getResidentialAddress() {
        return residentialAddress;
    }

    public String getRoomNodeId() {
        return roomNodeId;
    }

    public String getStayReason() {
        return stayReason;
    }

    public String getValidDuration() {
        return validDuration;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    /**
     * Unboxes the Integer field. After the no-arg constructor, with no setValidPeriod call, the
     * field is null and this throws NullPointerException, so set the period before reading it.
     */
    public int getValidPeriod() {
        return validPeriod;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public boolean isForOther() {
        return forOther;
    }

    public boolean isNeedExtraInfos() {
        return needExtraInfos;
    }

    public boolean isNeedFace() {
        return needFace;
    }

    public boolean isNeedIdCard() {
        return needIdCard;
    }

    public boolean isNeedLicense() {
        return needLicense;
    }

    public boolean isNeedOcr() {
        return needOcr;
    }

    /**
     * True on any instance built by from() until setRedo(false) is called; false on a
     * constructor-built instance until set.
     */
    public boolean isRedo() {
        return redo;
    }

    public boolean isSkipMobile() {
        return skipMobile;
    }

    /**
     * This setter, like most others, returns this so calls can chain, for example new
     * Enroll().setCitizenId(id).setPhoneNumber(phone). It stores the reference as given, null
     * included.
     */
    public Enroll setAuthority(final String authority) {
        this.authority = authority;
        return this;
    }

    public Enroll setAuthorityId(final long authorityId) {
        this.authorityId = authorityId;
        return this;
    }

    public Enroll setBirthDate(final String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public Enroll setCertificateBackUrl(final String certificateBackUrl) {
        this.certificateBackUrl = certificateBackUrl;
        return this;
    }

    public Enroll setCertificateFrontUrl(final String certificateFrontUrl) {
        this.certificateFrontUrl = certificateFrontUrl;
        return this;
    }

    public Enroll setCitizenId(final String citizenId) {
        this.citizenId = citizenId;
        return this;
    }

    public Enroll setCommunityId(final String communityId) {
        this.communityId = communityId;
        return this;
    }

    public Enroll setCompanyAddress(final String companyAddress) {
        this.companyAddress = companyAddress;
        return this;
    }

    public Enroll setCompanyAddressArea(final String companyAddressArea) {
        this.companyAddressArea = companyAddressArea;
        return this;
    }

    public Enroll setCompanyName(final String companyName) {
        this.companyName = companyName;
        return this;
    }

    /**
     * Accepts null, since the field is boxed and its getter does not unbox.
     */
    public Enroll setCountriesAndRegionsType(final Integer countriesAndRegionsType) {
        this.countriesAndRegionsType = countriesAndRegionsType;
        return this;
    }

    public Enroll setEducationLevel(final String educationLevel) {
        this.educationLevel = educationLevel;
        return this;
    }

    public Enroll setEthnicity(final String ethnicity) {
        this.ethnicity = ethnicity;
        return this;
    }

    /**
     * Returns void, unlike most setters, so a fluent chain must stop before this call and resume
     * on a separate statement.
     */
    public void setFaceFeature(final String faceFeature) {
        this.faceFeature = faceFeature;
    }

    public Enroll setFaceUrl(final String faceUrl) {
        this.faceUrl = faceUrl;
        return this;
    }

    /**
     * Also returns void; forOther is never set by from(), so this is the only way to make it true.
     */
    public void setForOther(final boolean forOther) {
        this.forOther = forOther;
    }

    public Enroll setGender(final String gender) {
        this.gender = gender;
        return this;
    }

    public Enroll setHouseholdFirstName(final String householdFirstName) {
        this.householdFirstName = householdFirstName;
        return this;
    }

    public Enroll setHouseholdLastName(final String householdLastName) {
        this.householdLastName = householdLastName;
        return this;
    }

    public Enroll setHouseholdName(final String householdName) {
        this.householdName = householdName;
        return this;
    }

    public Enroll setHouseholdRole(final int householdRole) {
        this.householdRole = householdRole;
        return this;
    }

    public Enroll setIndustry(final String industry) {
        this.industry = industry;
        return this;
    }

    /**
     * Overrides both the "0" default and whatever from() copied; no check limits the string to
     * particular values.
     */
    public Enroll setIsFirstResidencePermit(final String isFirstResidencePermit) {
        this.isFirstResidencePermit = isFirstResidencePermit;
        return this;
    }

    public Enroll setLeaseEndTime(final String leaseEndTime) {
        this.leaseEndTime = leaseEndTime;
        return this;
    }

    public Enroll setLeaseStartTime(final String leaseStartTime) {
        this.leaseStartTime = leaseStartTime;
        return this;
    }

    /**
     * Accepts null, since the field is boxed.
     */
    public Enroll setLeaseType(final Integer leaseType) {
        this.leaseType = leaseType;
        return this;
    }

    public Enroll setLicenseImages(final int licenseImages) {
        // Non-positive counts fall back to 3. For example, 0 gives 3, -2 gives 3, and 5 gives 5.
        // This ensures a stored count is never below 1.
        this.licenseImages = licenseImages <= 0 ? 3 : licenseImages;
        return this;
    }

    public Enroll setLicenseUrl(final String licenseUrl) {
        this.licenseUrl = licenseUrl;
        return this;
    }

    public Enroll setMaritalStatus(final String maritalStatus) {
        this.maritalStatus = maritalStatus;
        return this;
    }

    public Enroll setMilitaryServiceStatus(final String militaryServiceStatus) {
        this.militaryServiceStatus = militaryServiceStatus;
        return this;
    }

    /**
     * Returns this and can be chained; the flag stays false on a from()-built instance unless set
     * here.
     */
    public Enroll setNeedExtraInfos(final boolean needExtraInfos) {
        this.needExtraInfos = needExtraInfos;
        return this;
    }

    /**
     * Returns void, so it cannot be chained; the face flag stays false unless this is called.
     */
    public void setNeedFace(final boolean needFace) {
        this.needFace = needFace;
    }

    public Enroll setNeedIdCard(final boolean needIdCard) {
        this.needIdCard = needIdCard;
        return this;
    }

    public Enroll setNeedLicense(final boolean needLicense) {
        this.needLicense = needLicense;
        return this;
    }

    /**
     * Returns void, like setNeedFace; the OCR flag stays false after from() unless set here.
     */
    public void setNeedOcr(final boolean needOcr) {
        this.needOcr = needOcr;
    }

    public Enroll setPersonalStatus(final String personalStatus) {
        this.personalStatus = personalStatus;
        return this;
    }

    public Enroll setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public Enroll setPoliticalStatus(final String politicalStatus) {
        this.politicalStatus = politicalStatus;
        return this;
    }

    public Enroll setProfessionCode(final String professionCode) {
        this.professionCode = professionCode;
        return this;
    }

    public Enroll setPropertyId(final String propertyId) {
        this.propertyId = propertyId;
        return this;
    }

    /**
     * Can clear the true value that from() sets, so an instance from the factory can be turned
     * into a non-redo record.
     */
    public Enroll setRedo(final boolean redo) {
        this.redo = redo;
        return this;
    }

    public Enroll setRelationship(final String relationship) {
        this.relationship = relationship;
        return this;
    }

    public Enroll setReligion(final String religion) {
        this.religion = religion;
        return this;
    }

    public Enroll setResidencePermitDate(final String residencePermitDate) {
        this.residencePermitDate = residencePermitDate;
        return this;
    }

    public Enroll setResidencePermitEnd(final String residencePermitEnd) {
        this.residencePermitEnd = residencePermitEnd;
        return this;
    }

    public Enroll setResidentialAddress(final String residentialAddress) {
        this.residentialAddress = residentialAddress;
        return this;
    }

    public Enroll setRoomNodeId(final String roomNodeId) {
        this.roomNodeId = roomNodeId;
        return this;
    }

    /**
     * Returns this for chaining; skipMobile stays false after from() unless set here.
     */
    public Enroll setSkipMobile(final boolean skipMobile) {
        this.skipMobile = skipMobile;
        return this;
    }

    public Enroll setStayReason(final String stayReason) {
        this.stayReason = stayReason;
        return this;
    }

    public Enroll setValidDuration(final String validDuration) {
        this.validDuration = validDuration;
        return this;
    }

    public Enroll setValidEndTime(final String validEndTime) {
        this.validEndTime = validEndTime;
        return this;
    }

    /**
     * Boxes the int into the Integer field. After this call the field is non-null, so
     * getValidPeriod can no longer fail on unboxing.
     */
    public Enroll setValidPeriod(final int validPeriod) {
        this.validPeriod = validPeriod;
        return this;
    }

    /**
     * Stored as text alongside validEndTime and validDuration; no step checks that the start comes
     * before the end or matches the duration.
     */
    public Enroll setValidStartTime(final String validStartTime) {
        this.validStartTime = validStartTime;
        return this;
    }
}
