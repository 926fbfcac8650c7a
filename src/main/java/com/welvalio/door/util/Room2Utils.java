/*
 * Keeps the account's room list and the selected room in Memory and loads both from the server.
 * getRooms(next) fetches the rooms and derives the distinct communities from them. rooms(callback)
 * then replaces the stored rooms and communities and reports the result. The selected room is
 * stored twice, as the object and as its id, so setRooms can keep a user's earlier choice when the
 * list is reloaded. The two Router helpers let the user pick a room, make it current, then fetch
 * its phone settings or its members and open the matching screen.
 */
package com.welvalio.door.util;

import android.text.TextUtils;

import androidx.Action2;
import androidx.app.Memory;
import androidx.content.res.ResUtils;
import androidx.util.ArrayUtils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.MapUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONUtils;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.room.MembersControlller;
import com.welvalio.door.ctrl.room.RoomEdtController;
import com.welvalio.door.ctrl.room.RoomsController;
import com.welvalio.door.model.Community2;
import com.welvalio.door.model.Member;
import com.welvalio.door.model.Room2;
import com.welvalio.door.net.AsyncResult;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncListHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Room2Utils {
    private static final String KEY_ROOMS = "KEY_ROOMS";
    private static final String KEY_CURRENT_ROOM = "KEY_CURRENT_ROOM";
    private static final String KEY_CURRENT_ROOM_ID = "KEY_CURRENT_ROOM_ID";

    public static void clear() {
        // KEY_CURRENT_ROOM_ID is not removed here. Because of that, setRooms can select the same
        // room again after a reload.
        Memory.delete(KEY_ROOMS);
        Memory.remove(KEY_CURRENT_ROOM);
    }

    public static Room2 getCurrentRoom() {
        // The stored room object is read under KEY_CURRENT_ROOM. The lambda resolves the saved id
        // against getRooms() by matching ids without regard to case.
        return Memory.restore(KEY_CURRENT_ROOM, KEY_CURRENT_ROOM_ID,
                id -> IterableUtils.find(getRooms(), obj -> obj.getId().equalsIgnoreCase(id)));
    }
    public static void setCurrentRoom(Room2 room) {
        // The object and its id are written under separate keys, and both must be set together so
        // the lookup in getCurrentRoom and the reselection in setRooms agree.
        Memory.put(KEY_CURRENT_ROOM, room);
        Memory.save(KEY_CURRENT_ROOM_ID, room.getId());
    }

    public static String getCurrentRoomId() {
        Room2 room = getCurrentRoom();
        return room == null ? null : room.getId();
    }

    public static List<Room2> getCurrentRooms() {
        // Filters the stored rooms down to those of the community that Community2Utils holds as
        // current.
        return getRoomsByCommunityId(Community2Utils.getCurrentCommunityId());
    }

    public static List<String> getRoomIds() {
        return IterableUtils.convert(getRooms(), Room2::getId);
    }

    public static List<Room2> getRooms() {
        return Memory.restore(KEY_ROOMS, ArrayList::new);
    }

    public static void setRooms(List<Room2> rooms) {
        Memory.save(KEY_ROOMS, rooms);
        // For a null or empty list the list is saved and the current room is left unchanged.
        if (CollectionUtils.isEmpty(rooms)) return;
        // Keeps the previous choice when it is still in the list. With saved id "r2" and rooms
        // [r1, r2], r2 stays current. If r2 is gone, or no id is saved, r1 becomes current.
        String roomId = Memory.restore(KEY_CURRENT_ROOM_ID, (String) null);
        if (TextUtils.isEmpty(roomId)) {
            setCurrentRoom(rooms.get(0));
        } else {
            Room2 room = IterableUtils.find(rooms, obj -> obj.getId().equalsIgnoreCase(roomId));
            setCurrentRoom(room == null ? rooms.get(0) : room);
        }
    }

    public static List<Room2> getRoomsByCommunityId(String communityId) {
        return IterableUtils.filter(getRooms(), obj -> obj.getCommunityId().equalsIgnoreCase(communityId));
    }

    public static void rooms(Action2<Boolean, Boolean> callback) {
        getRooms((communities, rooms) -> {
            // getRooms passes nulls both on a request error and on an empty room list, so both
            // cases reach the callback as (false, true).
            if (communities == null || rooms == null) {
                try {
                    callback.call(false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Old rooms and communities are cleared first and then set again. setRooms must
                // follow clear(), because clear() removes the current room that setRooms sets.
                clear();
                Community2Utils.clear();
                setRooms(rooms);
                Community2Utils.setCommunities(communities);
                try {
                    callback.call(true, CollectionUtils.isEmpty(rooms));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * next always receives either two lists or two nulls, on error and on success alike.
     */
    public static void getRooms(Action2<List<Community2>, List<Room2>> next) {
        AsyncRunner.submit(future -> {
            WebClient2.rooms(future);
            return true;
        }, new AsyncListHandler<Room2>(Room2.class) {
            @Override
            protected boolean error(int code, String msg, JSONObject content) {
                response(null, null);
                // The caller is told first, and then the default error handling still runs.
                return super.error(code, msg, content);
            }

            private void response(final List<Community2> communities, final List<Room2> rooms) {
                try {
                    next.call(communities, rooms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected boolean success(String message, final List<Room2> rooms) {
                if (CollectionUtils.isEmpty(rooms)) {
                    response(null, null);
                    return true;
                }
                // 从rooms中提取communities
                Map<String, String> values = new HashMap<>();
                // Keyed by community id, so duplicate ids give one community, and the last room
                // seen decides its name. Because this is a HashMap, the order of the resulting
                // list is not the order of the rooms.
                IterableUtils.foreach(rooms, obj -> { values.put(obj.getCommunityId(), obj.getCommunity()); });
                List<Community2> communities = MapUtils
                        .toList(values, obj -> new Community2().setId(obj.getKey()).setName(obj.getValue()));
                response(communities, rooms);
                return true;
            }
        });
    }

    public static void confirm2RoomSetting(Router router) {
        RouterUtils.pushController(router, new RoomsController()
                .setTitle(ResUtils.getString(R.string.room_setting))
                .setCallback(room -> {
                    // Role code 3 is rejected with a warning toast, and the room is not made
                    // current.
                    if (room.getRole() == 3) {
                        AppHelper.warnToast("房间设置功能目前只对业主开放");
                        return;
                    }
                    // The room becomes current before the request goes out, and the pstn call
                    // itself takes no room id.
                    Room2Utils.setCurrentRoom(room);
                    AsyncRunner.submit(future -> {
                        WebClient2.pstn(future);
                        return true;
                    }, new AsyncHandler() {
                        @Override
                        protected boolean success(String message, final JSONObject content) {
                            if (content != null) {
                                // pstnStatus 1 turns the feature on and any other value turns it
                                // off. The number is copied as given. With no content the room
                                // keeps its earlier values.
                                room.setPstn(content.getIntValue("pstnStatus") == 1);
                                room.setPhone(content.getString("pstnCallNumber"));
                            }
                            return true;
                        }

                        @Override
                        protected void after(final AsyncResult response, final boolean handled) {
                            // The editor is opened in after() instead of success(), so opening it
                            // does not depend on the success path having run.
                            RouterUtils.pushController(router, new RoomEdtController());
                        }
                    });
                }));
    }

    public static void showRoomMembers(Router router) {
        RouterUtils.pushController(router, new RoomsController()
                .setTitle(ResUtils.getString(R.string.room_setting))
                .setCallback(obj -> {
                    Room2Utils.setCurrentRoom(obj);
                    AsyncRunner.submit(future -> {
                        WebClient2.members(future);
                        return true;
                    }, new AsyncHandler() {
                        @Override
                        protected boolean success(final String message, final JSONObject content) {
                            if (content != null) {
                                Member[] members = JSONUtils.getArray(content, "list", Member[].class);
                                // When the list is missing or empty, no screen is pushed and the
                                // user stays on the room list.
                                if (!ArrayUtils.isEmpty(members)) {
                                    RouterUtils.pushController(router, new MembersControlller()
                                            .setMembers(ArrayUtils.asList(members)));
                                }
                            }
                            return true;
                        }
                    });

                }));
    }

    public static String getAddress(Room2 room) {
        // Removes a leading "community/" from the address. With community "A" and address
        // "A/1/101", the result is "1/101".
        return StringUtils.trimStart(room.getAddress(), room.getCommunity() + "/").toString();
    }
}
