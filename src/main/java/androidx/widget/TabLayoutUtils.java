/*
 * Static helpers for a Material TabLayout that check a tab's position and reach private TabLayout
 * members through Reflect, either writing named int fields or calling selectTab(Tab, boolean).
 * Each field setter returns the boolean that Reflect.setFieldValue reports. The four-sided padding
 * setter chains those results, so it reports success only if every write succeeded.
 */
package androidx.widget;

import androidx.core.view.ViewCompat;
import androidx.reflect.Reflect;

import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("WeakerAccess")
public final class TabLayoutUtils {

    /**
     * A tab whose parent is null is not attached to any layout, so it counts as neither first nor
     * last.
     */
    public static boolean isFirst(final TabLayout.Tab tab) {
        return tab.parent != null && (tab.getPosition() == 0);
    }

    public static boolean isLast(final TabLayout.Tab tab) {
        // The last index is one less than the tab count; with 4 tabs, only position 3 matches.
        return tab.parent != null && (tab.getPosition() == tab.parent.getTabCount() - 1);
    }

    /**
     * Finds selectTab by name and by the exact parameter types (TabLayout.Tab, primitive boolean),
     * so the Class array must match that signature for the lookup to succeed.
     */
    public static void selectTab(final TabLayout tabLayout, final TabLayout.Tab tab, final boolean updateIndicator) {
        Reflect.of(TabLayout.class).invoke(tabLayout, "selectTab",
                new Class[]{TabLayout.Tab.class, boolean.class},
                new Object[] {tab, updateIndicator});
    }

    public static boolean setTabBackgroundResId(final TabLayout tabs, final int resId) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "tabBackgroundResId", resId);
    }

    public static boolean setTabContentStart(final TabLayout tabs, final int value) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "contentInsetStart", value);
    }

    public static boolean setTabMaxWidth(final TabLayout tabs, final int value) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "requestedTabMaxWidth", value);
    }

    public static boolean setTabMinWidth(final TabLayout tabs, final int value) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "requestedTabMinWidth", value);
    }

    /**
     * A tab with no view yet is skipped without effect. The padding is relative, so start and end
     * follow the view's layout direction.
     */
    public static void setTabPadding(final TabLayout.Tab tab, final int start, final int top, final int end, final int bottom) {
        if (tab.view != null) {
            ViewCompat.setPaddingRelative(tab.view, start, top, end, bottom);
        }
    }

    /**
     * The && chain stops at the first failed write: if start fails, top, end and bottom are not
     * attempted. Writes that already succeeded stay in place.
     */
    public static boolean setTabPadding(final TabLayout tabs, final int start, final int top, final int end, final int bottom) {
        return setTabPaddingStart(tabs, start) &&
                setTabPaddingTop(tabs, top) &&
                setTabPaddingEnd(tabs, end) &&
                setTabPaddingBottom(tabs, bottom);
    }

    public static boolean setTabPaddingBottom(final TabLayout tabs, final int value) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "tabPaddingBottom", value);
    }

    public static boolean setTabPaddingEnd(final TabLayout tabs, final int value) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "tabPaddingEnd", value);
    }

    public static boolean setTabPaddingStart(final TabLayout tabs, final int value) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "tabPaddingStart", value);
    }

    public static boolean setTabPaddingTop(final TabLayout tabs, final int value) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "tabPaddingTop", value);
    }

    public static boolean setTabTextAppearance(final TabLayout tabs, final int value) {
        return Reflect.of(TabLayout.class).setFieldValue(tabs, "tabTextAppearance", value);
    }
}
