/*
 * Fetches push messages from the web service and passes their business payloads to MqttUtils. It
 * also opens a door when a notification card is tapped. onHandleAction routes each action:
 * OPEN_DOOR goes to DoorUtils, LAST_MESSAGE loads the message list to find the newest uuid, and
 * FETCH_MESSAGE loads one message by uuid. MqttUtils holds two uuids that this class shares with
 * PushIntentService to drop duplicates: the push side records the last uuid it saw, and
 * fetchMessage records the last uuid it loaded.
 */
package com.welvalio.door.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.app.AbsService;
import androidx.app.AppLog;
import androidx.content.ContextUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.model.RJPushMsg;
import com.welvalio.door.model.RJPushMsgs;
import com.welvalio.door.model.User;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.DoorUtils;
import com.welvalio.door.util.MqttUtils;
import com.welvalio.door.util.NimUtils;
import com.welvalio.door.util.UserUtils;

public class BackendService extends AbsService {
    public static final String ACTION_OPEN_DOOR = "com.welvalio.door.action.OPEN_DOOR", ACTION_LAST_MESSAGE = "com.welvalio.door.action.LAST_MESSAGE",
            ACTION_FETCH_MESSAGE = "com.welvalio.door.action.FETCH_MESSAGE", ACTION_FETCH_MESSAGES = "com.welvalio.door.action.FETCH_MESSAGES";
    public static final String EXTRA_MESSAGE_TYPE = "messageType", EXTRA_DOOR_ID = "doorId", EXTRA_MESSAGE_ID = "messageId", EXTRA_UUID = "uuid";

    /**
     * Requests nothing without a stored account token. Errors are ignored. A non-null list first
     * triggers an IM login with the stored IM credentials, then fetches the newest uuid with skip
     * false.
     */
    private void fetchLastMessage() {
        if (!UserUtils.hasAccountToken()) {
            return;
        }
        AsyncRunner.submit((future) -> {
            WebClient.loadPushMsgs("", future);
            return true;
        }, false, new AsyncObjHandler<RJPushMsgs>(RJPushMsgs.class) {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                return true;
            }

            @Override
            protected boolean success(final String message, final RJPushMsgs content) {
                if (content != null) {
                    final User account = UserUtils.getCurrentUser();
                    assert account != null;
                    NimUtils.login(UserUtils.getIMAccount(), UserUtils.getIMToken());
                    final String uuid = content.getLastUpdateUuid();
                    fetchMessage(uuid, false);
                }
                return true;
            }
        });
    }

    /**
     * With skip false, a uuid the push side already recorded is also dropped, so polling does not
     * reload a message that push has already routed here. Push-driven calls pass true because the
     * push side saves that uuid as its last uuid just before starting this service, so that check
     * would always drop it. Example: push records "a" and sends FETCH_MESSAGE "a"; the last loaded
     * uuid is not "a", so "a" is saved and requested; a second "a" stops at the first check.
     */
    private void fetchMessage(final String uuid, final Boolean skip) {
        if (uuid.equalsIgnoreCase(MqttUtils.getLastMesssageUUID())) {
            return;
        }
        if (!skip && uuid.equalsIgnoreCase(MqttUtils.getLastUUID())) {
            return;
        }

        // The uuid is recorded before the request is submitted, so it is not requested again even
        // if this load fails.
        MqttUtils.saveLastMessageUUID(uuid);
        AsyncRunner.submit((future) -> {
            WebClient.loadPushMsg(uuid, future);
            return true;
        }, false, new AsyncObjHandler<RJPushMsg>(RJPushMsg.class) {
            @Override
            protected boolean success(final String message, final RJPushMsg content) {
                AppLog.d(TAG, "fetchMsg is success");
                if (content != null && !TextUtils.isEmpty(content.getBusiness())) {
                    MqttUtils.handle(content.getBusiness());
                }
                return true;
            }
        });
    }

    @Override
    protected int onHandleAction(final String action, final Bundle extras) {
        AppLog.i(TAG, "onHandleAction:%s", action);
        switch (action) {
            case ACTION_OPEN_DOOR:
                if (extras != null) {
                    final String doorId = extras.getString(EXTRA_DOOR_ID);
                    // Closes the notification shade before the door is opened.
                    ContextUtils.collapseStatusBar();
                    DoorUtils.open(doorId, null);
                }
                break;

            case ACTION_LAST_MESSAGE:
                fetchLastMessage();
                break;
            case ACTION_FETCH_MESSAGES:
                break;
            case ACTION_FETCH_MESSAGE:
                if (extras != null) {
                    final String uuid = extras.getString(EXTRA_UUID);
                    if (!TextUtils.isEmpty(uuid)) {
                        fetchMessage(uuid, true);
                    }
                }
                break;
        }
        return super.onHandleAction(action, extras);
    }
}
