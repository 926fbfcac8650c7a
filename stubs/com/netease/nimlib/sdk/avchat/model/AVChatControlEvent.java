package com.netease.nimlib.sdk.avchat.model;

/**
 * Stand-in for NetEase AVChat's {@code AVChatControlEvent}: a control command sent in a call.
 */
public class AVChatControlEvent {

    private final long chatId;
    private final String account;
    private final byte controlCommand;

    public AVChatControlEvent(final long chatId, final String account, final byte controlCommand) {
        this.chatId = chatId;
        this.account = account;
        this.controlCommand = controlCommand;
    }

    public long getChatId() {
        return chatId;
    }

    /**
     * @return the account of the call's other end
     */
    public String getAccount() {
        return account;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
