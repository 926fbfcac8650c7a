/*
 * Drives one process-wide synchronous MQTT client held in static state. start launches a
 * TaskRunner task that calls connect until the client reports connected, then retries subscribe on
 * the stored topics, sleeping _retryInternal between tries. connect builds the client lazily from
 * the creator given to setSyncClientCreator and attaches _callback, so the creator, callback,
 * options and topics should be set before start. The _disconnect flag, set by disconnect and
 * cleared by start, ends the retry loops and the heartbeat. stop disconnects, closes and drops the
 * client so that start can run again.
 */
package androidx.mqtt;

import android.text.TextUtils;

import androidx.app.AppLog;
import androidx.concurrent.TaskRunner;
import androidx.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.IMqttClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/*
        QOS-0，表示最多一次，既发送消息后就不管了，消息会不见或被重复处理
        QOS-1，表示最少一次，消息没收到就重发，所以消息不见的情况不会发生，但是重复处理的可能是存在的。
        QOS-2，表示保证正好一次，进行两次ack确保数据仅仅被正好的处理一次。
*/

public final class SyncClientManager {
    private static final String TAG = SyncClientManager.class.getSimpleName();

    private static IMqttClient _client;
    private static Callable<IMqttClient> _syncClientCreator;
    private static ScheduledFuture<?> _heartbeat;
    /**
     * Set by disconnect (and so by stop) and cleared only in start; while it is true, connect,
     * heartbeat and subscribe do nothing and both retry loops in start exit.
     */
    private static final AtomicBoolean _disconnect = new AtomicBoolean(false);
    private static final List<String> _topics = new ArrayList<>();
    /**
     * Cleared in start; while it is true, the subscribe loop in start ends and subscribe returns
     * false.
     */
    private static final AtomicBoolean _unsubscribe = new AtomicBoolean(false);

    private static MqttConnectOptions _options;
    /**
     * The default callback only logs. A replacement given through setMqttCallback is attached only
     * when connect next creates a client, because setCallback runs only at creation.
     */
    private static MqttCallback _callback = new MqttCallbackExtended() {

        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
            AppLog.d(TAG, "connectComplete:%s %b", serverURI, reconnect);
        }

        @Override
        public void connectionLost(final Throwable cause) {
            AppLog.d(TAG, "connectionLost");
        }

