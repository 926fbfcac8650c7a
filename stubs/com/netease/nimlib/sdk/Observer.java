package com.netease.nimlib.sdk;

/**
 * Stand-in for NetEase NIM's {@code Observer} (the served NIM SDK is too old for the callers): receives the
 * events of the service it is registered with.
 */
public interface Observer<T> {
    void onEvent(T event);
}
