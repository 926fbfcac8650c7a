package com.netease.nimlib.sdk.avchat.model;

/**
 * Stand-in for NetEase AVChat's {@code AVChatNotifyOption}: how the callee is notified of a call.
 */
public class AVChatNotifyOption {
    public boolean forceKeepCalling;
}
