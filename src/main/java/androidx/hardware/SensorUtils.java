package androidx.hardware;

import android.hardware.Sensor;

import androidx.content.ContextUtils;

import java.util.List;

/**
 * Sensor utils.
 */
public final class SensorUtils {

    /**
     * Returns the default sensor for the given type, or null if no sensor of that type exists.
     */
    public static Sensor getDefaultSensor(final int type) {
        // Comes from the system SensorManager reached through the app context.
        return ContextUtils.getSensorManager().getDefaultSensor(type);
    }

    /**
     * Returns the default sensor for the given type (optionally a wake-up sensor),
     * or null if no sensor of that type exists.
     */
    public static Sensor getDefaultSensor(final int type, final boolean wakeUp) {
        // wakeUp picks the wake-up or the non-wake-up variant of the type; either may be null.
        return ContextUtils.getSensorManager().getDefaultSensor(type, wakeUp);
    }

    /**
     * Get the dynamic sensor list.
     */
    public static List<Sensor> getDynamicSensorList(final int type) {
        // Only sensors connected at runtime are listed; fixed built-in sensors appear in
        // getSensorList instead.
        return ContextUtils.getSensorManager().getDynamicSensorList(type);
    }

    /**
     * Return a list of all the sensors of this particular type.
     */
    public static List<Sensor> getSensorList(final int type) {
        // Returns an empty list, not null, when no sensor of this type exists.
        return ContextUtils.getSensorManager().getSensorList(type);
    }
}
