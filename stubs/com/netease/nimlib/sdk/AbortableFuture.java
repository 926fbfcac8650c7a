package com.netease.nimlib.sdk;

/**
 * Stand-in for NetEase NIM's {@code AbortableFuture}: a pending request whose answer goes to the callback
 * set on it, unless it is aborted first.
 */
public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);

    /**
     * @return whether the request was still unanswered
     */
    boolean abort();
}
