/*
 * Builds a help page that tells the user how to keep notifications working on their phone brand.
 * content() lays out a scrolling column under the title bar with three parts: a header naming the
 * device manufacturer with a button that opens SelectBrandController, a bold summary, and one
 * instruction card picked by BrandUtils.getPhoneBrand(). itemView() draws that card from seven
 * resource ids plus an optional renderable that adds attributes to the card itself. Message code
 * 22 makes handle() re-render, so the page rebuilds with whatever BrandUtils returns at that
 * moment.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.content.res.DrawableMaker;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.extra.SelectBrandController;
import com.welvalio.door.util.BrandUtils;

import java.util.regex.Pattern;

import trikita.anvil.Anvil;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.lineMargin;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.alignParentLeft;
import static trikita.anvil.BaseDSL.alignParentRight;
import static trikita.anvil.BaseDSL.centerVertical;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.imageResource;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.linkTextColor;
import static trikita.anvil.DSL.linksClickable;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.relativeLayout;
import static trikita.anvil.DSL.scrollView;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSL.typeface;
import static trikita.anvil.DSL.verticalScrollBarEnabled;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingBottom;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.paddingVertical;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.imageURI;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class HelpNotificationController extends SubController {
    @Override
    protected void content() {

        // The scroll view fills the screen, and its top margin of TitleBarHeight keeps the content
        // below the title bar.
        scrollView(() -> {

            // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT layout sizes, used the same
            // way throughout this file.
            size(-1, -1);

            verticalScrollBarEnabled(false);

            marginTop(TitleBarHeight);

            linearLayout(() -> {

                size(-1, -2);

                orientation(LinearLayout.VERTICAL);

                paddingHorizontal(dp(20));

                paddingBottom(dp(20));

                relativeLayout(() -> {

                    size(-1, -2);

                    paddingVertical(dp(20));

                    textView(() -> {

                        size(-2, -2);

                        // A label prefix followed by the manufacturer string, read again on every
                        // render so that a re-render from handle() picks up any change.
                        text("当前手机：" + BrandUtils.getPhoneManufacturer());

                        textSize(sp(16));

                        textColor(0xff333333);

                        textStyle(Typeface.BOLD);

                        alignParentLeft();

                        centerVertical();

                    });

                    simpleDraweeView(() -> {

                        size(dp(24), dp(24));

                        alignParentRight();

                        centerVertical();

                        imageURI(R.drawable.drawer_room_gray);

                        // Opens the brand picker on top of this page with a fade transition.
                        singleClick(v -> RouterUtils.pushController(getRouter(), new SelectBrandController(), RouterUtils.Fade));

                    });

                });

                textView(() -> {
                    size(-2, -2);
                    textSize(sp(16));
                    textColor(0xff33426b);
                    text(R.string.help_notify_summary);
                    typeface(Typeface.DEFAULT_BOLD);
                });

                // Exactly one card is drawn, and any brand other than the four listed falls to the
                // default and gets the meizu instructions. The Huawei card gets a 20dp top gap and
                // the others 10dp, passed in as the renderable so the margin lands on the card.
                switch (BrandUtils.getPhoneBrand()) {
                    case huawei:
                        itemView(R.drawable.huawei_icon, R.string.help_notify_huawei, R.string.help_notify_huawei_subtitle1, R.string.help_notify_huawei_content1, R.string.help_notify_huawei_subtitle2, R.string.help_notify_huawei_content2, R.string.help_notify_huawei_tips, () -> marginTop(dp(20)));
                        break;
                    case oppo:
                        itemView(R.drawable.oppo_icon, R.string.help_notify_oppo, R.string.help_notify_oppo_subtitle1, R.string.help_notify_oppo_content1, R.string.help_notify_oppo_subtitle2, R.string.help_notify_oppo_content2, R.string.help_notify_oppo_tips, () -> marginTop(dp(10)));
                        break;
                    case vivo:
                        itemView(R.drawable.vivo_icon, R.string.help_notify_vivo, R.string.help_notify_vivo_subtitle1, R.string.help_notify_vivo_content1, R.string.help_notify_vivo_subtitle2, R.string.help_notify_vivo_content2, R.string.help_notify_vivo_tips, () -> marginTop(dp(10)));
                        break;
                    case xiaomi:
                        itemView(R.drawable.xiaomi_icon, R.string.help_notify_xiaomi, R.string.help_notify_xiaomi_subtitle1, R.string.help_notify_xiaomi_content1, R.string.help_notify_xiaomi_subtitle2, R.string.help_notify_xiaomi_content2, R.string.help_notify_xiaomi_tips, () -> marginTop(dp(10)));
                        break;
                    default:
                        itemView(R.drawable.meizu_icon, R.string.help_notify_meizu, R.string.help_notify_meizu_subtitle1, R.string.help_notify_meizu_content1, R.string.help_notify_meizu_subtitle2, R.string.help_notify_meizu_content2, R.string.help_notify_meizu_tips, () -> marginTop(dp(10)));
                        break;
                }


            });

        });

    }

    @Override
    protected int getTitleResId() {
        return R.string.help_notify_title;
    }

    @Override
    protected boolean handle(Message msg) {
        // Code 22 forces a full re-render. The message is still passed to super afterwards, so a
        // base-class handler for the same code also runs.
        switch (msg.what) {
            case 22:
                render();
                break;
        }
        return super.handle(msg);
    }

    /**
     * Renders one instruction card inside the current parent. Every int argument is a resource id:
     * icon is a drawable and the rest are strings. render may be null; when given, it runs last
     * inside the card's own block, so its attributes (here a top margin) apply to the card rather
     * than to a child.
     */
    private void itemView(int icon, int title, int subtitle1, int content1, int subtitle2, int content2, int tips, Anvil.Renderable render) {
        linearLayout(() -> {

            size(-1, -2);

            orientation(LinearLayout.VERTICAL);

            // A new white rounded rectangle with 10dp corners is made each time the card renders.
            Drawable itemBg = DrawableMaker.roundRect(dp(10), 0xffffffff);
            {
                background(itemBg);
            }

            relativeLayout(() -> {

                size(-1, -2);

                paddingVertical(dp(10));

                // The icon and title share a RelativeLayout with no relative rules between them.
                // The title's 55dp left margin clears the icon, which ends at 20 + 24 = 44dp,
                // leaving an 11dp gap.
                simpleDraweeView(() -> {

                    size(dp(24), dp(24));

                    imageResource(icon);

                    marginLeft(dp(20));

                    centerVertical();

                });

                textView(() -> {

                    size(-1, -2);

                    text(title);

                    textSize(sp(17));

                    textColor(0xff333333);

                    typeface(Typeface.DEFAULT_BOLD);

                    marginLeft(dp(55));

                });

            });

            // A divider line under the header, inset 20dp on the left to line up with the icon and
            // the texts below.
            lineMargin(() -> marginLeft(dp(20)));

            // Two pairs follow, each a bold subtitle over grey body text; each subtitle's 15dp top
            // margin separates the steps.
            textView(() -> {

                size(-2, -2);

                text(subtitle1);

                textSize(sp(14));

                textColor(0xff333333);

                typeface(Typeface.DEFAULT_BOLD);

                marginHorizontal(dp(20));

                marginTop(dp(15));

            });

            textView(() -> {

                size(-2, -2);

                text(content1);

                textSize(sp(13));

                textColor(0xff666666);

                marginHorizontal(dp(20));

            });

            textView(() -> {

                size(-2, -2);

                text(subtitle2);

                textSize(sp(14));

                textColor(0xff333333);

                typeface(Typeface.DEFAULT_BOLD);

                marginHorizontal(dp(20));

                marginTop(dp(15));

            });

            textView(() -> {

                size(-2, -2);

                text(content2);

                textSize(sp(13));

                textColor(0xff666666);

                marginHorizontal(dp(20));

            });

            textView(() -> {

                size(-2, -2);

                text(tips);

                textSize(sp(13));

                textColor(0xff666666);
                // Linkify must run after text() has set the tips string, because it scans the
                // view's current text. Runs of digits joined by two dashes, such as 12-345-678,
                // become tel: links; a number without dashes is not matched.
                try {
                    Pattern pattern = Pattern.compile("[0-9]+-[0-9]+-[0-9]+");
                    Linkify.addLinks((TextView) currentView(), pattern, "tel:");
                    linkTextColor(0xFF000000);
                    linksClickable(true);
                } catch (Exception ignored){}

                marginTop(dp(15));

                marginHorizontal(dp(20));

                marginBottom(dp(15));

            });

            // This runs after all children are closed, so the current view is the card again.
            if (render != null) render.view();

        });
    }
}
