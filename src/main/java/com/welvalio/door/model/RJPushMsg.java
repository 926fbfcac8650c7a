/*
 * Holds one push entry: a business string, an int display type, and an RJMsgContent stored under
 * notification_content. The underscore in notification_content is kept in its accessor names.
 */
package com.welvalio.door.model;

public class RJPushMsg {
    private String business;

    /**
     * This is 0 when never set. The class defines no meaning for its values.
     */
    private int displayType;

    private RJMsgContent notification_content;

    public String getBusiness() {
        return business;
    }

    public int getDisplayType() {
        return displayType;
    }

    public RJMsgContent getNotification_content() {
        return notification_content;
    }

    public void setBusiness(final String business) {
        this.business = business;
    }

    public void setDisplayType(final int displayType) {
        this.displayType = displayType;
    }

    public void setNotification_content(final RJMsgContent notification_content) {
        this.notification_content = notification_content;
    }
}
