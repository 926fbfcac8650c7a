/*
 * Answers connectivity and address questions by querying ConnectivityManager, NetworkInterface and
 * NetworkSecurityPolicy. Most state checks come in pairs: one reads the active network's
 * NetworkInfo, and the other reads the first network of a given type found by the filter scan in
 * getNetworkInfo. Both report false when no info exists. The two address iterables flatten the
 * addresses of every interface into one lazy sequence, and a few calls reach hidden platform
 * methods through Reflect.
 */
package androidx.net;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.NetworkSpecifier;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import androidx.Func;
import androidx.content.ContextUtils;
import androidx.reflect.Reflect;
import androidx.util.StringUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class NetworkUtils {

    // ConnectivityManager returns null when there is no default network, and each caller in this
    // class checks for that.
    public static NetworkInfo getActiveNetworkInfo() {
        return ContextUtils.getConnectivityManager().getActiveNetworkInfo();
    }

    // Calls the static NetworkInterface.getAll through reflection, with a null receiver; the
    // result is whatever Reflect returns for that call.
    public static NetworkInterface[] getAllNetworkInterfaces() {
        return Reflect.of(NetworkInterface.class).invoke(null, "getAll");
    }

    public static String getHostAddress(final InetAddress addr) {
        return addr == null ? null : addr.getHostAddress();
    }

    // Each iterator() call reads a fresh interface enumeration. hasNext pulls the next interface
    // when no address list is held, and when a list is used up it clears it and recurses, so
    // interfaces with no addresses are skipped. next must follow a true hasNext, because it reads
    // _addresses without checking it.
    public static Iterable<InetAddress> getInetAddresses() {
        return () -> new Iterator<InetAddress>() {

            private Enumeration _addresses;
            // Read when the iterator is created; a null result from getNetworkInterfaces makes the
            // iterator empty.
            private final Enumeration _interfaces = getNetworkInterfaces();

            @Override
            public boolean hasNext() {

                if (_addresses == null) {
                    final Enumeration interfaces = _interfaces;
                    if (interfaces == null || !interfaces.hasMoreElements()) {
                        return false;
                    }

                    _addresses = ((NetworkInterface) _interfaces.nextElement()).getInetAddresses();
                }

                if (_addresses.hasMoreElements()) {
                    return true;
                }

                _addresses = null;
                // The recursion goes one level deeper for each interface in a row that has no
                // addresses.
                return hasNext();
            }

            @Override
            public InetAddress next() {
                return (InetAddress) _addresses.nextElement();
            }
        };
    }

    public static Iterable<InterfaceAddress> getInterfaceAddresses() {

        return () -> new Iterator<InterfaceAddress>() {

            private Enumeration _addresses;
            private final Enumeration _interfaces = getNetworkInterfaces();

            @Override
            public boolean hasNext() {

                if (_addresses == null) {
                    final Enumeration interfaces = _interfaces;
                    if (interfaces == null || !interfaces.hasMoreElements()) {
                        return false;
                    }

                    // Wraps the interface's List in an Enumeration so the same walking logic as in
                    // getInetAddresses applies.
                    _addresses = Collections.enumeration(((NetworkInterface) _interfaces.nextElement()).getInterfaceAddresses());
                }

                if (_addresses.hasMoreElements()) {
                    return true;
                }

                _addresses = null;
                return hasNext();
            }

            @Override
            public InterfaceAddress next() {
                return (InterfaceAddress) _addresses.nextElement();
            }
        };
    }

    // Returns Inet4Address.hashCode, which for that class is the 32-bit address value; null gives
    // 0.
    public static int getIpV4Address(final Inet4Address addr) {
        return addr == null ? 0 : addr.hashCode();
    }

    public static NetworkInfo getNetworkInfo(final int networkType) {
        // Matches on NetworkInfo.getType, so ConnectivityManager.TYPE_WIFI returns the first Wi-Fi
        // entry.
        return getNetworkInfo(networkInfo -> networkInfo.getType() == networkType);
    }

    // Returns the first NetworkInfo the filter accepts, or null. From API 21 it walks
    // getAllNetworks and skips networks whose info is null; on older versions it walks
    // getAllNetworkInfo. A filter that throws, or that returns null so that unboxing fails, is
    // logged and treated as a non-match, and the scan continues.
    public static NetworkInfo getNetworkInfo(final Func<NetworkInfo, Boolean> filter) {

        final ConnectivityManager connectivityManager = ContextUtils.getConnectivityManager();
        assert connectivityManager != null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            for (final Network network : connectivityManager.getAllNetworks()) {
                final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo == null) {
                    continue;
                }

                try {
                    if (filter.call(networkInfo)) {
                        return networkInfo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            for (final NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                try {
                    if (filter.call(networkInfo)) {
                        return networkInfo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    // Returns null instead of throwing when the interface list cannot be read, and the iterables
    // above treat null as meaning no interfaces.
    public static Enumeration<NetworkInterface> getNetworkInterfaces() {

        try {
            return NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isAvailable() {
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    // The typed variants ask about the first network of that type, not the active one, and return
    // false when no such network exists.
    public static boolean isAvailable(final int networkType) {
        final NetworkInfo networkInfo = getNetworkInfo(networkType);
        return networkInfo != null && networkInfo.isAvailable();
    }

    public static boolean isCleartextTrafficPermitted() {
        // NetworkSecurityPolicy exists only from API 23, and the hostname overload only from API
        // 24; neither method checks the SDK level, so callers must do it.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    public static boolean isCleartextTrafficPermitted(String hostname) {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    public static boolean isConnected() {
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnected(final int networkType) {
        final NetworkInfo networkInfo = getNetworkInfo(networkType);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnectedOrConnecting() {
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isConnectedOrConnecting(final int networkType) {
        final NetworkInfo networkInfo = getNetworkInfo(networkType);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isFailover() {
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isFailover();
    }

    public static boolean isFailover(final int networkType) {
        final NetworkInfo networkInfo = getNetworkInfo(networkType);
        return networkInfo != null && networkInfo.isFailover();
    }

    public static boolean isRoaming() {
        final NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isRoaming();
    }

    public static boolean isRoaming(final int networkType) {
        final NetworkInfo networkInfo = getNetworkInfo(networkType);
        return networkInfo != null && networkInfo.isRoaming();
    }

    public static boolean getMobileDataEnabled() {
        // Invokes the hidden ConnectivityManager.getMobileDataEnabled through Reflect, so the
        // result depends on the platform still providing that method.
        return Reflect.of(ConnectivityManager.class).invoke(ContextUtils.getConnectivityManager(), "getMobileDataEnabled");
    }

    public static void setMobileDataEnabled(final boolean state) {
        Reflect.of(ConnectivityManager.class).invoke(ContextUtils.getConnectivityManager(), "setMobileDataEnabled", state);
    }

    public static String toIpV4Address(final int address) {
        // Reads the int with its low byte as the first octet: 0x0100A8C0 gives 192.168.0.1.
        return StringUtils.format("%d.%d.%d.%d", address & 0x000000FF, (address >> 8) & 0x000000FF, (address >> 16) & 0x000000FF, (address >> 24) & 0x000000FF);
    }

    public static String toIpV4Address(final byte[] address) {
        // Bytes are in address order and masked with 0xFF so signed values print as 0 to 255; null
        // or any length other than 4 gives null.
        return address == null || address.length != 4 ? null :
                StringUtils.format("%d.%d.%d.%d", address[0] & 0xFF, address[1] & 0xFF, address[2] & 0xFF, address[3] & 0xFF);
    }

    public static String toMacAddress(final byte[] mcAddress) {

        // Six bytes print as upper-case hex pairs separated by colons, such as 00:1A:2B:3C:4D:5E;
        // null or any other length gives null.
        return mcAddress == null || mcAddress.length != 6 ? null :
                StringUtils.format("%02X:%02X:%02X:%02X:%02X:%02X",
                        mcAddress[0] & 0xFF, mcAddress[1] & 0xFF, mcAddress[2] & 0xFF,
                        mcAddress[3] & 0xFF, mcAddress[4] & 0xFF, mcAddress[5] & 0xFF);
    }

    /// <editor-fold desc="'API Level 21' support">

    public static void requestNetwork(final NetworkRequest request, final ConnectivityManager.NetworkCallback callback) {

        // Both specifier overloads end up here, and the callback stays registered with
        // ConnectivityManager until it is unregistered.
        final ConnectivityManager connectivityManager = ContextUtils.getConnectivityManager();
        assert connectivityManager != null;

        connectivityManager.requestNetwork(request, callback);
    }

    /// </editor-fold>

    /// <editor-fold desc="'API Level 26' support">

    public static void requestNetwork(final NetworkSpecifier specifier, final ConnectivityManager.NetworkCallback callback) {

        // NetworkSpecifier and the builder method that takes it exist only from API 26, so this
        // check must come before the request is built; in that case the callback gets no call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final NetworkRequest request = new NetworkRequest.Builder()
                .setNetworkSpecifier(specifier)
                .build();

        requestNetwork(request, callback);
    }

    // Like the NetworkSpecifier overload, below API 26 the request is silently dropped.
    public static void requestNetwork(final String specifier, final ConnectivityManager.NetworkCallback callback) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final NetworkRequest request = new NetworkRequest.Builder()
                .setNetworkSpecifier(specifier)
                .build();

        requestNetwork(request, callback);
    }

    /// </editor-fold>

    /// <editor-fold desc="'API Level 21' support">

    public static NetworkCapabilities getNetworkCapabilities(final Network network) {

        // Returns null when ConnectivityManager knows nothing of the network, and hasCapability
        // and hasTransport turn that into false.
        final ConnectivityManager connectivityManager = ContextUtils.getConnectivityManager();

        return connectivityManager.getNetworkCapabilities(network);
    }

    public static boolean hasCapability(final Network network, final int capability) {

        final NetworkCapabilities networkCapabilities = getNetworkCapabilities(network);
        return networkCapabilities != null && networkCapabilities.hasCapability(capability);
    }

    public static boolean hasTransport(final Network network, final int transportType) {

        // For example, NetworkCapabilities.TRANSPORT_WIFI reports whether the network runs over
        // Wi-Fi.
        final NetworkCapabilities networkCapabilities = getNetworkCapabilities(network);
        return networkCapabilities != null && networkCapabilities.hasTransport(transportType);
    }

    /// </editor-fold>
}
