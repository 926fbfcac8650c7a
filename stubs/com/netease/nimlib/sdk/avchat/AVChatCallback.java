package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.RequestCallback;

/**
 * Stand-in for NetEase AVChat's {@code AVChatCallback}: the answer to a call request.
 */
public interface AVChatCallback<T> extends RequestCallback<T> {
}
