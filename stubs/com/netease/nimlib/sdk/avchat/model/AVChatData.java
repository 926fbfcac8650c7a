package com.netease.nimlib.sdk.avchat.model;

/**
 * Stand-in for NetEase AVChat's {@code AVChatData}: the call a {@code call2} started.
 */
public class AVChatData {

    private final long chatId;

    public AVChatData(final long chatId) {
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }
}
