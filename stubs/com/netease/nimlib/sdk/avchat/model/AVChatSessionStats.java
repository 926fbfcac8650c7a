package com.netease.nimlib.sdk.avchat.model;

/**
 * Stand-in for NetEase AVChat's {@code AVChatSessionStats}, which the callers name only as a callback parameter type.
 */
public class AVChatSessionStats {
}
