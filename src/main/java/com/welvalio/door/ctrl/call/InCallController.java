/*
 * Runs the incoming door-call screen: it rings, reports the user's answer to the server, places an
 * audio call through the NIM AVChat SDK, can upgrade that call to video, and tears everything down
 * at the end. The expected order is to construct it, call setCall, then render; the first render
 * runs config, which starts the ringtone and a 30-second timeout. The buttons go through
 * answerVisit, and startAudio places the call whose chat id filters every later SDK event routed
 * through handle. The render code reads mCallState and mCallAnswer, and callbacks update them, so
 * those two fields decide what is shown. A static counter lets several instances share one RTC
 * engine.
 */
package com.welvalio.door.ctrl.call;

import android.Manifest;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.animation.AnimatorUtils;
import androidx.app.ActivityUtils;
import androidx.app.AppLog;
import androidx.content.res.DrawableMaker;
import androidx.media.RingtoneUtils;
import androidx.net.NetworkUtils;
import androidx.os.PowerUtils;
import androidx.os.VibratorUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.drawable.ScalingUtils;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManagerLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nrtc.video.render.IVideoRender;
import com.welvalio.door.R;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.InCall;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.DeviceUtils;
import com.welvalio.door.util.NimUtils;
import com.welvalio.door.widget.RingProgressBar;

import java.util.concurrent.atomic.AtomicInteger;

import trikita.anvil.Anvil;
import trikita.anvil.Anvil.Renderable;
import trikita.anvil.DSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.*;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;
import static trikita.anvil.FrescoDSL.*;
import static trikita.anvil.percent.PercentDSL.*;

public class InCallController extends RejiaController {
    /**
     * Counts live controllers. The first constructor starts the RTC engine, and the cleanup that
     * brings the count back to zero stops it.
     */
    private static final AtomicInteger CallCounter = new AtomicInteger(0);
    /**
     * True while an answerVisit request is in flight; onHangUp does not finish the screen during
     * that time.
     */
    private boolean mAnswering = false;
    private MediaPlayer mPlayer;
    private Vibrator mVibrator;
    private InCall mCall;
    /**
     * Captured once, when the texture view is first created, so the remote video can be bound to
     * it after the peer agrees to video.
     */
    private IVideoRender mVideoRenderer;
    private WakeLock mWakeLock;
    // mCallAnswer: -1 talking, 1 opened, 2 refused, 3 timed out or ignored, 4 handled elsewhere
    // mCallState: 0 idle, 1 calling, 2 audio connected, 3 video requested, 4/5 video, 6 video failed
    int mCallAnswer = 0, mCallState = 0;
    /**
     * -1 means no call has been placed yet, and every SDK event handler ignores events while it
     * holds that value.
     */
    long mChatId = -1;
    /**
     * Drives the timeouts: 30 s while ringing, then replaced by a 45 s countdown once the call
     * connects.
     */
    ValueAnimator mTimerCounter;
    /**
     * Seconds left in the 45 s countdown, from 45 down to 0, drawn by the ring progress bar.
     */
    int mTimerValue = 0;
    /**
     * Static, so once a call has succeeded the speaker switch can show in later instances too, as
     * long as mCallState is 2.
     */
    static boolean isShowSpeaker = false;

    public InCallController() {
        // getAndIncrement returns the old count, so only the instance that finds zero starts the
        // engine; for example, a second controller created while one is live sees 1 and skips it.
        if (CallCounter.getAndIncrement() == 0) {
            AppLog.i(TAG, "Start Rtc Engine");
            NimUtils.startRtcEngine();
        }
    }

    /**
     * Takes the call step by step. From state 0 it starts audio, with permission request code 2.
     * From state 2 it switches to video, with code 5. If the permission is not yet granted,
     * onPermissionsGranted later runs the same step. Any other state is only logged.
     */
    private void accept() {
        switch (mCallState) {
            case 2:
                if (!NetworkUtils.isConnected()) {
                    AppHelper.warnToast(R.string.error_network_down);
                } else if (requestPermissions(5, Manifest.permission.CAMERA)) {
                    switchToVideo();
                }
                return;
            case 0:
                if (!NetworkUtils.isConnected()) {
                    AppHelper.warnToast(R.string.error_network_down);
                } else if (requestPermissions(2, Manifest.permission.RECORD_AUDIO)) {
                    startAudio();
                }
                return;
        }
        AppLog.i(TAG, "Call Statue: %d", mCallState);
    }

