/*
 * Models a notice published to a community and is read and written by fastjson. The @JSONField
 * names differ from the Java field names: for example, the JSON key circularUuid fills id, context
 * fills content, publishers fills issuer, upTime and downTime fill onSale and offSale, and
 * playTime fills times. Every setter returns this, so a Post can be built in one chain, and
 * getters return the fields unchanged.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class Post {
    /**
     * 通告ID
     */
    @JSONField(name = "circularUuid")
    private String id;

    /**
     * 社区ID
     */
    @JSONField(name = "communityUuid")
    private String community;

    /**
     * 上架时间
     */
    @JSONField(name = "upTime")
    private Date onSale;

    /**
     * 下架时间
     */
    @JSONField(name = "downTime")
    private Date offSale;


    /**
     * 标题
     */
    @JSONField(name = "title")
    private String title;

    /**
     * 内容
     */
    @JSONField(name = "context")
    private String content;

    /**
     * 发布者名称
     */
    @JSONField(name = "publishers")
    private String issuer;


    /**
     * 更新时间
     */
    @JSONField(name = "entryTime")
    private Date timestamp;


    /**
     * 通告类型
     */
    @JSONField(name = "circularType")
    private int type;

    /**
     * 通告发布平台
     */
    @JSONField(name = "circularPlatform")
    private int platform;


    /**
     * 通告播放次数，仅在通告轮询时返回
     */
    @JSONField(name = "playTime")
    private int times;

    /**
     * 1： 未开始， 2： 开始， 3: 结束
     */
    @JSONField(name = "status")
    private int status;

    public String getCommunity() {
        return community;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the value carried under the JSON key circularUuid, not a key named id.
     */
    public String getId() {
        return id;
    }

    public String getIssuer() {
        return issuer;
    }

    /**
     * Returns the Date taken from downTime. It is null when that value was never set, because
     * nothing here gives a default.
     */
    public Date getOffSale() {
        return offSale;
    }

    /**
     * Returns the Date taken from upTime. Like offSale, it is null until set, and no check ensures
     * that it is earlier than offSale.
     */
    public Date getOnSale() {
        return onSale;
    }

    /**
     * Returns the raw circularPlatform int. It is 0 when unset, and no codes are defined in this
     * class.
     */
    public int getPlatform() {
        return platform;
    }

    /**
     * Returns 0 when status was never set. That value lies outside the 1 to 3 range given in the
     * field comment, so treat 0 as "unknown" rather than as a state.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Stays 0 for notices that were not filled from polling, so 0 cannot tell "never played" apart
     * from "not reported".
     */
    public int getTimes() {
        return times;
    }

    /**
     * Returns the Date taken from entryTime, which is the update time, not the publish time.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the raw circularType int, which is 0 when unset. No type codes are defined here.
     */
    public int getType() {
        return type;
    }

    public Post setCommunity(final String community) {
        this.community = community;
        return this;
    }

    public Post setContent(final String content) {
        this.content = content;
        return this;
    }

    public Post setId(final String id) {
        this.id = id;
        return this;
    }

    public Post setIssuer(final String issuer) {
        this.issuer = issuer;
        return this;
    }

    public Post setOffSale(final Date offSale) {
        this.offSale = offSale;
        return this;
    }

    public Post setOnSale(final Date onSale) {
        this.onSale = onSale;
        return this;
    }

    public Post setPlatform(final int platform) {
        this.platform = platform;
        return this;
    }

    public Post setStatus(final int status) {
        this.status = status;
        return this;
    }

    public Post setTimes(final int times) {
        this.times = times;
        return this;
    }

    public Post setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Post setTitle(final String title) {
        this.title = title;
        return this;
    }

    public Post setType(final int type) {
        this.type = type;
        return this;
    }
}
