/*
 * Static calls, one per endpoint, each handing WebEngine2.request a path, an action that fills the
 * body map, and the caller's RequestFuture to complete. Where the body needs the current community
 * or room, Community2Utils and Room2Utils are read when the action runs, not when the call is
 * made. A null action sends no fields of its own. The two WeChat calls pass the full url and
 * String.class instead, so their future gets the raw body rather than an AsyncResult.
 */
package com.welvalio.door.net;

import android.util.Base64;

import androidx.io.FileUtils;
import androidx.util.Base64Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.RequestFuture;
import com.welvalio.door.model.Enroll;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.Room2Utils;
import com.welvalio.door.util.ServerUtils;

import java.io.File;

/**
 * The older API (account, legacy rooms and enrolment, indoor units, repairs, WeChat, push
 * messages), on WebEngine2's transport like WebClient2. Its fields are snake_case, as are the
 * answers the callers read (device_id, has_bind, download_urls...).
 */
public final class WebClient {
    /**
     * Both ids are read from the saved selection as the body is filled. Nothing is checked here,
     * so a missing id is sent as it is.
     */
    public static void alarm(RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/alarm/v1/sos", params -> {
            // Every action starts with this guard: the engine must hand in a map, and a null one
            // fails at once rather than on the first put.
            if (params == null) throw new AssertionError();

            params.put("community_id", Community2Utils.getCurrentCommunityId());
            params.put("room_id", Room2Utils.getCurrentRoomId());
        }, callback);
    }

    /**
     * deal is "1" open, "2" refuse or "4" talk; seq and info come from the call message.
     */
    public static void answerVisit(String doorId, String seq, String deal, String info, RequestFuture<AsyncResult> callback) {
        // The caller's strings are forwarded unchanged. seq becomes transaction_no and deal
        // becomes handler_result, so the server can match the answer to its call.
        WebEngine2.request("control/call/v1/answer", params -> {
            if (params == null) throw new AssertionError();

            params.put("door_id", doorId);
            params.put("transaction_no", seq);
            params.put("handler_result", deal);
            params.put("call_info", info);
        }, callback);
    }

    /**
     * Binds an indoor unit to the room given by id, which need not be the current room.
     */
    public static void bindIndoor(String deviceId, String roomId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/indoor/v1/bind", params -> {
            if (params == null) throw new AssertionError();

            params.put("device_id", deviceId);
            params.put("room_id", roomId);
        }, callback);
    }

    /**
     * The mode of the current room: 2 renter, 1 otherwise.
     */
    public static void changeRoomMode(boolean isRenter, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/room/v1/mode", params -> {
            if (params == null) throw new AssertionError();

            params.put("room_id", Room2Utils.getCurrentRoomId());
            // For example, isRenter true sends room_model 2 and false sends 1. The room is always
            // the current one.
            params.put("room_model", isRenter ? 2 : 1);
        }, callback);
    }

    /**
     * Asks whether this device is bound to this room. The arguments come room first, then device,
     * the reverse of bindIndoor.
     */
    public static void checkIndoorBind(String roomId, String deviceId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/indoor/v1/check", params -> {
            if (params == null) throw new AssertionError();

            params.put("room_id", roomId);
            params.put("device_id", deviceId);
        }, callback);
    }

    /**
     * Asks the same question of the room alone, without naming a device.
     */
    public static void checkRoomBindIndoor(String roomId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/indoor/v1/room/check", params -> {
            if (params == null) throw new AssertionError();

            params.put("room_id", roomId);
        }, callback);
    }

    public static void delRepair(int repairId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/repair/v1/remove", params -> {
            if (params == null) throw new AssertionError();

            params.put("repair_id", repairId);
        }, callback);
    }

    /**
     * authorityId is a boxed Long and is put as given, so a null goes into the map unchanged.
     */
    public static void deleteEnroll(Long authorityId, String nodeId, String personId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/enroll/v1/remove", params -> {
            if (params == null) throw new AssertionError();

            params.put("authority_id", authorityId);
            params.put("node_id", nodeId);
            params.put("person_id", personId);
        }, callback);
    }

    public static void deleteMember(String nodeId, String householdId, String householdType, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/enroll/v1/member/remove", params -> {
            if (params == null) throw new AssertionError();

            params.put("node_id", nodeId);
            params.put("household_id", householdId);
            params.put("household_type", householdType);
        }, callback);
    }

    /**
     * The whole enrolment goes as its own fields.
     */
    public static void enroll(Enroll enroll, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/enroll/v1/apply", params -> {
            if (params == null) throw new AssertionError();

            // JSON.toJSON turns the bean into a JSONObject keyed by its properties or their
            // JSONField names, and putAll lays them flat into the body. The cast holds because
            // fastjson converts a bean to a JSONObject.
            params.putAll((JSONObject) JSON.toJSON(enroll));
        }, callback);
    }

    /**
     * Temporary OSS credentials for a bucket: endPoint, accessKeyId, accessKeySecret,
     * securityToken and the bucket to use.
     */
    public static void fileToken(String bucket, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("oss/v1/sts/token", params -> {
            if (params == null) throw new AssertionError();

            params.put("bucket", bucket);
        }, callback);
    }

    public static void getAnnouncement(RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/announcement/v1/latest", params -> {
            if (params == null) throw new AssertionError();

            // Only the current community is sent. The answer maps to Announcement, whose read flag
            // the server leaves unset.
            params.put("community_id", Community2Utils.getCurrentCommunityId());
        }, callback);
    }

    public static void getEnrollInfo(Long authorityId, String nodeId, String personId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/enroll/v1/detail", params -> {
            if (params == null) throw new AssertionError();

            params.put("authority_id", authorityId);
            params.put("node_id", nodeId);
            params.put("person_id", personId);
        }, callback);
    }

    public static void getEnrollments(RequestFuture<AsyncResult> callback) {
        // No action, so the body carries no fields beyond what WebEngine2 adds itself.
        WebEngine2.request("control/enroll/v1/list", null, callback);
    }

    /**
     * The server swaps the WeChat auth code, so the app secret stays off the phone, and hands back
     * WeChat's own answer (openid, access_token...) as the raw body, not in the envelope.
     */
    public static void getOpenIdFromWeChat(String code, RequestFuture<String> callback) {
        // Unlike the path-only calls, this overload gets the full url from ServerUtils and
        // String.class. The future is passed twice, as Volley's success and error listener, so it
        // completes on either outcome.
        WebEngine2.request(ServerUtils.getCurrentBaseUrl() + "wechat/v1/access/token", params -> {
            if (params == null) throw new AssertionError();

            params.put("code", code);
        }, String.class, callback, callback);
    }

    public static void getRooms(RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/enroll/v1/rooms", null, callback);
    }

    public static void getWxBindInfo(String phone, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/wechat/bind/info", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", phone);
        }, callback);
    }

    /**
     * Like getOpenIdFromWeChat, the raw WeChat user info (nickname...) comes back as the body.
     */
    public static void getWxUserInfo(String accessToken, String openId, RequestFuture<String> callback) {
        // Built the same way as getOpenIdFromWeChat. The access_token and openid sent here are the
        // pair that call's raw answer holds.
        WebEngine2.request(ServerUtils.getCurrentBaseUrl() + "wechat/v1/user/info", params -> {
            if (params == null) throw new AssertionError();

            params.put("access_token", accessToken);
            params.put("openid", openId);
        }, String.class, callback, callback);
    }

    public static void loadCommDefHome(String userId, String token, String communityId, RequestFuture<AsyncResult> callback) {
        // Unlike the control calls, these community calls carry user_id and token in the body
        // exactly as the caller passes them.
        WebEngine2.request("community/v1/comm/def/home", params -> {
            if (params == null) throw new AssertionError();

            params.put("user_id", userId);
            params.put("token", token);
            params.put("community_id", communityId);
        }, callback);
    }

    public static void loadCommunities(String userId, String token, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("community/v1/list", params -> {
            if (params == null) throw new AssertionError();

            params.put("user_id", userId);
            params.put("token", token);
        }, callback);
    }

    public static void loadDefHome(String userId, String token, String roomId, RequestFuture<AsyncResult> callback) {
        // Same as loadCommDefHome, but keyed by room_id instead of community_id.
        WebEngine2.request("community/v1/def/home", params -> {
            if (params == null) throw new AssertionError();

            params.put("user_id", userId);
            params.put("token", token);
            params.put("room_id", roomId);
        }, callback);
    }

    public static void loadPushMsg(String uuid, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("push/v1/msg/detail", params -> {
            if (params == null) throw new AssertionError();

            params.put("uuid", uuid);
        }, callback);
    }

    /**
     * An empty lastUuid asks for the newest messages.
     */
    public static void loadPushMsgs(String lastUuid, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("push/v1/msg/list", params -> {
            if (params == null) throw new AssertionError();

            // Put as given, so the key is present even when lastUuid is empty or null.
            params.put("last_update_uuid", lastUuid);
        }, callback);
    }

    public static void loadRepairDtl(int repairId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/repair/v1/detail", params -> {
            if (params == null) throw new AssertionError();

            params.put("repair_id", repairId);
        }, callback);
    }

    /**
     * Paged by item offset, not by page number.
     */
    public static void loadRepairs(int offset, int limit, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/repair/v1/list", params -> {
            if (params == null) throw new AssertionError();

            // For example, offset 20 with limit 10 asks for items 21 to 30. A caller paging on
            // moves the offset by the count of items received, not by one.
            params.put("offset", offset);
            params.put("limit", limit);
        }, callback);
    }

    public static void loadRooms(RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/room/v1/list", null, callback);
    }

    public static void login(String phone, String password, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/login", params -> {
            if (params == null) throw new AssertionError();

            // The password is sent exactly as the caller passes it; nothing is transformed here.
            params.put("phone", phone);
            params.put("password", password);
        }, callback);
    }

    public static void logout(RequestFuture<AsyncResult> callback) {
        // This path has no version segment, unlike the account/v1 calls, and the call sends no
        // fields.
        WebEngine2.request("auth/logout", null, callback);
    }

    /**
     * Changes the signed-in account's password and name; a null field is left out, so it stays
     * as it is.
     */
    public static void personalInfo(String password, String name, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/personal/info", params -> {
            if (params == null) throw new AssertionError();

            // A null field is skipped rather than put as null, so passing only a name leaves the
            // password as it is. With both null, the body has no fields of its own.
            if (password != null) {
                params.put("password", password);
            }
            if (name != null) {
                params.put("name", name);
            }
        }, callback);
    }

    /**
     * pics is the JSON array of the uploaded picture urls, time is "yyyMMddHHmmssSSS" or null.
     */
    public static void pushRepair(String pics, String mobile, String contact, String time, String content, String roomNodeId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/repair/v1/add", params -> {
            if (params == null) throw new AssertionError();

            // All six values are put as given, nulls included; for example, a null time still sits
            // under repair_time in the map.
            params.put("pics", pics);
            params.put("mobile", mobile);
            params.put("contact", contact);
            params.put("repair_time", time);
            params.put("content", content);
            params.put("room_node_id", roomNodeId);
        }, callback);
    }

    /**
     * seq is WebEngine.sequence(); the door's result is fetched by it afterwards.
     */
    public static void qrcodeOpen(String code, String seq, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/door/v1/qrcode/open", params -> {
            if (params == null) throw new AssertionError();

            // transaction_no carries seq, so the door's result can later be looked up by that same
            // number.
            params.put("qrcode", code);
            params.put("transaction_no", seq);
        }, callback);
    }

    public static void register(String account, String password, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/register", params -> {
            if (params == null) throw new AssertionError();

            // The account string is sent under phone, the same key login uses.
            params.put("phone", account);
            params.put("password", password);
        }, callback);
    }

    public static void remarkRepair(int repairId, int rating, String content, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/repair/v1/remark", params -> {
            if (params == null) throw new AssertionError();

            params.put("repair_id", repairId);
            // The caller's rating int is sent unchanged, with no range check here.
            params.put("rating", rating);
            params.put("content", content);
        }, callback);
    }

    public static void renameUser(String name, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/rename", params -> {
            if (params == null) throw new AssertionError();

            // Sends only the name; personalInfo can change it together with the password.
            params.put("name", name);
        }, callback);
    }

    /**
     * state true approves, false rejects with rejectContent.
     */
    public static void reviewEnroll(Long authorityId, boolean state, String rejectContent, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/enroll/v1/review", params -> {
            if (params == null) throw new AssertionError();

            params.put("authority_id", authorityId);
            // true becomes 1 and false becomes 2. reject_content is put in both cases, so an
            // approval may carry a null.
            params.put("state", state ? 1 : 2);
            params.put("reject_content", rejectContent);
        }, callback);
    }

    /**
     * purpose tells the server what the code is for (2 enrolment), type how it is sent.
     */
    public static void sendCaptcha(String mobile, int purpose, int type, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/sms/code", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", mobile);
            params.put("purpose", purpose);
            params.put("type", type);
        }, callback);
    }

    public static void unbindIndoor(String roomId, String deviceId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/indoor/v1/unbind", params -> {
            if (params == null) throw new AssertionError();

            // Room first, then device, as in checkIndoorBind.
            params.put("room_id", roomId);
            params.put("device_id", deviceId);
        }, callback);
    }

    /**
     * The answer's download_urls holds the stored picture's url.
     */
    public static void uploadRepairFile(File file, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/repair/v1/upload", params -> {
            if (params == null) throw new AssertionError();

            params.put("file_name", file.getName());
            // The name and the file's bytes go in one JSON body. NO_WRAP keeps the Base64 text
            // free of line breaks. The file is read when the body is filled, so it must still
            // exist at that moment.
            params.put("base64_file", Base64Utils.encodeToString(FileUtils.read(file, 1024), Base64.NO_WRAP));
        }, callback);
    }

    public static void verifyCode(String mobile, String captcha, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/sms/verify", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", mobile);
            // The code goes under sms_code, the key wxBind also uses.
            params.put("sms_code", captcha);
        }, callback);
    }

    /**
     * type 1 binds the signed-in account (the answer is its User), type 2 binds the phone checked
     * by code and signs in (the answer is a login result).
     */
    public static void wxBind(String phone, String openId, int type, String code, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/wechat/bind", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", phone);
            params.put("openid", openId);
            params.put("type", type);
            // sms_code is left out when code is null, so a type 1 bind of the signed-in account
            // can pass none.
            if (code != null) {
                params.put("sms_code", code);
            }
        }, callback);
    }

    /**
     * Answers a login result like auth/login, or 50001 when no account has this openid.
     */
    public static void wxLogin(String openId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("auth/login/wechat", params -> {
            if (params == null) throw new AssertionError();

            // The openid alone is sent, with no phone or code.
            params.put("openid", openId);
        }, callback);
    }

    public static void wxUnbind(RequestFuture<AsyncResult> callback) {
        // No fields name the account being unbound.
        WebEngine2.request("account/v1/wechat/unbind", null, callback);
    }

    public static void wxVerifyCode(String phone, String openId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/wechat/sms/code", params -> {
            if (params == null) throw new AssertionError();

            // Asks for an SMS code for this phone and openid, the kind of code wxBind sends under
            // sms_code.
            params.put("phone", phone);
            params.put("openid", openId);
        }, callback);
    }
}
