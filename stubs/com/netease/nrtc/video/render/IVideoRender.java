package com.netease.nrtc.video.render;

/**
 * Stand-in for NetEase NRTC's {@code IVideoRender}: something a remote video can be rendered to.
 */
public interface IVideoRender {
}
