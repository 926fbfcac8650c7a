package com.rejia.rjpush;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the RJPush SDK's {@code RJPushClient} (a private SDK, not to be had). It keeps the push
 * managers, the selector that picks one, the app's {@link RJPushIntentService}, alias, tags and settings.
 * {@link #registerPush} registers the selected manager, which answers with a device token, and turns the
 * message stream on; {@link #unRegisterPush} drops the registration and turns it off; {@link #enable} turns
 * it on again. The push channel (or a test) hands a pass-through message to {@link #onPassThroughMsg}.
 */
public final class RJPushClient {

    /**
     * Picks the push manager to use, by its name.
     */
    public abstract static class Selector {
        public abstract String select(Map<String, RJPushManager> pushManagers);
    }

    private static final Map<String, RJPushManager> managers = new LinkedHashMap<>();
    private static final Set<String> tags = new LinkedHashSet<>();
    private static Selector selector;
    private static Class<? extends RJPushIntentService> serviceClass;
    private static RJPushManager registered;
    private static boolean enabled;
    private static boolean notificationOnForeground;
    private static String alias;
    private static String resourcePackageName;

    private RJPushClient() {
    }

    public static synchronized void addPushManager(final RJPushManager manager) {
        managers.put(manager.getName(), manager);
    }

    public static synchronized void setSelector(final Selector pushSelector) {
        selector = pushSelector;
    }

    public static synchronized boolean hasSelector() {
        return selector != null;
    }

    public static synchronized void setPushIntentService(final Class<? extends RJPushIntentService> service) {
        serviceClass = service;
    }

    public static synchronized void setResourcePackageName(final Context context, final String packageName) {
        resourcePackageName = packageName;
    }

    public static synchronized void setNotificationOnForeground(final boolean show) {
        notificationOnForeground = show;
    }

    public static synchronized void setAlias(final Context context, final String pushAlias) {
        alias = pushAlias;
    }

    public static synchronized void addTags(final Context context, final String... pushTags) {
        Collections.addAll(tags, pushTags);
    }

    /**
     * Registers the manager the selector picks; nothing happens without a selector or with an unknown name.
     */
    public static void registerPush(final Context context) {
        final RJPushManager manager;
        synchronized (RJPushClient.class) {
            manager = selector == null ? null : managers.get(selector.select(Collections.unmodifiableMap(managers)));
            if (manager == null) return;
            registered = manager;
            enabled = true;
        }
        manager.register(context);
    }

    public static synchronized void unRegisterPush(final Context context) {
        registered = null;
        enabled = false;
    }

    public static synchronized void enable(final Context context) {
        enabled = true;
    }

    /**
     * Delivers a pass-through message, as the push channel does, to a new instance of the app's
     * {@link RJPushIntentService}.
     *
     * @return false if it was not delivered: no registration, the stream off, or no service set
     */
    public static boolean onPassThroughMsg(final Context context, final String content) {
        final Class<? extends RJPushIntentService> service;
        synchronized (RJPushClient.class) {
            if (registered == null || !enabled || serviceClass == null) return false;
            service = serviceClass;
        }
        final RJPushIntentService receiver;
        try {
            receiver = service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + service, e);
        }
        receiver.onReceivePassThroughMsg(new RJPushMsg(content));
        return true;
    }
}
