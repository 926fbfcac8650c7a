/*
 * Base class that only keeps a provider name; subclasses register.
 */
package com.rejia.rjpush;

import android.content.Context;

/**
 * Stand-in for the RJPush SDK's {@code RJPushManager} (a private SDK, not to be had): one push provider,
 * known to {@link RJPushClient} by its name.
 */
public abstract class RJPushManager {

    private final String name;

    protected RJPushManager(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Registers this device with the provider; the provider answers with a device token.
     */
    public abstract void register(Context context);
}
