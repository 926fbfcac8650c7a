package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * Stand-in for NetEase NIM's {@code LoginInfo}: an IM account and its token. Serializable, as the app
 * stores it.
 */
public class LoginInfo implements Serializable {

    private final String account;
    private final String token;

    public LoginInfo(final String account, final String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
