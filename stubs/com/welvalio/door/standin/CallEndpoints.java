package com.welvalio.door.standin;

import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the community server's door calls and message list: what a door device sends to the
 * phones of a room when a visitor calls (published on the MQTT broker under phone/notify/ plus the
 * account's appUuid, and kept in the account's message list for push and the app's fetch), and the
 * answers the phone gives (control/call/v1/answer); one that opens is logged as the door's unlock.
 */
public final class CallEndpoints {
    /**
     * The status of an answer to a visit already answered on another phone.
     */
    public static final int VISIT_HANDLED = 230004;
    private static final Map<CommunityServer, CallEndpoints> INSTALLED = new ConcurrentHashMap<>();

    /**
     * transaction_no -> the call's message (business), with the phone it went to.
     */
    private final Map<String, JSONObject> _calls = new ConcurrentHashMap<>();
    /**
     * The answers received, in order: door_id, transaction_no, handler_result, call_info, phone.
     */
    public final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    /**
     * phone -> the messages sent to it, oldest first: {uuid, business}.
     */
    private final Map<String, List<JSONObject>> _messages = new ConcurrentHashMap<>();
    /**
     * transaction_no -> the call's entry in the room's call log.
     */
    private final Map<String, JSONObject> _logged = new ConcurrentHashMap<>();
    private final CommunityServer _server;
    private volatile String _broker;

    private CallEndpoints(final CommunityServer server) {
        _server = server;
    }

    static void install(final CommunityServer server) {
        final CallEndpoints calls = new CallEndpoints(server);
        INSTALLED.put(server, calls);
        server.on("control/call/v1/answer", call -> {
            final JSONObject account = call.account();
            final String seq = call.string("transaction_no");
            final JSONObject visit = calls._calls.get(seq);
            if (null == visit || !visit.getString("door_id").equals(call.string("door_id"))) {
                throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "呼叫不存在");
            }
            // the first answer of a phone of the room decides; a talk may still be followed by
            // opening or refusing
            for (final JSONObject answer : calls.answers) {
                if (seq.equals(answer.getString("transaction_no")) && !"4".equals(answer.getString("handler_result"))) {
                    throw new CommunityServer.Failure(VISIT_HANDLED, "已被其他人处理");
                }
            }
            final JSONObject answer = new JSONObject(true);
            answer.putAll(call.body);
            answer.put("phone", account.getString("phone"));
            calls.answers.add(answer);
            final JSONObject logged = calls._logged.get(seq);
            if (null != logged) {
                logged.put("responder", account.getString("name"));
                logged.put("handlerResult", "1".equals(call.string("handler_result")) ? "开门" : "2".equals(call.string("handler_result")) ? "拒接" : "通话");
            }
            if ("1".equals(call.string("handler_result"))) {
                // an answer that opens is the door's unlock, logged as an online one is
                final JSONObject unlock = new JSONObject(true);
                unlock.put("transactionNo", seq);
                unlock.put("deviceCode", visit.getString("door_id"));
                unlock.put("phone", account.getString("phone"));
                unlock.put("communityUuid", server._devices.get(visit.getString("door_id")).getString("communityUuid"));
                unlock.put("time", System.currentTimeMillis());
                HomeEndpoints.of(server)._unlocks.add(unlock);
            }
            return null;
        });
        server.on("push/v1/msg/list", call -> {
            final List<JSONObject> messages = calls.messages(call.account().getString("phone"));
            final JSONObject content = new JSONObject(true);
            content.put("count", messages.size());
            content.put("lastUpdateUuid", messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString("uuid"));
            content.put("list", messages);
            return content;
        });
        server.on("push/v1/msg/detail", call -> {
            final String uuid = call.string("uuid");
            for (final JSONObject message : calls.messages(call.account().getString("phone"))) {
                if (uuid.equals(message.getString("uuid"))) return message;
            }
            throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "消息不存在");
        });
    }

    /**
     * The calls and messages of this server.
     */
    public static CallEndpoints of(final CommunityServer server) {
        return INSTALLED.get(server);
    }

    /**
     * The MQTT broker the messages are published on, e.g. tcp://127.0.0.1:1883; none until set.
     */
    public void broker(final String uri) {
        _broker = uri;
    }

    /**
     * A visitor calls the phone's account from the door device at the given time (ms): the call
     * message goes to the account's list and, with a broker set, to its topic. Returns the message.
     */
    public JSONObject call(final String phone, final String deviceCode, final long applyTime) throws MqttException {
        final JSONObject device = _server._devices.get(deviceCode);
        final String seq = UUID.randomUUID().toString().replace("-", "");
        final JSONObject business = new JSONObject(true);
        business.put("action", "201002");
        business.put("apply_time", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(applyTime)));
        business.put("door_id", deviceCode);
        business.put("door_name", device.getString("deviceName"));
        business.put("full_node_name", device.getString("fullNodeName"));
        business.put("image_url", _server.snapshot("visit/" + seq + ".png"));
        business.put("call_info", seq);
        business.put("door_net_ease_account", "door" + deviceCode);
        business.put("transaction_no", seq);
        _calls.put(seq, business);
        // the room's call log holds it too, unanswered until a phone of the room answers
        for (final JSONObject household : _server._households) {
            if (phone.equals(household.getString("phone")) && _server.under(household.getString("nodeUuid"), device.getString("nodeUuid"))) {
                _logged.put(seq, HomeEndpoints.of(_server).addCall(deviceCode, household.getString("nodeUuid"), "", "未接听"));
                break;
            }
        }
        return send(phone, business);
    }

    /**
     * Sends a message of the given action and fields to the phone's account, as call does.
     */
    public JSONObject send(final String phone, final JSONObject business) throws MqttException {
        business.put("uuid", UUID.randomUUID().toString().replace("-", ""));
        final JSONObject message = new JSONObject(true);
        message.put("uuid", business.getString("uuid"));
        message.put("business", business.toJSONString());
        messages(phone).add(message);
        final String broker = _broker;
        if (null != broker) {
            final MqttClient door = new MqttClient(broker, "door" + business.getString("uuid"), new MemoryPersistence());
            door.connect();
            try {
                final String appUuid = _server._accounts.get(phone).getString("appUuid");
                door.publish("phone/notify/" + appUuid, new MqttMessage(business.toJSONString().getBytes(StandardCharsets.UTF_8)));
            } finally {
                door.disconnect();
                door.close();
            }
        }
        return business;
    }

    private List<JSONObject> messages(final String phone) {
        return _messages.computeIfAbsent(phone, p -> new CopyOnWriteArrayList<>());
    }
}
