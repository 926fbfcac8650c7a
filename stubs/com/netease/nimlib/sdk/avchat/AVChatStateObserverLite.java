/*
 * Declares the callbacks a call engine makes for device, connection, channel, member, network,
 * statistics and frame events; only the audio and video frame filters return a value, a boolean.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for NetEase AVChat's {@code AVChatStateObserverLite}: the engine's state callbacks, registered
 * with {@link AVChatManagerLite#observeAVChatState}.
 */
public interface AVChatStateObserverLite {
    void onAudioDeviceChanged(int device, Set<Integer> devices, boolean shouldSelect);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onCallEstablished();

    void onConnectionTypeChanged(int netType);

    void onDeviceEvent(int code, String desc);

    void onDisconnectServer(int code);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onLeaveChannel();

    void onLiveEvent(int event);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onProtocolIncompatible(int status);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onVideoFpsReported(String account, int fps);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onVideoFrameFilter(VideoFrame input, VideoFrame[] outputFrames, VideoFilterParameter filterParameter);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);
}
