/*
 * Registers six routes on the server at install and keeps one instance per server in a shared map,
 * so tests reach its records through of. Both unlock routes, by card or by QR code, require that
 * some room of the caller's phone in the door's community lies under the door's node, and then
 * append a record. The event-log route finds that record again by transaction number and phone.
 * Calls and announcements enter through the public add methods. Both history lists walk their
 * records oldest first and insert each at the front, then page clamps the start index, so a page
 * past the end is empty: with 5 items, pageSize 2 and pageNum 3, from is 4, one item is returned
 * and totalPage is 3.
 */
package com.welvalio.door.standin;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the community server's part of the home page (the server commands the doors, so is
 * not rebuilt here): online unlock (by a door's card or its scanned QR code) and the door's event
 * log, the community's announcement, and the call and unlock histories. It records each unlock
 * the phone commands and each call a door reports, and answers the lists a page at a time, newest
 * first.
 */
public final class HomeEndpoints {
    /**
     * The status an unlock answers for a door the account may not open.
     */
    public static final int NO_ACCESS = 403;
    private static final Map<CommunityServer, HomeEndpoints> OF = new ConcurrentHashMap<>();

    private final CommunityServer _server;
    /**
     * communityUuid -> its announcements {id, content}, the latest last.
     */
    private final Map<String, List<JSONObject>> _announcements = new ConcurrentHashMap<>();
    /**
     * Calls the doors reported: {deviceCode, nodeUuid, communityUuid, fullNodeName, responder,
     * handlerResult, imageUrl, visitTime}.
     */
    private final List<JSONObject> _calls = new CopyOnWriteArrayList<>();
    /**
     * Unlocks commanded: {transactionNo, deviceCode, phone, communityUuid, time}.
     */
    final List<JSONObject> _unlocks = new CopyOnWriteArrayList<>();
    /**
     * The last announcement's id: ids are unique on the server, whatever the community.
     */
    private final AtomicInteger _announcementIds = new AtomicInteger();

    private HomeEndpoints(final CommunityServer server) {
        _server = server;
    }

    static void install(final CommunityServer server) {
        final HomeEndpoints home = new HomeEndpoints(server);
        OF.put(server, home);
        server.on("control/device/v1/control", call -> home.unlock(call, call.string("deviceCode"), call.string("transactionNo")));
        // a door's plain QR code holds its device code, the id the online unlock sends
        server.on("control/door/v1/qrcode/open", call -> home.unlock(call, call.string("qrcode"), call.string("transaction_no")));
        server.on("control/check/v1/event/log", home::eventLog);
        server.on("control/announcement/v1/latest", call -> {
            call.account();
            final List<JSONObject> list = home._announcements.get(call.string("community_id"));
            return null == list || list.isEmpty() ? null : list.get(list.size() - 1);
        });
        server.on("control/check/v1/call/log/list", call -> home.page(call, home.calls(call)));
        server.on("control/check/v1/open/lock/list", call -> home.page(call, home.unlocks(call)));
    }

    /**
     * The home endpoints of a started server, whose records tests and the back office add to.
     */
    public static HomeEndpoints of(final CommunityServer server) {
        return OF.get(server);
    }

    /**
     * The community's office publishes an announcement; the latest one is what the app shows.
     */
    public JSONObject addAnnouncement(final String communityUuid, final String content) {
        final List<JSONObject> list = _announcements.computeIfAbsent(communityUuid, c -> new CopyOnWriteArrayList<>());
        final JSONObject announcement = new JSONObject(true);
        announcement.put("id", _announcementIds.incrementAndGet());
        announcement.put("content", content);
        list.add(announcement);
        return announcement;
    }

    /**
     * A door reports a visitor's call to a room, and how it ended: who answered and the result.
     */
    public JSONObject addCall(final String deviceCode, final String roomUuid, final String responder, final String handlerResult) {
        final JSONObject device = _server._devices.get(deviceCode), room = _server._nodes.get(roomUuid);
        final JSONObject call = new JSONObject(true);
        call.put("deviceCode", deviceCode);
        call.put("nodeUuid", roomUuid);
        call.put("communityUuid", room.getString("communityUuid"));
        call.put("fullNodeName", room.getString("fullNodeName"));
        call.put("responder", responder);
        call.put("handlerResult", handlerResult);
        call.put("imageUrl", _server.snapshot("snapshot/" + deviceCode + "/" + (_calls.size() + 1) + ".png"));
        call.put("visitTime", System.currentTimeMillis());
        _calls.add(call);
        return call;
    }

    /**
     * The unlocks commanded so far, oldest first.
     */
    public List<JSONObject> unlocks() {
        return new ArrayList<>(_unlocks);
    }

    /**
     * Opens the door (online or by its scanned QR code) when one of the account's rooms lies under
     * its node, logging the event under the transaction number; refuses an unknown door or another's.
     */
    private Object unlock(final CommunityServer.Call call, final String deviceCode, final String transactionNo) throws Exception {
        final String phone = call.account().getString("phone");
        final JSONObject device = _server._devices.get(deviceCode);
        if (null == device) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "设备不存在");
        if (rooms(phone, device.getString("communityUuid")).stream().noneMatch(room -> _server.under(room, device.getString("nodeUuid")))) {
            throw new CommunityServer.Failure(NO_ACCESS, "无权开启此门");
        }
        final JSONObject unlock = new JSONObject(true);
        unlock.put("transactionNo", transactionNo);
        unlock.put("deviceCode", device.getString("deviceCode"));
        unlock.put("phone", phone);
        unlock.put("communityUuid", device.getString("communityUuid"));
        unlock.put("time", System.currentTimeMillis());
        _unlocks.add(unlock);
        return null;
    }

    /**
     * The door's event of this transaction of the account, or no content while there is none.
     */
    private Object eventLog(final CommunityServer.Call call) throws Exception {
        final String phone = call.account().getString("phone"), transactionNo = call.string("transactionNo");
        for (final JSONObject unlock : _unlocks) {
            if (transactionNo.equals(unlock.getString("transactionNo")) && phone.equals(unlock.getString("phone"))) {
                final JSONObject event = new JSONObject(true);
                event.put("transactionNo", transactionNo);
                event.put("deviceCode", unlock.getString("deviceCode"));
                event.put("eventTime", unlock.getLongValue("time"));
                return event;
            }
        }
        return null;
    }

    /**
     * The calls to the account's rooms of the community, newest first.
     */
    private List<JSONObject> calls(final CommunityServer.Call call) throws Exception {
        final List<String> rooms = rooms(call.account().getString("phone"), call.string("communityUuid"));
        final List<JSONObject> calls = new ArrayList<>();
        for (final JSONObject c : _calls) {
            if (rooms.contains(c.getString("nodeUuid"))) calls.add(0, c);
        }
        return calls;
    }

    /**
     * The account's unlocks in the community, newest first, as the list shows them: the door's
     * name, the way and time it opened, and the door's snapshot.
     */
    private List<JSONObject> unlocks(final CommunityServer.Call call) throws Exception {
        final String phone = call.account().getString("phone"), communityUuid = call.string("communityUuid");
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        final List<JSONObject> unlocks = new ArrayList<>();
        for (final JSONObject unlock : _unlocks) {
            if (!phone.equals(unlock.getString("phone")) || !communityUuid.equals(unlock.getString("communityUuid"))) continue;
            final JSONObject device = _server._devices.get(unlock.getString("deviceCode"));
            final JSONObject history = new JSONObject(true);
            history.put("title", device.getString("deviceName"));
            history.put("content", "手机开门 " + format.format(new Date(unlock.getLongValue("time"))));
            history.put("imageUrl", _server.snapshot("snapshot/" + unlock.getString("transactionNo") + ".png"));
            unlocks.add(0, history);
        }
        return unlocks;
    }

    /**
     * The page pageNum (from 1) of pageSize items, with the paging figures.
     */
    private Object page(final CommunityServer.Call call, final List<JSONObject> items) throws Exception {
        final int num = Integer.parseInt(call.string("pageNum")), size = Integer.parseInt(call.string("pageSize"));
        if (num < 1 || size < 1) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "分页参数错误");
        final int from = Math.min(items.size(), (num - 1) * size);
        final JSONObject content = CommunityServer.list(items.subList(from, Math.min(items.size(), from + size)));
        content.put("pageNum", num);
        content.put("pageSize", size);
        content.put("total", items.size());
        content.put("totalPage", (items.size() + size - 1) / size);
        return content;
    }

    /**
     * The rooms where the account of this phone lives in the community.
     */
    private List<String> rooms(final String phone, final String communityUuid) {
        final List<String> rooms = new ArrayList<>();
        for (final JSONObject household : _server._households) {
            final JSONObject node = _server._nodes.get(household.getString("nodeUuid"));
            if (phone.equals(household.getString("phone")) && communityUuid.equals(node.getString("communityUuid"))) {
                rooms.add(node.getString("nodeUuid"));
            }
        }
        return rooms;
    }
}
