package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Stand-in for NetEase NIM's {@code NIMClient}: init keeps the options and, given a stored login, signs
 * that account in again.
 */
public final class NIMClient {

    private static SDKOptions options;

    private NIMClient() {
    }

    public static void init(final Context context, final LoginInfo loginInfo, final SDKOptions sdkOptions) {
        options = sdkOptions;
        if (loginInfo != null)
            NIMSDK.getAuthService().login(loginInfo);
    }
}
