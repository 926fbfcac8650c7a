/*
 * Wraps the NIM SDK for this app. init starts the client with the login info saved by the last
 * login, and login and logout manage a single pending login and that saved info. startRtcEngine
 * and stopRtcEngine bracket a call session. While the engine runs, callee acks, control events,
 * hang-ups and channel state from AVChatManagerLite are turned into numbered WeakHandlerUtils
 * messages. stopRtcEngine unregisters the very observer instances that startRtcEngine registered,
 * so the two calls are meant to be paired.
 */
package com.welvalio.door.util;

import android.app.Application;

import androidx.app.AppLog;
import androidx.app.Memory;
import androidx.content.ContextUtils;
import androidx.os.WeakHandlerUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManagerLite;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

public class NimUtils {

	private static final String KEY_NIM_LOGIN_INFO = "nimLoginInfo";
	/**
	 * The login in flight is shared by login and logout, so either can abort it before starting or
	 * ending a session.
	 */
	private static AbortableFuture<LoginInfo> _loginFuture;
	private static final String TAG = NimUtils.class.getSimpleName();

	/**
	 * Saves whatever LoginInfo the SDK reports, ignoring the result code, under the key that
	 * getLoginInfo and init read back.
	 */
	private static final RequestCallback<LoginInfo> _loginCallback = new RequestCallbackWrapper<LoginInfo>() {
		@Override
		public void onResult(final int code, final LoginInfo result, final Throwable exception) {
			Memory.save(KEY_NIM_LOGIN_INFO, result);
		}
	};

	// 注册与注销须使用同一个观察者实例
	private static final Observer<AVChatCalleeAckEvent> onCalleeAckObserver = NimUtils::onCalleeAck;
	/**
	 * These method references are stored once in fields, so registration and removal pass the same
	 * object.
	 */
	private static final Observer<AVChatControlEvent> onChatControlObserver = NimUtils::onChatControlEvent;
	private static final Observer<AVChatCommonEvent> onHangUpObserver = NimUtils::onHangUp;

	/**
	 * Forwards channel state as message 5, with a sub-code in the second argument: 1 call
	 * established, 2 connection type changed, 3 device event, 4 server disconnect, 5 first frame
	 * rendered, 6 protocol incompatible, 7 user joined. The account or description rides along as
	 * the payload, and the other callbacks are empty.
	 */
	private static final AVChatStateObserverLite onChatState = new AVChatStateObserverLite() {
		@Override
		public void onAudioDeviceChanged(final int device, final Set<Integer> set, final boolean shouldSelect) {
		}

		@Override
		public boolean onAudioFrameFilter(final AVChatAudioFrame frame) {
			return false;// 传给SDK混音, 混音后的数据再回调给应用层
		}

		@Override
		public void onCallEstablished() {
			WeakHandlerUtils.sendMessage(5, 1, 0);
		}

		@Override
		public void onConnectionTypeChanged(final int netType) {
			WeakHandlerUtils.sendMessage(5, 2, netType);
		}

		@Override
		public void onDeviceEvent(final int code, final String desc) {
			WeakHandlerUtils.sendMessage(5, 3, code, desc);
		}

		@Override
		public void onDisconnectServer(final int code) {
			WeakHandlerUtils.sendMessage(5, 4, code);
		}

		@Override
		public void onFirstVideoFrameAvailable(String account) {

		}

		@Override
		public void onFirstVideoFrameRendered(final String account) {
			WeakHandlerUtils.sendMessage(5, 5, 0, account);
		}

		@Override
		public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {

		}

		@Override
		public void onLeaveChannel() {

		}

		@Override
		public void onLiveEvent(int event) {

		}

		@Override
		public void onNetworkQuality(final String account, final int quality, final AVChatNetworkStats stats) {
		}

		@Override
		public void onProtocolIncompatible(final int status) {
			WeakHandlerUtils.sendMessage(5, 6, status);
		}

		@Override
		public void onReportSpeaker(final Map<String, Integer> speakers, final int mixedEnergy) {
		}

		@Override
		public void onSessionStats(final AVChatSessionStats sessionStats) {
		}

		@Override
		public void onUserJoined(final String account) {
			AppLog.d(TAG, "用户[%s]加入频道", account);
			WeakHandlerUtils.sendMessage(5, 7, 0, account);
		}

		@Override
		public void onUserLeave(final String account, final int event) {
		}

		@Override
		public void onVideoFpsReported(final String account, final int fps) {
		}

		@Override
		public boolean onVideoFrameFilter(final AVChatVideoFrame frame, final boolean maybeDualInput) {
			return false;// 传给SDK前处理视频数据
		}

		@Override
		public boolean onVideoFrameFilter(final VideoFrame input, final VideoFrame[] outputFrames, final VideoFilterParameter filterParameter) {
			// Like the other frame filter, this leaves the frame for the SDK to process untouched.
			return false;
		}

		@Override
		public void onVideoFrameResolutionChanged(final String account, final int width, final int height, final int rotate) {
		}
	};

