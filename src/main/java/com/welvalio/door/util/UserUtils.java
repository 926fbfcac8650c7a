/*
 * Static helpers that keep the signed-in account's state in Memory under fixed keys (user, user
 * config, token, announcement, call and media lists, timestamps) and derive values such as avatar,
 * IM credentials and household role from it. handleLoginResult drives login: it saves the token,
 * loads rooms, then loads the community config. Only after both requests succeed does it store the
 * user and config, start message fetching and push, and run the caller's callback. logout reverses
 * this by deleting the user and token keys and clearing the other helpers' state.
 */
package com.welvalio.door.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.app.AppLog;
import androidx.app.Memory;
import androidx.content.ContextUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.CollectionUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.common.util.UriUtil;
import com.welvalio.door.R;
import com.welvalio.door.model.Announcement;
import com.welvalio.door.model.CommunityConfig;
import com.welvalio.door.model.Media;
import com.welvalio.door.model.Post;
import com.welvalio.door.model.Room;
import com.welvalio.door.model.User;
import com.welvalio.door.model.UserConfig;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.service.BackendService;
import com.welvalio.door.service.FrontendService;

import java.util.ArrayList;
import java.util.List;

public final class UserUtils
{
    /**
     * Keys for Memory entries; the current post key is used with put/get, while every other key
     * goes through save/restore/delete.
     */
    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_CAPTCHA_SEND_TIME = "KEY_CAPTCHA_SEND_TIME";
    private static final String KEY_CALLS = "callList";
    private static final String KEY_MEDIA_LIST = "mediaList";
    private static final String KEY_CURRENT_USER = "KEY_CURRENT_USER";
    private static final String KEY_USER_CONFIG = "KEY_USER_CONFIG";
    private static final String KEY_CURRENT_TOKEN = "KEY_CURRENT_TOKEN";
    private static final String KEY_CURRENT_POST = "currentPost";
    private static final String KEY_LAST_LOAD_DEF_HOME = "lastLoadDefHome";
    private static final String KEY_ANNOUNCEMENT = "announcement";

    /**
     * Used by saveCalls so an empty list removes the key instead of storing it.
     */
    private static void deleteCalls()
    {
        Memory.delete(KEY_CALLS);
    }

    public static String getAccount()
    {
        return Memory.restore(KEY_ACCOUNT, "");
    }

    public static void setAccount(final String account)
    {
        Memory.save(KEY_ACCOUNT, account);
    }

    /**
     * The avatar comes from the stored user config, not from the User; an empty string comes back
     * when no config is saved.
     */
    public static String getAccountAvatar()
    {
        UserConfig userConfig = getUserConfig();
        if (userConfig == null) return "";
        return userConfig.getAvatar();
    }

    /**
     * Unlike getUserName, this gives null rather than an empty string when no user is stored.
     */
    public static String getAccountId()
    {
        User user = getCurrentUser();
        return user == null ? null : user.getId();
    }

    public static String getAccountToken()
    {
        return Memory.restore(KEY_CURRENT_TOKEN, (String)null);
    }

    public static Announcement getAnnouncement()
    {
        return Memory.restore(KEY_ANNOUNCEMENT, (Announcement)null);
    }

    public static String getAppUuid()
    {
        UserConfig userConfig = getUserConfig();
        if (userConfig == null) return "";
        return userConfig.getAppUuid();
    }

    public static Uri getAvatarUri()
    {
        // An empty avatar falls back to the bundled default_avatar_small drawable as a resource
        // URI; otherwise the stored string is parsed as a URI.
        return TextUtils.isEmpty(getAccountAvatar()) ? UriUtil.getUriForResourceId(R.drawable.default_avatar_small) : Uri.parse(
            getAccountAvatar());
    }

    public static List<Long> getCalls()
    {
        // The default is a new empty list, so after saveCalls has deleted the key, callers get an
        // empty list rather than null.
        return Memory.restore(KEY_CALLS, new ArrayList<>());
    }

    public static long getCaptchaSendTime()
    {
        return Memory.restore(KEY_CAPTCHA_SEND_TIME, 0L);
    }

