package com.netease.nimlib.sdk.avchat.constant;

/**
 * Stand-in for NetEase AVChat's {@code AVChatEventType}: the callee's answer to a call, and a hang-up by
 * the other end.
 */
public enum AVChatEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    CALLEE_ACK_BUSY,
    /**
     * The NetEase enum has many more event types than these four.
     */
    PEER_HANG_UP
}
