/*
 * Shows the privacy screen: a white card under the title bar with four rows for unlock settings,
 * system permission help, authorisation management and the privacy policy. Each row is built by
 * itemView and pushes its controller on the router when tapped.
 */
package com.welvalio.door.ctrl.user;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.HelpFeaturesController;
import com.welvalio.door.ctrl.app.PrivacyController;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class SecretController extends SubController {

    /**
     * Builds one row through AnvilHelper.itemView from three blocks: the dark left label, the grey
     * right text with a 7x14dp arrow, and the row itself, 60dp tall with no left padding, whose
     * click runs task. Every caller here passes an empty right text.
     */
    private static void itemView(final CharSequence left, final CharSequence right, final Runnable task) {
        AnvilHelper.itemView(() -> {
                    DSL.textColor(0xff32333b);
                    BaseDSL.textSize(Dimens.sp(16));
                    BaseDSL.text(left);
                },
                () -> {
                    DSLEx.drawableRight(DrawableMaker.wrap(R.drawable.arrow_dark, Dimens.dp(7), Dimens.dp(14)));
                    DSL.textColor(0xff999999);
                    BaseDSL.textSize(Dimens.sp(13));
                    BaseDSL.text(right);
                },
                () -> {
                    BaseDSL.size(MATCH_PARENT, Dimens.dp(60));
                    DSLEx.paddingLeft(0);
                    AnvilHelper.singleClick(view -> task.run());
                }
        );
    }

    @Override
    protected void content() {
        super.content();
        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.orientation(LinearLayout.VERTICAL);
            DSL.backgroundColor(Color.WHITE);
            // The top margin is the title bar height plus 5dp, so the card starts just below the
            // bar.
            DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight + Dimens.dp(5));
            DSLEx.paddingLeft(Dimens.dp(20));
            // Besides these drawable dividers between children, an AnvilHelper.line2 is also
            // placed between each pair of rows.
            DSL.showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            DSL.dividerDrawable(Drawables.divider());
            itemView("解锁设置", "", () -> RouterUtils.pushController(getRouter(), new AppUnlockController()));
            AnvilHelper.line2();
            itemView("系统权限管理", "", () -> RouterUtils.pushController(getRouter(), new HelpFeaturesController()));
            AnvilHelper.line2();
            itemView("授权管理", "", () -> RouterUtils.pushController(getRouter(), new SysAuthController()));
            AnvilHelper.line2();
            itemView("隐私政策", "", () -> RouterUtils.pushController(getRouter(), new PrivacyController()));
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "隐私";
    }

}
