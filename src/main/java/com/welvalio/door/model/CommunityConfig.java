/*
 * Per-community settings bound through fastjson, with the JSON keys phoneFaceCount, touchAuthority
 * and phoneMenuAuthority mapped onto faces, touchable and menus.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.welvalio.door.ctrl.home.MenuOpts;

public class CommunityConfig {
    @JSONField(name = "phoneFaceCount")
    private int faces;

    @JSONField(name = "touchAuthority")
    private boolean touchable;

    /**
     * Starts at MenuOpts.All, so a config built without phoneMenuAuthority keeps that value rather
     * than 0.
     */
    @JSONField(name = "phoneMenuAuthority")
    private int menus = MenuOpts.All;


    public int getFaces() {
        return faces;
    }

    public int getMenus() {
        return menus;
    }

    public boolean isTouchable() {
        return touchable;
    }

    /**
     * Unlike the other two setters, this one returns void and cannot be chained.
     */
    public void setFaces(final int faces) {
        this.faces = faces;
    }

    public CommunityConfig setMenus(final int menus) {
        this.menus = menus;
        return this;
    }

    public CommunityConfig setTouchable(final boolean touchable) {
        this.touchable = touchable;
        return this;
    }
}
