/*
 * Answers the registration calls from the nodes, communities and SMS codes of the CommunityServer
 * it is installed in, keeping uploads and applications in memory only as long as that server is
 * referenced.
 */
package com.welvalio.door.standin;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the community server's room registration (nearby communities, the node tree, the
 * uploads of licences, ID cards and faces, the ID card OCR service and the applications with their
 * review), installed into {@link CommunityServer}. The OCR service is a plain reader of the card
 * picture: the card's fields travel as a grid of dark and light cells (see {@link #read}), as the
 * printed text would for a real reader.
 */
public final class RegisterEndpoints {
    /**
     * Application states as the app shows them: 2 under review, 4 refused, 5 withdrawn.
     */
    public static final int REVIEWING = 2, REFUSED = 4, WITHDRAWN = 5;
    /**
     * The cells across a card picture; they are square.
     */
    public static final int COLUMNS = 50;

    private static final Map<CommunityServer, RegisterEndpoints> INSTALLED = Collections.synchronizedMap(new WeakHashMap<>());

    private final CommunityServer _server;
    /**
     * key -> upload {key, url, fileName, bytes (Base64)}.
     */
    private final Map<String, JSONObject> _uploads = new ConcurrentHashMap<>();
    /**
     * The applications, in the order they came: the fields of list/mine plus phone, nodeUuid,
     * communityUuid, certNo and the keys of the pictures.
     */
    private final List<JSONObject> _applications = new CopyOnWriteArrayList<>();

    private RegisterEndpoints(final CommunityServer server) {
        _server = server;
    }

    /**
     * The registration part of this server, for the back office's side of a test.
     */
    public static RegisterEndpoints of(final CommunityServer server) {
        return INSTALLED.get(server);
    }

