/*
 * Lets the user pick a household role for the current enrollment, then starts the application
 * flow. content() stacks an intro line and three identical cards built by itemView. Each card's
 * handler sets role 1, 2 or 3 on the shared enrollment, copies the account into the phone number
 * unless isForOther is true, and pushes TermsController. Two texts pinned to the bottom describe
 * offline applications, and the pill-shaped one opens OtherWayController.
 */
package com.welvalio.door.ctrl.enroll;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.register.OtherWayController;
import com.welvalio.door.ctrl.register.TermsController;
import com.welvalio.door.util.UserUtils;

import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static androidx.content.res.DrawableMaker.wrap;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.EnrollUtils.getCurrentEnroll;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableRight;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

/**
 * 选择住户类型：产权人、家庭成员或承租人
 */
public class WaysController extends SubController {
    @Override
    protected CharSequence getTitle() {
        return "选择住户类型";
    }

    @Override
    protected void content() {
        linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            orientation(LinearLayout.VERTICAL);
            // The top margin equals the title bar height, so the list starts below the bar.
            DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
            DSLEx.paddingHorizontal(dp(15));

            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                DSLEx.marginVertical(dp(15));
                layoutGravity(Gravity.CENTER_HORIZONTAL);
                gravity(Gravity.CENTER_HORIZONTAL);
                textSize(sp(14));
                textColor(0xFF6E6E79);
                text("您也可以携相关证件到线下办理");
            });

            // Role 1 is the value the other enrollment screens treat as the property-owner case.
            // When isForOther is true, the phone number keeps whatever it already held.
            itemView(R.drawable.enroll_owner, "申请成为产权人", view -> {
                getCurrentEnroll().setHouseholdRole(1);
                if (!getCurrentEnroll().isForOther()) {
                    getCurrentEnroll().setPhoneNumber(UserUtils.getAccount());
                }
                RouterUtils.pushController(getRouter(), new TermsController());
            });

            // Role 2, the family-member case, applies the same phone rule before the same next
            // screen.
            itemView(R.drawable.enroll_member, "申请成为家庭成员", view -> {
                getCurrentEnroll().setHouseholdRole(2);
                if (!getCurrentEnroll().isForOther()) {
                    getCurrentEnroll().setPhoneNumber(UserUtils.getAccount());
                }
                RouterUtils.pushController(getRouter(), new TermsController());
            });

            // Role 3, the tenant case, follows the same steps.
            itemView(R.drawable.enroll_tenant, "申请成为承租人", view -> {
                getCurrentEnroll().setHouseholdRole(3);
                if (!getCurrentEnroll().isForOther()) {
                    getCurrentEnroll().setPhoneNumber(UserUtils.getAccount());
                }
                RouterUtils.pushController(getRouter(), new TermsController());
            });
        });

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            DSL.gravity(Gravity.CENTER_HORIZONTAL);
            // Both bottom texts anchor to the bottom edge. The 28dp pill sits 30dp up, so its top
            // is 58dp from the bottom, 12dp below this text's 70dp margin.
            DSLEx.marginBottom(dp(70));
            textSize(sp(14));
            textColor(0xFF6E6E79);
            text("除在线上提交申请外\n您还可以携资料到物业或现场办理点办理申请");
        });

        textView(() -> {
            size(WRAP_CONTENT, dp(28));
            background(roundRect(dp(14), 0xFFE8E8F8));
            layoutGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            gravity(Gravity.CENTER_VERTICAL);
            DSLEx.marginBottom(dp(30));
            DSLEx.paddingHorizontal(dp(20));
            textSize(sp(14));
            textColor(0xFF516DE0);
            text("身份证或外籍的住户登记方法");

            // This pushes OtherWayController without touching the enrollment's role or phone
            // number.
            singleClick(view -> RouterUtils.pushController(getRouter(), new OtherWayController()));
        });
    }

    /**
     * Builds one 96dp card, with the click listener attached to the whole card frame rather than
     * to the arrow alone.
     */
    private static void itemView(int icon, CharSequence title, View.OnClickListener click) {
        frameLayout(() -> {
            size(MATCH_PARENT, dp(96));
            background(roundRect(dp(4), 0xFFFFFFFF));
            DSLEx.marginTop(dp(10));
            DSLEx.paddingHorizontal(dp(20), dp(15));

            simpleDraweeView(() -> {
                size(dp(50), dp(50));
                layoutGravity(Gravity.CENTER_VERTICAL);
                // The icon is shown as the drawee's placeholder, a local drawable; no image URI is
                // set.
                placeholderImage(icon);
            });

            textView(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                // 70dp clears the 50dp icon, which sits at the same left edge inside the padding,
                // and leaves a 20dp gap before the title.
                DSLEx.marginLeft(dp(70));
                layoutGravity(Gravity.CENTER_VERTICAL);
                DSL.gravity(Gravity.CENTER_VERTICAL);
                textSize(sp(17));
                textColor(0xFF32333B);
                text(title);
                textStyle(Typeface.BOLD);
                // The grey arrow is scaled to 18 by 18dp and drawn at the right end of the
                // full-width title.
                drawableRight(wrap(R.drawable.enroll_arrow_grey, dp(18), dp(18)));
            });

            singleClick(click);
        });
    }
}
