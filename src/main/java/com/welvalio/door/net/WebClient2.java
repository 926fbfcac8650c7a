/*
 * Builds the app's HTTP API calls. Almost every method names an endpoint path and passes
 * WebEngine2.request a lambda that fills the request parameter map, plus the caller's
 * RequestFuture, which receives the AsyncResult. Context comes from shared state held by
 * Community2Utils, Room2Utils, UserUtils, RegisterUtils and FaceUtils. That state is mostly read
 * when a lambda runs, so the current community, room, account, registration or selected face must
 * be set before the call. There are three departures from this pattern. result returns its
 * AsyncResult directly instead of through a callback. pushRegister goes through WebEngine with a
 * precomputed timestamp and code. ocr writes a multipart body instead of map parameters.
 */
package com.welvalio.door.net;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.graphics.BitmapUtils;
import androidx.io.FileUtils;
import androidx.net.MultiPartUtils;
import androidx.security.CipherUtils;
import androidx.util.Base64Utils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.MapUtils;
import androidx.util.StringUtils;

import com.android.volley.toolbox.RequestFuture;
import com.welvalio.door.model.Apply;
import com.welvalio.door.model.CardType;
import com.welvalio.door.model.FaceRoom;
import com.welvalio.door.model.Register;
import com.welvalio.door.model.RejiaPic;
import com.welvalio.door.model.Room2;
import com.welvalio.door.model.UserInfo;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.FaceUtils;
import com.welvalio.door.util.RegisterUtils;
import com.welvalio.door.util.Room2Utils;
import com.welvalio.door.util.UserUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Holds no state and only static members; being final, it cannot be subclassed.
 */
