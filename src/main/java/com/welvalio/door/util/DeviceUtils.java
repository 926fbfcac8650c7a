/*
 * Keeps the server's device list and a current device in Memory, builds QR and keypad codes
 * offline, and runs the online open. devices reloads and saves the whole list, and
 * getCurrentDevices filters it by the current community on each read. open sends the unlock under
 * one sequence. Once the command is accepted, result polls WebClient2.result on a background task
 * and posts the toast and callback back through WeakHandlerUtils. The callback of open runs on
 * both the failure and the success path.
 */
package com.welvalio.door.util;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.Action;
import androidx.app.Memory;
import androidx.concurrent.TaskRunner;
import androidx.os.WeakHandlerUtils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvalio.door.model.Device;
import com.welvalio.door.net.AsyncResult;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.WebEngine2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncListHandler;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The door devices of the user's rooms and the ways to open them from the phone. Online, the
 * control call sends the open command under a transaction number, and the door's event log,
 * looked up by that number, tells whether it opened. At the door, the phone shows a QR code or a
 * random code that it makes itself, with no call, from the device code, the current room, the
 * account and the time, the same facts the Bluetooth open hands the door.
 */
public final class DeviceUtils {

    private static final String KEY_DEVICES = "KEY_DEVICES";
    private static final String KEY_CURRENT_DEVICE = "KEY_CURRENT_DEVICE";
    /**
     * The codes are shown anew every 10 seconds; a random code stands for the window it was made
     * in.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The door logs its open a moment after the command, so the event log is asked up to 5 times,
     * a second apart.
     */
    private static final int RESULT_TRIES = 5;
    /**
     * With 5 tries at 1000 ms, a door that never confirms is reported as failed only after five
     * seconds of sleeping plus the lookups.
     */
    private static final long RESULT_INTERVAL = 1000L;

    private DeviceUtils() {
        throw new AssertionError();
    }

    public static void clear() {
        Memory.delete(KEY_DEVICES);
        // The list uses the save, restore and delete calls, while the current device uses put, get
        // and remove, so each key is cleared with its own call.
        Memory.remove(KEY_CURRENT_DEVICE);
    }

    /**
     * The text of the QR code a door's scanner reads: device code, room id, account id and the
     * time in milliseconds, joined by "|". Null without a device code, a room or an account.
     */
    public static String createQRCode2(final String deviceCode) {
        // The millisecond time makes each redisplay produce a new text. The result is null when
        // content finds a field missing.
        return content(deviceCode, System.currentTimeMillis());
    }

