/*
 * Static wrappers around Paho MQTT client calls (close, disconnect, publish, subscribe) that catch
 * every Exception, print its stack trace and report failure as a return value instead of throwing.
 * Overloads taking IMqttClient return true or false, while those taking IMqttAsyncClient return
 * the library's IMqttToken, or null when the call threw. The closeNow variants reach into library
 * internals by reflection: MqttClient's aClient field, MqttAsyncClient's comms field and
 * ClientComms' executorService field. They call shutdownNow on that executor before closing the
 * client.
 */
package androidx.mqtt;

import androidx.reflect.Reflect;
import androidx.util.IntegerUtils;
import androidx.util.StringUtils;

import java.util.concurrent.ExecutorService;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttClient;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

/*
        QOS-0，表示最多一次，既发送消息后就不管了，消息会不见或被重复处理
        QOS-1，表示最少一次，消息没收到就重发，所以消息不见的情况不会发生，但是重复处理的可能是存在的。
        QOS-2，表示保证正好一次，进行两次ack确保数据仅仅被正好的处理一次。
*/

public final class MqttClientUtils {
    private static final String TAG = MqttClientUtils.class.getSimpleName();

    // 最多发送一次消息 QOS0
    public static final int QOS_AT_MOST_ONCE = 0;
    // 最少发送一次消息 QOS1
    public static final int QOS_AT_LEAST_ONCE = 1;
    // 保证正好发送一次 QOS2
    public static final int QOS_EXACT_ONCE = 2;

