/*
 * Static color math on packed ARGB ints: grey levels from a weighted luminance, per-channel
 * interpolation, random colors, and YUV components computed as floats.
 */
package androidx.graphics;

import android.graphics.Color;

import androidx.util.MathUtils;

public class ColorUtils {
    public static int grey(int color) {
        int grey = luminance(color);
        // The luminance value is copied into the red, green and blue bytes.
        return (-16777216 | (grey << 16)) | (grey << 8) | grey;
    }

    public static int interpolate(int start, int end, float amount) {
        // Each channel, alpha included, is interpolated separately and truncated to an int.
        return Color.argb((int) MathUtils.interpolate((float) Color.alpha(start), (float) Color.alpha(end), amount), (int) MathUtils.interpolate((float) Color.red(start), (float) Color.red(end), amount), (int) MathUtils.interpolate((float) Color.green(start), (float) Color.green(end), amount), (int) MathUtils.interpolate((float) Color.blue(start), (float) Color.blue(end), amount));
    }

    public static boolean isOpaque(int color) {
        return Color.alpha(color) == 255;
    }

    public static int luminance(int red, int green, int blue) {
        // The weighted sum is truncated by the cast: pure green (0,255,0) gives 182.376, so 182.
        return (int) ((((double) red) * 0.2126d) + (((double) green) * 0.7152d) + (0.0722d * ((double) blue)));
    }

    public static int luminance(int color) {
        return luminance(Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int randomARGB() {
        return Color.argb(MathUtils.nextInt(256), MathUtils.nextInt(256), MathUtils.nextInt(256), MathUtils.nextInt(256));
    }

    public static int randomRGB() {
        return Color.argb(255, MathUtils.nextInt(256), MathUtils.nextInt(256), MathUtils.nextInt(256));
    }

    public static float u(int color) {
        // u and v are not clamped and can be negative. White gives 0 for both, because each set of
        // weights sums to zero.
        return ((((float) Color.red(color)) * -0.147f) - (((float) Color.green(color)) * 0.289f)) + (((float) Color.blue(color)) * 0.436f);
    }

    public static float v(int color) {
        return ((((float) Color.red(color)) * 0.615f) - (((float) Color.green(color)) * 0.515f)) - (((float) Color.blue(color)) * 0.1f);
    }

    public static float y(int color) {
        // Uses different weights than luminance, so the two can differ for the same color.
        return ((((float) Color.red(color)) * 0.299f) + (((float) Color.green(color)) * 0.587f)) + (((float) Color.blue(color)) * 0.114f);
    }
}
