/*
 * Receives RJPush callbacks and routes each message by its action, after dropping uuids already
 * seen by this service or by BackendService. Notification arrival, notification click and
 * pass-through messages all go through handle. A click on a notification whose arrival was already
 * handled therefore stops at the duplicate check.
 */
package com.welvalio.door.service;

import androidx.app.AppLog;
import androidx.content.ContextUtils;
import androidx.os.BundleUtils;
import androidx.util.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rejia.rjpush.RJPushIntentService;
import com.rejia.rjpush.RJPushMsg;
import com.welvalio.door.model.User;
import com.welvalio.door.util.MqttUtils;
import com.welvalio.door.util.NimUtils;
import com.welvalio.door.util.UserUtils;

public class PushIntentService extends RJPushIntentService {

    private void handle(final RJPushMsg msg) {
        // The content is JSON with uuid and action fields. A missing uuid throws inside the try,
        // and the message is dropped after the trace is printed.
        JSONObject notifyMessage = JSON.parseObject(msg.getContent());
        try {
            String uuid = notifyMessage.getString("uuid");// 去重
            if (uuid.equalsIgnoreCase(MqttUtils.getLastUUID()) || uuid.equalsIgnoreCase(MqttUtils.getLastMesssageUUID())) {
                return;
            }

            // Saved before dispatch, so the FETCH_MESSAGE sent below relies on BackendService
            // skipping its own check of this same uuid.
            MqttUtils.saveLastUUID(uuid);
            String action = notifyMessage.getString("action");
            if ("201002".equalsIgnoreCase(action)) {
                // Logs in to the IM service first when no login info exists, so the message is
                // handled after login.
                if (NimUtils.getLoginInfo() == null) {
                    LogUtils.d("rjpush","first received a call start init NIM");
                    final User account = UserUtils.getCurrentUser();
                    assert account != null;
                    NimUtils.login(UserUtils.getIMAccount(), UserUtils.getIMToken());
                }

                //电话呼叫
                MqttUtils.handle(notifyMessage);
            } else {// 正常消息
                // Other actions carry only the uuid here; BackendService loads the full message.
                ContextUtils.startService(BackendService.class, BackendService.ACTION_FETCH_MESSAGE, BundleUtils.from(BackendService.EXTRA_UUID, uuid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onNotificationMsgArrived(RJPushMsg msg) {
        AppLog.i("rjpush", "通知栏消息 到达 -> msg:" + msg.getContent());
        handle(msg);
    }

    @Override
    public void onNotificationMsgClicked(RJPushMsg msg) {
        AppLog.i("rjpush", "通知栏消息 点击 -> msg:" + msg.getContent());
        handle(msg);
    }

    @Override
    public void onReceivePassThroughMsg(RJPushMsg msg) {
        AppLog.i("rjpush", "透传消息 -> msg:" + msg);
        handle(msg);
    }
}
