/*
 * Renders the contact sub-screen: a hotline row that dials on tap, a working-hours note, an email
 * row, a messaging row, a QR-code hint, and a QR image. The three rows share itemView, which takes
 * a label, a renderable that styles the value text, and a renderable run in the row's own scope.
 * Dialing needs CALL_PHONE under request code 15. When requestPermissions returns true the call
 * starts at once; otherwise onPermissionsGranted starts it, and onPermissionsRefused shows a
 * confirm dialog with request 13.
 */
package com.welvalio.door.ctrl.app;

import android.Manifest;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.content.res.ResUtils;
import androidx.util.Base64Utils;

import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public class ContactController extends SubController {
    @Override
    protected void content() {
        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.orientation(LinearLayout.VERTICAL);
            // The top margin of Dimens.TitleBarHeight makes the rows start below the title bar.
            DSLEx.marginTop(Dimens.TitleBarHeight);

            itemView(ResUtils.getString(R.string.hot_line), () -> {
                DSL.textColor(0xff5370e4);
                // The displayed number is decoded from a Base64 literal on every render.
                DSL.text(Base64Utils.decodeToString("NDAwOS0xMTAtMTEw"));
                DSLEx.textStyle(Typeface.BOLD);
                BaseDSL.textSize(androidx.content.res.Dimens.sp(18));
            }, () -> {
                DSLEx.marginTop(androidx.content.res.Dimens.dp(5));
                // This runs in the row's frame scope, so the whole 60dp row is the click target.
                AnvilHelper.singleClick(v -> {
                    // If requestPermissions returns false, the call is deferred to the permission
                    // callbacks, which filter on the same code 15.
                    if (requestPermissions(15, new String[]{Manifest.permission.CALL_PHONE}))
                        ContextUtils.startActivity(IntentUtils.call(Base64Utils.decodeToString("NDAwOTExMDExMA")));
                });
            });

            DSL.textView(() -> {
                BaseDSL.size(-2, -2);
                BaseDSL.margin(androidx.content.res.Dimens.dp(20), androidx.content.res.Dimens.dp(6),
                        androidx.content.res.Dimens.dp(10), androidx.content.res.Dimens.dp(20));
                DSL.textColor(0xff9a9fa5);
                BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                DSL.text(R.string.feedback_workday);
            });

            itemView(ResUtils.getString(R.string.email), () -> {
                DSL.textColor(0xff32333b);
                DSL.text(Base64Utils.decodeToString("c2VydmljZUBydWlqaWF0aW5nLmNvbQ"));
                BaseDSL.textSize(androidx.content.res.Dimens.sp(15));
            }, () -> AnvilHelper.lineMargin(() -> BaseDSL.layoutGravity(Gravity.BOTTOM)));

            itemView(ResUtils.getString(R.string.webchat), () -> {
                DSL.textColor(0xff32333b);
                DSL.text(R.string.feedback_webchat);
                BaseDSL.textSize(androidx.content.res.Dimens.sp(15));
            }, () -> {});

            DSL.textView(() -> {
                BaseDSL.size(-2, -2);
                BaseDSL.margin(androidx.content.res.Dimens.dp(20), androidx.content.res.Dimens.dp(6),
                        androidx.content.res.Dimens.dp(10), androidx.content.res.Dimens.dp(20));
                DSL.textColor(0xff9a9fa5);
                BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                DSL.text(R.string.feedback_qrcode);
            });
        });

        // The QR image is a sibling placed after the linear layout, centered with a 140dp top
        // margin. Its picture comes only from the placeholder drawable.
        FrescoDSL.simpleDraweeView(() -> {
            BaseDSL.size(androidx.content.res.Dimens.dp(200), androidx.content.res.Dimens.dp(200));
            DSLEx.marginTop(androidx.content.res.Dimens.dp(140));
            BaseDSL.layoutGravity(Gravity.CENTER);
            FrescoDSL.placeholderImage(R.drawable.qrcode);
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.contact_us;
    }

    /**
     * Builds a white 60dp row with the label on the left and a value TextView after it. render
     * runs inside the value TextView's lambda, so its attributes apply to that TextView. outer
     * runs in the frame's scope after the inner layout, so it can add siblings or set attributes
     * such as a click listener on the frame itself.
     */
    private void itemView(final String left, final Anvil.Renderable render, Anvil.Renderable outer) {
        DSL.frameLayout(() -> {
            BaseDSL.size(-1, androidx.content.res.Dimens.dp(60));
            DSL.backgroundColor(-1);
            DSL.linearLayout(() -> {
                BaseDSL.size(-1, -2);
                BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                DSL.orientation(LinearLayout.HORIZONTAL);
                DSLEx.marginLeft(androidx.content.res.Dimens.dp(20));
                DSL.textView(() -> {
                    BaseDSL.size(-2, -2);
                    BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                    DSL.textColor(0xff6e6e79);
                    BaseDSL.textSize(androidx.content.res.Dimens.sp(15));
                    DSL.text(left);
                });
                DSL.textView(() -> {
                    BaseDSL.size(-1, -2);
                    BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                    DSL.orientation(LinearLayout.HORIZONTAL);
                    DSLEx.marginLeft(androidx.content.res.Dimens.dp(20));
                    render.view();
                });
            });
            outer.view();
        });
    }

    @Override
    protected void onPermissionsGranted(final int requestCode) {
        // Results for other request codes belong to other permission requests and are ignored.
        if (requestCode != 15) return;
        ContextUtils.startActivity(IntentUtils.call(Base64Utils.decodeToString("NDAwOTExMDExMA")));
    }

    @Override
    protected void onPermissionsRefused(final int requestCode) {
        if (requestCode != 15) return;
        // The refusal dialog uses request 13, so its outcome message can be told apart from other
        // confirms; white text styles the confirm button.
        AppHelper.confirm(h -> h.setRequest(13)
                .setInfo(R.string.call_phone_failed)
                .setConfirm(R.string.config_right_now)
                .setConfirmTextColor(-1));
    }
}
