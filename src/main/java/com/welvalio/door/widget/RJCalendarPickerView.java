/*
 * Calendar picker view that can be built from a Context alone, passing null attributes to the
 * superclass.
 */
package com.welvalio.door.widget;

import android.content.Context;

import com.squareup.timessquare.CalendarPickerView;

public class RJCalendarPickerView extends CalendarPickerView {
    public RJCalendarPickerView(final Context context) {
        super(context, null);
    }
}
