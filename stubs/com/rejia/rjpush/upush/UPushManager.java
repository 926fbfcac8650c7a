/*
 * Key and secret are only checked for emptiness; the token is a dashless random UUID, saved once
 * and returned on every later register.
 */
package com.rejia.rjpush.upush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rejia.rjpush.RJPushManager;

import java.util.UUID;

/**
 * Stand-in for the RJPush SDK's {@code UPushManager}, the Umeng push provider, named "upush". There is no
 * push server here: registering with an app key and secret gives this device's token, made once and kept in
 * the app's preferences; without them it fails.
 */
public class UPushManager extends RJPushManager {

    private final String appKey;
    private final String messageSecret;
    private final UPushRegisterCallBack callBack;

    public UPushManager(final String appKey, final String messageSecret, final UPushRegisterCallBack callBack) {
        super("upush");
        this.appKey = appKey;
        this.messageSecret = messageSecret;
        this.callBack = callBack;
    }

    @Override
    public void register(final Context context) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(messageSecret)) {
            callBack.onFailure("-1", "app key or message secret missing");
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences("upush", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        callBack.onSuccess(token);
    }
}
