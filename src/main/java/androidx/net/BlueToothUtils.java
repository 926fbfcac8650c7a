/*
 * Wraps the default BluetoothAdapter in static helpers, most of which return false or null when
 * there is no adapter, Bluetooth is off, or the API level lacks the feature. Classic RFCOMM
 * listening opens a server socket, lends it to a callback and closes it in a finally block; the
 * accept overloads build on this. LE scanning and advertising fetch the scanner or advertiser
 * through getScanner/getAdvertiser and pass it to a callback, reporting true when that callback
 * finished without throwing. Discovery with callbacks registers a broadcast receiver that forwards
 * found devices and unregisters itself when discovery finishes. Network-state queries delegate to
 * NetworkUtils with the Bluetooth connection type.
 */
package androidx.net;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;

import androidx.Action;
import androidx.Func;
import androidx.content.AbsBroadcastReceiver;
import androidx.content.BroadcastUtils;
import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.io.StreamUtils;
import androidx.util.ArrayUtils;
import androidx.util.IteratorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 定义蓝牙相关{@link android.bluetooth.BluetoothAdapter}的工具类
 *
 */
public final class BlueToothUtils {

    /**
     * Blocks until a remote device connects to the RFCOMM service registered under name and uuid,
     * then returns that connection. Returns null if there is no adapter or if listening or
     * accepting fails. The cast selects the Func overload of listen, so the accepted socket is
     * returned rather than discarded.
     */
    public static BluetoothSocket accept(final String name, final UUID uuid) {
        return listen(name, uuid, (Func<BluetoothServerSocket, BluetoothSocket>) BluetoothServerSocket::accept);
    }

