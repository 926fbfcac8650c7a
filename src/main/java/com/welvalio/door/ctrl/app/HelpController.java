/*
 * Renders the help page as a sub screen with two tappable rows below the title bar, and each row
 * pushes another help controller onto the router. itemView lays out the icon, title, subtitle and
 * trailing arrow of a row in a RelativeLayout. It then runs a Renderable from the caller inside
 * that layout, which is how a row gets its click handler and spacing.
 */
package com.welvalio.door.ctrl.app;

import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.Anvil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class HelpController extends SubController {
    @Override
    protected void content() {
        linearLayout(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            orientation(LinearLayout.VERTICAL);
            // Offset by the title bar height so the rows start below it.
            marginTop(Dimens.TitleBarHeight);

            itemView(R.drawable.help_icon_notice
                    , R.string.help_features_title
                    , R.string.help_features_subtitle
                    , () -> AnvilHelper.singleClick(v -> {
                        RouterUtils.pushController(getRouter(), new HelpFeaturesController());
                    })
            );

            itemView(R.drawable.help_icon_features
                    , R.string.help_notify_title
                    , R.string.help_notify_subtitle
                    , () -> {
                        // Gap between the rows, set on the second row only.
                        marginTop(dp(8));
                        AnvilHelper.singleClick(v -> {
                            RouterUtils.pushController(getRouter(), new HelpNotificationController());
                        });
                    }
            );
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting_help;
    }

    /**
     * Builds one row. render may be null; when given, it runs last inside the RelativeLayout
     * block, so its attributes apply to the row itself.
     */
    private void itemView(final @DrawableRes int icon, final @StringRes int title
            , final @StringRes int subtitle, Anvil.Renderable render) {
        relativeLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            backgroundColor(0xffffffff);
            padding(dp(20));

            imageView(() -> {
                // Ids 1 and 2 are used only by the rules of sibling views in this row, so every
                // row can reuse them.
                id(1);
                size(dp(56), dp(56));
                imageResource(icon);
                centerVertical();
            });
            textView(() -> {
                id(2);
                size(WRAP_CONTENT, WRAP_CONTENT);
                textSize(sp(16));
                textColor(0xff333333);
                text(title);
                // Title starts to the right of the icon, id 1.
                toRightOf(1);
                marginLeft(dp(20));
            });
            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                textSize(sp(13));
                textColor(0xff666666);
                text(subtitle);

                // Subtitle sits under the title, id 2, and shares its left edge, so both lines of
                // text start right of the icon.
                below(2);
                alignLeft(2);
                marginTop(dp(8));
            });
            imageView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                imageResource(R.drawable.arrow_dark);
                centerVertical();
                // Arrow pinned to the end edge and centred vertically.
                alignParentEnd();
            });
            if (null != render) {
                render.view();
            }
        });
    }

}
