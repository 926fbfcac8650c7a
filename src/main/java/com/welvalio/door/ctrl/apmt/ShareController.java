/*
 * Shows the result of a successful booking: a confirmation mark, the appointment's password in
 * large bold type between two fixed text parts, and two ways to send an invitation. The
 * appointment is taken from ApmtUtils when the controller is constructed, so the creating screen
 * must store it before building this one. The button fills an SMS to the appointment's mobile with
 * text from AppHelper.buildApmtShareContent; the link below it passes the appointment to
 * AppHelper.startAppointmentChooser.
 */
package com.welvalio.door.ctrl.apmt;

import android.content.Intent;
import android.graphics.Typeface;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.text.SpannableUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Appointment;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.ApmtUtils;
import com.welvalio.door.util.AppHelper;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.blueButton;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableTop;
import static trikita.anvil.DSLEx.lineSpacing;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.textStyle;

public class ShareController extends SubController {
    /**
     * Captured once at construction; later changes to the selected appointment do not reach this
     * screen.
     */
    private final Appointment _apmt = ApmtUtils.getSelectedAppointment();

    @Override
    protected void content() {
        // Centered confirmation text with the green tick drawn 12dp above it.
        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            marginTop(dp(94));
            layoutGravity(CENTER_HORIZONTAL);
            gravity(CENTER_HORIZONTAL);
            compoundDrawablePadding(dp(12));
            drawableTop(R.drawable.green_tick);
            textColor(0xFF5C677B);
            textSize(sp(17));
            textStyle(Typeface.BOLD);
            text("预约成功");
        });
        // Three spans in one text: the first part at 15sp, the password on its own line at 36sp
        // bold, then the second part at 14sp.
        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            marginTop(dp(238));
            layoutGravity(CENTER_HORIZONTAL);
            gravity(CENTER_HORIZONTAL);
            lineSpacing(dp(10), 1);
            textSize(sp(14));
            textColor(0xFF9A9A9A);
            text(SpannableUtils.build(b -> {
                b.append(getString(R.string.apmt_password_part_1))
                        .setForegroundColor(0xFF6E6E79)
                        .setAbsoluteSize(sp(15), false)
                        .append("\n" + _apmt.getPassword())
                        .setForegroundColor(0xFF5370E4)
                        .setStyle(Typeface.BOLD)
                        .setAbsoluteSize(sp(36), false)
                        .append(getString(R.string.apmt_password_part_2))
                        .setForegroundColor(0xFF6E6E79)
                        .setAbsoluteSize(sp(14), false);
            }));
        });

        // The button and the link below both use BOTTOM gravity and differ only in bottom margin,
        // 100dp against 60dp, so the link sits under the button.
        blueButton(() -> {
            layoutGravity(BOTTOM | CENTER_HORIZONTAL);
            marginBottom(dp(100));
            text("短信邀请");
            AnvilHelper.singleClick(v -> {
                CharSequence content = AppHelper.buildApmtShareContent(_apmt);
                // The SMS goes to the mobile stored on the appointment; the body is the plain
                // string form of the built content, so any span styling is dropped.
                Intent intent = IntentUtils.sendShortMessage(_apmt.getMobile(), content.toString());
                ContextUtils.startActivity(intent);
            });
        });
        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(BOTTOM | CENTER_HORIZONTAL);
            marginBottom(dp(60));
            textColor(0xFF5370E4);
            textSize(sp(18));
            textStyle(Typeface.BOLD);
            text(R.string.send_invatation);
            AnvilHelper.singleClick(v -> {
                send();
            });
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.appointment;
    }

    /**
     * Uses the hosting activity for the chooser, whereas the SMS button starts its intent through
     * ContextUtils.
     */
    private void send() {
        AppHelper.startAppointmentChooser(getActivity(), _apmt);
    }
}
