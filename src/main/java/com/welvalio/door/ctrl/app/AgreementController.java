/*
 * Shows the terms screen that must be accepted before the app moves on. The single field _agreed
 * drives the consent line: tapping its plain text flips the flag and render() swaps the tick icon,
 * while tapping either link opens the privacy or service document. The agree button will not
 * continue until _agreed is true. It then records acceptance and makes either the home controller
 * or the permission guide the router's root, depending on whether checkPermissions returns
 * anything for three permissions. The cancel button ends the process.
 */
package com.welvalio.door.ctrl.app;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.app.PermissionUtils;
import androidx.content.res.DrawableMaker;
import androidx.text.SpannableUtils;
import androidx.text.method.ClickableMovementMethod;
import androidx.text.style.ClickableLinkSpan;
import androidx.util.ArrayUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AppHelper;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.weight;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.highlightColor;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.movementMethod;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableLeft;
import static trikita.anvil.DSLEx.drawableTop;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.textStyle;

public class AgreementController extends RejiaController {

/**
 * Consent tick state. It starts false for every new instance and lives only in this field;
 * acceptance is recorded only when the agree button is pressed.
 */
private boolean _agreed = false;

@Override
public void view() {
    super.view();

    // Applied to the root view set up by super.view(), this paints the whole screen white behind
    // both blocks.
    backgroundColor(Color.WHITE);

    linearLayout(() -> {
        size(WRAP_CONTENT, WRAP_CONTENT);
        orientation(LinearLayout.VERTICAL);
        layoutGravity(CENTER_HORIZONTAL);
        marginTop(dp(50));
        marginHorizontal(dp(33));

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(CENTER_HORIZONTAL);
            gravity(CENTER_HORIZONTAL);
            compoundDrawablePadding(dp(35));
            drawableTop(DrawableMaker.wrap(R.drawable.app_terms, dp(150), dp(150)));
            textColor(0xFF333333);
            textSize(sp(20));
            textStyle(Typeface.BOLD);
            text("欢迎使用示例科技服务");
        });

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            marginTop(dp(13));
            textSize(sp(15));
            textColor(0xFF666666);
            text("为了更好地保护您的权益，同时遵守国家法律法规及监管规定，我们将通过《隐私政策》向您说明我们会如何收集、存储、保护和使用您的信息。");
        });
    });

    linearLayout(() -> {
        size(MATCH_PARENT, WRAP_CONTENT);
        orientation(LinearLayout.VERTICAL);
        // Pinned to the bottom of the screen, independent of the top block.
        layoutGravity(BOTTOM);
        marginHorizontal(dp(30));
        marginBottom(dp(53));

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            gravity(CENTER_VERTICAL);
            compoundDrawablePadding(dp(15));
            // The icon is chosen from _agreed on every render, so calling render() after a toggle
            // is what makes the tick change on screen.
            drawableLeft(DrawableMaker.wrap(
                    _agreed ? R.drawable.wechat_agree : R.drawable.wechat_disagree,
                    dp(20), dp(20)));
            textSize(sp(14));
            textColor(0xFF757577);
            // A transparent highlight stops the link text from flashing when tapped.
            highlightColor(0x00FFFFFF);
            // The movement method routes taps to the two ClickableLinkSpan segments.
            movementMethod(ClickableMovementMethod.getInstance());
            // Styling and click calls follow the segment they act on, so only the two bracketed
            // titles are clickable and coloured.
            text(SpannableUtils.build(span -> span
                    .append("查看并同意")
                    .append("《隐私政策》")
                    .setSpan(new ClickableLinkSpan(v ->
                            RouterUtils.pushController(getRouter(), new PrivacyController())))
                    .setForegroundColor(0xFF5370E4)
                    .append(" 及 ")
                    .append("《服务协议》")
                    .setSpan(new ClickableLinkSpan(v ->
                            RouterUtils.pushController(getRouter(), new PolicyController())))
                    .setForegroundColor(0xFF5370E4)));
            singleClick(v -> {
                // ignore clicks that landed on one of the links
                if (((TextView) v).getSelectionStart() == -1 &&
                        ((TextView) v).getSelectionEnd() == -1) {
                    // The toggle works both ways, so the user can remove the tick again before
                    // pressing agree.
                    _agreed = !_agreed;

                    render();
                }
            });
        });

        linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            orientation(LinearLayout.HORIZONTAL);
            marginTop(dp(25));

            textView(() -> {
                // A width of 0 with weight 1 on both buttons splits the row equally. The right
                // margin on this button leaves the gap between them.
                size(0, dp(45));
                weight(1f);
                // The radius is half the height, which gives pill-shaped ends. The float cast
                // keeps the half pixel: for example, a dp(45) of 135 px gives 67.5 rather than 67.
                background(DrawableMaker.roundRect((float) dp(45) / 2, 0xFFF6F7F9));
                marginRight(dp(15));
                gravity(CENTER);
                textSize(sp(17));
                textColor(0xFF999999);
                text("取消");
                // Exits the whole process with status 0, not just this screen.
                singleClick(v -> System.exit(0));
            });

            textView(() -> {
                size(0, dp(45));
                weight(1f);
                background(DrawableMaker.roundRect((float) dp(45) / 2, 0xFF5370E4));
                gravity(CENTER);
                textSize(sp(17));
                textColor(Color.WHITE);
                text("我同意");
                singleClick(v -> {
                    // Without the tick, the button only shows a warning; nothing is recorded and
                    // no navigation happens.
                    if (!_agreed) {
                        AppHelper.warnToast("请先查看并同意《隐私政策》及《服务协议》");
                        return;
                    }

                    // Acceptance is recorded before navigating, so it is stored whichever screen
                    // follows.
                    AppHelper.agreeWithRejiaTerms();

                    // An empty result for the three permissions leads straight to the home
                    // controller; any entry sends the user to the permission guide. Both branches
                    // set a new root rather than pushing onto the current stack.
                    if (ArrayUtils.isEmpty(PermissionUtils.checkPermissions(
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        RouterUtils.setRootController(getRouter(), AppHelper.getHomeController());
                    }
                    else {
                        RouterUtils.setRootController(getRouter(), new GuidePermissionController());
                    }
                });
            });
        });
    });
}

}
