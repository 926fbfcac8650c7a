/*
 * Registers account, push-token, WeChat and legacy-home routes at install, and keeps the instance
 * per server in a synchronized weak map so wechatCode can reach its code table. A WeChat sign-in
 * runs in this order. First wechatCode stores a one-time code. Next access/token removes that code
 * and issues a random token. Then user/info answers only for that token with a matching openid.
 * Last, auth/login/wechat signs in the account whose openid field equals it. A bind writes the
 * openid onto an account, refusing one already held by another account. Openids are derived from
 * the nickname, so one nickname always gives one openid.
 */
package com.welvalio.door.standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the login job's side of the community server, beside the base login endpoints:
 * the account check of the phone field, the push token bound after a login, and WeChat login. As the WeChat app and WeChat's server
 * are not on this machine, it also plays their part: {@link #wechatCode} issues the authorization
 * code the WeChat app hands back to the app for one of its users, and the server swaps it for that
 * user's openid and an access token, as WeChat's would. An account bound to an openid (by
 * account/v1/wechat/bind: a phone checked by SMS code at the login, or the signed-in account from
 * its profile) logs in by it, until it unbinds; a WeChat user binds one account only. After a
 * bind from the profile the app loads the legacy home of its community (community/v1/comm/def/home):
 * the doors serving the account's rooms there.
 */
public final class LoginEndpoints {
    /**
     * WeChat login of an openid no account is bound to.
     */
    public static final int WECHAT_NOT_BOUND = 50001;
    /**
     * A bind of a WeChat user another account is bound to; the legacy home of an account with no
     * room in the community.
     */
    public static final int WECHAT_BOUND = 50002, NO_HOUSE = 230001;

    /**
     * The key WebClient2.isPhoneValid encrypts the phone with.
     */
    private static final byte[] ACCOUNT_KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);

    private static final Map<CommunityServer, LoginEndpoints> INSTALLED = new WeakHashMap<>();

    /**
     * WeChat's side: authorization code or access token -> WeChat user {openid, nickname}.
     */
    private final Map<String, JSONObject> _codes = new ConcurrentHashMap<>(), _accessTokens = new ConcurrentHashMap<>();

    private LoginEndpoints() {
    }

    static void install(final CommunityServer server) {
        final LoginEndpoints endpoints = new LoginEndpoints();
        synchronized (INSTALLED) {
            INSTALLED.put(server, endpoints);
        }

        server.on("control/userInfo/v1/check/account", call -> {
            final Cipher aes = Cipher.getInstance("AES");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ACCOUNT_KEY, "AES"));
            final String phone = new String(aes.doFinal(Base64.getDecoder().decode(call.string("accountEncrypt"))), StandardCharsets.UTF_8);
            final JSONObject content = new JSONObject();
            content.put("exist", server._accounts.containsKey(phone));
            return content;
        });
        server.onRaw("wechat/v1/access/token", call -> {
            // Each code works once, as WeChat's do, but unlike WeChat's it never times out while
            // unused.
            final JSONObject user = endpoints._codes.remove(call.string("code"));
            final JSONObject answer = new JSONObject(true);
            if (null == user) {
                answer.put("errcode", 40029);
                answer.put("errmsg", "invalid code");
                return answer;
            }
            final String token = UUID.randomUUID().toString().replace("-", "");
            endpoints._accessTokens.put(token, user);
            answer.put("access_token", token);
            // WeChat's tokens lapse after expires_in seconds, but here the token stays in the map
            // and keeps working while the server runs.
            answer.put("expires_in", 7200);
            answer.put("openid", user.getString("openid"));
            answer.put("scope", "snsapi_userinfo");
            return answer;
        });
        server.onRaw("wechat/v1/user/info", call -> {
            final JSONObject user = endpoints._accessTokens.get(call.string("access_token"));
            if (null == user || !user.getString("openid").equals(call.body.getString("openid"))) {
                final JSONObject answer = new JSONObject(true);
                answer.put("errcode", 40001);
                answer.put("errmsg", "invalid access_token");
                return answer;
            }
            return user;
        });
        server.on("control/userInfo/v1/bind/pushToken", call -> {
            // the push token of the signed-in device, bound to its account
            final JSONObject account = call.account();
            if (!account.getString("appUuid").equals(call.string("appUuid"))) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "appUuid 不符");
            account.put("pushToken", call.string("pushToken"));
            return null;
        });
        server.on("auth/login/wechat", call -> server.login(bound(server, call.string("openid"))));
        server.on("account/v1/wechat/sms/code", call -> {
            final String phone = call.string("phone");
            if (!server._accounts.containsKey(phone)) throw new CommunityServer.Failure(CommunityServer.ACCOUNT_NOT_REGISTERED, "账号未注册");
            server.sendSms(phone);
            return null;
        });
        server.on("account/v1/wechat/bind", call -> {
            final String phone = call.string("phone"), openId = call.string("openid");
            final JSONObject other = owner(server, openId);
            if (1 == call.body.getIntValue("type")) {
                // type 1: the signed-in account binds the WeChat user, and gets its User back
                final JSONObject account = call.account();
                if (!account.getString("phone").equals(phone)) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "手机号不符");
                if (null != other && other != account) throw new CommunityServer.Failure(WECHAT_BOUND, "该微信已绑定其他账号");
                account.put("openid", openId);
                return CommunityServer.user(account);
            }
            // type 2: the phone checked by its SMS code is bound and signs in
            if (!call.string("sms_code").equals(server._smsCodes.get(phone))) throw new CommunityServer.Failure(CommunityServer.INVALID_CODE, "验证码错误");
            final JSONObject account = server._accounts.get(phone);
            if (null == account) throw new CommunityServer.Failure(CommunityServer.ACCOUNT_NOT_REGISTERED, "账号未注册");
            if (null != other && other != account) throw new CommunityServer.Failure(WECHAT_BOUND, "该微信已绑定其他账号");
            server._smsCodes.remove(phone);
            account.put("openid", openId);
            return server.login(account);
        });
        server.on("account/v1/wechat/bind/info", call -> {
            final JSONObject account = call.account();
            if (!account.getString("phone").equals(call.string("phone"))) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "手机号不符");
            final JSONObject content = new JSONObject(true);
            content.put("openid", account.getString("openid"));
            return content;
        });
        server.on("account/v1/wechat/unbind", call -> {
            if (null == call.account().remove("openid")) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "未绑定微信");
            return null;
        });
        server.on("community/v1/comm/def/home", call -> {
            // the legacy home after a bind: the community asked for, with the doors serving the
            // account's rooms there
            final JSONObject account = call.account();
            if (!account.getString("id").equals(call.string("user_id"))) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "用户不符");
            final JSONObject community = server._communities.get(String.valueOf(call.body.getString("community_id")));
            final Map<String, JSONObject> doors = new LinkedHashMap<>();
            boolean lives = false;
            for (final JSONObject household : server._households) {
                final JSONObject room = server._nodes.get(household.getString("nodeUuid"));
                if (null == community || !account.getString("phone").equals(household.getString("phone"))
                        || !community.getString("communityUuid").equals(room.getString("communityUuid"))) continue;
                lives = true;
                for (final JSONObject device : server._devices.values()) {
                    if (!server.under(room.getString("nodeUuid"), device.getString("nodeUuid"))) continue;
                    final JSONObject door = new JSONObject(true);
                    door.put("door_id", device.getString("deviceCode"));
                    door.put("door_device_id", device.getString("deviceCode"));
                    door.put("door_name", device.getString("deviceName"));
                    door.put("full_node_name", device.getString("fullNodeName"));
                    doors.put(device.getString("deviceCode"), door);
                }
            }
            if (!lives) throw new CommunityServer.Failure(NO_HOUSE, "未登记房屋");
            final JSONObject content = new JSONObject(true);
            content.put("community_id", community.getString("communityUuid"));
            content.put("community_name", community.getString("communityName"));
            content.put("door_list", new ArrayList<>(doors.values()));
            return content;
        });
    }

    private static JSONObject bound(final CommunityServer server, final String openId) throws CommunityServer.Failure {
        final JSONObject account = owner(server, openId);
        if (null == account) throw new CommunityServer.Failure(WECHAT_NOT_BOUND, "微信未绑定账号");
        return account;
    }

    /**
     * The account bound to the openid, or none.
     */
    private static JSONObject owner(final CommunityServer server, final String openId) {
        for (final JSONObject account : server._accounts.values()) {
            if (openId.equals(account.getString("openid"))) return account;
        }
        return null;
    }

    /**
     * What the WeChat app hands back when its user of this nickname allows the app's authorization
     * request: a one-time code. The same nickname is the same WeChat user (openid).
     */
    public static String wechatCode(final CommunityServer server, final String nickname) {
        final LoginEndpoints endpoints;
        synchronized (INSTALLED) {
            endpoints = INSTALLED.get(server);
        }
        final JSONObject user = new JSONObject(true);
        user.put("openid", openid(nickname));
        user.put("nickname", nickname);
        final String code = UUID.randomUUID().toString().replace("-", "");
        endpoints._codes.put(code, user);
        return code;
    }

    /**
     * The openid of WeChat's user of this nickname, as a bind keeps it on the account.
     */
    public static String openid(final String nickname) {
        return UUID.nameUUIDFromBytes(nickname.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
