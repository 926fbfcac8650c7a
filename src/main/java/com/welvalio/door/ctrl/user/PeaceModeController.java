/*
 * Shows a settings screen that switches a message-silencing block on or off and edits the block's
 * start and end times, built with Anvil DSL calls inside content(). The switch and both time
 * pickers all go through submit, which sends the block state and times to the server off the UI
 * thread. On success, submit copies the values into the shared mConfig, saves it through UserUtils
 * and re-renders. The isAddCiRi flag decides whether the end time is labelled as next day;
 * judgeCiRi sets it at construction and each time listener recomputes it.
 */
package com.welvalio.door.ctrl.user;

import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.ResUtils;
import androidx.text.SpannableUtils;
import androidx.util.CalendarUtils;
import androidx.util.DateUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.UserConfig;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.UserUtils;

import java.util.Calendar;
import java.util.Date;

import trikita.anvil.Anvil;

import static com.welvalio.door.util.AnvilHelper.lineView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.backgroundResource;
import static trikita.anvil.DSL.checked;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class PeaceModeController extends SubController {
    /**
     * Read once when the controller is created; submit and peaceTimeView both change this same
     * object later.
     */
    private final UserConfig mConfig = UserUtils.getUserConfig();
    // 结束时间是否显示为次日
    private boolean isAddCiRi = false;

    public PeaceModeController() {
        // Safe to call here because field initializers, including mConfig, run before the
        // constructor body.
        judgeCiRi();
    }

    /**
     * Builds a 60dp row with a bold 15sp title; render runs last inside the row, so the control it
     * adds comes after the row's size and padding are set.
     */
    private void actionItemView(final int title, final Anvil.Renderable render) {
        AnvilHelper.itemView(() -> {
            text(SpannableUtils.build(builder -> builder.append(ResUtils.getString(title))
                    .setAbsoluteSize(Dimens.sp(15), false)
                    .setForegroundColor(0xff32333b)
                    .setStyle(Typeface.BOLD)));
        }, () -> {
            size(-1, Dimens.dp(60));
            paddingHorizontal(Dimens.dp(30), Dimens.dp(20));
            render.view();
        });
    }

    /**
     * shield is the switch when the call comes from the toggle and null when it comes from a time
     * picker; blocked, start and end are saved together only after the server reports success.
     */
    private void submit(final CheckBox shield, final boolean blocked, final String start, final String end) {
        AsyncRunner.submit(future -> {
            WebClient2.block(blocked, start, end, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                if (shield != null)
                    shield.setChecked(!blocked);
                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message, final JSONObject content) {
                mConfig.setBlocked(blocked);
                mConfig.setBlockFrom(start);
                mConfig.setBlockTo(end);
                UserUtils.setUserConfig(mConfig);

                render();

                return true;
            }
        });
    }

    @Override
    protected void content() {
        super.content();

        linearLayout(() -> {
            size(-1, -1);
            orientation(LinearLayout.VERTICAL);
            marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);

            actionItemView(R.string.drawer_alert, () -> {
                AnvilHelper.switchView(() -> {
                    // The click is handled after the toggle, so isChecked() below is the newly
                    // requested state, not the stored one.
                    checked(mConfig.isBlocked());
                    singleClick(view -> {
                        CheckBox shield = (CheckBox) view;
                        boolean isShield = shield.isChecked();
                        // Toggling keeps the stored times and sends them with the new state.
                        submit(shield, isShield, mConfig.getBlockFrom(), mConfig.getBlockTo());
                    });
                });
                marginTop(Dimens.dp(11));
            });

            textView(() -> {
                size(-1, Dimens.dp(32));
                text("开启后，在设定时间内收到新消息时不会响铃或震动");
                textSize(Dimens.sp(12));
                textColor(0xff6e6e79);
                backgroundColor(0xfff5f7fa);
                gravity(Gravity.CENTER);
            });
            // Draws the time rows only while the stored state is blocked, so a successful
            // switch-on makes them appear on the next render.
            peaceTimeView();
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.drawer_alert;
    }

    /**
     * Both strings are parsed with the same HH:mm pattern, so the comparison is by time of day;
     * e.g. 22:00 to 07:00 gives true, and equal times such as 08:00 to 08:00 also give true; if
     * either value is empty the flag stays false.
     */
    private void judgeCiRi(){
        Date mDateStart = TextUtils.isEmpty(mConfig.getBlockFrom())
                ? null
                : DateUtils.parse("HH:mm", mConfig.getBlockFrom());

        Date mDateEnd = TextUtils.isEmpty(mConfig.getBlockTo())
                ? null
                : DateUtils.parse("HH:mm", mConfig.getBlockTo());

        //判断时间，如果结束时间不晚于开始时间，则为次日
        if(mDateStart != null && mDateEnd != null && !mDateEnd.after(mDateStart)){
            isAddCiRi = true;
        }
    }

    private void peaceTimeView() {
        if (mConfig.isBlocked()) {
            linearLayout(() -> {
                size(-1, -2);
                orientation(LinearLayout.VERTICAL);
                backgroundColor(0xffFFFFFF);

                actionItemView(R.string.peace_start_time, () -> {
                    // An empty start shows 00:00 and writes that default into mConfig in memory
                    // only; it reaches the server with the next submit, which reads
                    // getBlockFrom().
                    if (TextUtils.isEmpty(mConfig.getBlockFrom())) {
                        timeView("00:00", startlistener);
                        mConfig.setBlockFrom("00:00");
                    } else {
                        timeView(mConfig.getBlockFrom(), startlistener);

                    }
                });

                lineView(() -> {
                    size(-1, Dimens.dp(1));
                    backgroundColor(0xffe8ecf2);
                    marginLeft(Dimens.dp(30));
                });

                actionItemView(R.string.peace_end_time, () -> {
                    // An empty end gets 23:59 the same way; the overload used here never adds the
                    // next-day label.
                    if (TextUtils.isEmpty(mConfig.getBlockTo())) {
                        timeView("23:59", endlistener);
                        mConfig.setBlockTo("23:59");
                    } else {
                        timeView(isAddCiRi,mConfig.getBlockTo(), endlistener);

                    }
                });
            });
        }
    }

    /**
     * Opens a 24-hour picker preset to the row's current time; the chosen time goes to the given
     * listener.
     */
    private void showTimePicker(final int hour, final int minute, final TimePickerDialog.OnTimeSetListener listener) {
        new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, listener, hour, minute, true).show();
    }

    private void timeView(String time, final TimePickerDialog.OnTimeSetListener listener) {
        timeView(false,time, listener);
    }

    /**
     * hour and minute are worked out when the row is drawn, so the picker opens at the time shown;
     * when isAddCiRi is true the label gets the "次日 " prefix.
     */
    private void timeView(final boolean isAddCiRi,final String time, final TimePickerDialog.OnTimeSetListener listener) {
        Calendar cal = CalendarUtils.getInstance(DateUtils.parse("HH:mm", time));
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);

        frameLayout(() -> {
            size(-2, -1);
            layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            textView(() -> {
                size(-2, -2);
                gravity(Gravity.CENTER);
                marginRight(Dimens.dp(20));
                layoutGravity(Gravity.CENTER_VERTICAL);
                text(isAddCiRi?StringUtils.format("次日 %s",time):time);
                textColor(0xff6e6e79);
            });

            simpleDraweeView(() -> {
                size(-2, -2);
                layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                backgroundResource(R.drawable.arrow_grey);
            });

            // The click is set on the whole frame, so both the label and the arrow open the
            // picker.
            singleClick(view -> showTimePicker(hour, minute, listener));
        });
    }

    /**
     * Formats the choice zero-padded, e.g. 9 and 5 become "09:05", then compares it with the
     * stored end to set the next-day flag. It relies on getBlockTo() not being empty, which
     * peaceTimeView's default ensures before this row can be tapped.
     */
    private final TimePickerDialog.OnTimeSetListener startlistener = (timePicker, hour, minute) -> {
        String timeStr = StringUtils.format("%02d:%02d", hour, minute);
        Date mDateEnd =
                DateUtils.parse("HH:mm", mConfig.getBlockTo());
        Date mDateStart = DateUtils.parse("HH:mm", timeStr);

        if(!mDateEnd.after(mDateStart)){
            isAddCiRi = true;
        }else{
            isAddCiRi = false;
        }
        // render() runs before the request, so the label change shows at once, but the time itself
        // stays at the stored value until submit succeeds and renders again.
        render();
        submit(null, mConfig.isBlocked(), timeStr, mConfig.getBlockTo());
    };

    /**
     * Mirrors startlistener: the new end is compared with the stored start, and the request sends
     * the stored start with the new end.
     */
    private final TimePickerDialog.OnTimeSetListener endlistener = (timePicker, hour, minute) -> {
        String timeStr = StringUtils.format("%02d:%02d", hour, minute);
        Date mDateEnd = DateUtils.parse("HH:mm", timeStr);
        Date mDateStart = DateUtils.parse("HH:mm", mConfig.getBlockFrom());

        if(!mDateEnd.after(mDateStart)){
            isAddCiRi = true;
        }else{
            isAddCiRi = false;
        }
        render();

        submit(null, mConfig.isBlocked(), mConfig.getBlockFrom(), timeStr);
    };
}