        @Override
        public void deliveryComplete(final IMqttDeliveryToken token) {
            AppLog.d(TAG, "deliveryComplete");
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) {
            AppLog.d(TAG, "messageArrived:[topic:%s][message:%s]", topic, message);
        }

    };

    /**
     * Every topic in _topics is subscribed at this single QoS.
     */
    private static int _qos = MqttClientUtils.QOS_EXACT_ONCE;

    /**
     * Milliseconds to sleep between connect and subscribe attempts in start; the default is 10
     * seconds.
     */
    private static long _retryInternal = 10000L;

    /**
     * Skips null and empty strings and keeps duplicates. Topics added after a successful subscribe
     * are not subscribed until subscribe is called again.
     */
    public static void addTopics(final String... topics) {
        for (String topic : topics) {
            if (!TextUtils.isEmpty(topic)) {
                _topics.add(topic);
            }
        }
    }

    public static void clearTopics() {
        _topics.clear();
    }

    /**
     * Returns quietly when disconnecting, already connected, or no creator is set. If the creator
     * throws, _client stays null and the method returns. A failed connect is only printed, and the
     * client object is kept for the next attempt.
     */
    public static void connect() {
        if (_disconnect.get()) return;

        if (isConnected())return;

        if (_client == null) {
            try {
                if (_syncClientCreator == null) return;

                _client = _syncClientCreator.call();

                AppLog.d(TAG, "注册Callback");
                _client.setCallback(_callback);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        if (_client == null) {
            return;
        }

        try {
            if (_options == null) {
                _client.connect();
            } else {
                _client.connect(_options);
            }
        } catch (MqttException error) {
            error.printStackTrace();
        }
    }

    /**
     * The flag is set first, so the heartbeat task and start's loops stop even if the forcible
     * disconnect fails. The client object is kept; stop is what closes and drops it.
     */
    public static void disconnect() {
        AppLog.d(TAG, "断开连接");

        _disconnect.set(true);

        stopHeartbeat();

        if (_client == null) {
            return;
        }

        MqttClientUtils.disconnectForcibly(_client);
    }

    /**
     * Ignored while disconnecting or when a heartbeat is already scheduled, so a second call with
     * different arguments has no effect until stopHeartbeat clears _heartbeat. delay is the only
     * timing value passed to TaskRunner.scheduleWithFixedDelay.
     */
    public static void heartbeat(final String topic, final int qos, final boolean retained, final long delay, final Callable<String> callback) {
        if (_disconnect.get()) return;

        if (_heartbeat != null) {
            return;
        }

        _heartbeat = TaskRunner.scheduleWithFixedDelay(() -> {
            AppLog.d(TAG, "准备发送心跳");

            if (_disconnect.get()) {
                AppLog.d(TAG, "连接已断开，取消发送心跳");
                _heartbeat.cancel(true);
                return;
            }

            // While disconnected, the run is skipped but the task stays scheduled, so sending
            // resumes once connect succeeds again.
            if (!isConnected()) {
                AppLog.d(TAG, "未连接，取消发送心跳");
                return;
            }

            try {
                // MqttClientUtils.publish already catches its own failures, so only an exception
                // from callback.call reaches the catch below.
                MqttClientUtils.publish(_client, topic, callback.call(), qos, retained);

                AppLog.d(TAG, "心跳完成发送");
            } catch (Exception error) {
                error.printStackTrace();
            }
        }, delay);
    }

    public static boolean isConnected() {
        return _client != null && _client.isConnected();
    }

    public static void setMqttCallback(final MqttCallback callback) {
        _callback = callback;
    }

    public static void setMqttConnectOptions(final MqttConnectOptions options) {
        _options = options;
    }

    public static void setQos(final int qos) {
        _qos = qos;
    }

    public static void setRetryInternal(final long internal) {
        _retryInternal = internal;
    }

    public static void setSyncClientCreator(final Callable<IMqttClient> creator) {
        _syncClientCreator = creator;
    }

    /**
     * Does nothing while a client object exists. After disconnect alone, _client is still set, so
     * start returns early and _disconnect stays true; call stop first to run start again.
     */
    public static void start() {
        if (_client != null) {
            return;
        }

        _disconnect.set(false);
        _unsubscribe.set(false);

        TaskRunner.execute(() -> {
            try {
                while (!_disconnect.get()) {
                    connect();
                    if (isConnected()) {
                        break;
                    }
                    // An interrupt during the sleep throws InterruptedException, which the outer
                    // catch prints, ending both loops.
                    Thread.sleep(_retryInternal);
                }

                while (!_disconnect.get() && !_unsubscribe.get()) {
                    if (subscribe()) break;

                    Thread.sleep(_retryInternal);
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        });
    }

    public static void stop() {
        AppLog.d(TAG, "关停");

        disconnect();

        // The callback is detached before close so the closing client no longer reports to it.
        if (_client != null) {
            _client.setCallback(null);
            MqttClientUtils.close(_client);
        }

        _client = null;
    }

    /**
     * Safe to call repeatedly: a null handle returns at once, and cancel(true) may interrupt a
     * send that is in progress.
     */
    public static void stopHeartbeat() {
        AppLog.d(TAG, "停止心跳");

        if (_heartbeat == null) return;

        if (!_heartbeat.isCancelled()) {
            _heartbeat.cancel(true);
        }

        _heartbeat = null;
    }

    /**
     * Each guard returns false. With an empty topic list, for example, start's loop keeps retrying
     * every _retryInternal until topics are added or disconnect is called.
     */
    public static boolean subscribe() {
        if (_disconnect.get()) return false;

        if (_unsubscribe.get()) return false;

        if (!isConnected()) return false;

        if (CollectionUtils.isEmpty(_topics)) return false;

        // Copies the topic list into an array and subscribes all topics at _qos; the result comes
        // from the IMqttClient overload.
        return MqttClientUtils.subscribe(_client, _qos, CollectionUtils.toArray(_topics, String.class));
    }
}
