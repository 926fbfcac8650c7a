/*
 * Opens a door over Bluetooth LE by sending it an AES-encrypted "door|room|account" record.
 * try2Open checks that Bluetooth and location are on, then calls the public open, which either
 * goes straight to a known MAC or scans for advertisers of ServiceUuid. Either path ends in the
 * private open, which steps a GATT session through connect, service discovery, a characteristic
 * read and chunked descriptor writes. It waits on the shared locker monitor after each request
 * until the matching GATT callback calls notify. A static semaphore caps attempts in flight at
 * three, and results reach the caller's callback through WeakHandlerUtils.post.
 */
package com.welvalio.door.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.Action2;
import androidx.app.AppLog;
import androidx.concurrent.TaskRunner;
import androidx.content.ContextUtils;
import androidx.location.LocationUtils;
import androidx.os.WeakHandlerUtils;
import androidx.security.CipherUtils;
import androidx.util.StringUtils;

import com.welvalio.door.model.Device;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.crypto.Cipher;

public class BleUnlocker {
    private static final String TAG = BleUnlocker.class.getSimpleName();

    /**
     * AES key bytes handed to CipherUtils.crypto for every payload; AES accepts only 16, 24 or 32
     * byte keys, so its ASCII length must be one of these.
     */
    private static final byte[] Secret = "YOUR_BLE_KEY_16B".getBytes(StringUtils.ASCII); // 设备级密码

    /**
     * Used twice: as the scan filter that selects door devices, and to look up the GATT service
     * after discovery.
     */
    private static final ParcelUuid ServiceUuid = ParcelUuid.fromString("68d314d1-5b1d-47c5-b267-5d45dbfd2fc2"); // Service UUID
    /**
     * The characteristic is read once per session to log the device's own id, and it carries the
     * descriptor that receives the payload.
     */
    private static final UUID DeviceUuid = UUID.fromString("5022633d-8872-43e9-a718-4c69faf1a501");  // Characteristic UUID
    /**
     * Descriptor that receives the encrypted payload, one chunk per writeDescriptor.
     */
    private static final UUID ContentUuid = UUID.fromString("9c5b3dab-af00-414d-97e7-aeecb4f00d7b"); // Descriptor UUID

    /**
     * The public open takes one permit without blocking, so a fourth concurrent attempt returns
     * false at once; every path that took a permit releases it exactly once.
     */
    private static final Semaphore semaphore = new Semaphore(3);
    /**
     * Held for a whole GATT session, so only one door connection runs at a time; it is also the
     * monitor the GATT callbacks notify to wake the waiting session thread.
     */
    private static final Object locker = new Object();

    /**
     * 尝试连接蓝牙并开门
     * @param device 门禁信息
     */
    public static boolean try2Open(Device device, Runnable callback) {
        // enable() is only tried when the adapter is off; a false result means the switch could
        // not be turned on, so the user is asked to do it.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (!adapter.isEnabled() && !adapter.enable()) {
            AppHelper.warnToast("蓝牙开门失败，请打开蓝牙开关后重试");
            return false;
        }

        // Android BLE scans can deliver no results while location is off, so the attempt stops
        // here with a prompt instead of a scan that finds nothing.
        if (!LocationUtils.isGPSEnabled()) {
            AppHelper.confirm(8, "位置开关已被关闭，请打开后重试", null);
            return false;
        }

