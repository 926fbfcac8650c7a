/*
 * Base class for enrollment screens that adds a close button to the title bar. Tapping the button
 * asks for confirmation under request code 36. When the user confirms, the router first tries to
 * pop back to EnrollmentsController. If that fails, it tries to pop controllers from
 * WaysController. If neither succeeds, this controller finishes.
 */
package com.welvalio.door.ctrl.enroll;

import androidx.content.res.Dimens;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;

import trikita.anvil.DSLEx;

import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public abstract class BreakableController extends SubController {

    @Override
    protected boolean onConfirmResult(final int request, final Object obj) {
        // The branches run in order and the empty bodies only stop the chain. The first router
        // call that reports success ends the handling, and finish() runs only when both calls
        // fail.
        switch (request) {
            case 36:
                if (RouterUtils.popToController(getRouter(), EnrollmentsController.class)) {
                } else if (RouterUtils.popControllersFrom(getRouter(), WaysController.class)) {
                } else {
                    finish();
                }
                // Returning true marks request 36 as handled. Any other code falls through to the
                // superclass.
                return true;
            default:
                return super.onConfirmResult(request, obj);
        }
    }

    @Override
    protected void title() {
        // The base title views are declared first, so the close button is added after them in the
        // title bar.
        super.title();

        // 关闭
        simpleDraweeView(() -> {
            // The button is a square as tall as the title bar, with its icon inset 8 dp on every
            // side and its left edge 44 dp from the start.
            padding(Dimens.dp(8));
            size(TitleBarHeight, TitleBarHeight);
            DSLEx.marginLeft(Dimens.dp(44));

            placeholderImage(R.drawable.close);
            AnvilHelper.singleClick(v -> {
                // Code 36 must match the case in onConfirmResult, because the confirmation result
                // comes back through that method.
                AppHelper.confirm(36, "确定中断此次申请流程？", null);
            });
        });
    }
}