	public static LoginInfo getLoginInfo() {
		// Returns null until a login has stored info, and again after logout deletes it.
		return Memory.restore(KEY_NIM_LOGIN_INFO, (LoginInfo) null);
	}

	/**
	 * On a first start getLoginInfo gives null, so the client is initialised without any saved
	 * login info.
	 */
	public static void init(final Application app) {
		final SDKOptions options = new SDKOptions();
		options.improveSDKProcessPriority = true;
		options.preloadAttach = true;
		options.preLoadServers = true;
		// The SDK keeps its files under the app's default cache path.
		options.sdkStorageRootPath = ContextUtils.getDefaultCachePath();
		options.sessionReadAck = true;
		options.useXLog = true;
		options.reducedIM = false;

		NIMClient.init(app, getLoginInfo(), options);
	}

	public static AbortableFuture<LoginInfo> login(final String account, final String token) {
		// Aborting the earlier future keeps only one login pending, so a second call replaces the
		// first rather than running beside it.
		if (null != _loginFuture) {
			_loginFuture.abort();
			_loginFuture = null;
		}
		final LoginInfo info = new LoginInfo(account, token);
		_loginFuture = NIMSDK.getAuthService().login(info);
		_loginFuture.setCallback(_loginCallback);
		return _loginFuture;
	}

	/**
	 * Cancels any pending login before signing out, then removes the saved info so the next init
	 * starts with none.
	 */
	public static void logout() {
		if (null != _loginFuture) {
			_loginFuture.abort();
			_loginFuture = null;
		}
		NIMSDK.getAuthService().logout();
		Memory.delete(KEY_NIM_LOGIN_INFO);
	}

	/**
	 * The three event handlers only relay the event object as message 1, 4 or 9; the receiving
	 * handler does the work.
	 */
	private static void onCalleeAck(final AVChatCalleeAckEvent ackEvent) {
		WeakHandlerUtils.sendMessage(1, ackEvent);
	}

	private static void onChatControlEvent(final AVChatControlEvent event) {
		WeakHandlerUtils.sendMessage(4, event);
	}

	private static void onHangUp(final AVChatCommonEvent event) {
		WeakHandlerUtils.sendMessage(9, event);
	}

	/**
	 * The engine is enabled before it is configured. Audio uses the platform's built-in noise
	 * suppression, echo cancelling and gain control, and video codecs are chosen automatically.
	 * The speaker, microphone and camera are switched on only after the observers are in place.
	 */
	public static void startRtcEngine() {
		AVChatManagerLite.getInstance().enableRtc();

		final AVChatParameters configs = new AVChatParameters();
		configs.setBoolean(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, false);
		configs.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_platform_builtin_priority");
		configs.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_platform_builtin_priority");
		configs.setString(AVChatParameters.KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL, "audio_effect_mode_platform_builtin_priority");
		configs.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_auto");
		configs.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_auto");
		configs.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
		configs.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 1);

		AVChatManagerLite.getInstance().setParameters(configs);
		AVChatManagerLite.getInstance().setChannelProfile(0);
		AVChatManagerLite.getInstance().setVideoQualityStrategy(1);

		// Passing true registers each observer; stopRtcEngine passes false with the same instances
		// to remove them.
		AVChatManagerLite.getInstance().observeCalleeAckNotification(onCalleeAckObserver, true);
		AVChatManagerLite.getInstance().observeControlNotification(onChatControlObserver, true);
		AVChatManagerLite.getInstance().observeHangUpNotification(onHangUpObserver, true);
		AVChatManagerLite.getInstance().observeAVChatState(onChatState, true);

		// 开启扬声器
		AVChatManagerLite.getInstance().setSpeaker(true);
		// 开启语音和视频采集
		AVChatManagerLite.getInstance().muteLocalAudio(false);
		AVChatManagerLite.getInstance().muteLocalVideo(false);
	}

	public static void stopRtcEngine() {
		// Removes every observer that startRtcEngine registered, then disables the engine, in the
		// reverse order of setup.
		AVChatManagerLite.getInstance().observeCalleeAckNotification(onCalleeAckObserver, false);
		AVChatManagerLite.getInstance().observeControlNotification(onChatControlObserver, false);
		AVChatManagerLite.getInstance().observeHangUpNotification(onHangUpObserver, false);
		AVChatManagerLite.getInstance().observeAVChatState(onChatState, false);
		AVChatManagerLite.getInstance().disableRtc();
	}
}
