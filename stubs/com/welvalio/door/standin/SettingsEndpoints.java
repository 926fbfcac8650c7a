package com.welvalio.door.standin;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The community server's room settings, room members and account profile endpoints (stand-in, see
 * {@link CommunityServer}): each room's PSTN setting, the members living in a room, the account's
 * personal records and their ID card, the SMS-checked password change and account deletion, and the
 * account's avatar (kept and served at the URL answered) and do-not-disturb period.
 */
final class SettingsEndpoints {
    private SettingsEndpoints() {
    }

    static void install(final CommunityServer server) {
        // roomUuid -> {pstnStatus, pstnCallNumber}
        final Map<String, JSONObject> pstn = new ConcurrentHashMap<>();

        server.on("account/sms/code/verify", call -> {
            if (!call.string("smsCode").equals(server._smsCodes.get(call.string("phone")))) {
                throw new CommunityServer.Failure(CommunityServer.INVALID_CODE, "验证码错误");
            }
            return null;
        });
        server.on("account/v1/account/reset/password", call -> {
            final JSONObject account = call.account();
            if (null == server._smsCodes.remove(account.getString("phone"))) {
                throw new CommunityServer.Failure(CommunityServer.INVALID_CODE, "验证码错误");
            }
            account.put("password", call.string("newPassword"));
            return null;
        });
        server.on("control/userInfo/v1/cancel", call -> {
            final JSONObject account = call.account();
            final String phone = account.getString("phone");
            if (!account.getString("appUuid").equals(call.string("appUuid")) || !call.string("smsCode").equals(server._smsCodes.get(phone))) {
                throw new CommunityServer.Failure(CommunityServer.INVALID_CODE, "验证码错误");
            }
            server._smsCodes.remove(phone);
            server._accounts.remove(phone);
            server._households.removeIf(household -> phone.equals(household.getString("phone")));
            server._tokens.values().removeIf(phone::equals);
            return null;
        });
        server.on("control/userInfo/v1/modify/avatar", call -> {
            final JSONObject account = call.account();
            if (!account.getString("phone").equals(call.string("phone"))) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "手机号不符");
            final byte[] picture = Base64.getDecoder().decode(call.string("avatarBase64"));
            if (null == ImageIO.read(new ByteArrayInputStream(picture))) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "图片无效");
            account.put("avatarUrl", server.keep("avatars/" + UUID.randomUUID() + ".jpg", picture));
            final JSONObject content = new JSONObject(true);
            content.put("avatarUrl", account.getString("avatarUrl"));
            return content;
        });
        server.on("control/userInfo/v1/shielding/visitors", call -> {
            // the times stay as they were when the app sends none
            final JSONObject account = call.account();
            if (!account.getString("appUuid").equals(call.string("appUuid"))) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "appUuid 不符");
            for (final String field : new String[]{"shieldingStartTime", "shieldingEndTime"}) {
                final String time = call.body.getString(field);
                if (null != time && !time.matches("([01]\\d|2[0-3]):[0-5]\\d")) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "时间格式错误");
                if (null != time) account.put(field, time);
            }
            account.put("shieldingVisitors", "1".equals(call.string("shieldingVisitors")));
            return CommunityServer.authorities(account);
        });
        server.on("control/userInfo/v1/modify", call -> {
            // the caller's own record, with the key of an ID card picture uploaded here
            final String phone = call.account().getString("phone"), uuid = call.string("householdUuid");
            for (final JSONObject mine : server._households) {
                if (phone.equals(mine.getString("phone")) && uuid.equals(mine.getString("householdUuid"))) {
                    if (null == RegisterEndpoints.of(server).upload(call.string("certFrontUrl"))) {
                        throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "证件照片不存在");
                    }
                    for (final String field : new String[]{"householdName", "certType", "certNo", "gender", "birthDate", "addr", "ethnicity", "certFrontUrl"}) {
                        if (null != call.body.get(field)) mine.put(field, call.body.get(field));
                    }
                    return null;
                }
            }
            throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "住户不存在");
        });
        server.on("control/room/setting/v1/pstn/detail", call -> {
            household(server, call, call.string("roomUuid"));
            return pstn.get(call.string("roomUuid"));
        });
        server.on("control/room/setting/v1/pstn", call -> {
            household(server, call, call.string("roomUuid"));
            final JSONObject setting = new JSONObject(true);
            setting.put("pstnStatus", Integer.parseInt(call.string("pstnStatus")));
            // switched off, the app sends back the number the room had, which may be none
            setting.put("pstnCallNumber", call.body.getString("pstnCallNumber"));
            pstn.put(call.string("roomUuid"), setting);
            return null;
        });
        server.on("control/household/v1/app/room/member", call -> {
            final String room = call.string("nodeUuid");
            household(server, call, room);
            final List<JSONObject> members = new ArrayList<>();
            for (final JSONObject household : server._households) {
                if (room.equals(household.getString("nodeUuid"))) members.add(record(server, household));
            }
            return CommunityServer.list(members);
        });
        server.on("control/userInfo/v1/list", call -> {
            final String phone = call.account().getString("phone");
            final List<JSONObject> records = new ArrayList<>();
            for (final JSONObject household : server._households) {
                if (phone.equals(household.getString("phone"))) records.add(record(server, household));
            }
            return CommunityServer.list(records);
        });
    }

    /**
     * The caller's household in the room; 400 when the caller does not live there.
     */
    private static JSONObject household(final CommunityServer server, final CommunityServer.Call call, final String room) throws CommunityServer.Failure {
        final String phone = call.account().getString("phone");
        for (final JSONObject household : server._households) {
            if (phone.equals(household.getString("phone")) && room.equals(household.getString("nodeUuid"))) return household;
        }
        throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "不是该房间的住户");
    }

    /**
     * A household as the member and personal-record lists show it: its account's name and the room.
     */
    private static JSONObject record(final CommunityServer server, final JSONObject household) {
        final JSONObject record = new JSONObject(true);
        record.putAll(household);
        record.put("householdName", server._accounts.get(household.getString("phone")).getString("name"));
        record.put("fullNodeName", server._nodes.get(household.getString("nodeUuid")).getString("fullNodeName"));
        return record;
    }
}
