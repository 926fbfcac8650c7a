/*
 * Registers broadcast receivers on the application context from ContextUtils and builds
 * IntentFilters from action names. Most overloads funnel into registerReceiver(IntentFilter,
 * BroadcastReceiver), and several wrap plain callbacks in receivers whose exceptions are printed
 * and swallowed. Callback overloads either return a Disposable that unregisters the receiver or,
 * with auto set, remove the receiver when its first broadcast arrives. Registering and
 * unregistering throw AssertionError when ContextUtils yields no application.
 */
package androidx.content;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.Action;
import androidx.Action2;
import androidx.Disposable;
import androidx.util.ArrayUtils;

public class BroadcastUtils {

    /**
     * Builds one filter that matches any of the given actions, so filter("A", "B") yields a filter
     * holding both A and B.
     */
    public static IntentFilter filter(final String... actions) {
        final IntentFilter filter = new IntentFilter();
        ArrayUtils.foreach(actions, filter::addAction);
        return filter;
    }

    /**
     * Returns what Context.registerReceiver returns: the first matching sticky broadcast Intent,
     * or null when there is none.
     */
    public static Intent registerReceiver(final IntentFilter filter, final BroadcastReceiver receiver) {
        final Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }
        return app.registerReceiver(receiver, filter);
    }

    public static Intent registerReceiver(final String action, final BroadcastReceiver receiver) {
        final IntentFilter filter = new IntentFilter(action);
        return registerReceiver(filter, receiver);
    }

    /**
     * Wraps a Bundle callback in an AbsBroadcastReceiver. Call the returned Disposable only once,
     * because Context.unregisterReceiver throws IllegalArgumentException for a receiver that is no
     * longer registered.
     */
    public static Disposable registerReceiver(final String action, final Action<Bundle> callback) {
        final AbsBroadcastReceiver receiver = new AbsBroadcastReceiver() {
            @Override
            protected void onHandleAction(final String cast, final Bundle extras) {
                // The callback's exceptions are printed and swallowed so they do not escape the
                // receiver's handler.
                try {
                    callback.call(extras);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        final Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }

        final IntentFilter filter = new IntentFilter(action);
        app.registerReceiver(receiver, filter);
        // The lambda captures the same app and receiver instance, because unregistering must match
        // the registration.
        return () -> app.unregisterReceiver(receiver);
    }

    /**
     * Works like the single-action form, but one receiver listens for every given action, and the
     * callback also gets the cast value the receiver passes to onHandleAction.
     */
    public static Disposable registerReceiver(final Action2<String, Bundle> callback, final String... actions) {
        final AbsBroadcastReceiver receiver = new AbsBroadcastReceiver() {
            @Override
            protected void onHandleAction(final String cast, final Bundle extras) {
                try {
                    callback.call(cast, extras);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        final Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }

        final IntentFilter filter = filter(actions);
        app.registerReceiver(receiver, filter);
        return () -> app.unregisterReceiver(receiver);
    }

    public static Intent registerReceiver(final BroadcastReceiver receiver, final String... actions) {
        final IntentFilter filter = filter(actions);
        return registerReceiver(filter, receiver);
    }

    /**
     * Wraps an Intent callback in a plain receiver. The receiver is never returned to the caller,
     * so only auto can remove it later.
     */
    public static Intent registerReceiver(final IntentFilter filter, final boolean auto, final Action<Intent> callback) {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The receiver unregisters before the callback runs, so an exception thrown by the
                // callback cannot leave the one-shot receiver registered.
                if (auto) {
                    context.unregisterReceiver(this);
                }
                try {
                    callback.call(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return registerReceiver(filter, receiver);
    }

    public static Intent registerReceiver(final String action, final boolean auto, final Action<Intent> callback) {
        final IntentFilter filter = new IntentFilter(action);
        return registerReceiver(filter, auto, callback);
    }

    public static Intent registerReceiver(final boolean auto, final Action<Intent> callback, final String... actions) {
        final IntentFilter filter = filter(actions);
        return registerReceiver(filter, auto, callback);
    }

    /**
     * Pass the same instance that was registered, because these helpers register on the
     * application context.
     */
    public static void unregisterReceiver(final BroadcastReceiver receiver) {
        final Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }
        app.unregisterReceiver(receiver);
    }
}
