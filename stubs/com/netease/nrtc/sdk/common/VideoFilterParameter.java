package com.netease.nrtc.sdk.common;

/**
 * Stand-in for NetEase NRTC's {@code VideoFilterParameter}, which the callers name only as a callback
 * parameter type.
 */
public class VideoFilterParameter {
}
