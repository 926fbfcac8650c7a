package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Stand-in for NetEase NIM's sign-in service. There is no IM server here: a login with an account and a
 * token signs that account in and answers with its {@link LoginInfo}; one without fails with code 400.
 * The answer goes to the callback set on the returned future.
 */
public final class AuthService {

    private LoginInfo session;

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        final boolean valid = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        synchronized (this) {
            if (valid) session = info;
        }
        return new LoginFuture(valid ? info : null);
    }

    public synchronized void logout() {
        session = null;
    }

    private static final class LoginFuture implements AbortableFuture<LoginInfo> {
        private final LoginInfo result;
        private boolean done;

        LoginFuture(final LoginInfo result) {
            this.result = result;
        }

        @Override
        public void setCallback(final RequestCallback<LoginInfo> callback) {
            synchronized (this) {
                if (done || callback == null) return;
                done = true;
            }
            if (result != null)
                callback.onSuccess(result);
            else
                callback.onFailed(400);
        }

        @Override
        public synchronized boolean abort() {
            final boolean pending = !done;
            done = true;
            return pending;
        }
    }
}