    /**
     * The current post uses Memory.get/put rather than the restore/save pair used for the other
     * keys.
     */
    public static Post getCurrentPost()
    {
        return Memory.get(KEY_CURRENT_POST, (Post)null);
    }

    public static void setCurrentPost(final Post post)
    {
        Memory.put(KEY_CURRENT_POST, post);
    }

    public static User getCurrentUser()
    {
        return Memory.restore(KEY_CURRENT_USER, (User)null);
    }

    public static void setCurrentUser(final User user)
    {
        Memory.save(KEY_CURRENT_USER, user);
    }

    public static UserConfig getUserConfig()
    {
        return Memory.restore(KEY_USER_CONFIG, (UserConfig)null);
    }

    public static void setUserConfig(final UserConfig config)
    {
        Memory.save(KEY_USER_CONFIG, config);
    }

    /**
     * Matching is case-insensitive: "F" or "f" gives the Chinese character for female and "M" or
     * "m" the one for male. Null, empty or any other value gives an empty string.
     */
    public static String getGender(final String gender)
    {
        if (TextUtils.isEmpty(gender)) return "";
        switch (gender.toLowerCase())
        {
            case "f":
                return "女";
            case "m":
                return "男";
            default:
                return "";
        }
    }

    public static String getIMAccount()
    {
        final UserConfig config = getUserConfig();
        return config == null ? "" : config.getIMAccount();
    }

    public static String getIMToken()
    {
        final UserConfig config = getUserConfig();
        return config == null ? "" : config.getIMToken();
    }

    public static long getLastLoadDefHome()
    {
        return Memory.restore(KEY_LAST_LOAD_DEF_HOME, 0L);
    }

    public static void setLastLoadDefHome(final long lastLoadDefHome)
    {
        Memory.save(KEY_LAST_LOAD_DEF_HOME, lastLoadDefHome);
    }

    public static List<Media> getMedias()
    {
        return Memory.restore(KEY_MEDIA_LIST, new ArrayList<>());
    }

    /**
     * The value is a fixed constant, so hasPushPassType always returns true.
     */
    public static String getPushPassType()
    {
        return "1";
    }

    public static String getUserName()
    {
        User account = getCurrentUser();
        return account == null ? "" : account.getName();
    }

    /**
     * Does nothing when no user is stored; otherwise it changes the restored user and saves it
     * back under the user key, so later reads see the new name.
     */
    public static void setUserName(final String name)
    {
        User account = getCurrentUser();
        if (account == null) return;
        account.setName(name);
        setCurrentUser(account);
    }

    /**
     * Returns without doing anything, and without running callback, when content, userDetail, the
     * user or the token is missing. The callback runs only on the full success path, so it must be
     * non-null there.
     */
    public static void handleLoginResult(final JSONObject content, final Runnable callback)
    {
        if (content == null) return;
        final String token = content.getString("token");
        final JSONObject detail = content.getJSONObject("userDetail");
        if (detail == null) return;
        final User user = detail.getObject("user", User.class);
        // config is not checked for null; on success it is stored as is, so getUserConfig may
        // still return null afterwards.
        final UserConfig config = detail.getObject("authorities", UserConfig.class);
        if (user == null || TextUtils.isEmpty(token)) return;
        // The token is saved before the room request and cleared on either failure. A failed login
        // therefore leaves no token, while the user and config stay unset.
        setUserToken(token);
        Room2Utils.rooms((success, fullHousehold) ->
        {
            if (!success)
            {
                setUserToken(null);
                return;
            }
            //update community configs
            AsyncRunner.submit(future ->
            {
                // This request starts only after the room load succeeded, for whatever community
                // Community2Utils reports as current at that point.
                WebClient2.loadConfig(Community2Utils.getCurrentCommunityId(), future);
                return true;
            }, new AsyncObjHandler<CommunityConfig>(CommunityConfig.class)
            {
                @Override
                protected boolean error(final int code, final String msg, final JSONObject content)
                {
                    setUserToken(null);
                    return super.error(code, msg, content);
                }

                @Override
                protected boolean success(final String message, final CommunityConfig content)
                {
                    // User and config are stored only here, after both requests succeeded.
                    // callback runs after this, so it already sees them through getCurrentUser and
                    // getUserConfig.
                    Community2Utils.setCurrentSetting(content);
                    setCurrentUser(user);
                    setUserConfig(config);
                    //fetch new messages
                    ContextUtils.startService(BackendService.class, "com.welvalio.door.action.FETCH_MESSAGES");
                    PushUtils.initPushClient(ContextUtils.getAppContext(), "upush");
                    callback.run();
                    // The device list is requested after the caller's callback, with an empty
                    // result handler.
                    DeviceUtils.devices(list ->
                    {
                    });
                    return true;
                }

            });
        });

    }

