/*
 * Keeps, in static fields, an asynchronous MQTT client reference and a Callable that builds one;
 * setAsyncClientCreator replaces the stored Callable.
 */
package androidx.mqtt;

import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

public final class AsyncClientManager {
    private static final String TAG = AsyncClientManager.class.getSimpleName();

    private static IMqttAsyncClient _client;
    private static Callable<IMqttAsyncClient> _asyncClientCreator;

    public static void setAsyncClientCreator(final Callable<IMqttAsyncClient> creator) {
        _asyncClientCreator = creator;
    }

}
