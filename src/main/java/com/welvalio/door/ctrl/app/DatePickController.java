/*
 * Shows a modal single-day picker limited to the inclusive range [min, max]. On confirm it pops
 * itself and passes the chosen time in epoch milliseconds to the callback. _value is clamped into
 * range at construction and then updated by the calendar's selection listener. The confirm button
 * reports its current value. On tablets the panel is a centered 380dp card; otherwise it spans the
 * width and sits at the bottom.
 */
package com.welvalio.door.ctrl.app;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.Action;
import androidx.app.ctrl.RenderableController;
import androidx.content.res.Dimens;
import androidx.util.MathUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.widget.RJCalendarPickerView;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;
import java.util.Locale;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class DatePickController extends RenderableController {
    /**
     * The selected day in epoch milliseconds; package-private, unlike the other fields.
     */
    long _value;
    private long _min, _max;
    private CharSequence _invalid;
    private Action<Long> _callback;

    public static DatePickController getInstance(long min, long value, long max, CharSequence invalid, Action<Long> callback) {
        DatePickController ctrl = new DatePickController();
        ctrl._min = min;
        ctrl._max = max;
        // The initial value is clamped so the preselected date lies within the calendar's range;
        // for example, min 100, value 50, max 200 gives 100.
        ctrl._value = MathUtils.constrain(value, min, max);
        ctrl._invalid = invalid;
        ctrl._callback = callback;
        return ctrl;
    }

    @Override
    public void view() {
        super.view();
        DSL.backgroundColor(0x99000000);
        DSL.linearLayout(() -> {
            BaseDSL.size(-2, -2);
            DSL.backgroundColor(0xfff5f7fa);
            DSL.orientation(LinearLayout.VERTICAL);
            BaseDSL.layoutGravity(AppHelper.isTablet() ? Gravity.CENTER : Gravity.BOTTOM);
            DSL.dividerDrawable(Drawables.divider());
            DSL.showDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE
                    | LinearLayout.SHOW_DIVIDER_END);
            BaseDSL.v(RJCalendarPickerView.class, () -> {
                BaseDSL.size(AppHelper.isTablet() ? Dimens.dp(380) : -1, -2);
                DSL.backgroundColor(-1);
                BaseDSL.weight(1f);
                // Anvil runs init once, when the view is created, so the calendar is set up and
                // its listeners attached once rather than on every render.
                BaseDSL.init(() -> {
                    CalendarPickerView cv = (CalendarPickerView) Anvil.currentView();
                    // Month and weekday labels always use Locale.CHINA, whatever the device
                    // locale. Today is highlighted even if it lies outside the range.
                    cv.init(new Date(_min), new Date(_max), Locale.CHINA)
                            .withSelectedDate(new Date(_value))
                            .withHighlightedDate(new Date())
                            .inMode(CalendarPickerView.SelectionMode.SINGLE);
                    // Only dates within [_min, _max], bounds included, are selectable. Taps on
                    // other dates go to the invalid-date listener below.
                    cv.setDateSelectableFilter(date -> {
                        long time = date.getTime();
                        return time >= _min && time <= _max;
                    });
                    cv.setOnInvalidDateSelectedListener(date -> {
                        // A null or empty message means invalid taps are silently ignored.
                        if (TextUtils.isEmpty(_invalid)) return;
                        AppHelper.warnToast(_invalid);
                    });
                    cv.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            _value = date.getTime();
                        }

                        // Unselect is ignored, so _value keeps the last selected day.
                        @Override
                        public void onDateUnselected(Date date) {
                            //no op
                        }
                    });
                });
            });
            DSL.textView(() -> {
                BaseDSL.size(-1, Dimens.dp(48));
                DSL.backgroundColor(-1);
                DSL.gravity(Gravity.CENTER);
                DSLEx.marginTop(Dimens.dp(10));
                BaseDSL.textSize(Dimens.sp(14));
                DSL.textColor(0xff333333);
                DSL.text(R.string.confirm);
                // The picker is popped before the callback runs. Any exception the callback throws
                // is caught and printed, so it does not escape the click handler.
                AnvilHelper.singleClick(v -> {
                    RouterUtils.popController(getRouter(), this);
                    try {
                        _callback.call(_value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            });
        });
    }
}
