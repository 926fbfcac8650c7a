package com.netease.nrtc.sdk.video;

/**
 * Stand-in for NetEase NRTC's {@code VideoFrame}, which the callers name only as a callback parameter type.
 */
public class VideoFrame {
}
