/*
 * Describes one step in the handling history of a repair order: who acted, the event and its
 * description, a status snapshot with its text, a remark and photo links. Repair keeps a list of
 * these as its processing flow. Setters here return void, so they cannot be chained as in several
 * other models.
 */
package com.welvalio.door.model;

import java.util.List;

public class Operation {

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 操作事件名称
     */
    private String event;

    /**
     * 操作事件描述
     */
    private String eventDesc;

    /**
     * 操作人主表id
     */
    private String householdId;

    /**
     * 操作人姓名
     */
    private String householdName;

    /**
     * 图片
     */
    private List<String> photos;

    /**
     * 备注
     */
    private String remark;

    /**
     * 报修单状态
     */
    private String status;

    /**
     * 状态描述
     */
    private String statusDesc;

    /**
     * The creation time is kept as a String and is never parsed here, so its format is whatever
     * the sender supplied.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getEvent() {
        return event;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    /**
     * This id and householdName are stored separately, and nothing here checks that they describe
     * the same person.
     */
    public String getHouseholdId() {
        return householdId;
    }

    public String getHouseholdName() {
        return householdName;
    }

    /**
     * Returns the stored list reference, not a copy. It is null until setPhotos is called, so
     * check before iterating.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The status is a String code, so compare it against strings rather than ints. statusDesc
     * holds its text, and nothing keeps the two in step.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public void setEvent(final String event) {
        this.event = event;
    }

    public void setEventDesc(final String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setHouseholdId(final String householdId) {
        this.householdId = householdId;
    }

    public void setHouseholdName(final String householdName) {
        this.householdName = householdName;
    }

    public void setPhotos(final List<String> photos) {
        this.photos = photos;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setStatusDesc(final String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
