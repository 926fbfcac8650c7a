/*
 * Keeps faces on the household objects, notices on the community objects and visitor passes in one
 * list, all in memory, and finds the caller's households by the phone of the token's account.
 */
package com.welvalio.door.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the community server's resident services (part of {@link CommunityServer}): the
 * faces each household enrolled in its room, the visitor passes made for a room, and the
 * community's notices. Faces are kept per household (one person in one room), passes per room
 * with the account that made them, notices in their community as the back office publishes them
 * ({@link #addNotice}).
 */
public final class ResidentEndpoints {
    /**
     * The error statuses answered here.
     */
    static final int FACE_LIMIT = 230101, NOT_FOUND = 404;

    /**
     * Visitor passes {visitingPasswordId, visitingPassword, visitingName, visitingPhone,
     * visitingTime, roomNodeUuid, fullNodeName, communityUuid, householdName, phone}.
     */
    private final List<JSONObject> _passes = new CopyOnWriteArrayList<>();
    private final Random _random = new Random();
    private final CommunityServer _server;

    private ResidentEndpoints(final CommunityServer server) {
        _server = server;
    }

    static void install(final CommunityServer server) {
        final ResidentEndpoints endpoints = new ResidentEndpoints(server);
        server.on("control/household/v1/list/room", endpoints::rooms);
        server.on("control/household/v1/app/face/add", call -> {
            final JSONObject household = endpoints.household(call, "currentNodeUuid");
            final List<JSONObject> faces = faces(household);
            final int limit = server._communities.get(server._nodes.get(household.getString("nodeUuid")).getString("communityUuid"))
                    .getJSONObject("setting").getIntValue("phoneFaceCount");
            if (limit > 0 && faces.size() >= limit) throw new CommunityServer.Failure(FACE_LIMIT, "该房屋人脸数量已达上限");
            final JSONObject face = new JSONObject(true);
            face.put("faceUuid", id());
            face.put("remark", "");
            face.put("faceImgBase64", call.string("faceImgBase64"));
            faces.add(face);
            return null;
        });
        server.on("control/household/v1/app/face/update", call -> {
            final JSONObject household = endpoints.household(call, "currentNodeUuid");
            endpoints.face(faces(household), call.string("faceUuid")).put("faceImgBase64", call.string("faceImgBase64"));
            return null;
        });
        server.on("control/household/v1/use/otherRoomFace", call -> {
            final JSONObject current = endpoints.household(call, "currentNodeUuid");
            final String chosen = call.string("choseHouseholdUuid");
            final JSONObject other = endpoints.mine(call).stream().filter(h -> chosen.equals(h.getString("householdUuid"))).findFirst()
                    .orElseThrow(() -> new CommunityServer.Failure(NOT_FOUND, "房屋不存在"));
            final List<JSONObject> faces = faces(current);
            faces.clear();
            for (final JSONObject face : faces(other)) {
                final JSONObject copy = new JSONObject(true);
                copy.putAll(face);
                copy.put("faceUuid", id());
                faces.add(copy);
            }
            return null;
        });
        server.on("control/household/v1/face/remove", call -> {
            final List<JSONObject> faces = faces(endpoints.household(call, "currentNodeUuid"));
            faces.remove(endpoints.face(faces, call.string("faceUuid")));
            return null;
        });
        server.on("control/household/v1/face/remark", call -> {
            final String faceUuid = call.string("faceUuid");
            for (final JSONObject household : endpoints.mine(call)) {
                for (final JSONObject face : faces(household)) {
                    if (faceUuid.equals(face.getString("faceUuid"))) {
                        face.put("remark", call.string("remark"));
                        return null;
                    }
                }
            }
            throw new CommunityServer.Failure(NOT_FOUND, "人脸不存在");
        });

        server.on("control/visit/v1/password/add", call -> {
            final JSONObject account = call.account();
            final JSONObject household = endpoints.household(call, "roomNodeUuid");
            final JSONObject room = server._nodes.get(household.getString("nodeUuid"));
            if (!room.getString("communityUuid").equals(call.string("communityUuid"))) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "房屋不在该社区");
            final JSONObject pass = new JSONObject(true);
            pass.put("visitingPasswordId", id());
            pass.put("visitingPassword", String.format("%06d", endpoints._random.nextInt(1000000)));
            pass.put("visitingName", call.body.getString("visitingName"));
            pass.put("visitingPhone", call.body.getString("visitingPhone"));
            pass.put("visitingTime", call.body.getLongValue("visitingTime"));
            pass.put("roomNodeUuid", room.getString("nodeUuid"));
            pass.put("fullNodeName", room.getString("fullNodeName"));
            pass.put("communityUuid", room.getString("communityUuid"));
            pass.put("householdName", account.getString("name"));
            pass.put("phone", account.getString("phone"));
            endpoints._passes.add(0, pass);
            return pass;
        });
        server.on("control/visit/v1/password/list", call -> {
            final String phone = call.account().getString("phone"), community = call.string("communityUuid");
            final List<JSONObject> passes = new ArrayList<>();
            for (final JSONObject pass : endpoints._passes) {
                if (phone.equals(pass.getString("phone")) && community.equals(pass.getString("communityUuid"))) passes.add(pass);
            }
            return CommunityServer.list(page(passes, call.body.getIntValue("page"), call.body.getIntValue("size")));
        });
        server.on("control/visit/v1/password/remove", call -> {
            final String phone = call.account().getString("phone"), id = call.string("visitingPasswordId");
            for (final JSONObject pass : endpoints._passes) {
                if (id.equals(pass.getString("visitingPasswordId")) && phone.equals(pass.getString("phone"))) {
                    endpoints._passes.remove(pass);
                    return null;
                }
            }
            throw new CommunityServer.Failure(NOT_FOUND, "预约不存在");
        });

        server.on("control/notice/v1/list", call -> {
            call.account();
            final String community = call.string("communityUuid"), platform = call.string("circularPlatform"), status = call.string("status");
            final List<JSONObject> notices = new ArrayList<>();
            final JSONObject owner = server._communities.get(community);
            if (null == owner) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "社区不存在");
            for (final JSONObject notice : notices(owner)) {
                if (platform.equals(notice.getString("circularPlatform")) && status.equals(notice.getString("status"))) notices.add(notice);
            }
            return CommunityServer.list(page(notices, call.body.getIntValue("page"), call.body.getIntValue("size")));
        });
    }

    /**
     * Publishes a notice to the community's residents on the phone platform, as the back office
     * does; the list answers the newest first.
     */
    public static JSONObject addNotice(final CommunityServer server, final String communityUuid, final String title, final String context, final String publishers) {
        final JSONObject notice = new JSONObject(true);
        notice.put("circularUuid", id());
        notice.put("communityUuid", communityUuid);
        notice.put("title", title);
        notice.put("context", context);
        notice.put("publishers", publishers);
        notice.put("circularPlatform", "2");
        notice.put("status", "2");
        notice.put("upTime", System.currentTimeMillis());
        notice.put("entryTime", System.currentTimeMillis());
        notices(server._communities.get(communityUuid)).add(0, notice);
        return notice;
    }

    /**
     * A face the household enrolled elsewhere (at a door's camera or the management office).
     */
    public static JSONObject addFace(final JSONObject household, final String remark) {
        final JSONObject face = new JSONObject(true);
        face.put("faceUuid", id());
        face.put("remark", remark);
        faces(household).add(face);
        return face;
    }

    /**
     * The faces the household has enrolled.
     */
    public static List<JSONObject> faces(final JSONObject household) {
        synchronized (household) {
            @SuppressWarnings("unchecked") List<JSONObject> faces = (List<JSONObject>) household.get("faces");
            if (null == faces) household.put("faces", faces = new CopyOnWriteArrayList<>());
            return faces;
        }
    }

    private static List<JSONObject> notices(final JSONObject community) {
        synchronized (community) {
            @SuppressWarnings("unchecked") List<JSONObject> notices = (List<JSONObject>) community.get("notices");
            if (null == notices) community.put("notices", notices = new CopyOnWriteArrayList<>());
            return notices;
        }
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * One page (1-based) of the items.
     */
    private static List<JSONObject> page(final List<JSONObject> items, final int page, final int size) {
        final int from = Math.min(items.size(), Math.max(0, page - 1) * size);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    private JSONObject face(final List<JSONObject> faces, final String faceUuid) throws CommunityServer.Failure {
        for (final JSONObject face : faces) {
            if (faceUuid.equals(face.getString("faceUuid"))) return face;
        }
        throw new CommunityServer.Failure(NOT_FOUND, "人脸不存在");
    }

    /**
     * The account's household in the room the field names.
     */
    private JSONObject household(final CommunityServer.Call call, final String roomField) throws CommunityServer.Failure {
        final String room = call.string(roomField);
        for (final JSONObject household : mine(call)) {
            if (room.equals(household.getString("nodeUuid"))) return household;
        }
        throw new CommunityServer.Failure(NOT_FOUND, "房屋不存在");
    }

    /**
     * The households of the token's account.
     */
    private List<JSONObject> mine(final CommunityServer.Call call) throws CommunityServer.Failure {
        final String phone = call.account().getString("phone");
        final List<JSONObject> households = new ArrayList<>();
        for (final JSONObject household : _server._households) {
            if (phone.equals(household.getString("phone"))) households.add(household);
        }
        return households;
    }

    /**
     * The account's rooms in the community (or the one room asked for), with their faces.
     */
    private Object rooms(final CommunityServer.Call call) throws CommunityServer.Failure {
        final String community = call.string("communityUuid"), node = call.body.getString("nodeUuid");
        if (!call.account().getString("appUuid").equals(call.string("appUuid"))) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "appUuid 不符");
        final List<JSONObject> rooms = new ArrayList<>();
        for (final JSONObject household : mine(call)) {
            final JSONObject room = _server._nodes.get(household.getString("nodeUuid"));
            if (!community.equals(room.getString("communityUuid")) || (null != node && !node.equals(room.getString("nodeUuid")))) continue;
            final JSONObject faceRoom = new JSONObject(true);
            faceRoom.put("currentNodeUuid", room.getString("nodeUuid"));
            faceRoom.put("householdUuid", household.getString("householdUuid"));
            faceRoom.put("fullNodeName", room.getString("fullNodeName"));
            faceRoom.put("communityName", _server._communities.get(community).getString("communityName"));
            final List<JSONObject> faces = new ArrayList<>();
            for (final JSONObject face : faces(household)) {
                final JSONObject vo = new JSONObject(true);
                vo.put("faceUuid", face.getString("faceUuid"));
                vo.put("remark", face.getString("remark"));
                faces.add(vo);
            }
            faceRoom.put("faceVoList", faces);
            rooms.add(faceRoom);
        }
        return CommunityServer.list(rooms);
    }
}
