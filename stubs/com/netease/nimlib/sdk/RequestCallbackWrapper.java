package com.netease.nimlib.sdk;

/**
 * Stand-in for NetEase NIM's {@code RequestCallbackWrapper}: the three answers of a {@link RequestCallback}
 * in one method. Success has code 200, an exception code 1000.
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(final T result) {
        onResult(200, result, null);
    }

    @Override
    public void onFailed(final int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(final Throwable exception) {
        onResult(1000, null, exception);
    }
}
