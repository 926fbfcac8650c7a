/*
 * Simulates a door's Bluetooth module on Robolectric's Bluetooth shadows. A test calls inRange,
 * then advertise hands the door's scan result to the first matching active scan. When the app
 * connects, the Gatt shadow makes the door's service discoverable and wraps the app's callback in
 * a Radio, which replays every answer on the single RADIO thread. Each written descriptor is
 * decrypted by receive into received, for the test to read afterwards. The static inRange field is
 * the state the shadows share with the tests: only the door it names when setGattCallback runs can
 * be reached.
 */
package com.welvalio.door.act;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a door's Bluetooth module (the device is not rebuilt), on Robolectric's Bluetooth
 * shadows: it advertises its service to a scan that looks for it, offers the GATT service whose
 * characteristic reads as its device id, and takes the payload written to the characteristic's
 * descriptor, AES/ECB with the device-level key, as "doorId|roomId|accountId". Its answers come
 * from the radio's own thread, as a real radio's do, not from within the phone's call.
 */
final class BluetoothDoor {
    /**
     * These are the service, the device-id characteristic and its writable descriptor; scans and
     * the app match them by UUID.
     */
    private static final UUID SERVICE = UUID.fromString("68d314d1-5b1d-47c5-b267-5d45dbfd2fc2");
    private static final UUID DEVICE = UUID.fromString("5022633d-8872-43e9-a718-4c69faf1a501");
    private static final UUID CONTENT = UUID.fromString("9c5b3dab-af00-414d-97e7-aeecb4f00d7b");
    /**
     * All radio work runs on one thread, so answers reach the app in the order they were queued.
     */
    private static final ExecutorService RADIO = Executors.newSingleThreadExecutor();
    /**
     * The door in range of the phone, if any.
     */
    private static volatile BluetoothDoor inRange;

    /**
     * The Bluetooth address is compared with the connecting device's address, and is served with
     * its colons removed as the device id.
     */
    final String address;
    /**
     * The texts the door decrypted from what was written to it.
     */
    final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * The key's ASCII bytes. AES accepts only 16, 24 or 32 of them; any other length makes receive
     * record the failure instead of a text.
     */
    private final byte[] _key;

    private BluetoothDoor(final String address, final byte[] key) {
        this.address = address;
        _key = key;
    }

    /**
     * A door in range of the phone from now on; a later one takes its place.
     */
    static BluetoothDoor inRange(final String address, final String key) {
        // A later call replaces the field, so only the most recent door answers new connections.
        inRange = new BluetoothDoor(address, key.getBytes(StandardCharsets.US_ASCII));
        return inRange;
    }

    static void outOfRange() {
        // With no door in range, new connections find no service and their descriptor writes are
        // decrypted by nobody.
        inRange = null;
    }

    /**
     * Answers, once, the first scan the phone starts whose filters let this door's advert through.
     */
    void advertise(final BluetoothAdapter adapter) {
        // Builds one advertising data structure. Length byte 17 covers the type byte plus 16 UUID
        // bytes. Type 0x07 is the complete list of 128-bit service UUIDs. The UUID follows
        // little-endian, least significant half first. That makes 1 + 17 = 18 bytes.
        final byte[] advert = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 0x07)
                .putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits()).array();
        // The result carries the device looked up by this door's address, an RSSI of -50 and the
        // current time.
        final ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(advert), -50, System.nanoTime());
        // Polls on the radio thread for up to 500 rounds of 10 ms, about 5 s, because the app may
        // start its scan after advertise is called. The first matching filter gets one callback
        // and the task ends. A scan with an empty filter list is never answered.
        RADIO.execute(() -> {
            for (int i = 0; i < 500; i++) {
                // The scanner is read again each round, because scans started or stopped in
                // between change getActiveScans.
                final ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
                for (final ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
                    for (final ScanFilter filter : scan.scanFilters()) {
                        if (filter.matches(result)) {
                            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (final InterruptedException e) {
                    // An interrupt ends the polling without any answer.
                    return;
                }
            }
        });
    }

    /**
     * The service has one readable, notifying characteristic whose value is the address without
     * colons. Under CONTENT it carries a write-only descriptor that receives the payload.
     */
    private BluetoothGattService service() {
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic device = new BluetoothGattCharacteristic(DEVICE,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        device.setValue(address.replace(":", ""));
        device.addDescriptor(new BluetoothGattDescriptor(CONTENT, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(device);
        return service;
    }

    private void receive(final byte[] payload) {
        try {
            final Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(_key, "AES"));
            // NoPadding needs whole 16-byte blocks, so only payload.length / 16 * 16 bytes are
            // decrypted; a 37-byte payload decrypts 32.
            final byte[] text = aes.doFinal(payload, 0, payload.length / 16 * 16);
            // The text ends at the first zero byte, which strips zero fill after it; with no zero
            // byte, the whole decrypted length is kept.
            int end = 0;
            while (end < text.length && text[end] != 0) end++;
            received.add(new String(text, 0, end, StandardCharsets.UTF_8));
        } catch (final Exception e) {
            // A failure is recorded as text starting with "! ", so tests see it in received
            // instead of an exception lost on the radio thread.
            received.add("! " + e);
        }
    }

    /**
     * The phone's GATT client: connecting to the door's address finds the door's service, and
     * each answer reaches the app's callback from the radio.
     */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @RealObject
        private BluetoothGatt _gatt;

        /**
         * Runs when the app connects. It captures the door in range at that moment, and makes that
         * door's service discoverable only if the door's address is the device's.
         */
        @Override
        public void setGattCallback(final BluetoothGattCallback app) {
            final BluetoothDoor door = inRange;
            final BluetoothDevice device = _gatt.getDevice();
            if (null != door && door.address.equals(device.getAddress())) addDiscoverableService(door.service());
            // The app's callback is wrapped so every answer goes through Radio; a null callback
            // stays null.
            super.setGattCallback(null == app ? null : new Radio(app, door));
        }
    }

    /**
     * The adapter as Android 13 and later has it: an app can no longer switch Bluetooth on.
     */
    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean enable() {
            // Always reports false, so the app can never switch Bluetooth on by itself.
            return false;
        }
    }

    /**
     * Forwards each GATT answer to the app's callback from the RADIO thread instead of the thread
     * that raised it. Only the callbacks overridden here ever reach the app.
     */
    private static final class Radio extends BluetoothGattCallback {
        private final BluetoothGattCallback _app;
        private final BluetoothDoor _door;

        Radio(final BluetoothGattCallback app, final BluetoothDoor door) {
            _app = app;
            _door = door;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            RADIO.execute(() -> _app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            RADIO.execute(() -> _app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            RADIO.execute(() -> _app.onMtuChanged(gatt, mtu, status));
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final byte[] value, final int status) {
            RADIO.execute(() -> _app.onCharacteristicRead(gatt, characteristic, value, status));
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            // The value is copied now because the forwarding runs later on the radio thread.
            // Inside that task the door decrypts before the app hears the write finished, so a
            // test that waits for onDescriptorWrite already finds the text in received.
            final byte[] payload = descriptor.getValue().clone();
            RADIO.execute(() -> {
                if (null != _door) _door.receive(payload);
                _app.onDescriptorWrite(gatt, descriptor, status);
            });
        }
    }
}
