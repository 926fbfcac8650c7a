/*
 * Builds the About screen and shows app-update progress on it. content() lays out a logo block, an
 * update slot, navigation buttons and legal text, and reads the single field _percent each time it
 * runs. handle() changes _percent in response to update messages and calls render(), so content()
 * runs again. While _percent is -1 the update slot shows the check-update button; at 0 or above it
 * shows the progress bar and a percentage label instead.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Typeface;
import android.os.Message;

import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.text.SpannableUtils;
import androidx.text.method.ClickableMovementMethod;
import androidx.text.style.ClickableLinkSpan;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.ServerUtils;

import java.util.Calendar;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.blueButton;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.BaseDSL.visibility;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.focusable;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.highlightColor;
import static trikita.anvil.DSL.indeterminate;
import static trikita.anvil.DSL.indeterminateDrawable;
import static trikita.anvil.DSL.movementMethod;
import static trikita.anvil.DSL.progress;
import static trikita.anvil.DSL.progressDrawable;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableTop;
import static trikita.anvil.DSLEx.lineSpacing;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.onlyIndeterminate;
import static trikita.anvil.percent.PercentDSL.widthPercent;

public class AboutController extends SubController {

/**
 * Update progress in percent, or -1 when no download is running. It also starts at -1, so the
 * check-update button shows on the first render.
 */
private int _percent = -1;

@Override
protected int getTitleResId() {
    return R.string.drawer_about;
}

@Override
protected void content() {
    textView(() -> {
        size(WRAP_CONTENT, WRAP_CONTENT);
        layoutGravity(CENTER_HORIZONTAL);
        gravity(CENTER_HORIZONTAL);
        // The top margin is the title bar height plus dp(60), which keeps the logo clear of the
        // title bar.
        marginTop(Dimens.TitleBarHeight + dp(60));
        compoundDrawablePadding(dp(18));
        drawableTop(DrawableMaker.wrap(R.drawable.about_logo, dp(120), dp(120)));
        textSize(sp(14));
        textColor(0xFF757577);
        // Each styling call follows the segment it applies to, so only the name line gets the
        // larger bold dark style. The two newline segments carry small line heights that space out
        // the three lines.
        text(SpannableUtils.build(span -> span
                .append("睿视")
                .setAbsoluteSize(sp(22), false)
                .setForegroundColor(0xFF333333)
                .setStyle(Typeface.BOLD)
                .append("\n").setLineHeight(dp(5))
                .append("Version " + AppHelper.getVersionName())
                .append("\n").setLineHeight(dp(4))
                .append("当前服务区：" + ServerUtils.getServerName())
            )
        );
    });

    // A width of 0 with widthPercent(0.84f) makes the bar 84% of the parent's width. It uses the
    // same bottom margin as the check-update button, so the two share one slot.
    frameLayout(() -> {
        size(0, dp(40));
        widthPercent(0.84f);
        layoutGravity(CENTER_HORIZONTAL | BOTTOM);
        marginBottom(dp(207));
        // Indeterminate mode is turned off so the bar draws a fixed fill from _percent using the
        // updating_bar drawable.
        v(AnvilHelper.LoadingBar.class, () -> {
            size(MATCH_PARENT, MATCH_PARENT);
            progress(_percent);
            onlyIndeterminate(false);
            indeterminate(false);
            indeterminateDrawable(null);
            progressDrawable(ResUtils.getDrawable(R.drawable.updating_bar));
            focusable(false);
        });
        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(CENTER);
            // For example, a _percent of 42 renders as "42 %".
            text(_percent + " %");
            textColor(0xFFFFFFFF);
            textSize(sp(12));
        });
        // Hidden while _percent is -1, so that value never shows as a bar or as "-1 %".
        visibility(_percent >= 0);
    });

    blueButton(() -> {
        layoutGravity(CENTER_HORIZONTAL | BOTTOM);
        marginBottom(dp(207));
        text(R.string.check_update);
        singleClick(v -> {
            AppHelper.infoToast(R.string.start_check_update);
            AppHelper.forceCheckAppUpdates();
        });
        // Shown only when _percent is -1, so this button and the progress frame are never visible
        // at the same time.
        visibility(_percent == -1);
    });

    blueButton(() -> {
        layoutGravity(CENTER_HORIZONTAL | BOTTOM);
        marginBottom(dp(149));
        text(R.string.product_intro);
        singleClick(v -> RouterUtils.pushController(getRouter(), new GuideController()));
    });

    textView(() -> {
        size(WRAP_CONTENT, WRAP_CONTENT);
        layoutGravity(CENTER_HORIZONTAL | BOTTOM);
        marginBottom(dp(116));
        textSize(sp(14));
        textColor(0xFF757577);
        // A transparent highlight keeps a tapped link from being tinted.
        highlightColor(0x00FFFFFF);
        // The movement method lets the two ClickableLinkSpan segments react to taps and open their
        // screens.
        movementMethod(ClickableMovementMethod.getInstance());
        text(SpannableUtils.build(span -> span
                .append("查看")
                .append("《隐私政策》")
                .setSpan(new ClickableLinkSpan(v ->
                        RouterUtils.pushController(getRouter(), new PrivacyController())))
                .setForegroundColor(0xFF5370E4)
                .append(" 及 ")
                .append("《服务协议》")
                .setSpan(new ClickableLinkSpan(v ->
                        RouterUtils.pushController(getRouter(), new PolicyController())))
                .setForegroundColor(0xFF5370E4)));
    });

    textView(() -> {
        size(WRAP_CONTENT, WRAP_CONTENT);
        layoutGravity(CENTER_HORIZONTAL | BOTTOM);
        gravity(CENTER_HORIZONTAL);
        lineSpacing(0f, 1f);
        textSize(sp(13));
        textColor(0xFF80808A);
        // The year is read from the device clock on every render and formatted into the copy_right
        // string.
        text(getString(R.string.copy_right, Calendar.getInstance().get(Calendar.YEAR)));
        marginBottom(dp(20));
    });
}

@Override
protected boolean handle(final Message msg) {
    // Returning true marks the message as handled here. Only the ended case returns false, so that
    // message stays unconsumed after the screen is reset.
    if (msg.what == -61610945) { // update download started
        _percent = 0;

        render();

        return true;
    }
    else if (msg.what == -544788570) { // update download ended
        _percent = -1;

        render();

        return false;
    }
    else if (msg.what == -1406849971) { // update download progress
        // msg.arg1 is used as-is; for example, an arg1 of 57 fills the bar to 57 and shows "57 %".
        _percent = msg.arg1;

        render();

        return true;
    }
    else if (msg.what == 837242433) { // update check result
        // An arg1 of 17 shows the already-latest toast, 18 and 20 are consumed without feedback,
        // and 21 warns of a network timeout. Any other arg1 leaves the switch and falls through to
        // super.handle.
        switch (msg.arg1) {
            case 17:
                AppHelper.infoToast(R.string.already_latest_version);
                return true;

            case 18:
            case 20:
                return true;

            case 21:
                AppHelper.warnToast(R.string.error_network_timeout);
                return true;
        }
    }

    // Messages that match none of the four codes go to SubController's handling.
    return super.handle(msg);
}

}
