package androidx.os;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;
import androidx.content.ContextUtils;

/**
 * Vibration helpers; each returns the Vibrator it used, or null when none is available, and in
 * that case does nothing.
 */
public final class VibratorUtils {
    /**
     * @param pattern Alternating off/on durations in milliseconds.
     * @param repeat  Index into pattern at which to repeat, or -1 to play it once.
     */
    @SuppressLint("MissingPermission")
    public static Vibrator vibrate(@NonNull @Size(multiple = 2) final long[] pattern, final int repeat) {
        final Vibrator vibrator = ContextUtils.getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
        return vibrator;
    }

    /**
     * @param pattern Alternating off/on durations in milliseconds.
     * @param repeat  Index into pattern at which to repeat, or -1 to play it once.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static Vibrator vibrate(@NonNull @Size(multiple = 2) final long[] pattern, final int repeat, final AudioAttributes attributes) {
        final Vibrator vibrator = ContextUtils.getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat, attributes);
        }
        return vibrator;
    }

    /**
     * @param pattern Alternating off/on durations in milliseconds.
     * @param repeat  Index into pattern at which to repeat, or -1 to play it once.
     */
    @SuppressLint("MissingPermission")
    public static Vibrator vibrate(final int repeat, @NonNull @Size(multiple = 2) final long... pattern) {
        final Vibrator vibrator = ContextUtils.getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
        return vibrator;
    }

    /**
     * @param pattern Alternating off/on durations in milliseconds.
     * @param repeat  Index into pattern at which to repeat, or -1 to play it once.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static Vibrator vibrate(final int repeat, final AudioAttributes attributes, @NonNull @Size(multiple = 2) final long... pattern) {
        final Vibrator vibrator = ContextUtils.getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat, attributes);
        }
        return vibrator;
    }

    /**
     * @param milliseconds The number of milliseconds to vibrate.
     */
    @SuppressLint("MissingPermission")
    public static Vibrator vibrate(final long milliseconds) {
        final Vibrator vibrator = ContextUtils.getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
        return vibrator;
    }

    /**
     * @param milliseconds The number of milliseconds to vibrate.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static Vibrator vibrate(final long milliseconds, final AudioAttributes attributes) {
        final Vibrator vibrator = ContextUtils.getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(milliseconds, attributes);
        }
        return vibrator;
    }
}
