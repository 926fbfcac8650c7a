/*
 * Shows the entry screen of resident registration, where the user must tick an agreement before
 * moving on to Step1Controller. The _agreed flag chooses the checkbox drawable and is flipped by
 * taps on the agreement text, followed by render(). The Next button reads the flag: unticked, it
 * shows the prebuilt _balloon hint over the checkbox; ticked, it replaces this controller with
 * Step1Controller. Links inside the text push the privacy and service policy screens, and a footer
 * link pushes OtherWayController.
 */
package com.welvalio.door.ctrl.register;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.content.ContextUtils;
import androidx.content.res.DrawableMaker;
import androidx.text.SpannableUtils;
import androidx.text.method.ClickableMovementMethod;
import androidx.text.style.ClickableLinkSpan;
import androidx.view.ViewGroupUtils;
import androidx.view.ViewUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.PolicyController;
import com.welvalio.door.ctrl.app.PrivacyController;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowOrientationRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import trikita.anvil.DSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.*;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class TermsController extends SubController {
  /**
   * Built once per controller from the application context, with this controller as lifecycle
   * owner, so a lifecycle pause dismisses it. Tapping the balloon dismisses it, outside taps do
   * not, and showing it again while visible does not dismiss it first.
   */
  private final Balloon _balloon = new Balloon.Builder(ContextUtils.getAppContext())
      .setMarginLeft(8)
      .setMarginRight(8)
      .setPadding(8)
      .setArrowSize(10)
      .setArrowOrientation(ArrowOrientation.BOTTOM)
      .setArrowOrientationRules(ArrowOrientationRules.ALIGN_ANCHOR)
      .setArrowPosition(0.1f)
      .setIsVisibleArrow(true)
      .setTextSize(12f)
      .setCornerRadius(4f)
      .setAlpha(0.9f)
      .setText("请先勾选")
      .setTextColor(Color.WHITE)
      .setTextIsHtml(false)
      .setTextGravity(Gravity.LEFT)
      .setBackgroundColor(0xFFFC6966)
      .setBalloonAnimation(BalloonAnimation.FADE)
      .setDismissWhenTouchOutside(false)
      .setDismissWhenLifecycleOnPause(true)
      .setDismissWhenShowAgain(false)
      .setDismissWhenClicked(true)
      .setLifecycleOwner(this)
      .build();
  /**
   * Held only in this instance, so a new TermsController always starts unticked.
   */
  private boolean _agreed = false;

  @Override
  protected int getTitleResId() {
    return R.string.privacy;
  }

  @Override
  protected void content() {
    backgroundColor(0xFFF6F7F9);
    linearLayout(() -> {
      size(MATCH_PARENT, WRAP_CONTENT);
      orientation(LinearLayout.VERTICAL);
      marginTop(Dimens.TitleBarHeight);
      paddingHorizontal(dp(20));
      textView(() -> {
        size(WRAP_CONTENT, WRAP_CONTENT);
        marginTop(dp(66));
        layoutGravity(Gravity.CENTER_HORIZONTAL);
        gravity(Gravity.CENTER_HORIZONTAL);
        compoundDrawablePadding(dp(15));
        drawableTop(DrawableMaker.wrap(R.drawable.terms, dp(210), dp(159)));
        textColor(0xFF333333);
        textSize(sp(20));
        textStyle(Typeface.BOLD);
        text("欢迎使用住户登记功能");
      });
      frameLayout(() -> {
        size(WRAP_CONTENT, WRAP_CONTENT);
        marginTop(dp(120));
        // An invisible 20dp square at the same spot and size as the checkbox drawable. The Next
        // button reaches it as child 0 of its previous sibling and uses it as the balloon anchor.
        DSL.view(() -> size(dp(20), dp(20)));
        textView(() -> {
          size(WRAP_CONTENT, WRAP_CONTENT);
          gravity(Gravity.CENTER_VERTICAL);
          compoundDrawablePadding(dp(10));
          drawableLeft(DrawableMaker.wrap(
              _agreed ? R.drawable.wechat_agree : R.drawable.wechat_disagree,
              dp(20), dp(20)));
          textSize(sp(14));
          textColor(0xFF757577);
          // A transparent highlight keeps taps on the policy links from painting a selection
          // colour over the text.
          highlightColor(0x00FFFFFF);
          movementMethod(ClickableMovementMethod.getInstance());
          text(SpannableUtils.build(builder -> builder
              .append("查看并同意")
              .append("《隐私政策》").setSpan(new ClickableLinkSpan(view -> RouterUtils.pushController(getRouter(),
                  new PrivacyController()))).setForegroundColor(0xFF5370E4)
              .append(" 及 ")
              .append("《服务协议》").setSpan(new ClickableLinkSpan(view -> RouterUtils.pushController(getRouter(),
                  new PolicyController()))).setForegroundColor(0xFF5370E4)
              .append("\n").setLineHeight(dp(3))
              .append("同意获取您的位置信息，以便您选取所居住的小区")
          ));
          // If the TextView reports a selection, the click is ignored and the flag is left alone.
          // Otherwise any tap on the text toggles _agreed, and render() swaps the checkbox
          // drawable between the agree and disagree images.
          singleClick(view -> {
            final TextView tv = (TextView) view;
            if (tv.getSelectionStart() != -1 || tv.getSelectionEnd() != -1) {
              return;
            }
            _agreed = !_agreed;
            render();
          });
        });
      });
      textView(() -> {
        size(MATCH_PARENT, dp(45));
        // A radius of half the 45dp height gives the button fully rounded ends. The first drawable
        // is the blue gradient and the second a flat round rect in the page background colour.
        background(DrawableMaker.enable(
            DrawableMaker.linearGradient(new int[]{0xFF5C79F2, 0xFF516DE0}, 0, dp(45) / 2.0f),
            DrawableMaker.roundRect(dp(45) / 2.0f, 0xFFF6F7F9)
        ));
        marginTop(dp(20));
        gravity(Gravity.CENTER);
        textColor(Color.WHITE);
        textSize(sp(17));
        text("下一步");
        singleClick(view -> {
          if (!_agreed) {
            // Trace: the previous sibling of this button is the agreement frameLayout, whose child
            // 0 is the 20dp anchor view. The balloon therefore opens above the checkbox, with its
            // bottom arrow at 0.1 of its width pointing down at it.
            _balloon.showAlignTop(ViewGroupUtils.getChildAt((ViewGroup) ViewUtils.getPreviousSibling(view), 0), 0, 0);
            return;
          }
          // replaceTopController is used rather than a push, so Step1Controller takes this
          // screen's place at the top of the router.
          RouterUtils.replaceTopController(getRouter(), new Step1Controller());
        });
      });
    });
    textView(() -> {
      size(WRAP_CONTENT, WRAP_CONTENT);
      layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
      marginBottom(dp(35));
      textSize(sp(14));
      textColor(0xFF999999);
      text("<< 没有手机、身份证或外籍的住户登记方法 >>");
      // Offers a separate registration path (no phone, no ID card, or foreign resident) that does
      // not depend on the agreement tick.
      singleClick(view -> {
        RouterUtils.pushController(getRouter(), new OtherWayController());
      });
    });
  }
}
