/*
 * Holds one advert's settings: id and type, title, content and its content type, a back-link, up
 * and down times as text, and a play time. Unlike most model classes in this package, all its
 * setters return void, so values are set one statement at a time.
 */
package com.welvalio.door.model;

public class Media {

    /**
     * Primitive long and ints: advertId, advertType and playTime read 0 when never set.
     */
    private long advertId;
    private int advertType;
    private String backLinks;
    private String context;
    private String contextType;
    /**
     * Up and down times are plain strings; this class neither parses them nor checks their order.
     */
    private String downTime;
    private int playTime;
    private String title;
    private String upTime;

    public long getAdvertId() {
        return advertId;
    }

    public int getAdvertType() {
        return advertType;
    }

    public String getBackLinks() {
        return backLinks;
    }

    public String getContext() {
        return context;
    }

    public String getContextType() {
        return contextType;
    }

    public String getDownTime() {
        return downTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setAdvertId(long advertId) {
        this.advertId = advertId;
    }

    public void setAdvertType(int advertType) {
        this.advertType = advertType;
    }

    public void setBackLinks(String backLinks) {
        this.backLinks = backLinks;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }
}