    static void install(final CommunityServer server) {
        final RegisterEndpoints endpoints = new RegisterEndpoints(server);
        INSTALLED.put(server, endpoints);
        server.on("community/v1/list/range", call -> {
            final List<JSONObject> communities = new ArrayList<>();
            for (final JSONObject community : server._communities.values()) {
                final JSONObject item = new JSONObject(true);
                for (final String field : new String[]{"communityUuid", "communityName", "longitude", "latitude"}) {
                    item.put(field, community.get(field));
                }
                communities.add(item);
            }
            return CommunityServer.list(communities);
        });
        server.on("node/v1/load/child/simple", call -> {
            final String parent = call.string("nodeUuid");
            final List<JSONObject> children = new ArrayList<>();
            for (final JSONObject node : server._nodes.values()) {
                if (!parent.equals(node.getString("parentUuid"))) continue;
                final JSONObject child = new JSONObject(true);
                child.put("nodeUuid", node.getString("nodeUuid"));
                child.put("nodeName", node.getString("nodeName"));
                child.put("fullNodeName", node.getString("fullNodeName"));
                child.put("nodeLevel", node.getIntValue("nodeType"));
                // N: a node with nodes under it; R: a room
                child.put("nodeType", 5 == node.getIntValue("nodeType") ? "R" : "N");
                children.add(child);
            }
            return CommunityServer.list(children);
        });
        server.on("control/register/v1/check/base", call -> {
            endpoints.room(call.string("communityUuid"), call.string("nodeUuid"));
            endpoints.role(call.string("householdType"));
            return null;
        });
        server.on("control/register/v1/check/person", call -> {
            endpoints.person(call);
            return null;
        });
        server.on("control/register/v1/upload/image", call -> endpoints.upload(call.string("fileName"), call.string("base64Image"), "privateUrl"));
        server.on("control/register/v1/upload/face", call -> endpoints.upload("face.jpg", call.string("base64Image"), "url"));
        server.onParts("control/register/v1/upload/ocr", call -> endpoints.ocr(call));
        server.on("control/register/v1/apply", call -> {
            endpoints.person(call);
            final JSONObject room = server._nodes.get(call.string("nodeUuid"));
            final JSONObject application = new JSONObject(true);
            application.put("authorityUuid", UUID.randomUUID().toString().replace("-", ""));
            application.put("state", REVIEWING);
            application.put("householdType", call.body.getIntValue("householdType"));
            application.put("fullNodeName", room.getString("fullNodeName"));
            application.put("sponsorName", call.string("name"));
            application.put("createTime", System.currentTimeMillis());
            application.put("modifyTime", System.currentTimeMillis());
            application.put("phone", call.body.getString("phone"));
            application.put("nodeUuid", room.getString("nodeUuid"));
            application.put("communityUuid", room.getString("communityUuid"));
            application.put("certNo", call.string("certNo"));
            for (final String picture : new String[]{"faceUrl", "certFrontUrl", "licenseUrl"}) {
                final String keys = call.body.getString(picture);
                if (null == keys) continue;
                for (final String key : keys.split(",")) {
                    if (!endpoints._uploads.containsKey(key)) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "图片不存在");
                }
                application.put(picture, keys);
            }
            endpoints._applications.add(application);
            return null;
        });
        server.on("control/register/v1/list/mine", call -> endpoints.applications(call.string("phone"), call.string("communityUuid")));
        server.on("control/register/v1/list/n/mine", call -> endpoints.applications(call.string("phone"), null));
        server.on("control/register/v1/delete", call -> {
            endpoints._applications.remove(endpoints.application(call.string("authorityUuid")));
            return null;
        });
        server.on("control/register/v1/withdraw", call -> {
            final JSONObject application = endpoints.application(call.string("authorityUuid"));
            if (REVIEWING != application.getIntValue("state")) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "申请已审核");
            application.put("state", WITHDRAWN);
            application.put("modifyTime", System.currentTimeMillis());
            return null;
        });
        server.on("account/sms/code/not/check/phone", call -> {
            server.sendSms(call.string("phone"));
            return null;
        });
        server.on("account/sms/code/verify/not/check/phone", call -> {
            if (!call.string("smsCode").equals(server._smsCodes.get(call.string("phone")))) {
                throw new CommunityServer.Failure(CommunityServer.INVALID_CODE, "验证码错误");
            }
            server._smsCodes.remove(call.string("phone"));
            return null;
        });
    }

    /**
     * The applications of this phone, newest first.
     */
    public List<JSONObject> applications(final String phone) {
        final List<JSONObject> mine = new ArrayList<>();
        for (final JSONObject application : _applications) {
            if (phone.equals(application.getString("phone"))) mine.add(0, application);
        }
        return mine;
    }

    /**
     * The back office refuses an application: reason codes as the app lists them ("0" for the
     * free text, "1" ID card unclear...), joined by commas.
     */
    public void refuse(final String authorityUuid, final String codes, final String text) throws CommunityServer.Failure {
        final JSONObject application = application(authorityUuid);
        application.put("state", REFUSED);
        application.put("rejectContent", codes);
        application.put("rejectContentExt", text);
        application.put("modifyTime", System.currentTimeMillis());
    }

    /**
     * What was uploaded under this key, as it came.
     */
    public byte[] upload(final String key) {
        final JSONObject upload = _uploads.get(key);
        return null == upload ? null : Base64.getDecoder().decode(upload.getString("bytes"));
    }

    private JSONObject applications(final String phone, final String communityUuid) {
        final List<JSONObject> mine = new ArrayList<>();
        for (final JSONObject application : applications(phone)) {
            if (null == communityUuid || communityUuid.equals(application.getString("communityUuid"))) mine.add(application);
        }
        return CommunityServer.list(mine);
    }

    private JSONObject application(final String authorityUuid) throws CommunityServer.Failure {
        for (final JSONObject application : _applications) {
            if (authorityUuid.equals(application.getString("authorityUuid"))) return application;
        }
        throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "申请不存在");
    }

    private JSONObject room(final String communityUuid, final String nodeUuid) throws CommunityServer.Failure {
        final JSONObject room = _server._nodes.get(nodeUuid);
        if (null == room || 5 != room.getIntValue("nodeType") || !communityUuid.equals(room.getString("communityUuid"))) {
            throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "房屋不存在");
        }
        return room;
    }

    private void role(final String householdType) throws CommunityServer.Failure {
        if (!householdType.matches("[123]")) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "申请类型错误");
    }

    /**
     * The applicant's part of check/person and apply: a known room, a role, a name and an ID
     * number of 15 or 18 characters.
     */
    private void person(final CommunityServer.Call call) throws CommunityServer.Failure {
        final JSONObject room = _server._nodes.get(call.string("nodeUuid"));
        room(null == room ? "" : room.getString("communityUuid"), call.string("nodeUuid"));
        role(call.string("householdType"));
        if (call.string("name").trim().isEmpty()) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "缺少姓名");
        if (!call.string("certNo").matches("\\d{15}|\\d{17}[\\dX]")) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "身份证号错误");
    }

    private JSONObject upload(final String fileName, final String base64, final String urlField) throws CommunityServer.Failure {
        if (base64.isEmpty()) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "图片为空");
        final String key = UUID.randomUUID().toString().replace("-", "");
        final JSONObject upload = new JSONObject(true);
        upload.put("key", key);
        upload.put(urlField, _server.keep("files/" + key + "/" + fileName, Base64.getDecoder().decode(base64)));
        upload.put("fileName", fileName);
        upload.put("bytes", base64);
        _uploads.put(key, upload);
        final JSONObject content = new JSONObject(true);
        content.put("key", key);
        content.put(urlField, upload.getString(urlField));
        return content;
    }

    /**
     * The OCR of one side of an ID card: the picture is kept as an upload, and the portrait side's
     * fields are read from it.
     */
    private JSONObject ocr(final CommunityServer.Call call) throws Exception {
        final byte[] file = (byte[]) call.body.get("file");
        if (null == file || 0 == file.length) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "图片为空");
        final JSONObject content = upload(call.string("fileName"), Base64.getEncoder().encodeToString(file), "downloadUrl");
        if ("front".equals(call.string("side"))) {
            final String[] fields = read(file);
            if (null == fields || 6 != fields.length) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "未识别到身份证");
            final String[] names = {"name", "gender", "idCardNumber", "address", "birthday", "race"};
            for (int i = 0; i < names.length; i++) content.put(names[i], fields[i]);
        }
        return content;
    }

    /**
     * Reads the card's text from the picture: square cells, {@link #COLUMNS} to a row, left to
     * right and top to bottom, a dark cell a 1 bit; the first two bytes give the length of the
     * UTF-8 text that follows, whose fields are separated by "|". Null when the picture holds none.
     */
    static String[] read(final byte[] picture) throws Exception {
        final BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        if (null == image) return null;
        final double cell = image.getWidth() / (double) COLUMNS;
        final int rows = (int) (image.getHeight() / cell);
        final byte[] bytes = new byte[COLUMNS * rows / 8];
        for (int i = 0; i < bytes.length * 8; i++) {
            final int rgb = image.getRGB((int) ((i % COLUMNS + 0.5) * cell), (int) ((i / COLUMNS + 0.5) * cell));
            if (((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) / 3 < 128) bytes[i / 8] |= (byte) (0x80 >>> (i % 8));
        }
        final int length = (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF;
        if (0 == length || length > bytes.length - 2) return null;
        return new String(bytes, 2, length, StandardCharsets.UTF_8).split("\\|", -1);
    }
}
