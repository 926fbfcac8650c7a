/*
 * A modal loading overlay: a half-transparent backdrop with a centered dark box holding a spinning
 * ring and a caption. Message 10 finishes it, and message 45 is consumed without reaching the base
 * class; other codes go to super.
 */
package com.welvalio.door.ctrl.app;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AnvilHelper;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AppHelper.isTablet;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.percent.PercentDSL.aspectRatio;
import static trikita.anvil.percent.PercentDSL.widthPercent;

public class LoadingController extends RejiaController {

    private CharSequence mInfoText;

    @Override
    protected boolean handle(Message msg) {

        switch (msg.what) {
            case 10:
                finish();
                return true;
            case 45:
                return true;
        }

        return super.handle(msg);

    }

    /**
     * Null or empty text falls back to the default caption. The method returns this so it can be
     * chained after construction; if it is never called, mInfoText stays null.
     */
    public LoadingController setInfoText(CharSequence text) {
        mInfoText = TextUtils.isEmpty(text) ? "加载中..." : text;
        return this;
    }

    @Override
    public void view() {
        super.view();

        backgroundColor(0x80000000);

        frameLayout(() -> {

            // A size of 0 lets the percent attributes decide. Width is 50% of the parent on phones
            // and 25% on tablets, and aspectRatio 1.25 makes the height width / 1.25; for example,
            // 540px wide gives 432px tall.
            size(0, 0);

            widthPercent(isTablet() ? 0.25f : 0.5f);

            aspectRatio(1.25f);

            background(DrawableMaker.roundRect(dp(10), 0x80000000));

            orientation(LinearLayout.VERTICAL);

            padding(dp(30), dp(24));

            layoutGravity(Gravity.CENTER);

            simpleDraweeView(() -> {

                size(dp(45), dp(45));

                // Both children are centered, and the spinner's bottom margin and the caption's
                // top margin push them apart in opposite directions.
                marginBottom(dp(24));

                layoutGravity(Gravity.CENTER);

                placeholderImage(R.drawable.ring_loading);

                // init runs once when the view is created, so the rotation starts a single time
                // rather than on every render.
                init(() -> AnvilHelper.rotate(currentView()));

            });

            textView(() -> {

                size(-2, -2);

                marginTop(dp(24));

                layoutGravity(Gravity.CENTER);

                textSize(sp(15));

                textColor(0xffffffff);

                text(mInfoText);

            });

        });

    }

}
