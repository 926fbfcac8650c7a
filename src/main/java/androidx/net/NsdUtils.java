/*
 * Forwards network service discovery, registration, resolution and stop requests to the system
 * NsdManager. Below API 16 each method returns false without touching NsdManager. Otherwise it
 * hands the call over and returns true, which says nothing about success; the outcome arrives
 * later through the listener.
 */
package androidx.net;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import androidx.content.ContextUtils;

public class NsdUtils {

    public static boolean discoverServices(String serviceType, final int protocolType, final NsdManager.DiscoveryListener listener) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        final NsdManager nsdManager = ContextUtils.getNsdManager();
        assert nsdManager != null;

        nsdManager.discoverServices(serviceType, protocolType, listener);

        return true;
    }

    /**
     * The same listener instance is needed later to unregister this service.
     */
    public static boolean registerService(final NsdServiceInfo serviceInfo, final int protocolType, final NsdManager.RegistrationListener listener) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        final NsdManager nsdManager = ContextUtils.getNsdManager();
        assert nsdManager != null;

        nsdManager.registerService(serviceInfo, protocolType, listener);

        return true;
    }

    public static boolean resolveService(final NsdServiceInfo serviceInfo, final NsdManager.ResolveListener listener) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        final NsdManager nsdManager = ContextUtils.getNsdManager();
        assert nsdManager != null;

        nsdManager.resolveService(serviceInfo, listener);

        return true;
    }

    /**
     * Must receive the same listener instance that was given to discoverServices, because
     * NsdManager identifies the running discovery by that listener.
     */
    public static boolean stopServiceDiscovery(final NsdManager.DiscoveryListener listener) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        final NsdManager nsdManager = ContextUtils.getNsdManager();
        assert nsdManager != null;

        nsdManager.stopServiceDiscovery(listener);

        return true;
    }
}
