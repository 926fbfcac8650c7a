/*
 * Looks up ringtone URIs and Ringtone objects through RingtoneManager with the application
 * context, and plays a ringtone type's default sound on the ring stream.
 */
package androidx.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.content.ContextUtils;

public final class RingtoneUtils
{
    public static Uri getActualDefaultRingtoneUri(final int type)
    {
        return RingtoneManager.getActualDefaultRingtoneUri(ContextUtils.getAppContext(), type);
    }

    public static Ringtone getRingtone(final Uri uri)
    {
        // A null uri returns null without calling RingtoneManager.
        return null == uri ? null : RingtoneManager.getRingtone(ContextUtils.getAppContext(), uri);
    }

    public static Uri getValidRingtoneUri()
    {
        return RingtoneManager.getValidRingtoneUri(ContextUtils.getAppContext());
    }

    /**
     * Prepares synchronously, starts playback and hands the running MediaPlayer to the caller, who
     * must stop and release it; any failure is printed and null returned.
     */
    public static MediaPlayer play(final int type, final boolean isLooping)
    {
        try
        {
            final Uri uri = RingtoneManager.getDefaultUri(type);
            final MediaPlayer mp = new MediaPlayer();

            mp.setDataSource(ContextUtils.getAppContext(), uri);
            mp.setAudioStreamType(AudioManager.STREAM_RING);
            mp.setLooping(isLooping);
            mp.prepare();
            mp.start();

            return mp;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