    public static Bitmap createQRCodeBitmap(final String content, final int width, final int height) {
        final BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        final int w = matrix.getWidth(), h = matrix.getHeight();
        final int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major order: with w 200, module (5, 2) lands at 2*200+5 = 405. Set modules
                // are opaque black and the rest opaque white.
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 12 random digits for the keypad, made anew on each call; null where the QR code is.
     */
    public static String createRandomCode2(final String deviceCode) {
        // content is called only as the null check, so the time passed does not matter.
        if (content(deviceCode, 0) == null) return null;
        // Each draw is 0 to 999999, zero-padded to six digits; for example, draws 42 and 123456
        // give "000042123456".
        return String.format(Locale.ROOT, "%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000));
    }

    private static String content(final String deviceCode, final long time) {
        final String roomId = Room2Utils.getCurrentRoomId(), accountId = UserUtils.getAccountId();
        if (TextUtils.isEmpty(deviceCode) || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(accountId)) return null;
        // For example, "D1", "R2" and "A3" at time 1000 give "D1|R2|A3|1000".
        return deviceCode + "|" + roomId + "|" + accountId + "|" + time;
    }

    /**
     * Reloads the devices of all the user's rooms. The callback then gets the current community's
     * devices, the ones kept before when the reload failed.
     */
    public static void devices(final Action<List<Device>> callback) {
        AsyncRunner.submit(future -> {
            // All room ids go in one call, so the saved list spans every community and is narrowed
            // only on read.
            WebClient2.devices(Room2Utils.getRoomIds(), future);
            return true;
        }, false, new AsyncListHandler<Device>(Device.class) {
            @Override
            protected boolean success(final String message, final List<Device> list) {
                // Only a successful reload overwrites the saved list; after a failure the earlier
                // list stays.
                Memory.save(KEY_DEVICES, list);
                return true;
            }

            @Override
            protected void after(final AsyncResult result, final boolean handled) {
                try {
                    // after runs on both outcomes. The try stops an exception from the callback
                    // from reaching the handler; it is only printed.
                    callback.call(getCurrentDevices());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The device the "more" page opens by QR code, random code or Bluetooth.
     */
    public static Device getCurrentDevice() {
        return Memory.get(KEY_CURRENT_DEVICE);
    }

    public static void setCurrentDevice(final Device device) {
        Memory.put(KEY_CURRENT_DEVICE, device);
    }

    /**
     * The devices of the current community, in the order the server listed them.
     */
    public static List<Device> getCurrentDevices() {
        final String communityId = Community2Utils.getCurrentCommunityId();
        // An empty list is the default, so the filter never receives null.
        final List<Device> devices = Memory.restore(KEY_DEVICES, ArrayList::new);
        // TextUtils.equals treats two nulls as equal, so with no current community only devices
        // without a community are kept.
        return IterableUtils.filter(devices, d -> TextUtils.equals(d.getCommunity(), communityId));
    }

    public static boolean hasDevice() {
        return !CollectionUtils.isEmpty(getCurrentDevices());
    }

    /**
     * Sends the open command, then reports the door's result; the callback runs once all is
     * done, and at once when the command fails.
     */
    public static void open(final Device device, final Runnable callback) {
        // Made once, before submitting, so the unlock and every later lookup use the same number.
        final String sequence = WebEngine2.sequence();
        AsyncRunner.submit(future -> {
            WebClient2.unlock(device.getId(), sequence, future);
            return true;
        }, false, new AsyncHandler() {
            @Override
            protected boolean error(final int status, final String message, final JSONObject content) {
                // The callback runs before the default error handling, and no result lookup is
                // made.
                run(callback);
                return super.error(status, message, content);
            }

            @Override
            protected boolean success(final String message, final JSONObject content) {
                // Success means only that the command was accepted; whether the door opened is
                // learned by polling.
                result(sequence, callback);
                return true;
            }
        });
    }

    /**
     * Looks up the door's event of this transaction and toasts whether it opened.
     */
    public static void result(final String sequence) {
        result(sequence, null);
    }

    private static void result(final String sequence, final Runnable callback) {
        // The polling sleeps, so it runs on TaskRunner, and the toast and callback are posted back
        // through WeakHandlerUtils.
        TaskRunner.execute(() -> {
            AsyncResult result = null;
            // result starts null, so the first try always runs, and each try sleeps before it
            // asks. If the second answer shows the open, the loop stops after about two seconds.
            for (int i = 0; i < RESULT_TRIES && !isOpened(result); i++) {
                SystemClock.sleep(RESULT_INTERVAL);
                result = WebClient2.result(sequence);
            }
            final boolean opened = isOpened(result);
            WeakHandlerUtils.post(() -> {
                if (opened) {
                    AppHelper.infoToast("开门成功");
                } else {
                    AppHelper.warnToast("开门失败");
                }
                run(callback);
            });
        });
    }

    private static boolean isOpened(final AsyncResult result) {
        // A status 0 answer without content counts as not yet opened, so polling goes on.
        return result != null && result.getStatus() == 0 && result.getContent() != null;
    }

    private static void run(final Runnable callback) {
        // A null callback is allowed, since the public result passes none.
        if (callback != null) callback.run();
    }
}