    /**
     * Like accept(name, uuid) but gives up after timeout milliseconds; the timeout surfaces as an
     * exception inside listen and so yields null.
     */
    public static BluetoothSocket accept(final String name, final UUID uuid, final int timeout) {
        return listen(name, uuid, it -> {
            return it.accept(timeout);
        });
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#cancelDiscovery()
     */
    public static boolean cancelDiscovery() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // The enable, disable and cancelDiscovery helpers share this shape: a missing default
        // adapter reads as false, otherwise the adapter call's own result is returned.
        return adapter != null && adapter.cancelDiscovery();
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#disable()
     */
    public static boolean disable() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        return adapter != null && adapter.disable();
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#enable()
     */
    public static boolean enable() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        return adapter != null && adapter.enable();
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#getBluetoothLeAdvertiser()
     */
    public static BluetoothLeAdvertiser getAdvertiser() {
        // LE advertising needs API 21 (LOLLIPOP); below that, and when the adapter is missing or
        // turned off, null is returned, which the advertising helpers below treat as failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return null;

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeAdvertiser() : null;
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#getBondedDevices()
     */
    public static Set<BluetoothDevice> getBondedDevices() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // Null, not an empty set, when Bluetooth is off or absent, so callers must check for null
        // before iterating.
        return adapter != null && adapter.isEnabled() ? adapter.getBondedDevices() : null;
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#getBluetoothLeScanner()
     */
    public static BluetoothLeScanner getScanner() {
        // Mirrors getAdvertiser: API 21 or newer and an enabled adapter are required, otherwise
        // null; startScan and stopScan rely on this to report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return null;

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    /**
     * @see NetworkUtils#isAvailable(int)
     */
    public static boolean isAvailable() {
        // These network-state queries pass ConnectivityManager.TYPE_BLUETOOTH to the matching
        // NetworkUtils check, so their meaning is whatever NetworkUtils reports for that type.
        return NetworkUtils.isAvailable(ConnectivityManager.TYPE_BLUETOOTH);
    }

    /**
     * @see NetworkUtils#isConnected(int)
     */
    public static boolean isConnected() {
        return NetworkUtils.isConnected(ConnectivityManager.TYPE_BLUETOOTH);
    }

    /**
     * @see NetworkUtils#isConnectedOrConnecting(int)
     */
    public static boolean isConnectedOrConnecting() {
        return NetworkUtils.isConnectedOrConnecting(ConnectivityManager.TYPE_BLUETOOTH);
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#isEnabled()
     */
    public static boolean isEnabled() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        return adapter != null && adapter.isEnabled();
    }

    /**
     * @see NetworkUtils#isFailover(int)
     */
    public static boolean isFailover() {
        return NetworkUtils.isFailover(ConnectivityManager.TYPE_BLUETOOTH);
    }

    /**
     * @see NetworkUtils#isRoaming(int)
     */
    public static boolean isRoaming() {
        return NetworkUtils.isRoaming(ConnectivityManager.TYPE_BLUETOOTH);
    }

    /**
     * Opens an RFCOMM server socket with a service record for name and uuid and lends it to
     * callback. The finally block closes it as soon as callback returns or throws, so all
     * accepting must happen inside callback. Sockets obtained from accept() are not closed here
     * and stay with the caller. Exceptions are printed and swallowed.
     */
    public static void listen(final String name, final UUID uuid, final Action<BluetoothServerSocket> callback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            return;

        BluetoothServerSocket server = null;
        try {
            server = adapter.listenUsingRfcommWithServiceRecord(name, uuid);

            callback.call(server);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(server);
        }
    }

    /**
     * Value-returning variant: the callback's result is returned after the server socket has been
     * closed. Null comes back when there is no adapter, or when opening the socket or the callback
     * throws.
     */
    public static <T> T listen(final String name, final UUID uuid, final Func<BluetoothServerSocket, T> callback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            return null;

        BluetoothServerSocket server = null;
        try {
            server = adapter.listenUsingRfcommWithServiceRecord(name, uuid);

            return callback.call(server);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(server);
        }

        return null;
    }

    /**
     * 新建一个扫描过滤类
     *
     * @param uuid 设备UUID
     * @return {@link ScanFilter}
     */
    public static ScanFilter newScanFilter(final String uuid) {
        // UUID.fromString throws IllegalArgumentException for text not in UUID form, and nothing
        // here catches it.
        return newScanFilter(UUID.fromString(uuid));
    }

    /**
     * 新建一个扫描过滤类
     *
     * @param uuid 设备UUID
     * @return {@link ScanFilter}
     */
    public static ScanFilter newScanFilter(final UUID uuid) {
        // Below API 21, ScanFilter does not exist and null is returned instead of a filter;
        // otherwise the filter matches devices advertising this service UUID.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build() : null;
    }

    /**
     * 新建一组扫描过滤类
     *
     * @param uuid 设备UUID数组
     * @return {@link ScanFilter}数组
     */
    public static List<ScanFilter> newScanFilters(final String... uuid) {
        // Maps each string through newScanFilter(String) in order, so one malformed UUID string
        // makes the whole call throw.
        return IteratorUtils.toList(IteratorUtils.select(ArrayUtils.iterator(uuid), (String it) -> newScanFilter(it)));
    }

    /**
     * 新建一组扫描过滤类
     *
     * @param uuid 设备UUID数组
     * @return {@link ScanFilter}数组
     */
    public static List<ScanFilter> newScanFilters(final UUID... uuid) {
        return IteratorUtils.toList(IteratorUtils.select(ArrayUtils.iterator(uuid), (UUID it) -> newScanFilter(it)));
    }

    /**
     * @see BluetoothManager#openGattServer(android.content.Context, BluetoothGattServerCallback)
     */
    public static BluetoothGattServer openGattServer(final BluetoothGattServerCallback callback) {
        // GATT server support starts at API 18 (JELLY_BEAN_MR2), and the adapter must also be
        // enabled. A null BluetoothManager at this point raises AssertionError rather than
        // returning null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !isEnabled())
            return null;

        final BluetoothManager manager = ContextUtils.getBluetoothManager();
        if (manager == null)
            throw new AssertionError();

        return manager.openGattServer(ContextUtils.getAppContext(), callback);
    }

    /**
     * @see BluetoothAdapter#ACTION_REQUEST_DISCOVERABLE
     * @see BluetoothAdapter#EXTRA_DISCOVERABLE_DURATION
     */
    public static Intent requestDiscoverable(final int duration) {
        // Only builds the ACTION_REQUEST_DISCOVERABLE intent with the duration in seconds; nothing
        // is shown until the caller starts it as an activity.
        return IntentUtils.from(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE).putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
    }

    /**
     * @see android.bluetooth.le.BluetoothLeAdvertiser#startAdvertising(AdvertiseSettings, AdvertiseData, AdvertiseCallback)
     */
    public static boolean startAdvertising(final Action<BluetoothLeAdvertiser> callback) {
        // True means the callback ran without throwing, not that advertising started; the platform
        // reports the real outcome later through the AdvertiseCallback.
        final BluetoothLeAdvertiser advertiser = getAdvertiser();
        if (advertiser == null)
            return false;

        try {
            callback.call(advertiser);

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @see android.bluetooth.le.BluetoothLeAdvertiser#startAdvertising(AdvertiseSettings, AdvertiseData, AdvertiseData, AdvertiseCallback)
     */
    public static boolean startAdvertising(final AdvertiseSettings settings, final AdvertiseData data, final AdvertiseData response, final AdvertiseCallback callback) {
        return startAdvertising(it -> it.startAdvertising(settings, data, response, callback));
    }

    /**
     * @see android.bluetooth.le.BluetoothLeAdvertiser#startAdvertising(AdvertiseSettings, AdvertiseData, AdvertiseData, AdvertiseCallback)
     */
    public static boolean startAdvertising(final Action<AdvertiseSettings.Builder> settingsCallback, final Action<AdvertiseData.Builder> dataCallback, final Action<AdvertiseData.Builder> responseCallback, final AdvertiseCallback callback) {
        // settingsCallback and dataCallback are invoked unconditionally; if either is null, the
        // lambda throws and the call returns false. responseCallback may be null, in which case no
        // scan-response data is passed.
        return startAdvertising(it -> {
            final AdvertiseSettings.Builder settings = new AdvertiseSettings.Builder();
            settingsCallback.call(settings);

            final AdvertiseData.Builder data = new AdvertiseData.Builder();
            dataCallback.call(data);

            final AdvertiseData.Builder response;
            if (responseCallback == null) {
                response = null;
            } else {
                response = new AdvertiseData.Builder();
                responseCallback.call(response);
            }

            if (it == null)
                throw new AssertionError();

            it.startAdvertising(settings.build(), data.build(), response == null ? null : response.build(), callback);
        });
    }

    /**
     * @see BluetoothAdapter#startDiscovery()
     */
    public static boolean startDiscovery() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // An ongoing discovery is cancelled first, and a failed cancel returns false without
        // starting a new one. Example: discovering with cancelDiscovery() false gives false; when
        // not discovering, the result is startDiscovery()'s.
        return adapter != null && (!adapter.isDiscovering() || adapter.cancelDiscovery()) && adapter.startDiscovery();
    }

    /**
     * @see BluetoothAdapter#startDiscovery()
     */
    public static boolean startDiscovery(final Action<BluetoothDevice> success, final Runnable finish) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Same precondition as startDiscovery(): no adapter, or a running discovery that cannot be
        // cancelled, returns false before any receiver is registered.
        if (adapter == null || adapter.isDiscovering() && !adapter.cancelDiscovery())
            return false;

        // The receiver is registered before discovery starts, so no ACTION_FOUND broadcast can
        // arrive unobserved; it listens for found devices and for the finish broadcast.
        BroadcastUtils.registerReceiver(new AbsBroadcastReceiver() {
            @Override
            protected void onHandleAction(final String action, final Bundle data) {
                switch (action) {
                    case BluetoothDevice.ACTION_FOUND:
                        if (data != null) {
                            final BluetoothDevice device = data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                            // A throwing success callback is printed and ignored, so later devices
                            // are still delivered.
                            try {
                                success.call(device);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        // The finally block unregisters the receiver even if finish throws, so no
                        // further callbacks arrive from this discovery.
                        try {
                            if (finish != null)
                                finish.run();
                        } finally {
                            BroadcastUtils.unregisterReceiver(this);
                        }

                        break;
                    default:
                        break;
                }
            }
        }, BluetoothDevice.ACTION_FOUND, BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        return adapter.startDiscovery();
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#startLeScan(android.bluetooth.BluetoothAdapter.LeScanCallback)
     */
    @Deprecated
    public static boolean startLeScan(final BluetoothAdapter.LeScanCallback callback) {
        // The deprecated LE scan API exists from API 18, and older devices report false. Unlike
        // getScanner, this path does not check that the adapter is enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        return adapter != null && adapter.startLeScan(callback);
    }

    /**
     * @see android.bluetooth.BluetoothAdapter#startLeScan(UUID[], android.bluetooth.BluetoothAdapter.LeScanCallback)
     */
    @Deprecated
    public static boolean startLeScan(final UUID uuid, final BluetoothAdapter.LeScanCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // The single uuid is wrapped in a one-element array, so only devices advertising that
        // service are reported.
        return adapter != null && adapter.startLeScan(new UUID[]{uuid}, callback);
    }

    /**
     * @see android.bluetooth.le.BluetoothLeScanner#startScan(ScanCallback)
     */
    public static boolean startScan(final Action<BluetoothLeScanner> callback) {
        // As with startAdvertising, true only means the callback returned normally; scan results
        // and failures arrive later through the ScanCallback or PendingIntent.
        final BluetoothLeScanner scanner = getScanner();
        if (scanner == null)
            return false;

        try {
            callback.call(scanner);

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @see android.bluetooth.le.BluetoothLeScanner#startScan(ScanCallback)
     */
    public static boolean startScan(final ScanCallback callback) {
        return startScan(it -> {
            if (it == null)
                throw new AssertionError();

            it.startScan(callback);
        });
    }

    /**
     * @see android.bluetooth.le.BluetoothLeScanner#startScan(List, ScanSettings, ScanCallback)
     */
    public static boolean startScan(final ScanSettings settings, final List<ScanFilter> filters, final ScanCallback callback) {
        return startScan(it -> {
            if (it == null)
                throw new AssertionError();

            it.startScan(filters, settings, callback);
        });
    }

    /**
     * @see android.bluetooth.le.BluetoothLeScanner#startScan(List, ScanSettings, ScanCallback)
     */
    public static boolean startScan(final ScanSettings settings, final ScanFilter filter, final ScanCallback callback) {
        return startScan(it -> {
            if (it == null)
                throw new AssertionError();

            // A single filter is wrapped in a fresh list because the scanner API takes a list.
            final List<ScanFilter> filters = new ArrayList<>();
            filters.add(filter);

            it.startScan(filters, settings, callback);
        });
    }

    /**
     * @see android.bluetooth.le.BluetoothLeScanner#startScan(List, ScanSettings, ScanCallback)
     */
    public static boolean startScan(final ScanSettings settings, final ScanCallback callback) {
        return startScan(it -> {
            if (it == null)
                throw new AssertionError();

            // Null filters mean no filtering: every advertisement allowed by the scan settings is
            // reported.
            it.startScan(null, settings, callback);
        });
    }

    /**
     * @see android.bluetooth.le.BluetoothLeScanner#startScan(List, ScanSettings, PendingIntent)
     */
    public static boolean startScan(final ScanSettings settings, final List<ScanFilter> filters, final PendingIntent callback) {
        // Scanning with a PendingIntent needs API 26 (O); the version test short-circuits before
        // the scanner is fetched, so older devices get false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && startScan(it -> {
            if (it == null)
                throw new AssertionError();

            it.startScan(filters, settings, callback);
        });
    }

    /**
     * @see android.bluetooth.le.BluetoothLeScanner#startScan(List, ScanSettings, PendingIntent)
     */
    public static boolean startScan(final ScanSettings settings, final ScanFilter filter, final PendingIntent callback) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && startScan(it -> {
            if (it == null)
                throw new AssertionError();

            final List<ScanFilter> filters = new ArrayList<>();
            filters.add(filter);

            it.startScan(filters, settings, callback);
        });
    }

    /**
     * @see android.bluetooth.le.BluetoothLeScanner#startScan(List, ScanSettings, PendingIntent)
     */
    public static boolean startScan(final ScanSettings settings, final PendingIntent callback) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && startScan(it -> {
            if (it == null)
                throw new AssertionError();

            it.startScan(null, settings, callback);
        });
    }

    /**
     * @see BluetoothLeAdvertiser#stopAdvertising(AdvertiseCallback)
     */
    public static boolean stopAdvertising(final AdvertiseCallback callback) {
        // Stopping also goes through getAdvertiser, so once Bluetooth is off or absent this
        // returns false without calling stopAdvertising.
        final BluetoothLeAdvertiser advertiser = getAdvertiser();
        if (advertiser == null)
            return false;

        try {
            advertiser.stopAdvertising(callback);

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @see BluetoothLeScanner#stopScan(ScanCallback)
     */
    public static boolean stopScan(final ScanCallback callback) {
        final BluetoothLeScanner scanner = getScanner();
        if (scanner == null)
            return false;

        try {
            scanner.stopScan(callback);

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @see BluetoothLeScanner#stopScan(PendingIntent)
     */
    public static boolean stopScan(final PendingIntent callback) {
        // The API 26 check comes first because stopScan(PendingIntent) does not exist on older
        // platforms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return false;

        final BluetoothLeScanner scanner = getScanner();
        if (scanner == null)
            return false;

        try {
            scanner.stopScan(callback);

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