    public static boolean hasAccountToken()
    {
        return !TextUtils.isEmpty(getAccountToken());
    }

    public static boolean hasPushPassType()
    {
        return !TextUtils.isEmpty(getPushPassType());
    }

    /**
     * Both role checks read the current room; with no room selected, isOwner and isRenter are both
     * false.
     */
    public static boolean isOwner()
    {
        final Room room = RoomUtils.getCurrentRoom();
        return room != null && room.getHouseholdType() == 1;
    }

    public static boolean isRenter()
    {
        final Room room = RoomUtils.getCurrentRoom();
        return room != null && room.getHouseholdType() == 3;
    }

    /**
     * rjLogout only queues the server request, so its outcome does not hold back the local
     * clearing that follows. Within this method, only the user and token keys are deleted.
     */
    public static void logout()
    {
        rjLogout();
        NimUtils.logout();
        Memory.delete(KEY_CURRENT_USER);
        Memory.delete(KEY_CURRENT_TOKEN);
        ContextUtils.stopService(FrontendService.class);
        Room2Utils.clear();
        Community2Utils.clear();
        MenuUtils.clearIndices();
        DeviceUtils.clear();
        RoomUtils.clear();
        CommunityUtils.clear();
        DoorUtils.clearRecentDoors();
        AppHelper.clear();
        PushUtils.unRegisterPush(ContextUtils.getAppContext());
        WeakHandlerUtils.sendNewMessage(30);
        WeakHandlerUtils.removeMessages(12);
    }

    /**
     * Both outcomes return true and only log: "fake" on error, "real" on success. A failed server
     * logout is handled the same way as a successful one.
     */
    private static void rjLogout()
    {
        AsyncRunner.submit(future ->
        {
            WebClient.logout(future);
            return true;
        }, new AsyncObjHandler<String>(String.class)
        {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content)
            {
                AppLog.i("RjLogout", "logout success(fake)");
                return true;
            }

            @Override
            protected boolean success(final String message, final String content)
            {
                AppLog.i("RjLogout", "logout success(real)");
                return true;
            }
        });
    }

    /**
     * Does nothing when no config is stored; otherwise it changes the config and saves it back.
     */
    public static void setAvatar(final String avatar)
    {
        final UserConfig config = getUserConfig();
        if (config == null) return;
        config.setAvatar(avatar);
        setUserConfig(config);
    }

    public static void saveAnnouncement(final Announcement announcement)
    {
        Memory.save(KEY_ANNOUNCEMENT, announcement);
    }

    /**
     * A null or empty list deletes the key, so getCalls then returns a fresh empty list;
     * saveMedias works the same way for the media list.
     */
    public static void saveCalls(final List<Long> calls)
    {
        if (CollectionUtils.isEmpty(calls))
        {
            deleteCalls();
            return;
        }
        Memory.save(KEY_CALLS, calls);
    }

    public static void saveCaptchaSendTime(final long timestamp)
    {
        Memory.save(KEY_CAPTCHA_SEND_TIME, timestamp);
    }

    public static void saveMedias(final List<Media> medias)
    {
        if (CollectionUtils.isEmpty(medias))
        {
            Memory.delete(KEY_MEDIA_LIST);
            return;
        }
        Memory.save(KEY_MEDIA_LIST, medias);
    }

    /**
     * handleLoginResult passes null here to drop the token after a failed room or config load.
     */
    public static void setUserToken(final String token)
    {
        Memory.save(KEY_CURRENT_TOKEN, token);
    }
}
