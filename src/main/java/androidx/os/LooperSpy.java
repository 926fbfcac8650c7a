/*
 * Logs every pending message of a looper's queue by reading the queue's head message, then
 * following each message's chain link, all through reflection.
 */
package androidx.os;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;

import androidx.reflect.Reflect;

import java.lang.ref.WeakReference;

public final class LooperSpy {
    private static final String TAG =
            LooperSpy.class.getSimpleName();

    /**
     * Held weakly so the spy does not keep the looper alive; dumpQueue does nothing once it has
     * been collected.
     */
    private final WeakReference<Looper> mLooper;

    public LooperSpy() {
        this(Looper.getMainLooper());
    }

    public LooperSpy(final Looper looper) {
        mLooper = new WeakReference<>(looper);
    }

    /**
     * Logs the message and every message chained after it through
     * the hidden {@code next} field.
     */
    public void dumpMessages(final Message message) {
        if (message == null) {
            return;
        }

        Log.d(TAG, message.toString());

        Message next = (Message) Reflect
                .of(Message.class)
                .getFieldValue(message, "next");

        // Recursive, so a chain of n messages nests n calls; a null link ends it.
        dumpMessages(next);
    }

    public void dumpQueue() {
        Looper looper = mLooper.get();

        if (looper == null) {
            return;
        }

        try {
            // Reads the looper's queue and then its head message; any reflection failure is
            // rethrown unchecked.
            final MessageQueue queue = (MessageQueue) Reflect
                    .of(Looper.class)
                    .getFieldValue(looper, "mQueue");

            final Message message = (Message) Reflect
                    .of(MessageQueue.class)
                    .getFieldValue(queue, "mMessages");

            Log.d(TAG, "Begin dumping queue");
            dumpMessages(message);
            Log.d(TAG, "End dumping queue");

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
