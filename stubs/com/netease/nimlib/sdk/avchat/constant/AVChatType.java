package com.netease.nimlib.sdk.avchat.constant;

/**
 * Stand-in for NetEase AVChat's {@code AVChatType}: the kind of call.
 */
public enum AVChatType {
    /**
     * Only AUDIO exists here; the NetEase enum also has VIDEO.
     */
    AUDIO
}
