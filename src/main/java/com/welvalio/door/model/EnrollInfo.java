/*
 * Holds one enrollment record as a flat, mutable set of values: identity document data and image
 * links, household names and type, work and lease details, residence-permit data, a validity
 * window and a review outcome. Nothing is computed, converted or checked. Each getter returns
 * exactly what its setter last stored, or the Java default if it was never set. Most setters
 * return the same instance, so a record can be filled in one chained expression. setImageFeature,
 * setReligion and setResidencePermitEnd return nothing, so no further call can be chained after
 * them.
 */
package com.welvalio.door.model;

public class EnrollInfo {
    /**
     * Primitive int: when never set it reads 0, so a caller cannot tell a missing value from a
     * real 0.
     */
    private int applyType;
    private String authority;
    /**
     * Dates and times in this class are kept as text. Nothing here parses or format-checks them,
     * so each string is exactly what the producer supplied.
     */
    private String birthDate;
    /**
     * This and the next field hold image locations as plain strings; this class neither fetches
     * nor checks any image.
     */
    private String certificateBackUrl;//身份证背面
    private String certificateFrontUrl;//身份证正面
    /**
     * Independent of citizenId; setting one leaves the other unchanged.
     */
    private String certificateNo;//证件号码
    private String certificateType;//证件类型
    private String citizenId;//公民身份证
    private String companyAddress;
    /**
     * Kept apart from companyAddress; neither value is built from the other.
     */
    private String companyAddressArea;
    private String companyName;
    /**
     * Text timestamp, so comparing records by it is a string comparison unless the caller converts
     * it first.
     */
    private String createTime;
    private String duty;
    /**
     * Image location stored as text, like the certificate links.
     */
    private String faceUrl;
    private String fullNodeName;
    private String gender;
    /**
     * First name, last name and householdName are independent fields. No setter joins or splits
     * them, so a consumer that reads both forms needs all three set.
     */
    private String householdFirstName;
    /**
     * Primitive long that reads 0 when never set, so 0 doubles as absent.
     */
    private long householdId;
    private String householdLastName;
    private String householdName;
    /**
     * Primitive int like applyType, reading 0 when unset.
     */
    private int householdType;
    /**
     * Opaque text; nothing in this class reads or interprets it.
     */
    private String imageFeature;
    private String industry;
    /**
     * These is-prefixed flags are strings rather than booleans, so tests must compare text, and
     * null means the value was never supplied.
     */
    private String isAreaRegis;
    private String isCityRegis;
    private String isDirectParty;
    private String isFirstResidencePermit;
    /**
     * Lease end and start are two independent strings; their order is not enforced here.
     */
    private String leaseEndTime;
    private String leaseStartTime;
    private String licenseUrl;
    private String maritalStatus;
    private String militaryServiceStatus;
    private String nationality;
    private String nikename;
    private String personalStatus;
    /**
     * Stored as text, so leading zeros and symbols such as + survive unchanged.
     */
    private String phoneNumber;
    private String politicalStatus;
    /**
     * Status and type are strings, so this class does not limit their allowed values.
     */
    private String regisStatus;
    private String regisType;
    /**
     * Free text that stays null until setRejectContent is called; nothing here clears it when
     * regisStatus changes.
     */
    private String rejectContent;
    private String relationship;//与户主关系
    private String religion;//宗教信仰
    /**
     * Permit date, end and period are stored as separate strings and are not reconciled with each
     * other.
     */
    private String residencePermitDate;//居住证签证日期
    private String residencePermitEnd;
    private String residencePermitPeriod;
    private String residenceType;
    private String residentialAddress;//现居住地址
    private String stayReason;
    /**
     * Validity is held in several forms (duration, end, start, period, time). None is derived from
     * another, so each one a consumer reads must be set on its own.
     */
    private String validDuration;
    private String validEndTime;
    private String validStartTime;
    /**
     * Boxed Integer: null means not provided, whereas the primitive int fields above read 0.
     */
    private Integer validPeriod;
    private String validTime;

    /**
     * Four of the six fields from here down are strings; the last two are boxed Integers.
     */
    private String caringStaffType;//陪护人员类型
    private String ethnicity;//民族
    private String educationLevel;//文化程度
    private String profession;//职业
    /**
     * Boxed, so an absent lease type is null rather than 0.
     */
    private Integer leaseType;//租房方式
    /**
     * Boxed like leaseType; the numeric codes it takes are not defined in this class.
     */
    private Integer countriesAndRegionsType;//区域类型

