/*
 * A fastjson bean for one open-lock record. Each JSONField name binds its field to the same-named
 * key of a list item, and the setters return this so a record can be built in one expression.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 开门记录: one entry of the open-lock list, shown as a title line, a content line and the
 * snapshot the door took.
 */
public class UnlockHistory {
    @JSONField(name = "imageUrl")
    private String imageUrl;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "content")
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * Returns this, so a record can be built as new UnlockHistory().setTitle(t).setContent(c).
     */
    public UnlockHistory setContent(final String content) {
        this.content = content;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public UnlockHistory setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UnlockHistory setTitle(final String title) {
        this.title = title;
        return this;
    }
}
