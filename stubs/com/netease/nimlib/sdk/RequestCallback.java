package com.netease.nimlib.sdk;

/**
 * Stand-in for NetEase NIM's {@code RequestCallback}: the answer to a request.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
