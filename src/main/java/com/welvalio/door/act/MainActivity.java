/*
 * Turns handler messages into controllers pushed onto two routers: the master router, for full
 * screens such as the Bluetooth unlocker and the in-call view, and the mask router, for overlays
 * such as loading, alerts, confirms and notices. handle dispatches on msg.what, and on arg1 for
 * its sub-cases. Update progress from Checker raises a confirm, a permission request or a
 * NewVersionDialog, and granted permissions or a returned settings screen end in Checker.apply on
 * the last check response. An incoming-call message is turned into extras and sent back to this
 * activity under ACTION_RECEIVE_INCALL, where onAction builds an InCallController; onAction also
 * passes offline push payloads to handlePushMsg. Lifecycle callbacks set the window, migrate the
 * login state, start services and track whether the back key led to the stop.
 */
package com.welvalio.door.act;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.app.ActivityUtils;
import androidx.app.AppLog;
import androidx.content.ContextUtils;
import androidx.content.pm.PackageUtils;
import androidx.content.res.ResUtils;
import androidx.fragment.app.Fragment;
import androidx.media.AudioUtils;
import androidx.net.UriUtils;
import androidx.os.BundleUtils;
import androidx.os.WeakHandlerUtils;
import androidx.provider.SettingsUtils;
import androidx.update.CheckResponse;
import androidx.update.Checker;
import androidx.util.LogUtils;
import androidx.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.MaskableActivity;
import com.bluelinelabs.conductor.RouterUtils;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.rejia.rjpush.RJPushClient;
import com.welvalio.door.R;
import com.welvalio.door.app.Colors;
import com.welvalio.door.ctrl.app.AlertController;
import com.welvalio.door.ctrl.app.ChooserController;
import com.welvalio.door.ctrl.app.ConfirmController;
import com.welvalio.door.ctrl.app.InfoController;
import com.welvalio.door.ctrl.app.LoadingController;
import com.welvalio.door.ctrl.app.NewerTermsController;
import com.welvalio.door.ctrl.app.NoticeController;
import com.welvalio.door.ctrl.app.ToastController;
import com.welvalio.door.ctrl.call.InCallController;
import com.welvalio.door.ctrl.home.BluetoothUnlocker;
import com.welvalio.door.ctrl.home.ConfirmSOSController;
import com.welvalio.door.dialog.NewVersionDialog;
import com.welvalio.door.event.ShowAlert;
import com.welvalio.door.event.ShowChooser;
import com.welvalio.door.event.ShowConfirm;
import com.welvalio.door.event.ShowInfo;
import com.welvalio.door.event.ShowNotice;
import com.welvalio.door.event.ShowSOS;
import com.welvalio.door.model.Device;
import com.welvalio.door.model.InCall;
import com.welvalio.door.model.User;
import com.welvalio.door.service.BackendService;
import com.welvalio.door.service.FrontendService;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.MqttUtils;
import com.welvalio.door.util.NimUtils;
import com.welvalio.door.util.PushUtils;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.SysRomHelper;
import com.welvalio.door.util.UserUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainActivity extends MaskableActivity {

    /**
     * Used both as the action of the intent that handle starts for message 13 and as the case
     * label in onAction, so the two places must keep the same string.
     */
    public static final String ACTION_RECEIVE_INCALL = "com.welvalio.door.RECEIVE_INCALL";

    @Override
    protected boolean handle(Message msg) {
        // Returning true marks the message as consumed here; any what or arg1 value that no branch
        // or case matches falls through to the return false at the end.
        if(msg.what == 62) {
            RouterUtils.pushController(getMasterRouter(),
                    new BluetoothUnlocker().setDevice((Device)msg.obj),
                    RouterUtils.Fade);
            return true;
        } else if (msg.what == 45) {
            RouterUtils.pushController(getMaskRouter(),
                    new LoadingController().setInfoText((CharSequence)msg.obj),
                    RouterUtils.Fade);
            return true;
        } else if (msg.what == 39) {
            RouterUtils.pushController(getMaskRouter(),
                    AlertController.getInstance((ShowAlert)msg.obj),
                    RouterUtils.Fade);
            return true;
        } else if (msg.what == 42) {
            RouterUtils.pushController(getMaskRouter(),
                    ConfirmController.getInstance((ShowConfirm)msg.obj),
                    RouterUtils.Fade);
            return true;
        } else if (msg.what == 48) {
            RouterUtils.pushController(getMaskRouter(),
                    ConfirmSOSController.getInstance((ShowSOS)msg.obj),
                    RouterUtils.Fade);
            return true;
        } else if (msg.what == 47) {
            RouterUtils.pushController(getMaskRouter(),
                    NoticeController.getInstance((ShowNotice)msg.obj),
                    RouterUtils.Fade);
            return true;
        } else if (msg.what == 41) {
            RouterUtils.pushController(getMaskRouter(),
                    ChooserController.getInstance((ShowChooser)msg.obj),
                    RouterUtils.Fade);
            return true;
        } else if (msg.what == 43) {
            RouterUtils.pushController(getMaskRouter(),
                    InfoController.getInstance((ShowInfo)msg.obj),
                    RouterUtils.Fade);
            return true;
        } else if (msg.what == 12) {
            // The master router is reset to the server-chosen root before the alert, so the alert
            // shows over that root. When obj is null or "", the invalid-token string resource is
            // used as the text instead.
            RouterUtils.setRootController(getMasterRouter(), ServerUtils.getRootController());
            String info = (String) msg.obj;
            info = TextUtils.isEmpty(info) ? ResUtils.getString(R.string.info_invalid_token) : info;

            AppHelper.alert(0, info, null);
            return true;
        } else if (msg.what == 44) {
            // obj arrives as a JSON string and is parsed here. The post package's NoticeController
            // is named in full because the app package's NoticeController is already imported
            // under the short name.
            RouterUtils.pushController(getMaskRouter(),
                    com.welvalio.door.ctrl.post.NoticeController.getInstance(
                            (JSONObject) JSON.parse((String) msg.obj), true),
                    RouterUtils.Fade);
            return true;
        } else if(msg.what == 18) {
            // arg1 values 22, 29, 31 and 48 are the same numbers this class passes as request
            // codes to AppHelper.confirm and AppHelper.alert. For 22, obj must be an Integer,
            // since it is unboxed by the cast.
            switch (msg.arg1) {
                case 13:
                case 48:
                    AppHelper.startPermissionActivity();
                    return true;
                case 22:
                    switch ((int) msg.obj) {
                        case 0:
                        case 1:
                            finish();
                            break;
                        case 2:
                            AppHelper.startPermissionActivity();
                            break;
                    }
                    return true;
                case 28:
                case 33:
                    RouterUtils.setRootController(getMasterRouter(), ServerUtils.getRootController());
                    return true;
                case 29: {
                    // The settings intent is given this app's package URI and started with request
                    // code 29, which onActivityResult checks when the screen returns.
                    Intent intent = SettingsUtils.manageUnknownAppSources();
                    Uri uri = UriUtils.forPackage(getPackageName());
                    intent.setData(uri);
                    ActivityUtils.startActivityForResult(this, 29, intent);
                    return true;
                }
                case 30: {
                    SysRomHelper.jumpPermissionPage(this);
                    return true;
                }
                case 31: {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // API 9 and up open the app-details settings page for this package through its
                    // URI. Older levels address the settings activity by class name and pass the
                    // package as an extra.
                    if (android.os.Build.VERSION.SDK_INT >= 9) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (android.os.Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                    return true;
                }
            }
        } else if(msg.what == 16) {
            switch (msg.arg1) {
                case 21:
                case 22:
                    finish();

                    return true;
                case 29:
                    // For arg1 29, the activity closes only when the CheckResponse in obj requires
                    // a forced update; otherwise the message is consumed and nothing else happens.
                    if (Checker.needForceUpdate((CheckResponse) msg.obj))
                        finish();

                    return true;
            }
        } else if (msg.what == 837242433) {
            // 升级检查与下载过程的通知
            final CheckResponse response = (CheckResponse) msg.obj;
            // Every sub-case below reads the response, so a null one is consumed without any
            // action.
            if(response == null)
                return true;

            switch (msg.arg1) {
                case 2:
                    // The confirm carries request 29 and the response as its extra. Its cancel
                    // button reads exit for a forced update and cancel otherwise.
                    AppHelper.confirm(builder -> builder.setRequest(29)
                            .setInfo(R.string.unknown_app_sources)
                            .setConfirm(R.string.config_right_now)
                            .setCancel(Checker.needForceUpdate(response) ? R.string.exit : R.string.cancel)
                            .setExtra(response));
                    return true;
                case 3:
                    // A forced update asks with request 21, any other with 47.
                    // onPermissionsGranted and onPermissionsRefused treat both codes alike, and
                    // the refusal path works out the forced flag again from
                    // Checker.getLastCheckResponse.
                    requestPermissions(Checker.needForceUpdate(response) ? 21 : 47,
                            AppHelper.PERMISSIONS_NEEDED_TO_INSTALL);
                    return true;
                case 4:
                    // arg1 4 is consumed with no visible effect.
                    return true;
                case 5:
                    AppHelper.warnToast(R.string.downloading);
                    return true;
                case 6:
                case 15:
                    // The dialog is shown under TAG, the same tag onAfterCreate searches for, so a
                    // dialog recreated by the fragment manager gets its update listener again.
                    if (getSupportFragmentManager() != null) {
                        final NewVersionDialog dialog = new NewVersionDialog();
                        dialog.setCheckResponse(response);
                        setUpdateAction(dialog);
                        dialog.show(getSupportFragmentManager(), TAG);
                    }
                    return true;
                case 8:
                case 9:
                case 11:
                case 13:
                case 18:
                    // These download error codes all end in the same logged error, which includes
                    // the code, and the same warning toast.
                    AppLog.e(TAG, "下载Apk发生错误，错误码为%d", msg.arg1);
                    AppHelper.warnToast("升级包校验有误，请切换网络或稍后重试");

                    return true;
                case 16:
                case 19:
                    // When the network is down, a forced update raises an alert with request 22,
                    // an exit button and 0 as its last argument; any other update gets only a
                    // toast.
                    if (response != null && Checker.needForceUpdate(response))
                        AppHelper.alert(22, "当前网络不通，升级失败", R.string.exit, 0);
                    else
                        AppHelper.warnToast(R.string.error_network_down);
                    return true;
            }
        } else if (msg.what == -544788570) {
            // 安装包下载失败
            if (msg.arg1 == 0) {
                // Only arg1 0 is handled, and the message is consumed either way. A forced update
                // gets an exit alert. From Android O on, if the app may not install packages, it
                // gets the request-29 confirm that leads to the unknown-sources settings.
                // Otherwise a plain alert with request 48 is shown.
                if (Checker.needForceUpdate((CheckResponse) msg.obj))
                    AppHelper.alert(22, "安装包下载失败", R.string.exit, 1);
                    // 必须允许安装未知来源应用权限
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PackageUtils.canRequestPackageInstalls())
                    AppHelper.confirm(builder -> builder.setRequest(29)
                            .setInfo(R.string.unknown_app_sources)
                            .setConfirm(R.string.config_right_now));
                else
                    AppHelper.alert(48, "安装包下载失败", null);
            }
            return true;
        } else if(msg.what == 13) {
            // obj must be a JSONObject. Before the call screen opens, Bluetooth is switched off if
            // it is on, and music-stream audio focus is requested.
            JSONObject jobj = (JSONObject) msg.obj;
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
            // 申请播放音频焦点
            AudioUtils.requestAudioFocus(AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN, null);
            Bundle extras = new Bundle();
            // Each JSON field is copied to the extra key that onAction's ACTION_RECEIVE_INCALL
            // case reads. For example, door_net_ease_account becomes netEaseAccount and
            // transaction_no becomes sequence.
            extras.putString("doorId", jobj.getString("door_id"));
            extras.putString("imageUrl", jobj.getString("image_url"));
            extras.putString("doorName", jobj.getString("door_name"));
            extras.putString("callInfo", jobj.getString("call_info"));
            extras.putString("netEaseAccount", jobj.getString("door_net_ease_account"));
            extras.putString("sequence", jobj.getString("transaction_no"));
            ContextUtils.startActivity(MainActivity.class, ACTION_RECEIVE_INCALL, extras);
            return true;
        }

        return false;
    }

    /**
     * Set on every key press and cleared after each onStop; onStop reads it to tell a back-key
     * exit from any other way of leaving.
     */
    private boolean mCloseByUser = false;

    @Override
    public void onBackPressed() {
        // The mask router gets the back press first, so an open overlay closes before the screen
        // under it. When neither router handles it, the task moves to the background and the
        // activity is not finished.
        if (!RouterUtils.handleBack(getMaskRouter()) &&
                !RouterUtils.handleBack(getMasterRouter()))
            moveTaskToBack(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the most recent key counts. For example, a back press followed by any other key
        // leaves the flag false.
        mCloseByUser = (keyCode == KeyEvent.KEYCODE_BACK);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Controller onCreateMasterController() {
        return AppHelper.getHomeController();
    }

    /**
     * The update button applies the dialog's update and closes it.
     */
    private static void setUpdateAction(final NewVersionDialog dialog) {
        dialog.setOnUpdateClickListener(response -> {
            Checker.apply(response, true);
            dialog.dismiss();
        });
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

        // 保持亮屏、锁屏上显示、点亮屏幕并解除锁屏
        ActivityUtils.addWindowFlags(this, 6815872);

        getContentView().setBackgroundColor(Colors.TitleBar);

        ActivityUtils.setStatusBarColor(this, Colors.TitleBar);

        // With a stored token, the user is logged out when any of the three flags checks true. The
        // checks must read the flags before the setters below run, because the setters run on
        // every create whether or not a token exists.
        if (UserUtils.hasAccountToken()) {
            if (AppHelper.isFirstUseNewPush()) {
                UserUtils.logout();
            } else if (AppHelper.isUseNewStruct()) {
                UserUtils.logout();
            } else if (AppHelper.isUseNewComm()) {
                UserUtils.logout();
            }
        }
        AppHelper.setFirstUseNewPush();
        AppHelper.setIsUseNewStruct();
        AppHelper.setIsUseNewComm();

        // A new-version dialog that the fragment manager recreated gets its update action back.
        final Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG);
        if (shown instanceof NewVersionDialog)
            setUpdateAction((NewVersionDialog) shown);

        // ToastController is the root of the mask router, so overlays pushed later sit above it
        // and back presses pop them down to it.
        RouterUtils.setRootController(getMaskRouter(), new ToastController());

        // Without notification permission, a confirm with request 31 is raised, and handle opens
        // the app-details settings for that request. The push client is enabled only when
        // notifications are on and a token exists.
        if (!AppHelper.isNotificationEnabled()) {
            AppHelper.confirm(builder -> builder.setRequest(31)
                    .setInfo("检测到您没有打开通知权限，\n是否去打开")
                    .setConfirm(R.string.config_right_now));
        } else if(UserUtils.hasAccountToken()) {
            RJPushClient.enable(this);
        }

        // 将应用的appId注册到微信
        AppHelper.wxApi = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID", true);
        AppHelper.wxApi.registerApp("YOUR_WECHAT_APP_ID");

        if(AppHelper.agreedWithRejiaTerms()) {
            // The newer-terms screen is pushed only for a user who already agreed to the terms and
            // whose stored terms version is lower than the newest one.
            if (AppHelper.getTermsVersion() < AppHelper.getNewestTermsVersion())
                RouterUtils.pushController(getMaskRouter(), new NewerTermsController(), new FadeChangeHandler(true));
        }

        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppHelper.checkAppPatches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setting is written only when its value differs from 2, so a resume with the value
        // already at 2 writes nothing.
        if (SettingsUtils.getInt("wifi_sleep_policy", 0) != 2)
            SettingsUtils.putInt("wifi_sleep_policy", 2);
        if(AppHelper.isNotificationEnabled())
            AppHelper.startForegroundService(FrontendService.class, "com.welvalio.door.action.UPDATE_APP_WIDGET");
        PushUtils.setNotificationOnForeground(false);
        // The LAST_MESSAGE action is sent to BackendService only while an account token exists.
        if(UserUtils.hasAccountToken())
            ContextUtils.startService(BackendService.class, "com.welvalio.door.action.LAST_MESSAGE");
    }

    @Override
    protected void onPause() {
        // The handler message and the foreground push flag set here are the counterparts of the
        // flag cleared in onResume.
        WeakHandlerUtils.sendNewMessage(53);
        PushUtils.setNotificationOnForeground(true);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // A stop that did not follow a back key press shows a toast saying the app is still
        // running in the background. The flag is then reset, so the next stop starts out false.
        if(!mCloseByUser) {
            ToastUtils.show("睿视App已退到后台运行");
        }
        mCloseByUser = false;
        super.onStop();
    }

    @Override
    protected void onPermissionsGranted(int request) {
        switch (request) {
            case 21:
            case 47:
                // Both install-permission request codes apply the last check response, whether or
                // not the update is forced.
                Checker.apply(Checker.getLastCheckResponse(), true);
                break;
        }
    }

    @Override
    protected void onPermissionsRefused(int request) {
        switch (request) {
            case 21:
            case 47:
                boolean forceUpdate = Checker.needForceUpdate(Checker.getLastCheckResponse());
                // A forced update gets request 22 with an exit button, any other update request 48
                // with cancel. Both pass 2 as the extra, and in handle, request 22 with obj 2
                // opens the permission activity.
                AppHelper.confirm(builder -> builder.setRequest(forceUpdate ? 22 : 48)
                        .setInfo(R.string.confirm_sdcard_permissions)
                        .setConfirm(R.string.config_right_now)
                        .setCancel(forceUpdate ? R.string.exit : R.string.cancel)
                        .setConfirmTextColor(Color.WHITE)
                        .setExtra(2));
                break;
        }
    }

    private void handlePushMsg(final String extra) {
        // The payload's uuid is the key for dropping duplicates. A uuid equal, ignoring case, to
        // the last saved UUID or the last message UUID returns early. Any other uuid is saved
        // before dispatch, so a second delivery of the same payload is dropped.
        final JSONObject jobj = JSON.parseObject(extra);
        AppLog.i(TAG, extra);
        // Any exception in parsing or dispatch, such as a missing uuid, is caught and printed, so
        // a bad payload never reaches onAction's caller.
        try {
            String mid = jobj.getString("uuid");
            if(mid.equalsIgnoreCase(MqttUtils.getLastUUID()) ||
                    mid.equalsIgnoreCase(MqttUtils.getLastMesssageUUID()))
                return;

            MqttUtils.saveLastUUID(mid);

            String action = jobj.getString("action");
            // Action 201002 is handled in place by MqttUtils, after a NIM login when no login info
            // exists yet. Any other action is fetched by BackendService using the uuid.
            if ("201002".equalsIgnoreCase(action)) {
                // 收到呼叫时若NIM尚未登录，在此登录
                if(NimUtils.getLoginInfo() == null) {
                    LogUtils.d(TAG, "first received a call and start init NIM in MainActivity");
                    final User account = UserUtils.getCurrentUser();
                    if (account == null)
                        throw new AssertionError();
                    NimUtils.login(UserUtils.getIMAccount(), UserUtils.getIMToken());
                }
                MqttUtils.handle(jobj);
            } else {
                ContextUtils.startService(BackendService.class, "com.welvalio.door.action.FETCH_MESSAGE", BundleUtils.from("uuid", mid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAction(String action, Bundle extras) {
        // Intents without extras are ignored, whatever their action.
        if (extras == null) return;

        AppLog.d(TAG, "onAction: %s %s", action, extras);

        switch (action) {
            case ACTION_RECEIVE_INCALL:
                // Each InCall field is read from the extras keys filled in by handle's message-13
                // branch.
                RouterUtils.pushController(getMasterRouter(),
                        new InCallController().setCall(new InCall()
                                .setDoorId(extras.getString("doorId"))
                                .setAccount(extras.getString("netEaseAccount"))
                                .setDoorName(extras.getString("doorName"))
                                .setImageUrl(extras.getString("imageUrl"))
                                .setInfo(extras.getString("callInfo"))
                                .setSequence(extras.getString("sequence"))
                                .setFullNodeName(extras.getString("fullNodeName"))));
                break;

            case "com.welvalio.door.UPUSH_OFF_LINE_MSG_PASS":
                handlePushMsg(extras.getString("extra"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the unknown-sources settings screen, which handle starts with request 29,
        // counts as the request-47 install permission being granted when the app may now install
        // packages. The update is then applied as in onPermissionsGranted.
        if (requestCode == 29 &&
                PackageUtils.canRequestPackageInstalls()) {
            onPermissionsGranted(47);
        }
    }

}
