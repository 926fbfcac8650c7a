/*
 * Sets up the push client and links this device to the signed-in account. initPushClient adds one
 * push manager, sets a selector that always returns the given provider, sets the intent service,
 * alias, tag and resource package, and then registers. When the manager reports a device token and
 * an account token exists, registerPush uploads it one second later. The server's reply token is
 * then bound through bindPush, and the push stream is enabled again. umengDeviceToken is shared
 * state: registerPush does nothing while it is set, and unRegisterPush resets it to null.
 */
package com.welvalio.door.util;

import android.content.Context;

import androidx.app.AppLog;
import androidx.os.WeakHandlerUtils;

import com.alibaba.fastjson.JSONObject;
import com.rejia.rjpush.RJPushClient;
import com.rejia.rjpush.RJPushManager;
import com.rejia.rjpush.upush.UPushManager;
import com.rejia.rjpush.upush.UPushRegisterCallBack;
import com.welvalio.door.model.RJPush;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.service.PushIntentService;

import java.util.Map;

public final class PushUtils {
    private static final String TAG = "welvalio." + PushUtils.class.getSimpleName();
    private static final String tag = "testTag";
    private static final String alias = "testAlias";
    /**
     * Device token accepted after a registration. It is null until then and again after
     * unRegisterPush, and it is the guard checked at the start of registerPush.
     */
    private static String umengDeviceToken;

    /**
     * Sends the token from the server's registration reply to WebClient2.bindPush in the
     * background. On success the handler only writes a log line.
     */
    private static void bindPush(String token) {
        AsyncRunner.submit(future -> {
            WebClient2.bindPush(token, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {
                AppLog.i(TAG, "householdId is success bind rj_token");
                return true;
            }
        });
    }

    public static String getUmengDeviceToken() {
        return umengDeviceToken;
    }

    /**
     * 初始化推送客户端
     */
    public static void initPushClient(Context context, String provider) {
        // 添加推送客户端
        RJPushClient.addPushManager(new UPushManager("YOUR_UMENG_APP_KEY", "YOUR_UMENG_MESSAGE_SECRET", new UPushRegisterCallBack() {
            @Override
            public void onSuccess(final String deviceToken) {
                // Without an account token nothing is uploaded and the device token is not kept,
                // so a later registerPush call can still run.
                if (UserUtils.hasAccountToken()) {
                    WeakHandlerUtils.post(() -> {
                        // registerPush must run before the field is assigned, because it returns
                        // at once while getUmengDeviceToken() is non-null. Swapping these two
                        // lines would skip the upload.
                        registerPush(context, deviceToken);
                        umengDeviceToken = deviceToken;
                    }, 1000);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        }));
        // 设置选择器
        RJPushClient.setSelector(new RJPushClient.Selector() {
            @Override
            public String select(Map<String, RJPushManager> pushAdapterMap) {
                return provider;
            }
        });
        // 设置PushIntentService
        RJPushClient.setPushIntentService(PushIntentService.class);
        // 注册推送客户端
        RJPushClient.registerPush(context);
        // 设置透传消息别名
        RJPushClient.setAlias(context, alias);
        // 设置透传消息标签
        RJPushClient.addTags(context, tag);
        // 设置资源包名
        RJPushClient.setResourcePackageName(context, "com.welvalio.door");
    }

    public static void setNotificationOnForeground(boolean on) {
        // The hasSelector() guard makes this a no-op until initPushClient has installed a
        // selector.
        if (RJPushClient.hasSelector()) {
            RJPushClient.setNotificationOnForeground(on);
        }
    }

    public static void unRegisterPush(Context context) {
        // The token is cleared even when no selector exists, so the next registerPush call is
        // allowed to upload again.
        umengDeviceToken = null;
        if (RJPushClient.hasSelector()) {
            RJPushClient.unRegisterPush(context);
        }
    }

    public static void registerPush(Context context, String token) {
        // A non-null stored token means this device was already registered. Later calls, including
        // ones from a repeated onSuccess, send nothing.
        if (getUmengDeviceToken() != null) {
            return;
        }
        // 上传推送Token
        AsyncRunner.submit(future -> {
            // The user's push pass type is sent together with the device token.
            WebClient2.pushRegister(UserUtils.getPushPassType(), token, future);
            return true;
        }, new AsyncObjHandler<RJPush>(RJPush.class) {
            @Override
            protected boolean success(String message, RJPush content) {
                // The reply carries its own rj_token, and that token, not the device token, is
                // what gets bound through bindPush.
                bindPush(content.getRj_token());
                // 重新启用Push消息流
                RJPushClient.enable(context);
                return false;
            }
        });
    }
}