    /**
     * Reports the answer to the server with the given deal code, then runs success on the result.
     * Once mCallAnswer is positive (opened, refused, timed out or handled elsewhere), nothing more
     * is sent. The ringing is stopped first, so it ends even if the request fails.
     */
    private void answerVisit(final String deal, final Runnable success) {
        if (mCallAnswer > 0) return;
        mute();
        AsyncRunner.submit(future -> {
            mAnswering = true;
            WebClient.answerVisit(mCall.getDoorId(), mCall.getSequence(), deal, mCall.getInfo(), future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject error) {
                mAnswering = false;
                // Error 230004 is treated like a call taken by another device: the screen closes
                // with the server's message instead of taking the default error handling.
                if (code == 230004) {
                    handledByOthers(msg);
                    return true;
                }
                return super.error(code, msg, error);
            }

            @Override
            protected boolean success(final String msg, final JSONObject data) {
                mAnswering = false;
                success.run();
                return true;
            }
        });
    }

    /**
     * Builds one button cell. render gives the cell its size inside the weighted row or column,
     * with weight 1, so each of the three buttons takes a third of the space. Clicks go through
     * singleClick, and a null action leaves the button inert.
     */
    private void buttonView(final Renderable render, final Renderable icon, final int txt, final Runnable click) {
        frameLayout(() -> {
            render.view();
            weight(1);
            linearLayout(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                DSL.orientation(VERTICAL);
                layoutGravity(Gravity.CENTER);
                simpleDraweeView(() -> {
                    size(dp(55), dp(55));
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    icon.view();
                });
                textView(() -> {
                    size(WRAP_CONTENT, WRAP_CONTENT);
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    marginTop(dp(12));
                    textSize(sp(14));
                    textColor(Color.WHITE);
                    text(txt);
                });
            });
            AnvilHelper.singleClick(view -> {
                if (click != null) click.run();
            });
        });
    }

    /**
     * Lays out refuse and open, then a third button that depends on mCallState. States 0 and 2
     * call accept. States 1 and 3 are waiting and do nothing. States 4 and 5 show video as active,
     * and 6 shows the error icon. On tablets the row becomes a vertical column.
     */
    private void buttonsView(final Renderable inner, final Renderable outer) {
        frameLayout(() -> {
            outer.view();
            linearLayout(() -> {
                size(MATCH_PARENT, MATCH_PARENT);
                // With a vertical layout the inner renderable must give height 0 (the tablet
                // case), and with a horizontal one width 0 (the phone case), so that the weights
                // work.
                DSL.orientation(AppHelper.isTablet() ? VERTICAL : HORIZONTAL);
                DSL.backgroundColor(0x00FFFFFF);
                buttonView(inner, () -> backgroundResource(R.drawable.incall_refuse), R.string.refuse, this::refuse);
                buttonView(inner, () -> {
                    size(dp(65), dp(65));
                    backgroundResource(R.drawable.incall_open);
                }, R.string.open_door, this::open);
                switch (mCallState) {
                    case 1:
                        buttonView(inner, () -> backgroundResource(R.drawable.incall_accept), R.string.accept_incall, () -> {
                        });
                        break;
                    case 2:
                        buttonView(inner, () -> backgroundResource(R.drawable.incall_video_new), R.string.videoing, this::accept);
                        break;
                    case 3:
                        buttonView(inner, () -> backgroundResource(R.drawable.incall_video_new), R.string.videoing, () -> {
                        });
                        break;
                    case 4:
                    case 5:
                        buttonView(inner, () -> backgroundResource(R.drawable.incall_video_checked), R.string.videoing, null);
                        break;
                    case 6:
                        buttonView(inner, () -> backgroundResource(R.drawable.incall_error), R.string.accept_incall, null);
                        break;
                    default:
                        buttonView(inner, () -> backgroundResource(R.drawable.incall_accept), R.string.accept_incall, this::accept);
                        break;
                }
            });
        });
    }

    /**
     * Runs once, through init in view. The ringtone loops. The vibration pattern 0, 1000, 1000
     * with repeat index 0 means no delay, then one second on and one second off, repeated until
     * mute.
     */
    private void config() {
        mPlayer = RingtoneUtils.play(RingtoneManager.TYPE_RINGTONE, true);
        mVibrator = VibratorUtils.vibrate(new long[]{0, 1000, 1000}, 0);
        // Counts from 30 to 0 over 30000 ms. If it ends without being cancelled, the call counts
        // as timed out (3) and the screen closes. When cleanup or startAudio cancels it, canceled
        // is true and nothing happens.
        mTimerCounter = AnimatorUtils.count(30, 0, value -> {
        }, null, canceled -> {
            if (canceled) return;
            AppHelper.warnToast(R.string.over_time_refused);
            mCallAnswer = 3;
            finish();
        }).setDuration(30000);
        mTimerCounter.start();
    }

    /**
     * Shown only when the audio call fails with code 9: a confirm dialog with request 30 and a
     * set-now button.
     */
    final void disPermission() {
        AppHelper.confirm(confirm -> confirm
                .setRequest(30)
                .setTitle("门禁通话权限存在异常")
                .setInfo("请您前往设置页关闭麦克风与录音权限后\n然后在App内开启该权限")
                .setConfirm(R.string.config_right_now)
                .setConfirmTextColor(Color.WHITE)
        );
    }

    @Override
    protected boolean handle(final Message msg) {
        // Routes SDK and app messages by what. The SDK handlers return false for events of another
        // chat, and unmatched messages fall through to the base handler.
        switch (msg.what) {
            case 1:
                return onCalleeAck((AVChatCalleeAckEvent) msg.obj);
            case 2: {
                final String seq = (String) msg.obj;
                // Messages 2 and 3 carry a visit sequence. An empty one is ignored, and a match is
                // compared without regard to case, so it closes only this visit.
                if (!TextUtils.isEmpty(seq) && seq.equalsIgnoreCase(mCall.getSequence())) {
                    handledByOthers(getString(R.string.call_canceled));
                    return true;
                }
                break;
            }
            case 3:
                final String seq = (String) msg.obj;
                if (!TextUtils.isEmpty(seq) && seq.equalsIgnoreCase(mCall.getSequence())) {
                    handledByOthers(getString(R.string.call_handled));
                }
                break;
            case 4:
                return onChatControlEvent((AVChatControlEvent) msg.obj);
            case 15:
                //收到来自同一台门口机的开门请求
                InCall moreCall = (InCall) msg.obj;
                // A second request from the same door while this one is showing is consumed here,
                // so it does not reach the base handler.
                if (moreCall != null && TextUtils.equals(moreCall.getDoorId(), mCall.getDoorId())) {
                    AppLog.i(TAG, "收到来自同一台门口机的开门请求");
                    return true;
                }
                break;
            case 5:
                return onChatState(msg);
            case 9:
                return onHangUp((AVChatCommonEvent) msg.obj);
        }
        return super.handle(msg);
    }

    /**
     * Sets mCallAnswer to 4 before finish, so onCleanUp does not also show the ignored-call toast.
     */
    private void handledByOthers(final String txt) {
        mCallAnswer = 4;
        finish();
        AppHelper.infoToast(txt);
    }

    /**
     * Safe to call repeatedly: both fields are set to null after stopping, so later calls do
     * nothing.
     */
    private void mute() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    @Override
    protected void onAttach(final View root) {
        super.onAttach(root);
        // These flags let the call screen turn the display on and appear over the lock screen.
        // Only the cleanup of the last live controller clears them.
        ActivityUtils.addWindowFlags(getActivity(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The wake lock wakes the device and times out after 60 s on its own, even if cleanup is
        // never reached.
        mWakeLock = PowerUtils.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "Incall Power Lock");
        mWakeLock.acquire(60000);
    }

    private boolean onCalleeAck(final AVChatCalleeAckEvent event) {
        // Acks for another chat, or arriving before a call exists, return false. A busy callee
        // only shows a toast, while a reject closes the screen like a cancelled call.
        if (mChatId != -1 && event.getChatId() == mChatId) {
            switch (event.getEvent()) {
                case CALLEE_ACK_BUSY:
                    AppLog.i(TAG, R.string.callee_busy);
                    AppHelper.warnToast(R.string.callee_busy);
                    break;
                case CALLEE_ACK_REJECT:
                    AppLog.i(TAG, R.string.callee_reject);
                    handledByOthers(getString(R.string.call_canceled));
                    break;
                case CALLEE_ACK_AGREE:
                    AppLog.i(TAG, "对方同意接听");
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles the peer's reply to the video request sent in switchToVideo. Command 7 only shows a
     * warning. Command 6 moves to state 4 and binds the peer's stream to the captured renderer.
     * The result of the bind is only logged.
     */
    private boolean onChatControlEvent(final AVChatControlEvent event) {
        if (mChatId != -1 && event.getChatId() == mChatId) {
            switch (event.getControlCommand()) {
                case 7:
                    AppLog.i(TAG, "对方拒绝切换音频到视频");
                    AppHelper.warnToast("对方拒绝切换音频到视频");
                    return true;
                case 6:
                    mCallState = 4;
                    render();
                    AppLog.i(TAG, "对方同意切换音频到视频");
                    final boolean done = AVChatManagerLite.getInstance().setupRemoteVideoRender(event.getAccount(), mVideoRenderer, false, 2);
                    AppLog.i(TAG, "设置远端用户[%s]视频画布%s", event.getAccount(), done ? "成功" : "失败");
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false even after it updates state, so the message is reported as not consumed. Arg 1
     * marks audio connected (state 2), and arg 5 sets state 5, which hides the visitor picture and
     * name.
     */
    private boolean onChatState(final Message msg) {
        switch (msg.arg1) {
            case 1: {
                mCallState = 2;
                render();
            }
            break;
            case 5: {
                mCallState = 5;
                render();
            }
            break;
        }
        return false;
    }

    @Override
    protected void onCleanUp() {
        AppLog.i(TAG, "Clean Up");
        PowerUtils.release(mWakeLock);
        mute();
        if (mTimerCounter != null) {
            // Cancelling makes the timer's end callback receive canceled = true, so it does not
            // call finish again during cleanup.
            mTimerCounter.cancel();
            mTimerCounter = null;
        }
        // An answer that is still 0 (never answered) or -1 (talking) is recorded as 3, with the
        // ignored-call toast.
        if (mCallAnswer <= 0) {
            mCallAnswer = 3;
            AppHelper.warnToast(R.string.ignore_incall);
        }
        if (mChatId != -1) {
            AVChatManagerLite.getInstance().hangUp2(mChatId, null);
            mChatId = -1;
            if (mCallState <= 3)
                AVChatManagerLite.getInstance().disableVideo();
        }
        // decrementAndGet mirrors the constructor. Only the cleanup that brings the count to zero
        // stops the engine, logs out of NIM and clears the window flags.
        if (CallCounter.decrementAndGet() == 0) {
            AppLog.i(TAG, "Stop Rtc Engine");
            NimUtils.stopRtcEngine();
            NimUtils.logout();
            ActivityUtils.clearWindowFlags(getActivity(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        super.onCleanUp();
    }

    /**
     * A hang-up that arrives while an answer is being reported is consumed but does not close the
     * screen. A peer hang-up before the door was opened or refused is shown as a cancelled call,
     * and any other hang-up just closes.
     */
    private boolean onHangUp(final AVChatCommonEvent event) {
        if (mChatId != -1 && event.getChatId() == mChatId) {
            AppLog.i(TAG, "通话被挂断");
            if (!mAnswering) {
                if (event.getEvent() == AVChatEventType.PEER_HANG_UP && mCallAnswer != 1 && mCallAnswer != 2) {
                    handledByOthers(getString(R.string.call_canceled));
                    return true;
                }
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onPermissionsGranted(final int requestCode) {
        switch (requestCode) {
            case 2:
                startAudio();
                break;
            case 5:
                switchToVideo();
                break;
        }
    }

    /**
     * Sends deal "1". Only on server success does it record the answer as opened (1), report the
     * visit sequence through DeviceUtils.result and close.
     */
    private void open() {
        answerVisit("1", () -> {
            mCallAnswer = 1;
            AppHelper.infoToast(R.string.open_cmd_sended);
            DeviceUtils.result(mCall.getSequence());
            finish();
        });
    }

    /**
     * Phone layout: full-screen video, picture and speaker, plus a 152 dp bottom bar. The bar has
     * a gradient from transparent to black and holds the buttons in a horizontal row.
     */
    private void phone() {
        backgroundResource(mCallState < 2 ? R.drawable.incall_bkg : R.drawable.incall_answering_bkg);
        videoView(null);
        pictureView(null);
        speakerView(null);
        buttonsView(() -> size(0, MATCH_PARENT), () -> {
            size(MATCH_PARENT, dp(152));
            layoutGravity(Gravity.BOTTOM);
            DSL.orientation(HORIZONTAL);
            final Drawable bkg = DrawableMaker.linearGradient(new int[]{0x00FFFFFF, 0xFF000000}, 90);
            DSL.background(bkg);
            simpleDraweeView(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                backgroundResource(R.drawable.incall_background);
                layoutGravity(Gravity.BOTTOM);
            });
        });
    }

    /**
     * Before the call connects (state below 2), the top-left corner holds an ignore button whose
     * finish leads cleanup to record the call as ignored. After that it holds the 45 s countdown
     * ring.
     */
    private void pictureView(final Renderable more) {
        if (mCallState < 2) {
            textView(() -> {
                size(WRAP_CONTENT, dp(38));
                background(DrawableMaker.roundRect(dp(7), 0x1AFFFFFF));
                gravity(Gravity.CENTER);
                marginTop(dp(18));
                marginLeft(dp(20));
                paddingHorizontal(dp(14));
                text("忽略");
                textColor(Color.WHITE);
                textStyle(Typeface.BOLD);
                textSize(sp(20));
                AnvilHelper.singleClick(view -> finish());
            });
        } else {
            v(RingProgressBar.class, () -> {
                size(dp(45), dp(45));
                marginTop(dp(22));
                marginLeft(dp(20));
                ((RingProgressBar) Anvil.currentView()).setProgress(mTimerValue);
            });
        }
        // A URL made only of whitespace counts as no image. The block then drops the photo and
        // moves down from 68 to 110 dp, so the name sits lower.
        final boolean haveImg = (mCall.getImageUrl() != null && !TextUtils.isEmpty(mCall.getImageUrl().trim()));
        linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            DSL.orientation(VERTICAL);
            marginTop(dp(haveImg ? 68 : 110));
            if (haveImg) {
                final Uri img = Uri.parse(mCall.getImageUrl());
                frameLayout(() -> {
                    size(dp(206), dp(206));
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    marginBottom(dp(15));
                    // A radius of 103 dp on a 206 dp frame makes a circle around the 174 dp round
                    // photo, leaving a 16 dp ring on each side.
                    background(DrawableMaker.roundRect(dp(103), 0x1AFFFFFF));
                    simpleDraweeView(() -> {
                        size(dp(174), dp(174));
                        DSL.backgroundColor(0x00FFFFFF);
                        actualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        layoutGravity(Gravity.CENTER);
                        imageURI(img);
                        roundAsCircle(true);
                        if (more != null) more.view();
                    });
                    visibility(mCallState < 5);
                });
            }
            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                marginHorizontal(dp(30));
                layoutGravity(Gravity.CENTER_HORIZONTAL);
                gravity(Gravity.CENTER_HORIZONTAL);
                textStyle(Typeface.BOLD);
                textSize(sp(22));
                textColor(Color.WHITE);
                // Falls back to the full node name when the door has no name.
                text(!TextUtils.isEmpty(mCall.getDoorName()) ? mCall.getDoorName() : mCall.getFullNodeName());
                visibility(mCallState < 5);
            });
        });
    }

    private void refuse() {
        // Sends deal "2"; when the server accepts it, it records the refusal (2) and closes.
        answerVisit("2", () -> {
            mCallAnswer = 2;
            AppHelper.warnToast(R.string.refuse_visitor);
            finish();
        });
    }

    /**
     * Must be called before the first render and before any message arrives, because rendering and
     * handle read mCall without a null check.
     */
    public InCallController setCall(final InCall call) {
        mCall = call;
        return this;
    }

    private void speakerView(final Renderable more) {
        checkBox(() -> {
            size(dp(45), dp(45));
            margin(0, dp(25), dp(13), 0);
            layoutGravity(Gravity.RIGHT);
            DSL.buttonDrawable(Drawables.microPhoneSwitcher());
            // Visible only during the audio-only stage (state 2) after a successful call.
            visibility(isShowSpeaker && mCallState == 2);
            // init runs once per view, so the box starts out matching the SDK speaker state and
            // then controls it.
            init(() -> {
                final CheckBox cb = (CheckBox) Anvil.currentView();
                cb.setChecked(AVChatManagerLite.getInstance().speakerEnabled());
                cb.setOnCheckedChangeListener((view, checked) -> AVChatManagerLite.getInstance().setSpeaker(checked));
            });
            if (more != null) more.view();
        });
    }

    /**
     * When a previous attempt already set mCallAnswer to -1, it calls again directly. Otherwise it
     * first reports deal "4" to the server, and answerVisit runs the call only on success.
     */
    private void startAudio() {
        final Runnable task = () -> {
            mCallAnswer = -1;
            mCallState = 1;
            final AVChatNotifyOption param = new AVChatNotifyOption();
            param.forceKeepCalling = true;
            AVChatManagerLite.getInstance().call2(mCall.getAccount(), AVChatType.AUDIO, param, new AVChatCallback<AVChatData>() {
                @Override
                public void onException(final Throwable e) {
                    AppLog.e(TAG, e, "onException");
                    // A failed call returns to state 0, so the accept button calls accept again,
                    // and that retry skips the server report because mCallAnswer is already -1.
                    mCallState = 0;
                }

                @Override
                public void onFailed(final int code) {
                    AppLog.i(TAG, "onFailed: %d", code);
                    AppHelper.warnToast("对讲服务暂时失败(M" + code + ")");
                    mCallState = 0;
                    if (code == 9) {
                        disPermission();
                    }
                }

                @Override
                public void onSuccess(final AVChatData info) {
                    // Storing the chat id is what lets handle accept later SDK events for this
                    // call.
                    mChatId = info.getChatId();
                    mTimerCounter.cancel();
                    mTimerValue = 0;
                    // Replaces the 30 s ringing timeout with a 45 s countdown that renders every
                    // tick for the progress ring. If it ends without being cancelled, the answer
                    // is recorded as timed out (3) and the screen closes.
                    mTimerCounter = AnimatorUtils.count(45, 0, value -> {
                        mTimerValue = value;
                        render();
                    }, null, canceled -> {
                        if (canceled) return;
                        AppHelper.warnToast(R.string.over_time_refused);
                        mCallAnswer = 3;
                        finish();
                    }).setDuration(45000);
                    mTimerCounter.start();
                    isShowSpeaker = true;
                    render();
                }
            });
        };
        if (mCallAnswer == -1)
            task.run();
        else
            answerVisit("4", task);
    }

    /**
     * Enables local video and asks the peer with control command 5, moving to state 3 (pending). A
     * send error or failure goes back to state 2, and the peer's answer arrives later in
     * onChatControlEvent. If video cannot be enabled, the state becomes 6 and the error button is
     * shown.
     */
    private void switchToVideo() {
        if (AVChatManagerLite.getInstance().enableVideo()) {
            AppLog.i(TAG, "激活视频模块成功");
            mCallState = 3;
            AVChatManagerLite.getInstance().sendControlCommand(mChatId, (byte) 5, new AVChatCallback<Void>() {
                @Override
                public void onException(final Throwable e) {
                    AppLog.e(TAG, e, "onException");
                    mCallState = 2;
                }

                @Override
                public void onFailed(final int code) {
                    AppLog.i(TAG, "onFailed: %d", code);
                    mCallState = 2;
                }

                @Override
                public void onSuccess(final Void param) {
                    AppLog.i(TAG, "success switch to video ");
                }
            });
        } else {
            AppLog.i(TAG, "激活视频模块失败");
            mCallState = 6;
            render();
        }
    }

    /**
     * Tablet layout: the buttons form a right-hand column 11.25% wide. The other views get a
     * matching right margin so they are not drawn under it.
     */
    private void tablet() {
        videoView(() -> marginRightPercent(.1125f));
        pictureView(() -> marginRightPercent(.1125f));
        speakerView(() -> marginRightPercent(.119f));
        buttonsView(() -> size(MATCH_PARENT, 0), () -> {
            size(0, MATCH_PARENT);
            widthPercent(.1125f);
            layoutGravity(Gravity.RIGHT);
        });
    }

    /**
     * Sizes the texture view to fill its parent; the optional renderable adds the tablet margin.
     */
    private void videoView(final Renderable render) {
        v(AVChatTextureViewRenderer.class, () -> {
            size(MATCH_PARENT, MATCH_PARENT);
            if (render != null) render.view();
            init(() -> {
                mVideoRenderer = (IVideoRender) Anvil.currentView();
            });
        });
    }

    @Override
    public void view() {
        super.view();
        if (AppHelper.isTablet())
            tablet();
        else
            phone();
        init(this::config);
    }
}
