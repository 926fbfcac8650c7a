/*
 * Runs the scan loop by passing messages between the main thread and a background "decode" thread.
 * requestPreviewFrame hands a frame to decodeHandler as DECODE; decode then posts DECODED with the
 * text or NOT_FOUND back to this handler. NOT_FOUND asks for the next frame, while DECODED moves
 * the state to SUCCESS and gives the text to the controller. State keeps at most one frame request
 * in flight (PREVIEW) and drops late answers after quitSynchronously (DONE), which must be called
 * to stop the thread.
 */
package com.welvalio.door.zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Drives a scan on the main thread: takes one preview frame at a time, decodes it on a background
 * thread, asks for the next frame while no code is found, and hands the first text found to the
 * controller. Then it waits for {@link #restartPreviewAndDecode()}.
 */
public final class ScanHandler extends Handler {

    /**
     * Package-visible so that ScanController.restartPreviewAfterDelay can post it; the other codes
     * stay internal.
     */
    static final int RESTART = 1;
    private static final int DECODE = 2;
    private static final int DECODED = 3;
    private static final int NOT_FOUND = 4;

    private enum State { PREVIEW, SUCCESS, DONE }

    private final ScanController controller;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Starts as SUCCESS so that the constructor's restartPreviewAndDecode passes its guard and
     * switches to PREVIEW.
     */
    private State state = State.SUCCESS;

    /**
     * Starts the preview and the first decode.
     */
    ScanHandler(final ScanController controller, final CameraManager cameraManager) {
        // Bound to the main looper, so handleMessage, and with it passResult, always runs on the
        // main thread.
        super(Looper.getMainLooper());
        this.controller = controller;
        this.cameraManager = cameraManager;
        decodeThread.start();
        // Decoding runs as a callback on the decode thread's looper; the reader is only used
        // there.
        decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
        // The preview is started before the first frame is requested.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(final Message msg) {
        // an answer that comes in after quitting is dropped
        if (state == State.DONE) {
            return;
        }
        switch (msg.what) {
            case RESTART:
                restartPreviewAndDecode();
                break;
            case DECODED:
                state = State.SUCCESS;
                controller.passResult((String) msg.obj);
                break;
            case NOT_FOUND:
                // The state stays PREVIEW, so exactly one new frame is asked for per miss.
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    /**
     * Takes up decoding again after a result; does nothing while a decode is going on.
     */
    public void restartPreviewAndDecode() {
        // Only SUCCESS moves on: in PREVIEW a frame is already pending, and after DONE nothing is
        // asked for again.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /**
     * Stops the preview and the decode thread; the handler is not used again.
     */
    void quitSynchronously() {
        // Set first, so any DECODED or NOT_FOUND that arrives while shutting down is dropped in
        // handleMessage.
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to end; on interruption the interrupt
            // flag is set again for the caller.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A null token removes every pending message and callback, including a delayed RESTART.
        removeCallbacksAndMessages(null);
    }

    /**
     * On the decode thread: looks for a code in the frame's scan box.
     */
    private boolean decode(final Message msg) {
        Result result = null;
        try {
            final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    cameraManager.buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // nothing readable in this frame
        } finally {
            // Runs whether or not a code was found, so no state from one frame is carried into the
            // next.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODED, result.getText()).sendToTarget();
        } else {
            sendEmptyMessage(NOT_FOUND);
        }
        // Returning true marks the DECODE message as handled by this callback.
        return true;
    }
}
