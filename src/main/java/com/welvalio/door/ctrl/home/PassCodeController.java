/*
 * Shows a closable white card over a dimmed backdrop, with a caller-supplied bitmap and a time
 * text under it. Callers chain setBitmap and setTime, and view reads both fields each time it
 * renders. The close icon calls finish to dismiss the page.
 */
package com.welvalio.door.ctrl.home;

import android.graphics.Bitmap;
import android.view.Gravity;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;

import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static androidx.content.res.DrawableMaker.wrap;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.clickable;
import static trikita.anvil.DSL.imageBitmap;
import static trikita.anvil.DSL.imageView;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

/**
 * 密码弹框页面
 **/
public class PassCodeController extends RejiaController {

    /**
     * The image goes into a fixed 248x55dp slot; a null bitmap leaves that slot empty but still
     * takes up its space.
     */
    private Bitmap bitmap;
    private CharSequence time;

    /**
     * Returns this, so setBitmap and setTime can be chained in one expression.
     */
    public PassCodeController setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public PassCodeController setTime(CharSequence time) {
        this.time = time;
        return this;
    }

    @Override
    public void view() {
        super.view();
        backgroundColor(0x99000000);
        // The dimmed root consumes taps so they do not reach the views underneath. Unlike
        // ConfirmSOSController, tapping the backdrop does nothing here.
        clickable(true);
        linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            // White card with 6dp corner rounding, inset 30dp from each side and centered on
            // screen.
            background(roundRect(dp(6), 0xFFFFFFFF));
            orientation(VERTICAL);
            layoutGravity(CENTER);
            marginHorizontal(dp(30));

            // Close button: a 36dp touch target whose 8dp padding on each side surrounds the 20dp
            // gray icon (20 + 2×8 = 36), aligned to the card's right edge.
            simpleDraweeView(() -> {
                size(dp(36), dp(36));
                padding(dp(8));
                layoutGravity(Gravity.RIGHT);
                placeholderImage(wrap(R.drawable.close_gray, dp(20), dp(20)));
                singleClick(v -> finish());
            });

            imageView(() -> {
                size(dp(248), dp(55));
                layoutGravity(CENTER_HORIZONTAL);
                marginTop(dp(22));
                imageBitmap(bitmap);
            });
            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                layoutGravity(CENTER_HORIZONTAL);
                // The text gets 16dp of space above and 60dp below, which leaves room at the
                // bottom of the card.
                marginVertical(dp(16), dp(60));
                textSize(sp(22));
                textColor(0xFF6E6E79);
                text(time);
            });
        });
    }

}