        // Success is shown as an info toast and failure as a warning toast, then the optional
        // runnable runs; the returned flag only says whether an attempt was started.
        return open(device.getId(), device.getMac(), (success, msg) -> {
            if (success)
                AppHelper.infoToast(msg);
            else
                AppHelper.warnToast(msg);

            if (null != callback)
                callback.run();
        });
    }

    /**
     * 尝试使用蓝牙开门
     * @param doorId 门禁编号
     * @param doorMac 门禁蓝牙，为空则进行扫描
     * @param callback 回调结果
     * @return 是否有效尝试了
     */
    public static boolean open(String doorId, String doorMac, Action2<Boolean, String> callback) {
        // Every early return below releases the permit taken here; once a task is submitted, the
        // permit belongs to the two handlers given to TaskRunner.
        if (!semaphore.tryAcquire())
            return false;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null == adapter) {
            semaphore.release();
            return false;
        }

        // With a known MAC the scan is skipped. The task goes to TaskRunner with 10000 and two
        // handlers: the first only releases the permit, the second also reports 蓝牙开门失败.
        if (!TextUtils.isEmpty(doorMac)) {
            BluetoothDevice device = adapter.getRemoteDevice(doorMac);
            if (null != device) {
                TaskRunner.submit(() -> open(device, doorId, callback), 10000, semaphore::release, () -> {
                    semaphore.release();
                    try {
                        callback.call(false, "蓝牙开门失败");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                return true;
            }
        }

        // Reached when no MAC was given or getRemoteDevice gave null; the scan is then the only
        // way to find the door.
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (null == scanner) {
            semaphore.release();
            return false;
        }

        TaskRunner.submit(() -> {
            // Low-latency scanning; on M and later every match is reported with aggressive
            // matching, and on O and later extended advertisements are accepted as well.
            ScanSettings.Builder settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                settings.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                settings.setLegacy(false);

            List<ScanFilter> filters = new ArrayList<>();
            // Filters by service UUID and by doorMac; the callbacks check the address again before
            // accepting a device.
            filters.add(new ScanFilter.Builder().setServiceUuid(ServiceUuid).setDeviceAddress(doorMac).build());

            // The worker holds the scanner monitor; scanner.wait releases it so that scan
            // callbacks can enter their synchronized blocks and notify. all holds every device
            // accepted so far, and newer holds those not yet tried.
            synchronized (scanner) {
                List<BluetoothDevice> all = new ArrayList<>();
                List<BluetoothDevice> newer = new ArrayList<>();

                // Captured so that callbacks arriving after this worker has been interrupted
                // ignore their results.
                Thread thread = Thread.currentThread();

                ScanCallback scan = new ScanCallback() {
                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        if (thread.isInterrupted())
                            return;

                        if (!results.isEmpty()) {
                            List<BluetoothDevice> devices = new ArrayList<>();
                            for (ScanResult result : results) {
                                BluetoothDevice device = result.getDevice();
                                // Filters on address and removes duplicates: a door reported in
                                // two batches is queued once, and the waiter is notified only when
                                // something new arrived.
                                if (TextUtils.isEmpty(doorMac) || Objects.equals(device.getAddress(), doorMac))
                                    if (!all.contains(device)) {
                                        all.add(device);
                                        devices.add(device);
                                    }
                            }
                            if (!devices.isEmpty()) {
                                newer.addAll(devices);
                                synchronized (scanner) {
                                    scanner.notify();
                                }
                            }
                        }
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        if (thread.isInterrupted())
                            return;

                        AppLog.i(TAG, "onScanFailed：%d", errorCode);
                        // Clearing all lets devices already seen be queued again after a failure.
                        // The notify wakes the loop, which finds nothing new and waits again.
                        all.clear();

                        synchronized (scanner) {
                            scanner.notify();
                        }
                    }

                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        if (thread.isInterrupted())
                            return;

                        BluetoothDevice device = result.getDevice();
                        if (TextUtils.isEmpty(doorMac) || Objects.equals(device.getAddress(), doorMac))
                            if (!all.contains(device)) {
                                // Same filter and duplicate rule as the batch path, applied one
                                // result at a time.
                                newer.add(device);
                                all.add(device);

                                synchronized (scanner) {
                                    scanner.notify();
                                }
                            }
                    }
                };
                scanner.startScan(filters, settings.build(), scan);
                AppLog.d(TAG, "开始蓝牙扫描");
                // An array so that the finish lambda can set a flag the loop reads.
                final boolean[] opened = {false};
                // A failed device is dropped silently so that scanning goes on with the next one.
                // A success stops the scan, sets opened under the monitor and notifies, which ends
                // the loop, then posts the result once.
                Action2<Boolean, String> finish = ((success, msg) -> {
                    if (!success)
                        return;
                    scanner.stopScan(scan);
                    synchronized (scanner) {
                        opened[0] = true;
                        scanner.notify();
                    }
                    WeakHandlerUtils.post(() -> {
                        try {
                            callback.call(success, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                });

                try {
                    // Each wakeup copies newer and tries those devices one after another with the
                    // blocking private open. The loop ends on success or when the thread is
                    // interrupted.
                    while (!opened[0] && !Thread.currentThread().isInterrupted()) {
                        scanner.wait();
                        List<BluetoothDevice> devices = new ArrayList<>(newer);
                        for (BluetoothDevice device : devices) {
                            if (opened[0] || Thread.currentThread().isInterrupted())
                                break;

                            AppLog.d(TAG, "扫描到蓝牙设备: %s - %s", device.getName(), device.getAddress());
                            if (!TextUtils.isEmpty(device.getAddress()))
                                open(device, doorId, finish);
                        }
                        // Only the snapshot is removed, so devices queued while those attempts ran
                        // are tried on the next pass.
                        newer.removeAll(devices);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs however the loop ended (success, interrupt or exception), so the scan
                    // never outlives this task.
                    scanner.flushPendingScanResults(scan);
                    scanner.stopScan(scan);
                    AppLog.d(TAG, "停止蓝牙扫描");
                }
            }
        }, 10000, semaphore::release, () -> {
            semaphore.release();
            try {
                callback.call(false, "蓝牙开门失败");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return true;
    }

    /**
     * Each wait below pairs with one request and its callback: connect with STATE_CONNECTED,
     * discoverServices with GATT_SUCCESS, readCharacteristic with onCharacteristicRead, and
     * writeDescriptor with onDescriptorWrite. Callbacks not listed here only log.
     */
    private static void open(BluetoothDevice device, String doorId, Action2<Boolean, String> callback) {
        synchronized (locker) {
            // Callbacks check this thread so that a session whose worker was interrupted stops
            // notifying locker.
            Thread thread = Thread.currentThread();
            BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onCharacteristicChanged");
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onCharacteristicRead");
                    // Wakes the wait after readCharacteristic, so the characteristic's value can
                    // be taken next.
                    synchronized (BleUnlocker.locker) {
                        BleUnlocker.locker.notify();
                    }
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onCharacteristicWrite");
                }

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onConnectionStateChange: %d - %d", status, newState);

                    // Only a connected state wakes the waiter; a disconnect is just logged.
                    if (newState == BluetoothGatt.STATE_CONNECTED) {
                        synchronized (BleUnlocker.locker) {
                            BleUnlocker.locker.notify();
                        }
                    }
                }

                @Override
                public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onDescriptorRead");
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onDescriptorWrite: %d", status);
                    synchronized (BleUnlocker.locker) {
                        // Wakes the chunk loop so that the next chunk can be written.
                        BleUnlocker.locker.notify();
                    }
                }

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onMtuChanged: [%d, %d]", mtu, status);
                }

                @Override
                public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onPhyRead");
                }

                @Override
                public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onPhyUpdate");
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onReadRemoteRssi");
                }

                @Override
                public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onReliableWriteCompleted");
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    if (thread.isInterrupted())
                        return;

                    AppLog.d(TAG, "onServicesDiscovered: %d", status);

                    // A failed discovery does not notify, so the session proceeds only once
                    // services are known.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        synchronized (BleUnlocker.locker) {
                            BleUnlocker.locker.notify();
                        }
                    }
                }
            };

            // autoConnect false asks for a direct connection.
            BluetoothGatt gatt = device.connectGatt(ContextUtils.getAppContext(), false, gattCallback);
            // Stays false on every early return and on exceptions, so the finally block reports
            // 蓝牙开门失败 exactly once unless success was already posted.
            boolean reported = false;
            try {
                AppLog.d(TAG, "开始连接GATT");
                if (gatt.connect()) {
                    locker.wait();
                    AppLog.d(TAG, "GATT已连接");
                } else {
                    AppLog.d(TAG, "GATT连接失败");
                    return;
                }

                // This request is not waited for; onMtuChanged only logs the result.
                gatt.requestMtu(512);

                AppLog.d(TAG, "开始检查服务");
                if (gatt.discoverServices()) {
                    locker.wait();
                    AppLog.d(TAG, "检查服务成功");
                } else {
                    AppLog.d(TAG, "检查服务失败");
                    return;
                }

                // A missing service, characteristic or descriptor returns at once, and the finally
                // block reports failure.
                BluetoothGattService service = gatt.getService(ServiceUuid.getUuid());
                if (service == null)
                    return;

                BluetoothGattCharacteristic characteristic = service.getCharacteristic(DeviceUuid);
                if (characteristic == null)
                    return;

                AppLog.d(TAG, "开始Read Characteristic");
                if (gatt.readCharacteristic(characteristic)) {
                    locker.wait();
                    AppLog.d(TAG, "Read Characteristic成功");
                } else {
                    AppLog.d(TAG, "Read Characteristic失败");
                    return;
                }

                // The value from offset 0 is only logged.
                String uuid = characteristic.getStringValue(0);
                AppLog.d(TAG, "设备编号: %s", uuid);

                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(ContentUuid);
                if (descriptor == null)
                    return;

                // Enables notifications; onCharacteristicChanged only logs.
                gatt.setCharacteristicNotification(characteristic, true);

                // 门禁编号|房屋编号|账号
                byte[] content = String.format("%s|%s|%s", doorId, Room2Utils.getCurrentRoomId(), UserUtils.getAccountId(), System.currentTimeMillis()).getBytes();
                // AES加码: NoPadding takes whole 16-byte blocks, so the text is zero-padded (and so zero-terminated)
                content = Arrays.copyOf(content, content.length / 16 * 16 + 16);
                // A 30-byte text becomes 30/16*16+16 = 32 bytes, and an exact 32-byte text becomes
                // 48, so the text is always followed by one to sixteen zero bytes. ECB encrypts
                // each 16-byte block on its own with Secret.
                content = CipherUtils.crypto(CipherUtils.getInstance("AES/ECB/NoPadding"), Cipher.ENCRYPT_MODE, Secret, content);

                // Chunk capacity matches the 512-byte MTU requested above.
                ByteBuffer buffer = ByteBuffer.allocate(512); // ATT Maximum Transmission Unit
                for (int offset = 0; !Thread.currentThread().isInterrupted() && offset < content.length;) {
                    // Chunk size is min(512, remaining). For example, a 48-byte payload is sent in
                    // one chunk of 48 bytes, and a 600-byte one as 512 then 88.
                    int size = Math.min(buffer.capacity(), content.length - offset);
                    buffer.clear();
                    buffer.put(content, offset, size);
                    // Each chunk is written only after onDescriptorWrite for the previous one has
                    // woken this thread; a refused setValue or writeDescriptor ends the session as
                    // a failure.
                    if ((descriptor.setValue(buffer.array())) && gatt.writeDescriptor(descriptor))
                        locker.wait();
                    else {
                        AppLog.i(TAG, "writeDescriptor: 失败");
                        return;
                    }
                    offset += size;
                }

                AppLog.i(TAG, "writeDescriptor: 成功");
                reported = true;

                WeakHandlerUtils.post(() -> {
                    try {
                        callback.call(true, "蓝牙开门成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so that the caller's scan loop sees it and stops.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always runs, so the connection is released on success, failure or interrupt
                // before the next session takes locker.
                gatt.disconnect();
                gatt.close();
                AppLog.i(TAG, "GATT已断开");
                if (!reported)
                    WeakHandlerUtils.post(() -> {
                        try {
                            callback.call(false, "蓝牙开门失败");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
            }
        }
    }
}
