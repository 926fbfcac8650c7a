/*
 * Turns push messages into app actions. A batch of RJPushMsg is parsed from JSON and grouped by
 * its action code. Each group is cut down to one message before dispatch; for door calls, only
 * calls whose transaction number occurs once are kept. The JSONObject handler then switches on the
 * action: an incoming call opens MainActivity with the call fields as extras, and other actions
 * post numbered messages through WeakHandlerUtils, show alerts or change the room mode. Two UUIDs
 * are kept in Memory under separate keys, each read and written by its own getter and saver.
 */
package com.welvalio.door.util;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.app.AppLog;
import androidx.app.Memory;
import androidx.collection.SparseArrayCompat;
import androidx.content.ContextUtils;
import androidx.media.AudioUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.DateUtils;
import androidx.util.SparseArrayCompatUtils;
import androidx.util.Value;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.act.MainActivity;
import com.welvalio.door.model.RJPushMsg;
import com.welvalio.door.model.RJPushMsgs;

import java.util.LinkedList;
import java.util.List;

public final class MqttUtils {
	public static final String EXTRA_CALL_INFO = "callInfo";
	public static final String EXTRA_DOOR_ID = "doorId";
	public static final String EXTRA_DOOR_NAME = "doorName";
	public static final String EXTRA_FULL_NODE_NAME = "fullNodeName";
	public static final String EXTRA_IMAGE_URL = "imageUrl";
	public static final String EXTRA_NET_EASE_ACCOUNT = "netEaseAccount";
	public static final String EXTRA_SEQUENCE = "sequence";
	/**
	 * This key holds the batch UUID written by handle(RJPushMsgs); KEY_LATEST_MESSAGE_UUID is a
	 * separate slot, touched only by the message-UUID getter and saver.
	 */
	private static final String KEY_LAST_UUID = "lastUUID";
	private static final String KEY_LATEST_MESSAGE_UUID = "KEY_LATEST_MESSAGE_UUID";
	/**
	 * These codes are compared with the action field of each payload; MQTT_ACTION_CALL_RESULT and
	 * MQTT_ACTION_OPEN_RESULT are matched but do nothing.
	 */
	public static final String MQTT_ACTION_CALL = "201002";
	public static final String MQTT_ACTION_CALL_RESULT = "201103";
	public static final String MQTT_ACTION_CANCEL_CALL = "201009";
	public static final String MQTT_ACTION_HEART_BEAT = "200500";
	public static final String MQTT_ACTION_OPEN_NOTICE = "201004";
	public static final String MQTT_ACTION_OPEN_RESULT = "201008";
	public static final String MQTT_ACTION_REMOTE_TIMEOUT = "110102";
	public static final String MQTT_ACTION_TEXT_MESSAGE = "201202";
	public static final String MQTT_CLIENT_TOPIC_PREFIX = "phone/notify/";
	public static final String MQTT_PUBLISH_TOPIC_PREFIX = "phone/msg/";
	public static final String MQTT_SYSTEM_TOPIC = "system/notify/phone";

	private static final String TAG = MqttUtils.class.getSimpleName();

	/**
	 * Both getters return an empty string until the matching saver has stored a value.
	 */
	public static String getLastMesssageUUID() {
		return Memory.restore(KEY_LATEST_MESSAGE_UUID, "");
	}

	public static String getLastUUID() {
		return Memory.restore(KEY_LAST_UUID, "");
	}

