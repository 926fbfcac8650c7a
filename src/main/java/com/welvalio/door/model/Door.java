/*
 * Holds one door entry as plain fields with no JSON annotations, so any mapping must use these
 * exact field names. Only setOpening returns this; every other setter returns void and cannot be
 * chained.
 */
package com.welvalio.door.model;

public class Door {
    private String doorDeviceId;
    private String doorId;
    private String doorName;
    private String fullNodeName;
    /**
     * Kept as a String and never parsed or checked here, so callers handle its format.
     */
    private String leaseEndTime;//租期结束时间
    /**
     * Unlike the same flag in Device, this one is not transient and is serialized with the rest.
     */
    private boolean opening;
    private String userCode;

    public String getDoorDeviceId() {
        return doorDeviceId;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public String getFullNodeName() {
        return fullNodeName;
    }

    public String getLeaseEndTime() {
        return leaseEndTime;
    }

    public String getUserCode() {
        return userCode;
    }

    public boolean isOpening() {
        return opening;
    }

    public void setDoorDeviceId(final String doorDeviceId) {
        this.doorDeviceId = doorDeviceId;
    }

    public void setDoorId(final String doorId) {
        this.doorId = doorId;
    }

    public void setDoorName(final String doorName) {
        this.doorName = doorName;
    }

    public void setFullNodeName(final String fullNodeName) {
        this.fullNodeName = fullNodeName;
    }

    public void setLeaseEndTime(final String leaseEndTime) {
        this.leaseEndTime = leaseEndTime;
    }

    public Door setOpening(final boolean opening) {
        this.opening = opening;
        return this;
    }

    public void setUserCode(final String userCode) {
        this.userCode = userCode;
    }
}