public final class WebClient2 {
    /**
     * Reads the current room id when the request is built, so a room must already be selected.
     */
    public static void pstn(RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/room/setting/v1/pstn/detail", params -> {
            // Fails fast with AssertionError if the engine hands the builder no map; most builders
            // below open with the same guard.
            if (params == null) throw new AssertionError();

            params.put("roomUuid", Room2Utils.getCurrentRoomId());
        }, callback);
    }

    public static void pstn(String mobile, boolean enabled, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/room/setting/v1/pstn", params -> {
            if (params == null) throw new AssertionError();

            params.put("roomUuid", Room2Utils.getCurrentRoomId());
            params.put("pstnCallNumber", mobile);
            // The switch goes out as the integer 1 or 0, whereas block sends the strings "1" and
            // "0".
            params.put("pstnStatus", enabled ? 1 : 0);
        }, callback);
    }

    public static void avatar(File file, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/userInfo/v1/modify/avatar", params -> {
            if (params == null) throw new AssertionError();

            // Reads the whole file into bytes and Base64-encodes them with NO_WRAP, so the value
            // holds no line breaks; the phone is the stored account, not a parameter.
            params.put("avatarBase64", Base64Utils.encodeToString(FileUtils.read(file, 1024), Base64.NO_WRAP));
            params.put("phone", UserUtils.getAccount());
        }, callback);
    }

    /**
     * The page index is sent unchanged here, while posts, calls and unlocks add one to theirs.
     */
    public static void appointments(int page, int size, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/visit/v1/password/list", params -> {
            if (params == null) throw new AssertionError();

            params.put("communityUuid", Community2Utils.getCurrentCommunityId());
            params.put("page", page);
            params.put("size", size);
        }, callback);
    }

    /**
     * Posts only the phone, to a different path from sendCaptcha, which sends the same single
     * field.
     */
    public static void sendCaptcha2(String mobile, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/sms/code/not/check/phone", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", mobile);
        }, callback);
    }

    public static void applys(int page, int size, RequestFuture<AsyncResult> callback) {
        // The community id is read once, before the request, so that the endpoint chosen below and
        // the parameters filled inside the lambda agree.
        String communityId = Community2Utils.getCurrentCommunityId();

        // TextUtils.isEmpty is true for both null and "". An empty id selects list/n/mine with the
        // phone from RegisterUtils.getApplyMobile. A set id selects list/mine with the community
        // and the logged-in account's phone.
        WebEngine2.request(TextUtils.isEmpty(communityId) ? "control/register/v1/list/n/mine" : "control/register/v1/list/mine", params -> {
            if (params == null) throw new AssertionError();

            if (!TextUtils.isEmpty(communityId)) {
                MapUtils.put(params, "communityUuid", communityId);
                params.put("phone", UserUtils.getAccount());
            } else {
                params.put("phone", RegisterUtils.getApplyMobile());
            }

            // Page and size go out as strings here, but as integers in appointments.
            params.put("page", Integer.toString(page));
            params.put("size", Integer.toString(size));
        }, callback);
    }

    public static void bindPush(String token, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/userInfo/v1/bind/pushToken", params -> {
            if (params == null) throw new AssertionError();

            params.put("appUuid", UserUtils.getAppUuid());
            params.put("pushToken", token);
        }, callback);
    }

    public static void devices(List<String> nodeUuids, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/device/v1/p/list", params -> {
            if (params == null) throw new AssertionError();

            // The list is placed under one key as given; an empty list is not filtered out.
            params.put("nodeUuids", nodeUuids);
        }, callback);
    }

    public static void login(String account, String password, RequestFuture<AsyncResult> callback) {
        // Account and password are passed through exactly as the caller gives them.
        WebEngine2.request("auth/login", params -> {
            if (params == null) throw new AssertionError();

            params.put("account", account);
            params.put("password", password);
        }, callback);
    }

    public static void loginByCaptcha(String mobile, String captcha, RequestFuture<AsyncResult> callback) {
        // Sends the phone and the SMS code together; no earlier checkCaptcha call is made here.
        WebEngine2.request("auth/login/sms", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", mobile);
            params.put("smsCode", captcha);
        }, callback);
    }

    public static void posts(int page, int size, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/notice/v1/list", params -> {
            if (params == null) throw new AssertionError();

            // circularPlatform and status are fixed strings, not chosen by the caller.
            params.put("circularPlatform", "2");
            params.put("status", "2");
            params.put("communityUuid", Community2Utils.getCurrentCommunityId());
            // Converts the caller's zero-based page to the server's count: page 0 is sent as 1,
            // page 2 as 3.
            params.put("page", page + 1);
            params.put("size", size);
        }, callback);
    }

    public static void removeVisit(String id, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/visit/v1/password/remove", params -> {
            if (params == null) throw new AssertionError();

            params.put("visitingPasswordId", id);
        }, callback);
    }

    /**
     * The node comes from the room's id and the household from the room's user id; faceType is
     * fixed at 99 in both add and update.
     */
    public static void addFace(FaceRoom room, Bitmap image, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/household/v1/app/face/add", params -> {
            if (params == null) throw new AssertionError();

            // The bitmap is encoded by BitmapUtils when the request is built, not when addFace is
            // called.
            params.put("faceImgBase64", BitmapUtils.encodeToBase64(image));
            params.put("faceType", 99);
            params.put("currentNodeUuid", room.getId());
            params.put("householdUuid", room.getUserId());
        }, callback);
    }

    public static void modifyFace(FaceRoom room, Bitmap image, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/household/v1/app/face/update", params -> {
            if (params == null) throw new AssertionError();

            params.put("faceImgBase64", BitmapUtils.encodeToBase64(image));
            params.put("faceType", 99);
            params.put("currentNodeUuid", room.getId());
            params.put("householdUuid", room.getUserId());
            // Replaces only the room's first face. The room must have at least one face, otherwise
            // get(0) throws IndexOutOfBoundsException.
            params.put("faceUuid", room.getFaces().get(0).getId());
        }, callback);
    }

    /**
     * The current household and node come from the from room, and only the chosen household is
     * taken from the to room.
     */
    public static void changeFace(final FaceRoom from, FaceRoom to, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/household/v1/use/otherRoomFace", params -> {
            if (params == null) throw new AssertionError();

            params.put("currentHouseholdUuid", from.getUserId());
            params.put("choseHouseholdUuid", to.getUserId());
            params.put("currentNodeUuid", from.getId());
        }, callback);
    }

    public static void faces(FaceRoom room, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/household/v1/list/room", params -> {
            if (params == null) throw new AssertionError();

            params.put("appUuid", UserUtils.getAppUuid());
            params.put("communityUuid", Community2Utils.getCurrentCommunityId());

            // A null room omits nodeUuid, leaving only the app and community filters.
            if (room != null) {
                params.put("nodeUuid", room.getId());
            }
        }, callback);
    }

    public static void removeFace(String roomId, String faceId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/household/v1/face/remove", params -> {
            if (params == null) throw new AssertionError();

            // Both ids come straight from the caller; no current room state is consulted.
            params.put("currentNodeUuid", roomId);
            params.put("faceUuid", faceId);
        }, callback);
    }

    /**
     * The two-argument WebEngine2.request overload hands back the AsyncResult to the caller
     * instead of completing a RequestFuture. transactionNo carries the same kind of sequence
     * number that unlock sends.
     */
    public static AsyncResult result(String sequenceNo) {
        return WebEngine2.request("control/check/v1/event/log", params -> {
            if (params == null) throw new AssertionError();

            params.put("transactionNo", sequenceNo);
        });
    }

    public static void rooms(RequestFuture<AsyncResult> callback) {
        // Passes null instead of a builder, so no parameters are added to this request.
        WebEngine2.request("control/community/v1/room/list", null, callback);
    }

    public static void sendCaptcha(String mobile, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/sms/code", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", mobile);
        }, callback);
    }

    /**
     * transactionNo is the caller's sequence number, and result can query it later under the same
     * key.
     */
    public static void unlock(final String deviceCode, String sequenceNo, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/device/v1/control", params -> {
            if (params == null) throw new AssertionError();

            params.put("deviceCode", deviceCode);
            params.put("transactionNo", sequenceNo);
        }, callback);
    }

    public static void remarkFace(final String remark, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/household/v1/face/remark", params -> {
            if (params == null) throw new AssertionError();

            // Reads the selected face when the lambda runs and dereferences it without a check, so
            // a face must be selected before this call.
            params.put("faceUuid", FaceUtils.getSelectedFace().getId());
            params.put("remark", remark);
        }, callback);
    }

    public static void calls(String communityId, int page, int size, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/check/v1/call/log/list", params -> {
            if (params == null) throw new AssertionError();

            params.put("communityUuid", communityId);
            // pageNum is one-based and sent as an integer, while pageSize is sent as a string;
            // page 0 with size 20 sends pageNum 1 and pageSize "20".
            params.put("pageNum", page + 1);
            params.put("pageSize", Integer.toString(size));
        }, callback);
    }

    public static void unlocks(String communityId, int page, int size, RequestFuture<AsyncResult> callback) {
        // Builds the same paging fields as calls, differing only in the path.
        WebEngine2.request("control/check/v1/open/lock/list", params -> {
            if (params == null) throw new AssertionError();

            params.put("communityUuid", communityId);
            params.put("pageNum", page + 1);
            params.put("pageSize", Integer.toString(size));
        }, callback);
    }

    public static void visit(String name, String mobile, long time, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/visit/v1/password/add", params -> {
            if (params == null) throw new AssertionError();

            // The current room is read at build time and must be non-null; it supplies both the
            // community and the room node.
            final Room2 room = Room2Utils.getCurrentRoom();

            params.put("communityUuid", room.getCommunityId());
            params.put("roomNodeUuid", room.getId());
            params.put("visitingName", name);
            params.put("visitingPhone", mobile);
            // The time value is sent as the caller's long, with no conversion.
            params.put("visitingTime", time);
        }, callback);
    }

    public static void communities(double longitude, double latitude, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("community/v1/list/range", params -> {
            if (params == null) throw new AssertionError();

            // Coordinates are sent as decimal strings, for example 120.5 becomes "120.5".
            params.put("longitude", Double.toString(longitude));
            params.put("latitude", Double.toString(latitude));
        }, callback);
    }

    public static void nodes(String parentId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("node/v1/load/child/simple", params -> {
            if (params == null) throw new AssertionError();

            // Only the parent node id is sent, so each call loads one level of children.
            params.put("nodeUuid", parentId);
        }, callback);
    }

    public static void getUserInfos(int start, int size, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/userInfo/v1/list", params -> {
            if (params == null) throw new AssertionError();

            params.put("appUuid", UserUtils.getAppUuid());
            // Converts the item offset into a 1-based page number
            params.put("page", Integer.toString((start + size) / size));
            params.put("size", Integer.toString(size));
        }, callback);
    }

    public static void updateUserInfo(UserInfo userInfo, RejiaPic card, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/userInfo/v1/modify", params -> {
            if (params == null) throw new AssertionError();

            params.put("householdUuid", userInfo.getId());
            params.put("householdName", userInfo.getName());
            // certType is always the code of CardType.居民身份证, whatever userInfo holds.
            params.put("certType", Integer.toString(CardType.居民身份证.getCode()));
            params.put("certNo", userInfo.getCardno());
            params.put("gender", userInfo.getGender());
            params.put("birthDate", userInfo.getBirthday());
            params.put("addr", userInfo.getAddress());
            params.put("ethnicity", userInfo.getEthnicity());
            // card must be non-null; its key, not an image, fills certFrontUrl.
            params.put("certFrontUrl", card.getKey());
        }, callback);
    }

    public static void unregister(String captcha, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/userInfo/v1/cancel", params -> {
            if (params == null) throw new AssertionError();

            // Sends the app uuid with the SMS code; the phone itself is not included.
            params.put("appUuid", UserUtils.getAppUuid());
            params.put("smsCode", captcha);
        }, callback);
    }

    public static void loadConfig(String communityId, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("community/v1/load/setting", params -> {
            if (params == null) throw new AssertionError();

            // The community id is the caller's argument, not the current community.
            params.put("communityUuid", communityId);
        }, callback);
    }

    public static void isRoleValid(String communityId, String selfNodeUuid, int role, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/register/v1/check/base", params -> {
            if (params == null) throw new AssertionError();

            params.put("communityUuid", communityId);
            params.put("nodeUuid", selfNodeUuid);
            // The role goes out as an int here, but as a string in apply(name, cardno, mobile).
            params.put("householdType", role);
        }, callback);
    }

    public static void upload(File file, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/register/v1/upload/image", params -> {
            if (params == null) throw new AssertionError();

            // The file name is the clock time in milliseconds followed by ".jpg", so two uploads
            // in the same millisecond share a name.
            final String fileName = Long.toString(System.currentTimeMillis()) + ".jpg";

            params.put("base64Image", Base64Utils.encodeToString(FileUtils.read(file, 1024), Base64.NO_WRAP));
            // document is sent as an empty string instead of being left out.
            params.put("document", "");
            params.put("fileName", fileName);
        }, callback);
    }

    public static void ocr(File file, boolean frontside, RequestFuture<AsyncResult> callback) {
        // The parameter builder adds nothing. All data travels in the multipart body written by
        // the second lambda, and only that lambda checks for null.
        WebEngine2.request("control/register/v1/upload/ocr", params -> {
        }, (OutputStream body) -> {
            if (body == null) throw new AssertionError();

            final String fileName = Long.toString(System.currentTimeMillis()) + ".jpg";

            // The parts are written in order under the shared boundary, with the file part last
            // under the ASCII name "file".
            MultiPartUtils.writeStringPart(body, MultiPartUtils.MULTIPART_BOUNDARY, "fileName", fileName);
            MultiPartUtils.writeStringPart(body, MultiPartUtils.MULTIPART_BOUNDARY, "type", "other");
            // frontside true sends "front" and false sends "back".
            MultiPartUtils.writeStringPart(body, MultiPartUtils.MULTIPART_BOUNDARY, "side", frontside ? "front" : "back");
            MultiPartUtils.writeStringPart(body, MultiPartUtils.MULTIPART_BOUNDARY, "watermark", "1");
            MultiPartUtils.writeFilePart(body, MultiPartUtils.MULTIPART_BOUNDARY, StringUtils.getBytes("file", StringUtils.ASCII), MultiPartUtils.FILE_CHARSET, file);
        }, callback);
    }

    public static void face(File file, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/register/v1/upload/face", params -> {
            if (params == null) throw new AssertionError();

            // Sends the image as unwrapped Base64 with no name or other fields, unlike upload.
            params.put("base64Image", Base64Utils.encodeToString(FileUtils.read(file, 1024), Base64.NO_WRAP));
        }, callback);
    }

    public static void apply(String name, String cardno, String mobile, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/register/v1/check/person", params -> {
            if (params == null) throw new AssertionError();

            params.put("name", name);
            params.put("certNo", cardno);
            params.put("phone", mobile);
            // Role and room are read from RegisterUtils, so both must be stored before this check
            // runs.
            params.put("householdType", Integer.toString(RegisterUtils.getRole()));
            params.put("nodeUuid", RegisterUtils.getRoomId());
        }, callback);
    }

    public static void apply(RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/register/v1/apply", params -> {
            if (params == null) throw new AssertionError();

            // Every field is taken from the Register held by RegisterUtils, so the registration
            // flow must have filled it first.
            final Register register = RegisterUtils.getRegister();

            params.put("nodeUuid", register.getRoomId());
            params.put("householdType", register.getRole());
            params.put("name", register.getName());
            params.put("certNo", register.getCardNo());
            params.put("phone", register.getMobile());
            params.put("householdEndTime", register.getRoomValidEnd());
            params.put("gender", register.getGender());
            params.put("addr", register.getAddress());
            params.put("ethnicity", register.getEthnicity());
            params.put("nationality", register.getNationality());
            params.put("birthDate", register.getBirthday());

            final RejiaPic face = register.getFace();

            // Optional images are skipped unless they have a non-empty key, so an unfinished
            // upload adds no field.
            if (face != null && !TextUtils.isEmpty(face.getKey())) {
                params.put("faceUrl", face.getKey());
            }

            final List<RejiaPic> licenses = register.getLicenses();

            if (!CollectionUtils.isEmpty(licenses)) {
                // Joins the license keys with commas, for example keys a and b give "a,b".
                final String licenseUrls = StringUtils.join(IterableUtils.select(licenses, object -> object.getKey()), ",").toString();

                // Drops the field when the joined text is empty, so no blank licenseUrl is sent.
                if (!TextUtils.isEmpty(licenseUrls)) {
                    params.put("licenseUrl", licenseUrls);
                }
            }

            final RejiaPic card = register.getCardFrontend();

            if (card != null && !TextUtils.isEmpty(card.getKey())) {
                params.put("certFrontUrl", card.getKey());
            }
        }, callback);
    }

    public static void removeApply(Apply apply, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/register/v1/delete", params -> {
            if (params == null) throw new AssertionError();

            // Removing and withdrawing both send the apply's id as authorityUuid and differ only
            // in path.
            params.put("authorityUuid", apply.getId());
        }, callback);
    }

    public static void revokeApply(Apply apply, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/register/v1/withdraw", params -> {
            if (params == null) throw new AssertionError();

            params.put("authorityUuid", apply.getId());
        }, callback);
    }

    public static void checkCaptcha(String mobile, String code, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/sms/code/verify", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", mobile);
            // Sends the same two fields as checkCaptcha2, only to a different path.
            params.put("smsCode", code);
        }, callback);
    }

    public static void checkCaptcha2(String mobile, String code, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/sms/code/verify/not/check/phone", params -> {
            if (params == null) throw new AssertionError();

            params.put("phone", mobile);
            params.put("smsCode", code);
        }, callback);
    }

    public static void block(boolean enabled, String from, String to, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/userInfo/v1/shielding/visitors", params -> {
            if (params == null) throw new AssertionError();

            params.put("appUuid", UserUtils.getAppUuid());
            // The shield switch goes out as the string "1" or "0". The from and to times pass
            // through exactly as the caller formats them.
            params.put("shieldingVisitors", enabled ? "1" : "0");
            params.put("shieldingStartTime", from);
            params.put("shieldingEndTime", to);
        }, callback);
    }

    public static void pushRegister(final String passType, String token, RequestFuture<AsyncResult> callback) {
        // The timestamp and code are computed once, before the builder, so the values in the body
        // match those passed separately to WebEngine.request.
        final String timestamp = WebEngine.timestamp();
        final String code = WebEngine.pushCode(timestamp, token);

        // Goes through WebEngine rather than WebEngine2, and this builder has no null guard.
        WebEngine.request("register/v1/register", params -> {
            params.put("device_type", "1");
            params.put("device_token", token);
            params.put("pass_type", passType);
            params.put("app_key", "YOUR_PUSH_APP_KEY");
            params.put("account", UserUtils.getAppUuid());
            // Build.VERSION.RELEASE is the device's Android release string.
            params.put("system_version", Build.VERSION.RELEASE);
            params.put("apply_time", timestamp);
            params.put("code", code);
        }, timestamp, code, callback);
    }

    public static void password(String password, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("account/v1/account/reset/password", params -> {
            if (params == null) throw new AssertionError();

            // Only the new password is sent; the account is not included.
            params.put("newPassword", password);
        }, callback);
    }

    public static void isPhoneValid(String mobile, RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/userInfo/v1/check/account", params -> {
            if (params == null) throw new AssertionError();

            // Encrypts the mobile with AES through CipherUtils, using key bytes from a constant
            // string, then Base64-encodes the result with NO_WRAP. Only the ciphertext is sent.
            String accountEncrypt = Base64Utils.encodeToString(CipherUtils.crypto(CipherUtils.getAES(), Cipher.ENCRYPT_MODE, "YOUR_AES_KEY_16B".getBytes(), mobile), Base64.NO_WRAP);

            params.put("accountEncrypt", accountEncrypt);
        }, callback);
    }

    public static void members(RequestFuture<AsyncResult> callback) {
        WebEngine2.request("control/household/v1/app/room/member", params -> {
            if (params == null) throw new AssertionError();

            // Combines three pieces of current state, so the app uuid, community and room must all
            // be set before this call.
            params.put("appUuid", UserUtils.getAppUuid());
            params.put("communityUuid", Community2Utils.getCurrentCommunityId());
            params.put("nodeUuid", Room2Utils.getCurrentRoomId());
        }, callback);
    }
}
