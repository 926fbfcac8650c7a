/*
 * A modal notice built from a ShowNotice, with an image, an info line and a confirm button. view()
 * dims the screen, then draws a bottom sheet on phones or a centered 430dp square on tablets. Back
 * and confirm both pop the controller and send message 18 with the notice's request, result code 0
 * and extra, so the receiver gets the same arguments either way. Only handleBack() calls cleanUp()
 * first.
 */
package com.welvalio.door.ctrl.app;

import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.app.ctrl.RenderableController;
import androidx.content.res.DrawableMaker;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welvalio.door.event.ShowNotice;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.os.WeakHandlerUtils.sendNewMessage;
import static com.bluelinelabs.conductor.RouterUtils.popController;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.AppHelper.isTablet;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.margin;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.singleLine;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.FrescoDSL.actualImageScaleType;
import static trikita.anvil.FrescoDSL.imageURI;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class NoticeController extends RenderableController {

    /**
     * Set only through getInstance(); every render reads the image, texts and colors from it.
     */
    private ShowNotice _notice;

    public static NoticeController getInstance(ShowNotice notice) {
        NoticeController ctrl = new NoticeController();
        ctrl._notice = notice;
        return ctrl;
    }

    /**
     * Consumes back so the router does not pop on its own, then pops itself and sends the notice
     * message.
     */
    @Override
    public boolean handleBack() {
        cleanUp();
        popController(getRouter(), this);
        sendNewMessage(18, _notice.request, 0, _notice.extra);
        return true;
    }

    /**
     * Phone layout: a full-width sheet pinned to the bottom, with a 200dp-tall image scaled to
     * fit, then the info text and a full-width 48dp confirm bar.
     */
    private void phone() {
        linearLayout(() -> {

            size(-1, -2);

            backgroundColor(0xfff5f7fa);

            orientation(LinearLayout.VERTICAL);

            layoutGravity(Gravity.BOTTOM);

            simpleDraweeView(() -> {

                size(-1, dp(200));

                marginTop(dp(30));

                layoutGravity(Gravity.CENTER);

                actualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

                imageURI(_notice.image);

            });

            textView(() -> {

                size(-2, -2);

                // The two-argument margin sets 42dp on the left and right and 12dp above and
                // below.
                margin(dp(42), dp(12));

                layoutGravity(Gravity.CENTER_HORIZONTAL);

                gravity(Gravity.CENTER_HORIZONTAL);

                textSize(sp(12));

                textColor(_notice.infoTextColor);

                text(_notice.info);

            });

            textView(() -> {

                size(-1, dp(48));

                gravity(Gravity.CENTER);

                backgroundColor(0xffffffff);

                textSize(sp(14));

                textColor(_notice.confirmTextColor);

                text(_notice.confirm);

                // Pops and sends code 0, the same result handleBack() sends.
                singleClick(v -> {
                    popController(getRouter(), this);
                    sendNewMessage(18, _notice.request, 0, _notice.extra);
                });

            });

        });
    }

    /**
     * Tablet layout: a fixed 430dp square with 20dp rounded corners, centered on the screen.
     */
    private void tablet() {

        linearLayout(() -> {

            size(dp(430), dp(430));

            background(DrawableMaker.roundRect(dp(20), 0xfff5f7fa));

            orientation(LinearLayout.VERTICAL);

            layoutGravity(Gravity.CENTER);

            simpleDraweeView(() -> {

                size(-1, dp(200));

                marginTop(dp(60));

                layoutGravity(Gravity.CENTER_HORIZONTAL);

                actualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

                imageURI(_notice.image);

            });

            textView(() -> {

                size(-2, -2);

                // The 80dp side margins leave at most 430 - 160 = 270dp for the text, which wraps
                // to at most two lines.
                margin(dp(80), dp(20), dp(80), 0);

                gravity(Gravity.CENTER_HORIZONTAL);

                layoutGravity(Gravity.CENTER_HORIZONTAL);

                singleLine(false);

                maxLines(2);

                textSize(sp(12));

                textColor(_notice.infoTextColor);

                text(_notice.info);

            });

            textView(() -> {

                size(dp(220), dp(48));

                marginTop(dp(30));

                gravity(Gravity.CENTER);

                layoutGravity(Gravity.CENTER_HORIZONTAL);

                // The 24dp corner radius is half of the 48dp height, which makes the 220dp-wide
                // button pill-shaped.
                background(DrawableMaker.roundRect(dp(24), 0xffffffff));

                textSize(sp(16));

                textColor(_notice.confirmTextColor);

                text(_notice.confirm);

                singleClick(v -> {
                    popController(getRouter(), this);
                    sendNewMessage(18, _notice.request, 0, _notice.extra);
                });

            });

        });

    }


    @Override
    public void view() {
        super.view();

        backgroundColor(0x99000000);

        // isTablet() is checked on every render, so the layout follows whatever it returns at that
        // moment.
        if (isTablet()) {
            tablet();
        } else {
            phone();
        }

    }

}
