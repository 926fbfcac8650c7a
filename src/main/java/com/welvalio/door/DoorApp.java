/*
 * Runs once per process in onCreate. It first runs a security check that can end the process, then
 * sets up the image, database and messaging libraries. It then configures the update checker and
 * MQTT client from app.properties, and finally push for a stored login. checkUpdate and setUpMqtt
 * only register callbacks and settings, which Checker and SyncClientManager use later.
 */
package com.welvalio.door;

import android.app.Application;
import android.text.TextUtils;

import androidx.app.AppLog;
import androidx.content.res.AssetUtils;
import androidx.mqtt.SyncClientManager;
import androidx.os.WeakHandlerUtils;
import androidx.update.CheckResponse;
import androidx.update.Checker;

import com.facebook.fresco.FrescoUtils;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.welvalio.door.net.AsyncResult;
import com.welvalio.door.net.HttpTester;
import com.welvalio.door.net.WebEngine2;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.AppSecUtils;
import com.welvalio.door.util.MqttUtils;
import com.welvalio.door.util.NimUtils;
import com.welvalio.door.util.PushUtils;
import com.welvalio.door.util.UserUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The process start: sets up what the screens and services take as given and nothing else starts.
 * The servers it names come from the asset app.properties: the update check's path under the
 * current server area, and the MQTT broker of door calls and notices.
 */
public class DoorApp extends Application {
    private static final String TAG = DoorApp.class.getSimpleName();

    /**
     * The update check, run by Checker on a worker thread: the server's answer as a CheckResponse,
     * null when there is none.
     */
    private static CheckResponse checkUpdate(final String path) {
        // A null result, a status other than 0 or null content all give null, so a failed request
        // counts as no update.
        final AsyncResult result = WebEngine2.request(path, null);
        return null == result || 0 != result.getStatus() || null == result.getContent()
                ? null : AppHelper.toCheckResponse(result.getContent());
    }

    /**
     * The client of the signed-in phone, built on each start of SyncClientManager: its topics are
     * the phone's own and the system one, and what arrives goes to MqttUtils.
     */
    private static void setUpMqtt(final String broker) {
        // The creator runs on each start, so the client id and topics follow whoever is signed in
        // at that moment. Topics are cleared first so a new start does not add them twice.
        SyncClientManager.setSyncClientCreator(() -> {
            final String phone = UserUtils.getAppUuid();
            SyncClientManager.clearTopics();
            SyncClientManager.addTopics(MqttUtils.MQTT_CLIENT_TOPIC_PREFIX + phone, MqttUtils.MQTT_SYSTEM_TOPIC);
            // MemoryPersistence keeps unacknowledged messages only in memory, so they are lost
            // with the process.
            return new MqttClient(broker, phone, new MemoryPersistence());
        });
        final MqttConnectOptions options = new MqttConnectOptions();
        // Paho reconnects by itself after a drop. A clean session means the broker keeps no
        // subscriptions or queued messages between connections.
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        SyncClientManager.setMqttConnectOptions(options);
        SyncClientManager.setMqttCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(final boolean reconnect, final String serverURI) {
                AppLog.d(TAG, "mqtt connected to %s, again: %b", serverURI, reconnect);
            }

            @Override
            public void connectionLost(final Throwable cause) {
                AppLog.d(TAG, "mqtt connection lost");
            }

            @Override
            public void deliveryComplete(final IMqttDeliveryToken token) {
            }

            @Override
            public void messageArrived(final String topic, final MqttMessage message) {
                // Only the payload is passed on, not the topic, so MqttUtils tells client and
                // system messages apart from the text alone.
                MqttUtils.handle(new String(message.getPayload(), StandardCharsets.UTF_8));
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A debugged, emulated, rooted or injected process ends here; the observers check again
        // whenever the process's status, command line or mapped libraries change.
        if (!AppSecUtils.isAppSecured()) {
            // The check runs before any library is set up.
            AppSecUtils.killApp();
        }
        AppSecUtils.registerFileObservers();
        AppSecUtils.startFileObservers();

        // The shared handler takes the looper of the thread that first loads it, so the main
        // thread loads it before any worker sends through it.
        WeakHandlerUtils.getHandler();

        // Java memory and transcoding, as the native ones are not shipped for every ABI.
        FrescoUtils.init(builder -> builder.setDownsampleEnabled(true).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true));
        // Application.onCreate runs before any activity or service starts, so these are ready for
        // every screen.
        FlowManager.init(FlowConfig.builder(this).build());
        NimUtils.init(this);

        // A missing or empty key leaves its feature off: no update checker, or no MQTT setup.
        final Properties settings = AssetUtils.loadProperties("app.properties");
        final String updatePath = settings.getProperty("update.path");
        if (!TextUtils.isEmpty(updatePath)) {
            Checker.setUpdateChecker(() -> checkUpdate(updatePath));
        }
        final String broker = settings.getProperty("mqtt.broker");
        if (!TextUtils.isEmpty(broker)) {
            setUpMqtt(broker);
        }

        // Push is set up on login; a stored login sets it up again in each new process.
        if (UserUtils.hasAccountToken()) {
            PushUtils.initPushClient(this, "upush");
        }
        HttpTester.start();
    }
}