	/**
	 * An empty list returns at once, and a single message is dispatched as it is without touching
	 * the saved UUID; larger batches are grouped and thinned out first.
	 */
	public static void handle(final RJPushMsgs rj) {
		final List<RJPushMsg> objs = rj.getList();
		if (objs.size() == 0) return;

		switch (objs.size()) {
		case 1:
			handle(objs.get(0).getBusiness());
			break;
		default:
			// Groups are keyed by the hash of the action string, so messages with the same action
			// share one LinkedList, in arrival order.
			final SparseArrayCompat<List<JSONObject>> groups = new SparseArrayCompat<>();
			final Value<String> lastuuId = new Value<>("");
			for (final RJPushMsg obj : objs) {
				// A null message, an empty or unparsable body or a missing action ends the whole
				// method, so nothing from the batch is dispatched and the UUID is not saved.
				if (null == obj) return;
				// The UUID comes from the batch, not from the message, so it is the same on every
				// pass; it is stored only after the loop has parsed every message.
				lastuuId.setValue(rj.getLastUpdateUuid());
				if (TextUtils.isEmpty(obj.getBusiness())) return;
				final JSONObject jobj = JSON.parseObject(obj.getBusiness());
				if (null == jobj) return;
				final String action = jobj.getString("action");
				if (TextUtils.isEmpty(action)) return;
				final int key = action.hashCode();
				List<JSONObject> group = groups.get(key);
				if (null == group) groups.put(key, group = new LinkedList<>());
				group.add(jobj);
			}
			// Saving happens before dispatch, so an exception thrown while handling a group leaves
			// the UUID already recorded.
			if (!TextUtils.isEmpty(lastuuId.getValue())) saveLastUUID(lastuuId.getValue());
			SparseArrayCompatUtils.foreach(groups, (groupKey, actionGroup) -> {
				if (null == actionGroup || actionGroup.size() <= 0) throw new AssertionError();
				switch (actionGroup.size()) {
				case 1:
					handle(actionGroup.get(0));
					break;
				default:
					switch (actionGroup.get(0).getString("action")) {
					// 同一事务号(transaction_no)出现多次的呼叫直接丢弃
					case MQTT_ACTION_CALL:
						// Example: three call messages with transaction numbers A, A and B form
						// two sub-groups; A has two entries and is skipped, and B has one and is
						// handled.
						SparseArrayCompat<List<JSONObject>> calls = SparseArrayCompatUtils.group(actionGroup,
							item -> item.getString("transaction_no").hashCode());
						SparseArrayCompatUtils.foreach(calls, call -> {
							if (null == call) throw new AssertionError();
							if (call.size() > 1) return;
							handle(call.get(0));
						});
						break;
					default:
						// Any other repeated action keeps only the earliest message; for example,
						// three text notices in one batch show just the first.
						handle(actionGroup.get(0));// 取第一条消息
						break;
					}
					break;
				}
			});
			break;
		}
	}

	/**
	 * Parses a raw payload; a body that fastjson cannot turn into an object yields null and is
	 * ignored.
	 */
	public static void handle(final String payload) {
		AppLog.d(TAG, "handle:%s", payload);
		final JSONObject jobj = JSON.parseObject(payload);
		if (null == jobj) return;
		handle(jobj);
	}