    /**
     * Returns true only if close came back without throwing; a null client also ends in false,
     * because the resulting NullPointerException is caught like any other exception.
     */
    public static boolean close(final IMqttClient client) {
        try {
            client.close();
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    public static boolean close(final IMqttAsyncClient client) {
        try {
            client.close();
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Takes the concrete MqttAsyncClient type so it can call close(boolean); force is passed
     * through unchanged.
     */
    public static boolean close(final MqttAsyncClient client, final boolean force) {
        try {
            client.close(force);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Walks three private fields by reflection (MqttClient to its wrapped MqttAsyncClient, then to
     * ClientComms, then to its ExecutorService) before closing. If any step yields null, the
     * NullPointerException at shutdownNow is caught, false is returned and close is never reached.
     */
    public static boolean closeNow(final MqttClient client) {
        try {
            MqttAsyncClient asyncClient = getMqttAsyncClient(client);
            ClientComms comms = getClientComms(asyncClient);
            final ExecutorService executorService = getExecutorService(comms);
            // shutdownNow interrupts running executor tasks and drops queued ones; it runs before
            // close, so if it throws, the client is left open and false is returned.
            executorService.shutdownNow();
            client.close();
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Same as the two-argument form with force set to false.
     */
    public static boolean closeNow(final MqttAsyncClient client) {
        return closeNow(client, false);
    }

    /**
     * Same steps as the MqttClient overload minus the first unwrap: comms, then executor, then
     * shutdownNow, then close(force); a failure at any step skips the remaining steps.
     */
    public static boolean closeNow(final MqttAsyncClient client, final boolean force) {
        try {
            ClientComms comms = getClientComms(client);
            final ExecutorService executorService = getExecutorService(comms);
            executorService.shutdownNow();
            client.close(force);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * A null result means the call threw, not that the disconnect finished; a non-null token still
     * completes asynchronously and must be waited on or observed.
     */
    public static IMqttToken disconnect(final IMqttAsyncClient client) {
        try {
            return client.disconnect();
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * quiesceTimeout is handed to the client as is; the same null rule applies.
     */
    public static IMqttToken disconnect(final IMqttAsyncClient client, final long quiesceTimeout) {
        try {
            return client.disconnect(quiesceTimeout);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * userContext is passed through for the listener to read back; a null return means the call
     * threw, so the caller cannot rely on a token from this method in that case.
     */
    public static IMqttToken disconnect(final IMqttAsyncClient client, final long quiesceTimeout, final Object userContext, final IMqttActionListener callback) {
        try {
            return client.disconnect(quiesceTimeout, userContext, callback);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the previous overload but leaves the quiesce time to the library.
     */
    public static IMqttToken disconnect(final IMqttAsyncClient client, final Object userContext, final IMqttActionListener callback) {
        try {
            return client.disconnect(userContext, callback);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * The synchronous client's disconnect returns only after it completes or throws, so true here
     * means the call completed without an exception.
     */
    public static boolean disconnect(final IMqttClient client) {
        try {
            client.disconnect();
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    public static boolean disconnect(final IMqttClient client, final long quiesceTimeout) {
        try {
            client.disconnect(quiesceTimeout);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * With no timeouts given, both the quiesce and disconnect waits are left to the library.
     */
    public static boolean disconnectForcibly(final IMqttClient client) {
        try {
            client.disconnectForcibly();
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    public static boolean disconnectForcibly(final IMqttClient client, final long disconnectTimeout) {
        try {
            client.disconnectForcibly(disconnectTimeout);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Both timeouts are forwarded in the order quiesce, then disconnect.
     */
    public static boolean disconnectForcibly(final IMqttClient client, final long quiesceTimeout, final long disconnectTimeout) {
        try {
            client.disconnectForcibly(quiesceTimeout, disconnectTimeout);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the private field named "comms" through the Reflect helper and casts the result. The
     * names are matched as strings, so they must exist in the Paho version on the classpath, and a
     * value of another type fails with ClassCastException at the cast.
     */
    public static ClientComms getClientComms(final MqttAsyncClient client) {
        return (ClientComms) Reflect.of(MqttAsyncClient.class).getFieldValue(client, "comms");
    }

    /**
     * Same reflective approach for ClientComms' private "executorService" field; closeNow calls
     * shutdownNow on the result.
     */
    public static ExecutorService getExecutorService(final ClientComms comms) {
        return (ExecutorService) Reflect.of(ClientComms.class).getFieldValue(comms, "executorService");
    }

    /**
     * Returns the MqttAsyncClient that the MqttClient keeps in its private "aClient" field.
     */
    public static MqttAsyncClient getMqttAsyncClient(final MqttClient client) {
        return (MqttAsyncClient) Reflect.of(MqttClient.class).getFieldValue(client, "aClient");
    }

    /**
     * Encodes content as UTF-8 bytes before publishing; a null content string throws at getBytes,
     * which is caught and returned as false. qos and retained are forwarded unchanged, for example
     * QOS_EXACT_ONCE with retained false.
     */
    public static boolean publish(final IMqttClient client, final String topic, final String content, final int qos, final boolean retained) {
        try {
            client.publish(topic, content.getBytes(StringUtils.UTF_8), qos, retained);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the other helpers there is no try/catch here, so anything Reflect.invoke throws
     * reaches the caller.
     */
    public static void shutdownExecutorService(final ClientComms comms) {
        Reflect.of(ClientComms.class).invoke(comms, "shutdownExecutorService");
    }

    /**
     * Subscribes one filter at the given QoS; null means the call threw.
     */
    public static IMqttToken subscribe(final IMqttAsyncClient client, final String topic, final int qos) {
        try {
            return client.subscribe(topic, qos);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * The two arrays pair by index, so topicFilters[i] is subscribed at qos[i].
     */
    public static IMqttToken subscribe(final IMqttAsyncClient client, final String[] topicFilters, final int[] qos) {
        try {
            return client.subscribe(topicFilters, qos);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * The third array pairs a message listener with each filter by the same index.
     */
    public static IMqttToken subscribe(final IMqttAsyncClient client, final String[] topicFilters, final int[] qos, final IMqttMessageListener[] messageListeners) {
        try {
            return client.subscribe(topicFilters, qos, messageListeners);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Gives every filter the same QoS by building the QoS array with IntegerUtils.newArray from
     * the filter count and qos; for three filters at qos 1 it calls newArray(3, 1). A null varargs
     * array throws at .length, and that exception is caught.
     */
    public static IMqttToken subscribe(final IMqttAsyncClient client, final int qos, final String... topicFilters) {
        try {
            return client.subscribe(topicFilters, IntegerUtils.newArray(topicFilters.length, qos));
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Messages on this filter go to messageListener as well as to the client's general callback
     * path handled by the library.
     */
    public static IMqttToken subscribe(final IMqttAsyncClient client, final String topicFilter, final int qos, final IMqttMessageListener messageListener) {
        try {
            return client.subscribe(topicFilter, qos, messageListener);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * userContext and callback reach the action listener that reports the outcome of the
     * subscribe.
     */
    public static IMqttToken subscribe(final IMqttAsyncClient client, final String topicFilter, final int qos, final Object userContext, final IMqttActionListener callback) {
        try {
            return client.subscribe(topicFilter, qos, userContext, callback);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * No QoS is given, so the library chooses it.
     */
    public static boolean subscribe(final IMqttClient client, final String topicFilter) {
        try {
            client.subscribe(topicFilter);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    public static boolean subscribe(final IMqttClient client, final String topicFilter, final int qos) {
        try {
            client.subscribe(topicFilter, qos);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * A call with exactly one String resolves to subscribe(client, topicFilter), because Java
     * picks a non-varargs overload before trying varargs; this overload handles zero, two or more
     * strings, or an explicit array.
     */
    public static boolean subscribe(final IMqttClient client, final String... topicFilters) {
        try {
            client.subscribe(topicFilters);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Filters and QoS values pair by index.
     */
    public static boolean subscribe(final IMqttClient client, final String[] topicFilters, final int[] qos) {
        try {
            client.subscribe(topicFilters, qos);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Listeners pair with filters by index, and no QoS is given.
     */
    public static boolean subscribe(final IMqttClient client, final String[] topicFilters, final IMqttMessageListener[] messageListeners) {
        try {
            client.subscribe(topicFilters, messageListeners);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    public static boolean subscribe(final IMqttClient client, final String[] topicFilters, final int[] qos, final IMqttMessageListener[] messageListeners) {
        try {
            client.subscribe(topicFilters, qos, messageListeners);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Synchronous counterpart of the async one-QoS-for-all overload; it builds the QoS array the
     * same way from topicFilters.length and qos.
     */
    public static boolean subscribe(final IMqttClient client, final int qos, final String... topicFilters) {
        try {
            client.subscribe(topicFilters, IntegerUtils.newArray(topicFilters.length, qos));
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Single filter with its own listener; the QoS is left to the library.
     */
    public static boolean subscribe(final IMqttClient client, final String topicFilter, final IMqttMessageListener messageListener) {
        try {
            client.subscribe(topicFilter, messageListener);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    public static boolean subscribe(final IMqttClient client, final String topicFilter, final int qos, final IMqttMessageListener messageListener) {
        try {
            client.subscribe(topicFilter, qos, messageListener);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }
}
