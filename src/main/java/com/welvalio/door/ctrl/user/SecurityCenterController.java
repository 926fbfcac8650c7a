/*
 * Renders a security-center screen below the title bar with a single tappable row. Tapping the row
 * opens a confirmation dialog tagged with request code 17. When onConfirmResult receives that
 * code, it pushes UnRegisterController with a fade transition; every other code falls through to
 * the superclass.
 */
package com.welvalio.door.ctrl.user;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.SHOW_DIVIDER_MIDDLE;
import static android.widget.LinearLayout.VERTICAL;
import static com.welvalio.door.app.Dimens.TitleBarHeight;

import androidx.content.res.Dimens;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

/**
 * 安全中心
 */
public class SecurityCenterController extends SubController {
    /**
     * Builds one list row from three Anvil blocks passed to AnvilHelper.itemView: dark 16sp left
     * text, grey 13sp right text, and the row container itself. Left padding is zeroed because the
     * enclosing list already pads its left side by 20dp. Clicks go through singleClick and run
     * task.
     */
    private static void itemView(final CharSequence left, final CharSequence right, final Runnable task) {
        AnvilHelper.itemView(() -> {
            DSL.textColor(0xFF32333B);
            BaseDSL.textSize(Dimens.sp(16));
            BaseDSL.text(left);
        }, () -> {
            DSL.textColor(0xFF999999);
            BaseDSL.textSize(Dimens.sp(13));
            BaseDSL.text(right);
        }, () -> {
            BaseDSL.size(MATCH_PARENT, Dimens.dp(60));
            DSLEx.paddingLeft(0);
            AnvilHelper.singleClick(view -> task.run());
        });
    }

    @Override
    protected void content() {
        super.content();
        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.orientation(VERTICAL);
            DSL.backgroundColor(0xFFFFFFFF);
            // The extra 5dp on top of TitleBarHeight starts the list just under the title bar
            // instead of behind it.
            DSLEx.marginTop(TitleBarHeight + Dimens.dp(5));
            DSLEx.paddingLeft(Dimens.dp(20));
            DSL.dividerDrawable(Drawables.divider());
            // SHOW_DIVIDER_MIDDLE draws dividers only between rows, so with the single row here
            // none is visible.
            DSL.showDividers(SHOW_DIVIDER_MIDDLE);
            // Request code 17 must match the case in onConfirmResult, or confirming the dialog
            // would not reach the unregister screen.
            itemView("注销账号", "", () -> AppHelper.confirm(c ->
                    c.setRequest(17)
                            .setIconId(R.drawable.dialog_alert)
                            .setTitle("账号注销后，您的身份信息和行为记录将被清空，将无法继续使用App和睿家门禁的相关服务")
                            .setTitleTextColor(0xFF666666)
                            .setInfo("")
                            .setConfirm("下一步")
                            .setCancel("取消")));
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "安全中心";
    }

    @Override
    protected boolean onConfirmResult(final int request, final Object obj) {
        switch (request) {
            case 17:
                RouterUtils.pushController(getRouter(), new UnRegisterController(), RouterUtils.Fade);
                return true;
        }
        return super.onConfirmResult(request, obj);
    }
}
