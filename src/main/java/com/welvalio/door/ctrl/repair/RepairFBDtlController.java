/*
 * Shows a repair's handling-feedback text in a centred white card over a dimmed full-screen
 * backdrop. The caller supplies the text through setDtl, and view reads it each time it renders. A
 * tap on the backdrop finishes the controller.
 */
package com.welvalio.door.ctrl.repair;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.margin;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.backgroundResource;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.minimumHeight;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.percent.PercentDSL.widthPercent;

public class RepairFBDtlController extends RejiaController {

    private final boolean _cancellable = true;
    /**
     * Feedback body. It defaults to an empty string, so the text view gets a blank string rather
     * than null when setDtl is never called.
     */
    private String dtl = "";

    public RepairFBDtlController setDtl(final String dtl) {
        this.dtl = dtl;
        return this;
    }


    @Override
    public void view() {
        super.view();

        // Translucent black backdrop: an alpha of 0x99 is 153 out of 255, about 60% opaque.
        backgroundColor(0x99000000);

        // Click handler on the root view that finishes the controller. The cancel icon below sets
        // no click handler of its own.
        singleClick(v ->
            finish()
        );

        linearLayout(() -> {
            // The width of 0 is given by widthPercent(0.83f), so on a 360dp-wide parent the card
            // is about 299dp wide. Its height is at least 360dp.
            size(0, -2);
            orientation(LinearLayout.VERTICAL);
            background(DrawableMaker.roundRect(dp(6), 0xffffffff));
            widthPercent(0.83f);
            layoutGravity(Gravity.CENTER);
            marginVertical(dp(50));
            minimumHeight(dp(360));

            simpleDraweeView(() -> {
                size(dp(17), dp(17));
                layoutGravity(Gravity.RIGHT);
                backgroundResource(R.drawable.cancel);
                margin(dp(10));
            });

            textView(() -> {
                size(-2, -2);
                layoutGravity(Gravity.CENTER_HORIZONTAL);
                textSize(sp(16));
                text("处理反馈");
                textStyle(Typeface.BOLD);
                textColor(0xff38476f);
            });

            textView(() -> {
                size(-1, -2);
                textSize(sp(15));
                text(dtl);
                textColor(ResUtils.getColor(R.color.color_second_gray));
                marginTop(dp(13));
                marginHorizontal(dp(20));
            });

        });

    }
}
