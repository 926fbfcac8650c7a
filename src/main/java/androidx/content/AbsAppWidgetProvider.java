/*
 * Base app widget provider whose TAG holds the runtime subclass's simple name, set at
 * construction.
 */
package androidx.content;

import android.appwidget.AppWidgetProvider;

public abstract class AbsAppWidgetProvider extends AppWidgetProvider {
    protected final String TAG;

    protected AbsAppWidgetProvider() {
        TAG = getClass().getSimpleName();
    }
}
