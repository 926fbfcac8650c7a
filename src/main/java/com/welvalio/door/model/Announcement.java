/*
 * A plain bean filled from the getAnnouncement answer: the server supplies id and content, while
 * read starts false and changes only when the device marks it.
 */
package com.welvalio.door.model;

/**
 * The community's latest announcement, as getAnnouncement answers it. read is the device's own
 * mark: the server never sends it, and the home page sets it when the notice bar is closed.
 */
public class Announcement {
    /**
     * A number, so the home page compares ids with != to tell a new announcement from the saved
     * one.
     */
    private int id;
    private String content;
    /**
     * A new instance starts false, so a copy parsed from the server reads as unread.
     */
    private boolean read;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setRead(final boolean read) {
        this.read = read;
    }
}