	/**
	 * Synchronized on the class, so dispatches from different threads run one at a time. Most
	 * branches need a stored account token, but text notices 10 and 11 run without one.
	 */
	public static synchronized void handle(final JSONObject jobj) {

		switch (jobj.getString("action")) {
		case MQTT_ACTION_CALL:
			if (!UserUtils.hasAccountToken()) return;
			// apply_time is parsed with the pattern yyyyMMddHHmmssSSS; for example, a call stamped
			// nine minutes ago gives a difference of about 540000 ms, which is under the limit, so
			// it rings.
			final String time = jobj.getString("apply_time");
			// 过滤收到的门口机呼叫消息，如果当前时间比呼叫时间晚了10分钟，则不响应
			if (System.currentTimeMillis() - DateUtils.parse("yyyyMMddHHmmssSSS", time).getTime() > 600000L) return;

			// 来电时关闭蓝牙
			final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
			// The null check covers devices with no Bluetooth hardware, where getDefaultAdapter
			// returns null.
			if (null != bluetooth && bluetooth.isEnabled()) bluetooth.disable();
			// 请求音频焦点
			AudioUtils.requestAudioFocus(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, null);
			// The extras carry the call fields under the EXTRA_ keys; transaction_no travels as
			// EXTRA_SEQUENCE, the same field that the cancel, timeout and open notices pass on.
			final Bundle extras = new Bundle();
			extras.putString(EXTRA_DOOR_ID, jobj.getString("door_id"));
			extras.putString(EXTRA_IMAGE_URL, jobj.getString("image_url"));
			extras.putString(EXTRA_DOOR_NAME, jobj.getString("door_name"));
			extras.putString(EXTRA_CALL_INFO, jobj.getString("call_info"));
			extras.putString(EXTRA_NET_EASE_ACCOUNT, jobj.getString("door_net_ease_account"));
			extras.putString(EXTRA_SEQUENCE, jobj.getString("transaction_no"));
			extras.putString(EXTRA_FULL_NODE_NAME, jobj.getString("full_node_name"));
			// Launches MainActivity with the incoming-call action string and these extras.
			ContextUtils.startActivity(MainActivity.class, "com.welvalio.door.RECEIVE_INCALL", extras);
			break;
		case MQTT_ACTION_OPEN_NOTICE: {
			if (!UserUtils.hasAccountToken()) return;
			WeakHandlerUtils.sendNewMessage(3, jobj.getString("transaction_no"));
			break;
		}
		case MQTT_ACTION_CANCEL_CALL:
		// Cancel and remote timeout share one branch: both post the same message with the
		// transaction number.
		case MQTT_ACTION_REMOTE_TIMEOUT: {
			if (!UserUtils.hasAccountToken()) return;
			WeakHandlerUtils.sendNewMessage(2, jobj.getString("transaction_no"));
			break;
		}
		case MQTT_ACTION_TEXT_MESSAGE:
			final String content = jobj.getString("notify_content");
			// notify_message selects the reaction; the content is shown in an alert, passed along
			// with a message, or shown as a toast for unknown values.
			switch (jobj.getString("notify_message")) {
			case "1":
				if (!UserUtils.hasAccountToken()) return;
				// Owners and other users get different message codes.
				WeakHandlerUtils.sendNewMessage(UserUtils.isOwner() ? 33 : 29);
				AppHelper.alert(content, null);
				break;
			case "2":
				if (!UserUtils.hasAccountToken()) return;
				WeakHandlerUtils.sendNewMessage(33);
				AppHelper.alert(content, null);
				break;
			case "3":
				if (!UserUtils.hasAccountToken()) return;
				// Notices 3 and 6 set room modes 2 and 1, and each is followed by the same refresh
				// message.
				RoomUtils.setRoomMode(2);
				WeakHandlerUtils.sendNewMessage(30);// 通知更新房间状态
				AppHelper.alert(content, null);
				break;
			case "4":
				if (!UserUtils.hasAccountToken()) return;
				WeakHandlerUtils.sendNewMessage(25);
				break;
			case "5":
				if (!UserUtils.hasAccountToken()) return;
				WeakHandlerUtils.sendNewMessage(25, content);
				break;
			case "6":
				if (!UserUtils.hasAccountToken()) return;
				RoomUtils.setRoomMode(1);
				WeakHandlerUtils.sendNewMessage(30);// 通知更新房间状态
				AppHelper.alert(content, null);
				break;
			case "7":
				if (!UserUtils.hasAccountToken()) return;
				// Notice 7 only checks the token and does nothing else.
				break;
			case "8":
			case "9":
				if (!UserUtils.hasAccountToken()) return;
				WeakHandlerUtils.sendNewMessage(12);
				break;
			case "10":
				// Notices 10 and 11 skip the token check, so they act even without a stored
				// account token.
				AppHelper.forceCheckAppUpdates();
				break;
			case "11":
				WeakHandlerUtils.sendNewMessage(44, content);
				break;
			default:
				if (!UserUtils.hasAccountToken()) return;
				AppHelper.infoToast(content);
				break;
			}
			break;
		case MQTT_ACTION_CALL_RESULT:// 发起通话结果
		case MQTT_ACTION_OPEN_RESULT:// 开门结果
			break;
		}
	}

	public static void saveLastMessageUUID(final String lastUUID) {
		Memory.save(KEY_LATEST_MESSAGE_UUID, lastUUID);
	}

	public static void saveLastUUID(final String lastUUID) {
		Memory.save(KEY_LAST_UUID, lastUUID);
	}

}
