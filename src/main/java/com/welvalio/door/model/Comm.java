/*
 * Holds one community record: its location from province down to village, the resident's name,
 * phone, identity number and gender, a list of Door objects, and several integer and boolean
 * settings. fastjson annotations give some fields JSON keys that differ from their Java names, so
 * JSON data and code use different names for the same value. Fields left out of the JSON keep
 * their initial values. The door list belongs to the object and is refilled rather than replaced.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.welvalio.door.ctrl.home.MenuOpts;

import java.util.ArrayList;
import java.util.List;

public class Comm
{
    /**
     * Starts at 5 and stays 5 unless setPhoneFaceCount or JSON input sets it.
     */
    private int phoneFaceCount = 5;
    /**
     * fastjson reads and writes this field under the key district, while getArea and setArea use
     * the Java name.
     */
    @JSONField(name = "district")
    private String area;
    private boolean caringStaff;
    private String city;
    private String communityId;
    private String communityName;
    /**
     * Final, so this one list instance lasts for the whole object; setDoorList changes its
     * contents but never swaps it for another list.
     */
    private final List<Door> doorList = new ArrayList<>();
    @JSONField(name = "existLandlord")
    private int existLandlord;
    @JSONField(name = "health_report")
    private int healthReport;
    @JSONField(name = "citizen_id")
    private String idCardNo;
    @JSONField(name = "phone")
    private String mobile;
    @JSONField(name = "household_name")
    private String owner;
    /**
     * The default is whatever MenuOpts.combine returns for these seven options;
     * setPhoneMenuAuthority replaces the whole value rather than adding to it.
     */
    private int phoneMenuAuthority = MenuOpts.combine(MenuOpts.Notification, MenuOpts.Post, MenuOpts.OpenHistory, MenuOpts.Face, MenuOpts.Appointment, MenuOpts.Member,
            MenuOpts.Tenant);
    @JSONField(name = "zoning_code")
    private String postCode;
    private String province;
    @JSONField(name = "gender")
    private int sex;
    private String street;
    /**
     * Starts as true, so a record read from JSON without this key keeps shielding on.
     */
    private boolean shieldingVisitors = true;
    private boolean touchAuthority = true;
    @JSONField(name = "visit_health_report")
    private int visitorHealthReport;
    private String village;

    public String getArea()
    {
        return this.area;
    }

    public String getCity()
    {
        return this.city;
    }

    public String getCommunityId()
    {
        return this.communityId;
    }

    public String getCommunityName()
    {
        return this.communityName;
    }

    /**
     * Returns the owned list itself, so a caller that adds or removes doors changes this object.
     */
    public List<Door> getDoorList()
    {
        return this.doorList;
    }

    public int getExistLandlord()
    {
        return this.existLandlord;
    }

    public int getHealthReport()
    {
        return this.healthReport;
    }

    public String getIdCardNo()
    {
        return this.idCardNo;
    }

    public String getMobile()
    {
        return this.mobile;
    }

    public String getOwner()
    {
        return this.owner;
    }

    public int getPhoneFaceCount()
    {
        return this.phoneFaceCount;
    }

    public int getPhoneMenuAuthority()
    {
        return this.phoneMenuAuthority;
    }

    public String getPostCode()
    {
        return this.postCode;
    }

    public String getProvince()
    {
        return this.province;
    }

    public int getSex()
    {
        return this.sex;
    }

    public String getStreet()
    {
        return this.street;
    }

    public String getVillage()
    {
        return this.village;
    }

    public int getVisitorHealthReport()
    {
        return this.visitorHealthReport;
    }

    public boolean isCaringStaff()
    {
        return this.caringStaff;
    }

    public boolean isShieldingVisitors()
    {
        return this.shieldingVisitors;
    }

    public boolean isTouchAuthority()
    {
        return this.touchAuthority;
    }

    public void setArea(final String area)
    {
        this.area = area;
    }

    /**
     * Returns this so calls can be chained; the setters for phoneFaceCount, phoneMenuAuthority and
     * touchAuthority do the same, while the other setters return nothing.
     */
    public Comm setCaringStaff(final boolean caringStaff)
    {
        this.caringStaff = caringStaff;
        return this;
    }

    public void setCity(final String city)
    {
        this.city = city;
    }

    public void setCommunityId(final String communityId)
    {
        this.communityId = communityId;
    }

    public void setCommunityName(final String communityName)
    {
        this.communityName = communityName;
    }

    /**
     * Clears the owned list, then copies in the given elements. If the argument is the list from
     * getDoorList, clear empties it first and the result is empty. A null argument makes addAll
     * throw NullPointerException after the list has already been cleared.
     */
    public void setDoorList(final List<Door> doorList)
    {
        this.doorList.clear();
        this.doorList.addAll(doorList);
    }

    public void setExistLandlord(final int existLandlord)
    {
        this.existLandlord = existLandlord;
    }

    public void setHealthReport(final int healthReport)
    {
        this.healthReport = healthReport;
    }

    public void setIdCardNo(final String idCardNo)
    {
        this.idCardNo = idCardNo;
    }

    public void setMobile(final String mobile)
    {
        this.mobile = mobile;
    }

    public void setOwner(final String owner)
    {
        this.owner = owner;
    }

    public Comm setPhoneFaceCount(final int phoneFaceCount)
    {
        this.phoneFaceCount = phoneFaceCount;
        return this;
    }

    /**
     * Stores the value as given without checking it against the MenuOpts options.
     */
    public Comm setPhoneMenuAuthority(final int phoneMenuAuthority)
    {
        this.phoneMenuAuthority = phoneMenuAuthority;
        return this;
    }

    public void setPostCode(final String postCode)
    {
        this.postCode = postCode;
    }

    public void setProvince(final String province)
    {
        this.province = province;
    }

    public void setSex(final int sex)
    {
        this.sex = sex;
    }

    public void setShieldingVisitors(final boolean shieldingVisitors)
    {
        this.shieldingVisitors = shieldingVisitors;
    }

    public void setStreet(final String street)
    {
        this.street = street;
    }

    /**
     * Starts as true, so only this call or JSON input can set it to false.
     */
    public Comm setTouchAuthority(final boolean touchAuthority)
    {
        this.touchAuthority = touchAuthority;
        return this;
    }

    public void setVillage(final String village)
    {
        this.village = village;
    }

    public void setVisitorHealthReport(final int visitorHealthReport)
    {
        this.visitorHealthReport = visitorHealthReport;
    }
}
