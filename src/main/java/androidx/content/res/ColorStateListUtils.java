/*
 * Creates ColorStateList objects from a single colour or an XML resource, and reads the private
 * colour and state-spec arrays of an existing list by reflection so hasState can search them.
 */
package androidx.content.res;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.XmlRes;
import androidx.content.ContextUtils;
import androidx.reflect.Reflect;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ColorStateListUtils
{
    @SuppressWarnings({"SameParameterValue", "unused"})
    public static ColorStateList from(@ColorInt int color) {
        // A single empty state spec matches every view state, so the resulting list always
        // resolves to color.
        int[][] states = new int[][] { new int[0] };
        int[] colors = new int[] { color };
        return new ColorStateList(states, colors);
    }

    public static ColorStateList fromXml(@XmlRes int xmlId)
    {
        final XmlResourceParser xml = ResUtils.getXml(xmlId);
        if (xml != null) {
            try {
                // From API 23 the theme-aware overload is used with a null theme; both branches
                // parse the same XmlResourceParser.
                if (Build.VERSION.SDK_INT >= 23) {
                    return ColorStateList.createFromXml(ContextUtils.getResources(), xml, null);
                } else {
                    return ColorStateList.createFromXml(ContextUtils.getResources(), xml);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Parse and IO errors are printed and reported as null, the same result as when no
            // parser is returned.
            return null;
        } else {
            return null;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static int[] getColors(final ColorStateList colorStateList)
    {
        // Reads the private mColors field; its entries line up index by index with the specs
        // returned by getStates.
        return Reflect.of(ColorStateList.class).getFieldValue(colorStateList, "mColors");
    }

    @SuppressWarnings("WeakerAccess")
    public static int[][] getStates(final ColorStateList colorStateList)
    {
        return Reflect.of(ColorStateList.class).getFieldValue(colorStateList, "mStateSpecs");
    }

    public static boolean hasState(ColorStateList colorStateList, int state)
    {
        // Scans every entry of every spec and returns on the first match, so the result is false
        // only when no spec mentions the state in either sign.
        for (int[] item : getStates(colorStateList)) {
            for (int a : item) {
                // A state spec stores a negated state as its negative id, so -state matches
                // entries that require the state to be absent.
                if (a == state || a == -state) {
                    return true;
                }
            }
        }
        return false;
    }
}
