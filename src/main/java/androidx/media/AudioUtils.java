/*
 * Thin wrappers over the system AudioManager for focus, volume, ringer mode and media-button
 * receivers. The focus methods turn the platform's integer result into a boolean that is true only
 * for AUDIOFOCUS_REQUEST_GRANTED, and setRingerMode turns any thrown exception into false.
 */
package androidx.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.media.AudioManager;

import androidx.content.ContextUtils;

public final class AudioUtils
{
    public static boolean abandonAudioFocus(final AudioManager.OnAudioFocusChangeListener l)
    {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ContextUtils.getAudioManager().abandonAudioFocus(l);
    }

    public static void adjustStreamVolume(final int streamType, final int direction, final int flags)
    {
        ContextUtils.getAudioManager().adjustStreamVolume(streamType, direction, flags);
    }

    public static int getStreamMaxVolume(final int streamType)
    {
        return ContextUtils.getAudioManager().getStreamMaxVolume(streamType);
    }

    public static int getStreamVolume(final int streamType)
    {
        return ContextUtils.getAudioManager().getStreamVolume(streamType);
    }

    /**
     * The receiver class is registered as a ComponentName in the application context; a null
     * AudioManager raises AssertionError rather than NullPointerException.
     */
    public static void registerEventReceiver(final Class<? extends BroadcastReceiver> clz)
    {
        final AudioManager am = ContextUtils.getAudioManager();
        final ComponentName cpt = new ComponentName(ContextUtils.getAppContext(), clz);

        if (null == am)
            throw new AssertionError();

        am.registerMediaButtonEventReceiver(cpt);
    }

    public static boolean requestAudioFocus(final int streamType, final int durationHint, final AudioManager.OnAudioFocusChangeListener l)
    {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ContextUtils.getAudioManager().requestAudioFocus(l, streamType, durationHint);
    }

    public static boolean setRingerMode(final int mode)
    {
        try
        {
            ContextUtils.getAudioManager().setRingerMode(mode);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static void setStreamVolume(final int streamType, final int index, final int flags)
    {
        ContextUtils.getAudioManager().setStreamVolume(streamType, index, flags);
    }

    /**
     * percent is a fraction of the stream's maximum index, rounded to nearest: with a maximum of
     * 15, 0.5f gives 7.5 and sets 8. The index goes to the platform as computed, so a percent
     * above 1 yields an index above the maximum.
     */
    public static void setStreamVolume(final int streamType, final float percent, final int flags)
    {
        final AudioManager am = ContextUtils.getAudioManager();
        final int maxVolume = am.getStreamMaxVolume(streamType);
        final int currentVolume = Math.round(maxVolume * percent);

        am.setStreamVolume(streamType, currentVolume, flags);
    }

    /**
     * Takes the same receiver class given to registerEventReceiver, since the registration is
     * matched by the ComponentName built from it.
     */
    public static void unregisterEventReceiver(final Class<? extends BroadcastReceiver> clz)
    {
        final AudioManager am = ContextUtils.getAudioManager();
        final ComponentName cpt = new ComponentName(ContextUtils.getAppContext(), clz);

        if (null == am)
            throw new AssertionError();

        am.unregisterMediaButtonEventReceiver(cpt);
    }
}
