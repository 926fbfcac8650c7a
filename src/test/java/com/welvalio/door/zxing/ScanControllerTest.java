/*
 * Runs ScanController against Robolectric's shadow camera. surfaceCreated opens the camera and
 * reports the preview size through passPoint. Frames are pushed in through the preview callback,
 * and decoded text reaches passResult once the main looper is idled. The Scanner subclass records
 * both, and frame builds NV21 buffers of the reported size.
 */
package com.welvalio.door.zxing;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanControllerTest {

    /**
     * Records what the controller hands out instead of acting on it.
     */
    public static class Scanner extends ScanController {
        final List<String> results = new ArrayList<>();
        Point preview;

        @Override
        protected void passPoint(final Point point) {
            preview = point;
        }

        @Override
        protected void passResult(final String result) {
            results.add(result);
        }
    }

    /**
     * An NV21 frame as the camera gives it: grey, with the code drawn in the middle when given.
     */
    private static byte[] frame(final Point size, final String text) throws Exception {
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane, so 640 by
        // 480 needs 460800 bytes.
        final byte[] data = new byte[size.x * size.y * 3 / 2];
        // 128 is mid grey in luminance and neutral in chroma, so the blank frame holds no code.
        Arrays.fill(data, (byte) 128);
        if (text != null) {
            final BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            // On 640 by 480, the 200-pixel code starts at (220, 140).
            final int left = (size.x - 200) / 2;
            final int top = (size.y - 200) / 2;
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    // Only the luminance plane is written: black for set modules, white otherwise.
                    data[(top + y) * size.x + left + x] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return data;
    }

    /**
     * Hands the frame in each time the scanner asks, until it has n results or time runs out.
     */
    private static void feed(final Scanner scanner, final Camera camera, final byte[] data, final int n) throws Exception {
        // At most 300 rounds of about 10 ms, roughly three seconds, stopping early once n results
        // exist.
        for (int i = 0; i < 300 && scanner.results.size() < n; i++) {
            shadowOf(camera).invokePreviewCallback(data);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void decodesTheCodeInAFrameThenWaitsForARestart() throws Exception {
        final Scanner scanner = new Scanner();
        final SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        scanner.surfaceCreated(holder);
        // The camera that surfaceCreated opened, reached through the controller's camera manager.
        final Camera camera = scanner.cameraManager.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // The preview size arrives through passPoint and sizes every frame built below.
        assertEquals(new Point(640, 480), scanner.preview);

        // a frame with no code is passed over and the next one is asked for
        shadowOf(camera).invokePreviewCallback(frame(scanner.preview, null));
        feed(scanner, camera, frame(scanner.preview, "https://door.example/o?d=12345678D01"), 1);
        assertEquals(Arrays.asList("https://door.example/o?d=12345678D01"), scanner.results);

        // after a result, frames are not read until decoding restarts
        final byte[] next = frame(scanner.preview, "ROOM-7");
        // A fixed 20 frames instead of feed, since no result is expected to end the loop.
        for (int i = 0; i < 20; i++) {
            shadowOf(camera).invokePreviewCallback(next);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, scanner.results.size());
        // Restarting lets frames be read again, and the same ROOM-7 frame then decodes as the
        // second result.
        scanner.handler.restartPreviewAndDecode();
        feed(scanner, camera, next, 2);
        assertEquals("ROOM-7", scanner.results.get(1));

        // the camera is let go with the surface
        scanner.surfaceDestroyed(holder);
        assertTrue(shadowOf(camera).isReleased());
    }
}
