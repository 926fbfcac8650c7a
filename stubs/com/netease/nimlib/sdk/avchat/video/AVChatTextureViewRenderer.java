package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.view.TextureView;

import com.netease.nrtc.video.render.IVideoRender;

/**
 * Stand-in for NetEase AVChat's {@code AVChatTextureViewRenderer}: the view a remote video is rendered in.
 * No video reaches it here.
 */
public class AVChatTextureViewRenderer extends TextureView implements IVideoRender {

    public AVChatTextureViewRenderer(final Context context) {
        super(context);
    }
}
