/*
 * Keeps a room list and a current Room in Memory, and derives the community, property, owner and
 * mode checks from that current room. Every accessor returns null or false when no room is stored.
 * loadRooms fetches the list through WebClient, stores it, makes the first room current, and
 * reports (success, empty) to the caller. setRoomMode changes the stored current room and writes
 * it back. The key strings are the same as those used in Room2Utils.
 */
package com.welvalio.door.util;

import androidx.Action2;
import androidx.app.Memory;
import androidx.os.WeakHandlerUtils;
import androidx.util.CollectionUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.model.Room;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncListHandler;

import java.util.ArrayList;
import java.util.List;

public final class RoomUtils {

    /**
     * The same key text appears in Room2Utils.
     */
    private static final String KEY_ROOMS = "KEY_ROOMS";
    private static final String KEY_CURRENT_ROOM = "KEY_CURRENT_ROOM";

    public static void clear() {
        Memory.delete(KEY_ROOMS);
        Memory.delete(KEY_CURRENT_ROOM);
    }

    public static String getCommunityId() {
        Room room = getCurrentRoom();
        return room == null ? null : room.getCommunityId();
    }

    public static String getCurrentCommunity() {
        Room room = getCurrentRoom();
        return room == null ? null : room.getCommunityName();
    }

    public static Room getCurrentRoom() {
        // With no room saved this returns null, which every getter below turns into null or false.
        return Memory.restore(KEY_CURRENT_ROOM, (Room) null);
    }

    public static String getCurrentRoomId() {
        Room room = getCurrentRoom();
        return room == null ? null : room.getRoomNodeId();
    }

    public static String getPropertyId() {
        Room room = getCurrentRoom();
        return room == null ? null : room.getPropertyId();
    }

    public static List<Room> getRooms() {
        return Memory.restore(KEY_ROOMS, ArrayList::new);
    }

    public static boolean hasRoom() {
        return getCurrentRoom() != null;
    }

    public static boolean isCaringStaff() {
        Room room = getCurrentRoom();
        return room != null && room.isCaringStaff();
    }
    public static boolean isOwner() {
        Room room = getCurrentRoom();
        // Household type 1 counts as owner.
        return room != null && room.getHouseholdType() == 1;
    }
    public static boolean isRenterMode() {
        Room room = getCurrentRoom();
        // Room model 2 counts as renter mode, and setRoomMode writes this same value.
        return room != null && room.getRoomModel() == 2;
    }

    public static void loadRooms(Action2<Boolean, Boolean> next) {
        AsyncRunner.submit(future -> {
            WebClient.loadRooms(future);
            return true;
        }, new AsyncListHandler<Room>(Room.class) {
            @Override
            protected boolean success(String message, final List<Room> rooms) {
                // An empty list is reported as success with empty set to true, and message 12
                // carries the notice text. The stored rooms and current room are left unchanged.
                if (CollectionUtils.isEmpty(rooms)) {
                    response(true, true);
                    WeakHandlerUtils.sendNewMessage(12, "当前小区没有房间");
                    return true;
                }
                RoomUtils.saveRooms(rooms);
                // The first room becomes current every time the list loads, replacing any earlier
                // choice.
                RoomUtils.saveCurrentRoom(rooms.get(0));
                response(true, false);
                return true;
            }

            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                // An error is reported as (false, false) before the default error handling runs.
                response(false, false);
                return super.error(code, msg, content);
            }

            private void response(final boolean success, final boolean empty) {
                try {
                    next.call(success, empty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void saveCurrentRoom(Room content) {
        Memory.save(KEY_CURRENT_ROOM, content);
    }

    public static void saveRooms(List<Room> rooms) {
        Memory.save(KEY_ROOMS, rooms);
    }

    public static void setRoomMode(int mode) {
        Room room = getCurrentRoom();
        // Does nothing when there is no current room.
        if (room == null) return;
        room.setRoomModel(mode);
        // The change is written back under KEY_CURRENT_ROOM so that later getCurrentRoom calls see
        // the new mode.
        saveCurrentRoom(room);
    }
}
