package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * Stand-in for NetEase AVChat's {@code AVChatCalleeAckEvent}: the callee's answer to a call.
 */
public class AVChatCalleeAckEvent {

    private final long chatId;
    private final AVChatEventType event;

    public AVChatCalleeAckEvent(final long chatId, final AVChatEventType event) {
        this.chatId = chatId;
        this.event = event;
    }

    public long getChatId() {
        return chatId;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
