/*
 * Describes one room that a household belongs to: its community, node, household role, landline
 * and shielding settings, its Door list and its per-room phone permissions. The constructor sets
 * defaults that stay until a setter or fastjson changes them: landline off, touch screen on,
 * visitors not shielded, five faces, and a menu permission int built from seven MenuOpts values.
 * Two JSON keys differ from the field names: timeout_call_number fills pstn, and allow_pstn fills
 * allowPstn.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.welvalio.door.ctrl.home.MenuOpts;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋模型
 */
public class Room {

    /**
     * 社区ID
     */
    private String communityId;

    /**
     * 社区名称
     */
    private String communityName;

    /**
     * 房屋名称
     */
    private String fullNodeName;

    /**
     * householdType 1：业主、2：租户、3：家属、4：成员、5：亲友、6：授权人
     */
    private int householdType;

    /**
     * 物业id
     */
    private String propertyId;

    /**
     * 固话
     */
    @JSONField(name = "timeout_call_number")
    private String pstn;

    /**
     * 房屋模型1：商业 2：住宅
     */
    private int roomModel;

    /**
     * 房屋节点ID
     */
    private String roomNodeId;

    /**
     * 加屏蔽结束时间
     */
    private String shieldingEndTime;

    /**
     * 加屏蔽开始时间
     */
    private String shieldingStartTime;

    /**
     * 模型状态1：正常使用、2：已添加待审核、3：已贴失、4：已删除、5：未通过
     */
    private String status;


    /**
     * 门禁列表
     */
    private final List<Door> list;

    /**
     * 是否激活固话触摸屏
     */
    @JSONField(name = "allow_pstn")
    private boolean allowPstn;

    /**
     * 通知弹窗的人脸数量
     */
    private int phoneFaceCount;

    /**
     * 菜单权限信息拼成一个int进行传递
     */
    private int phoneMenuAuthority;

    /**
     * 是否屏蔽访客
     */
    private boolean shieldingVisitors;

    /**
     * 是否激活触摸屏权限
     */
    private boolean touchAuthority;

    /**
     * 是否为护工
     */
    private boolean caringStaff;

    /**
     * Sets every non-default starting value. The fields not set here stay null, 0 or false.
     */
    public Room() {
        this.allowPstn = false;
        // The door list is final and created here, so it is never null. setList replaces its
        // contents, not the reference.
        this.list = new ArrayList<>();
        // By default, up to five faces are used for notification pop-ups until a setter changes
        // the number.
        this.phoneFaceCount = 5;
        // MenuOpts.combine folds Notification, Post, OpenHistory, Face, Appointment, Member and
        // Tenant into the single int that getPhoneMenuAuthority returns. A later
        // setPhoneMenuAuthority call replaces the whole value, not single options.
        this.phoneMenuAuthority = MenuOpts.combine(
                MenuOpts.Notification,
                MenuOpts.Post,
                MenuOpts.OpenHistory,
                MenuOpts.Face,
                MenuOpts.Appointment,
                MenuOpts.Member,
                MenuOpts.Tenant
        );
        this.shieldingVisitors = false;
        // Touch-screen permission starts true while allowPstn starts false. The two flags are
        // independent and are set separately.
        this.touchAuthority = true;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getFullNodeName() {
        return fullNodeName;
    }

    /**
     * Returns 0 when unset, which is outside the codes 1 to 6 listed on the field.
     */
    public int getHouseholdType() {
        return householdType;
    }

    /**
     * Returns the internal list, not a copy, so callers share and can change the doors of this
     * Room.
     */
    public List<Door> getList() {
        return list;
    }

    public int getPhoneFaceCount() {
        return phoneFaceCount;
    }

    /**
     * Returns the combined menu int. It is MenuOpts.combine of the seven defaults unless
     * setPhoneMenuAuthority was called.
     */
    public int getPhoneMenuAuthority() {
        return phoneMenuAuthority;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getPstn() {
        return pstn;
    }

    public int getRoomModel() {
        return roomModel;
    }

    public String getRoomNodeId() {
        return roomNodeId;
    }

    public String getShieldingEndTime() {
        return shieldingEndTime;
    }

    public String getShieldingStartTime() {
        return shieldingStartTime;
    }

    /**
     * Returns the status as a String code, so compare it against strings. It is null when unset.
     */
    public String getStatus() {
        return status;
    }

    public boolean isAllowPstn() {
        return allowPstn;
    }

    public boolean isCaringStaff() {
        return caringStaff;
    }

    public boolean isShieldingVisitors() {
        return shieldingVisitors;
    }

    public boolean isTouchAuthority() {
        return touchAuthority;
    }

    public Room setAllowPstn(final boolean allowPstn) {
        this.allowPstn = allowPstn;
        return this;
    }

    public Room setCaringStaff(final boolean caringStaff) {
        this.caringStaff = caringStaff;
        return this;
    }

    public void setCommunityId(final String communityId) {
        this.communityId = communityId;
    }

    public void setCommunityName(final String communityName) {
        this.communityName = communityName;
    }

    public void setFullNodeName(final String fullNodeName) {
        this.fullNodeName = fullNodeName;
    }

    public void setHouseholdType(final int householdType) {
        this.householdType = householdType;
    }

    /**
     * Clears the list, then copies the given doors into it, so later changes to the caller's list
     * do not reach this Room. A null argument makes addAll throw a NullPointerException after the
     * clear has run, which leaves the list empty.
     */
    public void setList(final List<Door> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public Room setPhoneFaceCount(final int phoneFaceCount) {
        this.phoneFaceCount = phoneFaceCount;
        return this;
    }

    public Room setPhoneMenuAuthority(final int phoneMenuAuthority) {
        this.phoneMenuAuthority = phoneMenuAuthority;
        return this;
    }

    public void setPropertyId(final String propertyId) {
        this.propertyId = propertyId;
    }

    public Room setPstn(final String pstn) {
        this.pstn = pstn;
        return this;
    }

    public void setRoomModel(final int roomModel) {
        this.roomModel = roomModel;
    }

    public void setRoomNodeId(final String roomNodeId) {
        this.roomNodeId = roomNodeId;
    }

    public void setShieldingEndTime(final String shieldingEndTime) {
        this.shieldingEndTime = shieldingEndTime;
    }

    public void setShieldingStartTime(final String shieldingStartTime) {
        this.shieldingStartTime = shieldingStartTime;
    }

    public void setShieldingVisitors(final boolean shieldingVisitors) {
        this.shieldingVisitors = shieldingVisitors;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public Room setTouchAuthority(final boolean touchAuthority) {
        this.touchAuthority = touchAuthority;
        return this;
    }
}
