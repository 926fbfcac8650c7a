/*
 * A dialog asking the user to accept an updated privacy policy. It dims the screen and shows a
 * white card holding a title, an explanation, a line with two tappable links, and a bottom bar
 * with disagree and agree buttons. The links push PrivacyController and PolicyController on top,
 * and disagree pushes DisagreeController. Agree records the newest terms version through
 * AppHelper, then closes the dialog.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;
import androidx.graphics.drawable.BorderDrawable;
import androidx.text.SpannableUtils;
import androidx.text.method.ClickableMovementMethod;
import androidx.text.style.ClickableLinkSpan;

import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AppHelper;

import trikita.anvil.DSL;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.bluelinelabs.conductor.RouterUtils.pushController;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.weight;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.highlightColor;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.movementMethod;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.textStyle;

public class NewerTermsController extends RejiaController {
    @Override
    public void view() {
        super.view();

        // Semi-transparent black fills the controller's root behind the card.
        backgroundColor(0x99000000);

        linearLayout(() -> {

            size(-1, -2);

            background(DrawableMaker.roundRect(dp(10), 0xffffffff));

            orientation(LinearLayout.VERTICAL);

            marginHorizontal(dp(30));

            layoutGravity(Gravity.CENTER_VERTICAL);

            textView(() -> {

                size(-2, -2);

                layoutGravity(Gravity.CENTER_HORIZONTAL);

                marginVertical(dp(25));

                textSize(sp(20));

                textColor(0xff333333);

                textStyle(Typeface.BOLD);

                text("温馨提示");

            });

            textView(() -> {

                size(-1, -2);

                marginHorizontal(dp(15));

                textSize(sp(15));

                textColor(0xff666666);

                // The body text is fixed here rather than taken from a resource.
                text("感谢您信任并使用睿视！\n" +
                        "我们依据最新的法律要求更新了隐私政策，特向您推送本提示。\n" +
                        "本次隐私政策更新主要包含如下内容：\n" +
                        "1.更新《睿视APP SDK目录》");

            });

            textView(() -> {

                size(-2, -2);

                layoutGravity(Gravity.CENTER_HORIZONTAL);

                marginHorizontal(dp(15));

                marginVertical(dp(20), dp(12));

                textSize(sp(14));

                textColor(0xff757577);

                // A transparent highlight stops a link tap from flashing a colored box. A movement
                // method is needed for a TextView to pass taps on to its clickable spans.
                highlightColor(0x00ffffff);

                movementMethod(ClickableMovementMethod.getInstance());

                // The line is built from four appended pieces. Each link piece is followed by its
                // own click span and the same blue color, and each opens its document on top of
                // this dialog.
                text(SpannableUtils.build(builder -> builder.append("点击查看最新版本的").append("《隐私政策》")
                        .setSpan(new ClickableLinkSpan(v -> pushController(getRouter(), new PrivacyController())))
                        .setForegroundColor(0xFF5370E4).append(" 及 ").append("《服务协议》")
                        .setSpan(new ClickableLinkSpan(v -> pushController(getRouter(), new PolicyController())))
                        .setForegroundColor(0xFF5370E4)));

            });

            linearLayout(() -> {

                size(-1, dp(50));

                // A light grey bar whose two final radius arguments are 10dp, matching the card's
                // 10dp corners.
                background(BorderDrawable.create(0xfff5f7fa, 0, 0, 0, 0, 0f, 0f, 0f, 0f, 0f, 0f, dp(10), dp(10)));

                orientation(LinearLayout.HORIZONTAL);

                textView(() -> {

                    // Both buttons have zero width and weight 0.97, so they split equally the
                    // space left after the 1dp divider.
                    size(0, dp(48));

                    gravity(Gravity.CENTER);

                    weight(0.97f);

                    textSize(sp(14));

                    textColor(0xff80808a);

                    textStyle(Typeface.BOLD);

                    text("不同意");

                    // Disagree does not close this dialog; it pushes DisagreeController over it
                    // with a fade.
                    singleClick(v -> pushController(getRouter(), new DisagreeController(), new FadeChangeHandler(true)));

                });

                DSL.view(() -> {

                    size(dp(1), dp(21));

                    backgroundColor(0xffb6bfc5);

                    layoutGravity(Gravity.CENTER_VERTICAL);

                });

                textView(() -> {

                    size(0, dp(48));

                    gravity(Gravity.CENTER);

                    weight(0.97f);

                    textSize(sp(14));

                    textColor(0xff5370e4);

                    textStyle(Typeface.BOLD);

                    text("同意");

                    singleClick(v -> {
                        // The newest version is saved before close(), so the acceptance is
                        // recorded before the controller goes away.
                        AppHelper.setTermsVersion(AppHelper.getNewestTermsVersion());
                        close();
                    });

                });

            });

        });

    }
}
