package com.welvalio.door.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the community server (the app's backend, which commands the door devices and so is
 * not rebuilt here). A plain HTTP server on loopback that takes the app's JSON POSTs and answers
 * in its envelope {"status", "message", "content"}, computing each answer from the requests it
 * got: accounts, tokens and SMS codes live in memory. It checks what WebEngine2 adds to each body
 * (version, productSign, appSign, applyTime, requestId) and the "token" header of the calls that
 * need an account, and the apply_time/code signature of WebEngine's legacy calls. Bodies are
 * answered plain, never RSA-wrapped.
 *
 * An endpoint is one call of {@link #on} (or {@link #onSigned}): a path and a lambda from the
 * {@link Call} to the content, throwing {@link Failure} for an error status. The world the
 * endpoints share (accounts, communities, nodes, households, devices) is set up through the add*
 * methods, as the back office would; each job's own endpoints and records stand in a class of their
 * own beside this one, installed in the constructor.
 *
 * Start: java -cp target/classes:FASTJSON_JAR:PAHO_JAR com.welvalio.door.standin.CommunityServer [port]
 * (it serves the world of world.json)
 */
public final class CommunityServer {
    /**
     * The error statuses of app/ErrorCodes that the endpoints answer.
     */
    public static final int INVALID_TOKEN = -700, INVALID_CODE = 210001, ACCOUNT_EXISTS = 210004, ACCOUNT_NOT_REGISTERED = 210006,
            INVALID_ACCOUNT = 220001, INVALID_PASSWORD = 220002, BAD_REQUEST = 400;

    private static final String PUSH_SALT = "guppy-push-service";
    /**
     * A door camera's frame as a PNG: grey with a visitor's face.
     */
    private static final byte[] SNAPSHOT = frame();

    /**
     * phone -> account {id, phone, name, password, appUuid}.
     */
    final Map<String, JSONObject> _accounts = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> _endpoints = new ConcurrentHashMap<>();
    /**
     * communityUuid -> community {communityUuid, communityName, longitude, latitude, setting}; the
     * setting is what community/v1/load/setting answers (phoneFaceCount, touchAuthority,
     * phoneMenuAuthority...).
     */
    final Map<String, JSONObject> _communities = new ConcurrentHashMap<>();
    /**
     * nodeUuid -> node {nodeUuid, nodeName, fullNodeName, nodeType, parentUuid, communityUuid}:
     * 1 community, 2 building, 3 unit, 4 floor, 5 room.
     */
    final Map<String, JSONObject> _nodes = new ConcurrentHashMap<>();
    /**
     * Who lives where: {householdUuid, phone, nodeUuid, householdType}.
     */
    final List<JSONObject> _households = new CopyOnWriteArrayList<>();
    /**
     * deviceCode -> door device {deviceCode, deviceName, bluetoothAddr, nodeUuid, fullNodeName,
     * communityUuid}; a device serves the rooms under its node.
     */
    final Map<String, JSONObject> _devices = new ConcurrentHashMap<>();
    /**
     * device token -> rj_token.
     */
    final Map<String, String> _pushTokens = new ConcurrentHashMap<>();
    final Map<String, String> _smsCodes = new ConcurrentHashMap<>();
    private volatile String _lastSms;
    /**
     * path -> the picture served there (GET): uploads, and what the doors' cameras took.
     */
    private final Map<String, byte[]> _files = new ConcurrentHashMap<>();
    /**
     * token -> phone.
     */
    final Map<String, String> _tokens = new ConcurrentHashMap<>();
    final HttpServer _http;
    private final Random _random = new Random();
    volatile JSONObject _release;

    private CommunityServer(final int port) throws IOException {
        _http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _http.createContext("/", this::serve);

        on("account/sms/code", call -> {
            sendSms(call.string("phone"));
            return null;
        });
        on("auth/login", call -> {
            final JSONObject account = _accounts.get(call.string("account"));
            if (null == account) throw new Failure(ACCOUNT_NOT_REGISTERED, "账号未注册");
            if (!account.getString("password").equals(call.string("password"))) throw new Failure(INVALID_PASSWORD, "密码错误");
            return login(account);
        });
        on("auth/login/sms", call -> {
            final String phone = call.string("phone");
            if (!call.string("smsCode").equals(_smsCodes.get(phone))) throw new Failure(INVALID_CODE, "验证码错误");
            final JSONObject account = _accounts.get(phone);
            if (null == account) throw new Failure(ACCOUNT_NOT_REGISTERED, "账号未注册");
            _smsCodes.remove(phone);
            return login(account);
        });
        on("account/v1/register", call -> {
            final String phone = call.string("phone");
            if (null != _accounts.putIfAbsent(phone, account(phone, call.string("password")))) throw new Failure(ACCOUNT_EXISTS, "账号已存在");
            return null;
        });
        onSigned("register/v1/register", "device_token", call -> {
            final JSONObject content = new JSONObject();
            content.put("rj_token", _pushTokens.computeIfAbsent(call.string("device_token"), t -> id()));
            return content;
        });
        on("control/community/v1/room/list", call -> {
            final String phone = call.account().getString("phone");
            final List<JSONObject> rooms = new ArrayList<>();
            for (final JSONObject household : _households) {
                if (!phone.equals(household.getString("phone"))) continue;
                final JSONObject node = _nodes.get(household.getString("nodeUuid"));
                final JSONObject room = new JSONObject(true);
                room.putAll(node);
                room.put("communityName", _communities.get(node.getString("communityUuid")).getString("communityName"));
                room.put("householdUuid", household.getString("householdUuid"));
                room.put("householdType", household.getIntValue("householdType"));
                rooms.add(room);
            }
            return list(rooms);
        });
        on("community/v1/load/setting", call -> {
            final JSONObject community = _communities.get(call.string("communityUuid"));
            if (null == community) throw new Failure(BAD_REQUEST, "社区不存在");
            return community.getJSONObject("setting");
        });
        on("control/device/v1/p/list", call -> {
            call.account();
            final List<JSONObject> devices = new ArrayList<>();
            for (final JSONObject device : _devices.values()) {
                for (final Object room : call.body.getJSONArray("nodeUuids")) {
                    if (under(String.valueOf(room), device.getString("nodeUuid"))) {
                        devices.add(device);
                        break;
                    }
                }
            }
            return list(devices);
        });
        on("auth/logout", call -> {
            call.account();
            _tokens.remove(call.token);
            return null;
        });
        on("control/app/v1/version", call -> _release);
        RegisterEndpoints.install(this);
        release(214, 214, "2.1.4");
        LoginEndpoints.install(this);
        HomeEndpoints.install(this);
        ResidentEndpoints.install(this);
        UpdateEndpoints.install(this);
        SettingsEndpoints.install(this);
        CallEndpoints.install(this);
        OssEndpoints.install(this);
    }

    /**
     * Publishes the app release the update check answers: its version code, the lowest one still
     * allowed, and its name. Until then the release of this build, 2.1.4 (214).
     */
    public void release(final int versionCode, final int minVersionCode, final String versionName) {
        final JSONObject release = new JSONObject(true);
        release.put("latest_version", versionCode);
        release.put("min_version", minVersionCode);
        release.put("display_version", versionName);
        release.put("down_url", url() + "download/door-" + versionName + ".apk");
        release.put("update_log", "");
        _release = release;
    }

    public static void main(final String[] args) throws IOException {
        final CommunityServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.load(CommunityServer.class.getResourceAsStream("world.json"));
        System.out.println("community stand-in at " + server.url());
    }

    /**
     * Sets up the world a back office would, written as JSON (see world.json beside this class):
     * accounts {phone, password}, and communities {name, longitude, latitude} with their nodes
     * {parent (its full name, none under the community), name, type}, devices {node, name,
     * bluetoothAddr}, households {phone, room, type}, announcements and notices {title, context,
     * publishers}; nodes are named by their full name. Answers the world read.
     */
    public JSONObject load(final InputStream in) throws IOException {
        final JSONObject world = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        for (final JSONObject account : world.getJSONArray("accounts").toJavaList(JSONObject.class)) {
            addAccount(account.getString("phone"), account.getString("password"));
        }
        for (final JSONObject community : world.getJSONArray("communities").toJavaList(JSONObject.class)) {
            final String uuid = addCommunity(community.getString("name"), community.getDoubleValue("longitude"), community.getDoubleValue("latitude")).getString("communityUuid");
            final Map<String, String> nodes = new HashMap<>();
            for (final JSONObject node : community.getJSONArray("nodes").toJavaList(JSONObject.class)) {
                final JSONObject added = addNode(node.containsKey("parent") ? nodes.get(node.getString("parent")) : uuid, node.getString("name"), node.getIntValue("type"));
                nodes.put(added.getString("fullNodeName"), added.getString("nodeUuid"));
            }
            for (final JSONObject device : community.getJSONArray("devices").toJavaList(JSONObject.class)) {
                addDevice(nodes.get(device.getString("node")), device.getString("name"), device.getString("bluetoothAddr"));
            }
            for (final JSONObject household : community.getJSONArray("households").toJavaList(JSONObject.class)) {
                addHousehold(household.getString("phone"), nodes.get(household.getString("room")), household.getIntValue("type"));
            }
            for (final Object announcement : community.getJSONArray("announcements")) {
                HomeEndpoints.of(this).addAnnouncement(uuid, String.valueOf(announcement));
            }
            for (final JSONObject notice : community.getJSONArray("notices").toJavaList(JSONObject.class)) {
                ResidentEndpoints.addNotice(this, uuid, notice.getString("title"), notice.getString("context"), notice.getString("publishers"));
            }
        }
        return world;
    }

    /**
     * Port 0 takes a free one; see {@link #url()}.
     */
    public static CommunityServer start(final int port) throws IOException {
        final CommunityServer server = new CommunityServer(port);
        server._http.start();
        return server;
    }

    private static byte[] frame() {
        final BufferedImage frame = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = frame.createGraphics();
        graphics.setColor(new Color(0x60, 0x6A, 0x78));
        graphics.fillRect(0, 0, 160, 120);
        graphics.setColor(new Color(0xC8, 0xB4, 0x8C));
        graphics.fillOval(55, 20, 50, 60);
        graphics.dispose();
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "png", png);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String sha256Hex(final String text) throws Exception {
        final StringBuilder hex = new StringBuilder();
        for (final byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * A path answered in the envelope, for bodies with WebEngine2's common fields.
     */
    public void on(final String path, final Endpoint endpoint) {
        _endpoints.put(path, call -> {
            for (final String field : new String[]{"version", "productSign", "appSign", "applyTime", "requestId"}) {
                if (!call.body.containsKey(field)) throw new Failure(BAD_REQUEST, "缺少 " + field);
            }
            return endpoint.answer(call);
        });
    }

    /**
     * A legacy path, signed by WebEngine: the query's code must be the push hash of apply_time and
     * the body field named by tokenField, and match the body's own copy.
     */
    public void onSigned(final String path, final String tokenField, final Endpoint endpoint) {
        _endpoints.put(path, call -> {
            final String ts = call.query.get("apply_time"), code = call.query.get("code");
            if (null == ts || !ts.equals(call.body.getString("apply_time")) || null == code || !code.equals(call.body.getString("code"))
                    || !code.equals(sha256Hex(PUSH_SALT + sha256Hex(ts + call.string(tokenField))))) {
                throw new Failure(BAD_REQUEST, "签名错误");
            }
            return endpoint.answer(call);
        });
    }

    /**
     * A path answered with the endpoint's JSON as the whole body, with no envelope and no common
     * fields: what the server passes on from another host (WeChat).
     */
    public void onRaw(final String path, final Endpoint endpoint) {
        _http.createContext("/" + path, exchange -> {
            byte[] bytes;
            try {
                final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                bytes = JSON.toJSONString(endpoint.answer(new Call(JSON.parseObject(body), null, null))).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
            } catch (final Exception e) {
                bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, bytes.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /**
     * A path taking a multipart/form-data body (WebEngine2 sends none of its common fields then):
     * the call's body holds each text part as a string and each file part as its bytes.
     */
    public void onParts(final String path, final Endpoint endpoint) {
        _endpoints.put(path, endpoint);
    }

    private static JSONObject parts(final byte[] body, final String boundary) {
        final JSONObject parts = new JSONObject(true);
        final String text = new String(body, StandardCharsets.ISO_8859_1);
        for (final String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            final int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            final String field = part.substring(name + 6, part.indexOf('"', name + 6));
            final byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(field, part.substring(0, head).contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
        }
        return parts;
    }

    /**
     * Registers an account as the back office would, for calls that need one.
     */
    public JSONObject addAccount(final String phone, final String password) {
        final JSONObject account = account(phone, password);
        _accounts.put(phone, account);
        return account;
    }

    /**
     * A community, as the back office sets one up, with its node and a default setting.
     */
    public JSONObject addCommunity(final String name, final double longitude, final double latitude) {
        final JSONObject community = new JSONObject(true);
        community.put("communityUuid", id());
        community.put("communityName", name);
        community.put("longitude", longitude);
        community.put("latitude", latitude);
        final JSONObject setting = new JSONObject(true);
        setting.put("phoneFaceCount", 3);
        setting.put("touchAuthority", true);
        community.put("setting", setting);
        _communities.put(community.getString("communityUuid"), community);

        final JSONObject node = node(community.getString("communityUuid"), name, name, 1, null);
        node.put("nodeUuid", community.getString("communityUuid"));
        _nodes.put(node.getString("nodeUuid"), node);
        return community;
    }

    /**
     * A building, unit, floor or room (nodeType 2 to 5) under a community or another node.
     */
    public JSONObject addNode(final String parentUuid, final String name, final int nodeType) {
        final JSONObject parent = _nodes.get(parentUuid);
        final String fullName = 1 == parent.getIntValue("nodeType") ? name : parent.getString("fullNodeName") + name;
        final JSONObject node = node(parent.getString("communityUuid"), name, fullName, nodeType, parentUuid);
        _nodes.put(node.getString("nodeUuid"), node);
        return node;
    }

    /**
     * The account of this phone lives in the room, as owner (1), tenant (2) or another type.
     */
    public JSONObject addHousehold(final String phone, final String nodeUuid, final int householdType) {
        final JSONObject household = new JSONObject(true);
        household.put("householdUuid", id());
        household.put("phone", phone);
        household.put("nodeUuid", nodeUuid);
        household.put("householdType", householdType);
        _households.add(household);
        return household;
    }

    /**
     * A door device on a node; it serves the rooms under that node.
     */
    public JSONObject addDevice(final String nodeUuid, final String name, final String bluetoothAddr) {
        final JSONObject node = _nodes.get(nodeUuid);
        final JSONObject device = new JSONObject(true);
        device.put("deviceCode", id());
        device.put("deviceName", name);
        device.put("bluetoothAddr", bluetoothAddr);
        device.put("nodeUuid", nodeUuid);
        device.put("fullNodeName", node.getString("fullNodeName"));
        device.put("communityUuid", node.getString("communityUuid"));
        _devices.put(device.getString("deviceCode"), device);
        return device;
    }

    /**
     * The setting that community/v1/load/setting answers, to change as the back office would.
     */
    public JSONObject setting(final String communityUuid) {
        return _communities.get(communityUuid).getJSONObject("setting");
    }

    /**
     * Sends the phone a new SMS code, kept for its check; the console shows it as the phone would.
     */
    void sendSms(final String phone) {
        final String code = String.format("%06d", _random.nextInt(1000000));
        _smsCodes.put(phone, _lastSms = code);
        System.out.println("SMS to " + phone + ": 验证码 " + code);
    }

    /**
     * The code the last SMS to this phone carried.
     */
    public String smsCode(final String phone) {
        return _smsCodes.get(phone);
    }

    /**
     * The code the last SMS, to any phone, carried.
     */
    public String lastSms() {
        return _lastSms;
    }

    /**
     * Keeps the picture and answers the URL it is served at.
     */
    public String keep(final String path, final byte[] bytes) {
        _files.put(path, bytes);
        return url() + path;
    }

    /**
     * What a door's camera takes when it opens or calls (the same plain frame of the door's grey),
     * kept at the path.
     */
    public String snapshot(final String path) {
        return keep(path, SNAPSHOT);
    }

    public void stop() {
        _http.stop(0);
    }

    /**
     * The base url the app's server setting takes, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + _http.getAddress().getPort() + "/";
    }

    private static JSONObject account(final String phone, final String password) {
        final JSONObject account = new JSONObject(true);
        account.put("id", id());
        account.put("phone", phone);
        account.put("name", phone);
        account.put("password", password);
        account.put("appUuid", id());
        return account;
    }

    private static JSONObject node(final String communityUuid, final String name, final String fullName, final int nodeType, final String parentUuid) {
        final JSONObject node = new JSONObject(true);
        node.put("nodeUuid", id());
        node.put("nodeName", name);
        node.put("fullNodeName", fullName);
        node.put("nodeType", String.valueOf(nodeType));
        node.put("parentUuid", parentUuid);
        node.put("communityUuid", communityUuid);
        return node;
    }

    /**
     * A list answer, as the app's list handlers read it: content.list.
     */
    public static JSONObject list(final List<?> items) {
        final JSONObject content = new JSONObject(true);
        content.put("list", items);
        return content;
    }

    /**
     * Whether the node is the ancestor node or lies under it.
     */
    public boolean under(final String nodeUuid, final String ancestorUuid) {
        for (JSONObject node = _nodes.get(nodeUuid); null != node; node = _nodes.get(node.getString("parentUuid"))) {
            if (node.getString("nodeUuid").equals(ancestorUuid)) return true;
            if (null == node.getString("parentUuid")) break;
        }
        return false;
    }

    /**
     * The login result: token, userDetail.user and userDetail.authorities.
     */
    JSONObject login(final JSONObject account) {
        final String token = id();
        _tokens.put(token, account.getString("phone"));

        final JSONObject detail = new JSONObject(true);
        detail.put("user", user(account));
        detail.put("authorities", authorities(account));
        final JSONObject content = new JSONObject(true);
        content.put("token", token);
        content.put("userDetail", detail);
        return content;
    }

    /**
     * The account as the app's User reads it.
     */
    static JSONObject user(final JSONObject account) {
        final JSONObject user = new JSONObject(true);
        user.put("id", account.getString("id"));
        user.put("name", account.getString("name"));
        user.put("phone", account.getString("phone"));
        return user;
    }

    /**
     * The account's config as the app's UserConfig reads it: its avatar and its do-not-disturb
     * period beside the appUuid and phone.
     */
    static JSONObject authorities(final JSONObject account) {
        final JSONObject authorities = new JSONObject(true);
        for (final String field : new String[]{"appUuid", "phone", "avatarUrl", "shieldingVisitors", "shieldingStartTime", "shieldingEndTime"}) {
            authorities.put(field, account.get(field));
        }
        return authorities;
    }

    private void serve(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath().substring(1);
        final Endpoint endpoint = _endpoints.get(path);
        final byte[] file = _files.get(path);
        if (null != file && "GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        final JSONObject answer = new JSONObject(true);
        int http = 200;
        if (null == endpoint || !"POST".equals(exchange.getRequestMethod())) {
            http = 404;
        } else {
            try {
                final byte[] bytes = exchange.getRequestBody().readAllBytes();
                final String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")), body = new String(bytes, StandardCharsets.UTF_8);
                final Call call = new Call(type.startsWith("multipart/form-data") ? parts(bytes, type.substring(type.indexOf("boundary=") + 9))
                        : body.isEmpty() ? new JSONObject() : JSON.parseObject(body), exchange.getRequestHeaders().getFirst("token"), exchange.getRequestURI().getRawQuery());
                answer.put("content", endpoint.answer(call));
                answer.put("status", 0);
                answer.put("message", "成功");
            } catch (final Failure f) {
                answer.put("status", f.status);
                answer.put("message", f.getMessage());
            } catch (final Exception e) {
                http = 500;
                answer.put("message", String.valueOf(e));
            }
        }

        final byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(http, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    /**
     * One request: its JSON body, the "token" header and the query.
     */
    public final class Call {
        public final JSONObject body;
        public final Map<String, String> query = new HashMap<>();
        public final String token;

        Call(final JSONObject body, final String token, final String query) {
            this.body = body;
            this.token = token;
            if (null != query) {
                for (final String pair : query.split("&")) {
                    final int i = pair.indexOf('=');
                    if (i > 0) this.query.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }

        /**
         * The account of the token header; -700 when there is none or it is not known.
         */
        public JSONObject account() throws Failure {
            final String phone = null == token ? null : _tokens.get(token);
            if (null == phone) throw new Failure(INVALID_TOKEN, "登录已失效");
            return _accounts.get(phone);
        }

        /**
         * A required body field, as text.
         */
        public String string(final String field) throws Failure {
            final String value = body.getString(field);
            if (null == value) throw new Failure(BAD_REQUEST, "缺少 " + field);
            return value;
        }
    }

    public static final class Failure extends Exception {
        public final int status;

        public Failure(final int status, final String message) {
            super(message);
            this.status = status;
        }
    }
}
