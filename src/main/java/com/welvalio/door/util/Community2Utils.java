/*
 * Caches the user's community list, the current community and its config in Memory, along with a
 * separate current-community id. setCommunities re-selects the current community by that
 * remembered id, falling back to the first in the list. setCurrentCommunity keeps the current room
 * consistent by switching to the first room of the new community.
 */
package com.welvalio.door.util;

import android.text.TextUtils;

import androidx.app.Memory;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;

import com.welvalio.door.model.Community2;
import com.welvalio.door.model.CommunityConfig;

import java.util.ArrayList;
import java.util.List;

public class Community2Utils {

    private static final String KEY_COMMUNITIES = "KEY_COMMUNITIES";
    private static final String KEY_CURRENT_COMMUNITY = "KEY_CURRENT_COMMUNITY";
    private static final String KEY_CURRENT_COMMUNITY_ID = "KEY_CURRENT_COMMUNITY_ID";
    private static final String KEY_CURRENT_COMMUNITY_CONFIG = "KEY_CURRENT_COMMUNITY_CONFIG";

    public static void clear() {
        // KEY_CURRENT_COMMUNITY_ID is not removed, so a later setCommunities still reselects the
        // old community if it is in the new list.
        Memory.delete(KEY_COMMUNITIES);
        Memory.remove(KEY_CURRENT_COMMUNITY);
        Memory.delete(KEY_CURRENT_COMMUNITY_CONFIG);

        MenuUtils.clear();
    }

    /**
     * 返回所有小区列表
     */
    public static List<Community2> getCommunities() {
        // Never null: an empty list is supplied when nothing is stored.
        return Memory.restore(KEY_COMMUNITIES, ArrayList::new);
    }

    public static void setCommunities(List<Community2> communities) {
        Memory.save(KEY_COMMUNITIES, communities);

        if (CollectionUtils.isEmpty(communities))
            return;

        // The remembered id is matched case-insensitively; an unmatched id falls back to the first
        // community, and cached menus are cleared.
        String oldId = Memory.restore(KEY_CURRENT_COMMUNITY_ID, (String) null);
        if (TextUtils.isEmpty(oldId)) {
            setCurrentCommunity(communities.get(0));
        } else {
            Community2 community = IterableUtils.find(communities, c -> c.getId().equalsIgnoreCase(oldId));
            setCurrentCommunity(null == community ? communities.get(0) : community);
            MenuUtils.clear();
        }
    }

    public static String getCommunityName() {
        Community2 community = getCurrentCommunity();
        return null == community ? null : community.getName();
    }

    /**
     * 获取当前小区
     */
    public static Community2 getCurrentCommunity() {
        // On a cache miss the saved id is looked up, case-insensitively, in the stored community
        // list; null if no community matches.
        return Memory.restore(KEY_CURRENT_COMMUNITY, KEY_CURRENT_COMMUNITY_ID, id -> IterableUtils.find(getCommunities(), c -> c.getId().equalsIgnoreCase(id)));
    }

    public static void setCurrentCommunity(Community2 community) {
        // The object and its id are stored under separate keys, so the id alone can rebuild the
        // current community later.
        Memory.put(KEY_CURRENT_COMMUNITY, community);
        Memory.save(KEY_CURRENT_COMMUNITY_ID, community.getId());

        // When the current room belongs to another community, the first room of the new community
        // becomes current; that community must have at least one room, or get(0) throws.
        if (!community.getId().equalsIgnoreCase(Room2Utils.getCurrentRoom().getCommunityId())) {
            Room2Utils.setCurrentRoom(Room2Utils.getRoomsByCommunityId(community.getId()).get(0));
        }
    }

    public static String getCurrentCommunityId() {
        Community2 community = getCurrentCommunity();
        return null == community ? null : community.getId();
    }

    public static boolean hasCommunity() {
        return null != getCurrentCommunity();
    }

    public static void setCurrentSetting(CommunityConfig setting) {
        Memory.save(KEY_CURRENT_COMMUNITY_CONFIG, setting);
    }

    public static CommunityConfig getCurrentConfig() {
        // Never null: a fresh CommunityConfig is returned when nothing is saved.
        return Memory.restore(KEY_CURRENT_COMMUNITY_CONFIG, CommunityConfig::new);
    }
}
