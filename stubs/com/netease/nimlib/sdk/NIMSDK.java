package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

/**
 * Stand-in for NetEase NIM's {@code NIMSDK}: gives the sign-in service.
 */
public final class NIMSDK {

    private static final AuthService AUTH = new AuthService();

    private NIMSDK() {
    }

    public static AuthService getAuthService() {
        return AUTH;
    }
}
