/*
 * Location helpers: a provider-enabled check through the system LocationManager, a latitude and
 * longitude bounding-box test, and two fixed numeric formulas of x and y.
 */
package androidx.location;

import android.location.LocationManager;

import androidx.content.ContextUtils;
import androidx.util.MathUtils;

public final class LocationUtils
{
    /**
     * This literal rounds to the same double as Math.PI.
     */
    private static final double PI = 3.14159265358979324;

    /**
     * Returns true when lon lies outside 72.004 to 137.8347 or lat outside 0.8293 to 55.8271: (30,
     * 120) gives false, (40, -74) gives true.
     */
    public static boolean isChina(final double lat, final double lon)
    {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    public static boolean isGPSEnabled()
    {
        return isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @SuppressWarnings("ResourceType")
    public static boolean isProviderEnabled(final String provider)
    {
        return ContextUtils.getLocationManager().isProviderEnabled(provider);
    }

    /**
     * A polynomial in x and y plus sine terms, each sine group scaled by 2/3; at x = y = 0 every
     * sine and the square root vanish, leaving -100.
     */
    public static double latitude(final double x, final double y)
    {
        return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(MathUtils.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
    }

    /**
     * Same shape as latitude with other coefficients, and with only x inside the later sine
     * groups; at (0, 0) it gives 300.
     */
    public static double longitude(final double x, final double y)
    {
        return 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(MathUtils.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
    }
}