    /**
     * Returns 0, not null, for a record whose apply type was never set.
     */
    public int getApplyType() {
        return applyType;
    }

    public String getAuthority() {
        return authority;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCaringStaffType() {
        return caringStaffType;
    }

    public String getCertificateBackUrl() {
        return certificateBackUrl;
    }

    public String getCertificateFrontUrl() {
        return certificateFrontUrl;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getCitizenId() {
        return citizenId;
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

    /**
     * May return null; unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public Integer getCountriesAndRegionsType() {
        return countriesAndRegionsType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDuty() {
        return duty;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getFullNodeName() {
        return fullNodeName;
    }

    public String getGender() {
        return gender;
    }

    public String getHouseholdFirstName() {
        return householdFirstName;
    }

    public long getHouseholdId() {
        return householdId;
    }

    public String getHouseholdLastName() {
        return householdLastName;
    }

    public String getHouseholdName() {
        return householdName;
    }

    public int getHouseholdType() {
        return householdType;
    }

    public String getImageFeature() {
        return imageFeature;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIsAreaRegis() {
        return isAreaRegis;
    }

    public String getIsCityRegis() {
        return isCityRegis;
    }

    public String getIsDirectParty() {
        return isDirectParty;
    }

    public String getIsFirstResidencePermit() {
        return isFirstResidencePermit;
    }

    public String getLeaseEndTime() {
        return leaseEndTime;
    }

    public String getLeaseStartTime() {
        return leaseStartTime;
    }

    /**
     * May be null; check before unboxing.
     */
    public Integer getLeaseType() {
        return leaseType;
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

    public String getNationality() {
        return nationality;
    }

    public String getNikename() {
        return nikename;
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

    public String getProfession() {
        return profession;
    }

    public String getRegisStatus() {
        return regisStatus;
    }

    public String getRegisType() {
        return regisType;
    }

    public String getRejectContent() {
        return rejectContent;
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

    public String getResidencePermitPeriod() {
        return residencePermitPeriod;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public String getResidentialAddress() {
        return residentialAddress;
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
     * Null when no period was given; unboxing that into an int throws NullPointerException.
     */
    public Integer getValidPeriod() {
        return validPeriod;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public String getValidTime() {
        return validTime;
    }

    /**
     * Returns this, so setters can be chained: new EnrollInfo().setApplyType(1).setHouseholdId(5L)
     * leaves applyType 1 and householdId 5 on one instance.
     */
    public EnrollInfo setApplyType(int applyType) {
        this.applyType = applyType;
        return this;
    }

    public EnrollInfo setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public EnrollInfo setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public EnrollInfo setCaringStaffType(String caringStaffType) {
        this.caringStaffType = caringStaffType;
        return this;
    }

    public EnrollInfo setCertificateBackUrl(String certificateBackUrl) {
        this.certificateBackUrl = certificateBackUrl;
        return this;
    }

    public EnrollInfo setCertificateFrontUrl(String certificateFrontUrl) {
        this.certificateFrontUrl = certificateFrontUrl;
        return this;
    }

    public EnrollInfo setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
        return this;
    }

    public EnrollInfo setCertificateType(String certificateType) {
        this.certificateType = certificateType;
        return this;
    }

    public EnrollInfo setCitizenId(String citizenId) {
        this.citizenId = citizenId;
        return this;
    }

    public EnrollInfo setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
        return this;
    }

    public EnrollInfo setCompanyAddressArea(String companyAddressArea) {
        this.companyAddressArea = companyAddressArea;
        return this;
    }

    public EnrollInfo setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    /**
     * Accepts null, after which getCountriesAndRegionsType returns null again.
     */
    public EnrollInfo setCountriesAndRegionsType(Integer countriesAndRegionsType) {
        this.countriesAndRegionsType = countriesAndRegionsType;
        return this;
    }

    public EnrollInfo setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public EnrollInfo setDuty(String duty) {
        this.duty = duty;
        return this;
    }

    public EnrollInfo setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
        return this;
    }

    public EnrollInfo setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
        return this;
    }

    public EnrollInfo setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
        return this;
    }

    public EnrollInfo setFullNodeName(String fullNodeName) {
        this.fullNodeName = fullNodeName;
        return this;
    }

    public EnrollInfo setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public EnrollInfo setHouseholdFirstName(String householdFirstName) {
        this.householdFirstName = householdFirstName;
        return this;
    }

    /**
     * Any long is accepted, including 0, which getHouseholdId also returns for a record never
     * given an id.
     */
    public EnrollInfo setHouseholdId(long householdId) {
        this.householdId = householdId;
        return this;
    }

    public EnrollInfo setHouseholdLastName(String householdLastName) {
        this.householdLastName = householdLastName;
        return this;
    }

    public EnrollInfo setHouseholdName(String householdName) {
        this.householdName = householdName;
        return this;
    }

    public EnrollInfo setHouseholdType(int householdType) {
        this.householdType = householdType;
        return this;
    }

    /**
     * Returns void, so in a chain it must come last or be called on its own.
     */
    public void setImageFeature(String imageFeature) {
        this.imageFeature = imageFeature;
    }

    public EnrollInfo setIndustry(String industry) {
        this.industry = industry;
        return this;
    }

    public EnrollInfo setIsAreaRegis(String isAreaRegis) {
        this.isAreaRegis = isAreaRegis;
        return this;
    }

    public EnrollInfo setIsCityRegis(String isCityRegis) {
        this.isCityRegis = isCityRegis;
        return this;
    }

    public EnrollInfo setIsDirectParty(String isDirectParty) {
        this.isDirectParty = isDirectParty;
        return this;
    }

    public EnrollInfo setIsFirstResidencePermit(String isFirstResidencePermit) {
        this.isFirstResidencePermit = isFirstResidencePermit;
        return this;
    }

    public EnrollInfo setLeaseEndTime(String leaseEndTime) {
        this.leaseEndTime = leaseEndTime;
        return this;
    }

    public EnrollInfo setLeaseStartTime(String leaseStartTime) {
        this.leaseStartTime = leaseStartTime;
        return this;
    }

    /**
     * Accepts null to clear the lease type.
     */
    public EnrollInfo setLeaseType(Integer leaseType) {
        this.leaseType = leaseType;
        return this;
    }

    public EnrollInfo setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
        return this;
    }

    public EnrollInfo setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
        return this;
    }

    public EnrollInfo setMilitaryServiceStatus(String militaryServiceStatus) {
        this.militaryServiceStatus = militaryServiceStatus;
        return this;
    }

    public EnrollInfo setNationality(String nationality) {
        this.nationality = nationality;
        return this;
    }

    public EnrollInfo setNikename(String nikename) {
        this.nikename = nikename;
        return this;
    }

    public EnrollInfo setPersonalStatus(String personalStatus) {
        this.personalStatus = personalStatus;
        return this;
    }

    public EnrollInfo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public EnrollInfo setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
        return this;
    }

    public EnrollInfo setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public EnrollInfo setRegisStatus(String regisStatus) {
        this.regisStatus = regisStatus;
        return this;
    }

    public EnrollInfo setRegisType(String regisType) {
        this.regisType = regisType;
        return this;
    }

    public EnrollInfo setRejectContent(String rejectContent) {
        this.rejectContent = rejectContent;
        return this;
    }

    public EnrollInfo setRelationship(String relationship) {
        this.relationship = relationship;
        return this;
    }

    /**
     * Returns void like setImageFeature, so no further setter can be chained after it.
     */
    public void setReligion(String religion) {
        this.religion = religion;
    }

    public EnrollInfo setResidencePermitDate(String residencePermitDate) {
        this.residencePermitDate = residencePermitDate;
        return this;
    }

    /**
     * Also returns void, whereas setResidencePermitDate and setResidencePermitPeriod return this.
     */
    public void setResidencePermitEnd(String residencePermitEnd) {
        this.residencePermitEnd = residencePermitEnd;
    }

    public EnrollInfo setResidencePermitPeriod(String residencePermitPeriod) {
        this.residencePermitPeriod = residencePermitPeriod;
        return this;
    }

    public EnrollInfo setResidenceType(String residenceType) {
        this.residenceType = residenceType;
        return this;
    }

    public EnrollInfo setResidentialAddress(String residentialAddress) {
        this.residentialAddress = residentialAddress;
        return this;
    }

    public EnrollInfo setStayReason(String stayReason) {
        this.stayReason = stayReason;
        return this;
    }

    public EnrollInfo setValidDuration(String validDuration) {
        this.validDuration = validDuration;
        return this;
    }

    public EnrollInfo setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
        return this;
    }

    /**
     * Accepts null to clear the period, after which getValidPeriod returns null.
     */
    public EnrollInfo setValidPeriod(Integer validPeriod) {
        this.validPeriod = validPeriod;
        return this;
    }

    public EnrollInfo setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
        return this;
    }

    /**
     * Independent of setValidStartTime and setValidEndTime; setting it changes neither.
     */
    public EnrollInfo setValidTime(String validTime) {
        this.validTime = validTime;
        return this;
    }
}
