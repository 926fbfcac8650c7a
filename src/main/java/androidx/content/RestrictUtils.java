/*
 * Reads the app's managed restrictions, or returns null when no RestrictionsManager is available.
 */
package androidx.content;

import android.content.RestrictionsManager;
import android.os.Bundle;

public final class RestrictUtils {
    public static Bundle getApplicationRestrictions() {
        final RestrictionsManager rm = ContextUtils.getRestrictionsManager();
        return rm == null ? null : rm.getApplicationRestrictions();
    }
}
