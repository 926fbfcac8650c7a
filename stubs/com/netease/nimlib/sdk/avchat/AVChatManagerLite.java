package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for NetEase AVChat's {@code AVChatManagerLite}, a plain call service with no media and no
 * remote party. It holds one call at a time: {@link #call2} starts it once the engine is enabled, and the
 * callee (a door, which asked for the call) takes it at once, so the observers hear the callee's agreement,
 * the callee joining and the call being established. A hang-up or a control command for the call is passed
 * to the hang-up or control observers as the other end would receive it, so whoever plays the door can
 * send them the same way. Failures answer code 403 (engine not enabled), 409 (a call is already up) or 404
 * (no such call). The other settings are kept as set.
 */
public final class AVChatManagerLite {

    private static final AVChatManagerLite INSTANCE = new AVChatManagerLite();

    private final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();

    private boolean rtcEnabled, videoEnabled, speaker, localAudioMuted, localVideoMuted;
    private int channelProfile, videoQualityStrategy;
    private AVChatParameters parameters;
    private long lastChatId;
    private AVChatData call;
    private String callAccount;
    private IVideoRender remoteRender;

    private AVChatManagerLite() {
    }

    public static AVChatManagerLite getInstance() {
        return INSTANCE;
    }

    private static <T> void observe(final List<T> observers, final T observer, final boolean register) {
        if (!register)
            observers.remove(observer);
        else if (!observers.contains(observer))
            observers.add(observer);
    }

    public void observeCalleeAckNotification(final Observer<AVChatCalleeAckEvent> observer, final boolean register) {
        observe(calleeAckObservers, observer, register);
    }

    public void observeControlNotification(final Observer<AVChatControlEvent> observer, final boolean register) {
        observe(controlObservers, observer, register);
    }

    public void observeHangUpNotification(final Observer<AVChatCommonEvent> observer, final boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeAVChatState(final AVChatStateObserverLite observer, final boolean register) {
        observe(stateObservers, observer, register);
    }

    public boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    /**
     * Turns the engine off, dropping the call and the video.
     */
    public boolean disableRtc() {
        rtcEnabled = false;
        videoEnabled = false;
        call = null;
        remoteRender = null;
        return true;
    }

    /**
     * @return whether video could be turned on, which needs the engine
     */
    public boolean enableVideo() {
        videoEnabled = rtcEnabled;
        return videoEnabled;
    }

    public boolean disableVideo() {
        videoEnabled = false;
        remoteRender = null;
        return true;
    }

    public void setParameters(final AVChatParameters parameters) {
        this.parameters = parameters;
    }

    public void setChannelProfile(final int profile) {
        channelProfile = profile;
    }

    public void setVideoQualityStrategy(final int strategy) {
        videoQualityStrategy = strategy;
    }

    public void setSpeaker(final boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public void muteLocalAudio(final boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideo(final boolean mute) {
        localVideoMuted = mute;
    }

    public void call2(final String account, final AVChatType type, final AVChatNotifyOption option,
                      final AVChatCallback<AVChatData> callback) {
        if (!rtcEnabled) {
            callback.onFailed(403);
            return;
        }
        if (call != null) {
            callback.onFailed(409);
            return;
        }
        call = new AVChatData(++lastChatId);
        callAccount = account;
        final long chatId = call.getChatId();
        callback.onSuccess(call);
        for (Observer<AVChatCalleeAckEvent> observer : calleeAckObservers)
            observer.onEvent(new AVChatCalleeAckEvent(chatId, AVChatEventType.CALLEE_ACK_AGREE));
        // These two are the only state callbacks ever made here, and they run synchronously inside
        // call2. The NetEase engine also reports joining the channel, frames and stats through the
        // other callbacks.
        for (AVChatStateObserverLite observer : stateObservers) {
            observer.onUserJoined(account);
            observer.onCallEstablished();
        }
    }

    private boolean isCall(final long chatId, final AVChatCallback<Void> callback) {
        if (call != null && call.getChatId() == chatId) return true;
        if (callback != null) callback.onFailed(404);
        return false;
    }

    public void hangUp2(final long chatId, final AVChatCallback<Void> callback) {
        if (!isCall(chatId, callback)) return;
        call = null;
        remoteRender = null;
        if (callback != null) callback.onSuccess(null);
        for (Observer<AVChatCommonEvent> observer : hangUpObservers)
            observer.onEvent(new AVChatCommonEvent(chatId, AVChatEventType.PEER_HANG_UP));
    }

    public void sendControlCommand(final long chatId, final byte command, final AVChatCallback<Void> callback) {
        if (!isCall(chatId, callback)) return;
        if (callback != null) callback.onSuccess(null);
        for (Observer<AVChatControlEvent> observer : controlObservers)
            observer.onEvent(new AVChatControlEvent(chatId, callAccount, command));
    }

    /**
     * @return whether the render now shows the account's video: it needs the account's call and video on
     */
    public boolean setupRemoteVideoRender(final String account, final IVideoRender render, final boolean mirror,
                                          final int scalingType) {
        if (call == null || !videoEnabled || render == null || !account.equals(callAccount)) return false;
        remoteRender = render;
        return true;
    }
}
