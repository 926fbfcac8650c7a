package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * Stand-in for NetEase AVChat's {@code AVChatCommonEvent}: an event of a call, such as a hang-up.
 */
public class AVChatCommonEvent {

    private final long chatId;
    private final AVChatEventType event;

    public AVChatCommonEvent(final long chatId, final AVChatEventType event) {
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
