/*
 * Shows a dimmed popup with a title, a body and a single button that always closes it. The popup
 * is built from a JSON object through `getInstance`. Its body is an image loaded from the
 * `context` text when `context_type` is the string "2`", and plain text for any other type. The
 * `cancellable` flag decides whether the popup can also be closed by tapping the backdrop or by a
 * close icon in the header.
 */
package com.welvalio.door.ctrl.post;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.app.ctrl.RenderableController;
import androidx.content.res.Dimens;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.DrawableMaker.roundRect;
import static trikita.anvil.BaseDSL.alignParentRight;
import static trikita.anvil.BaseDSL.centerInParent;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.weight;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.weightSum;

public class NoticeController extends RenderableController {
    /**
     * Defaults to false and the text fields default to empty strings, so an instance made with the
     * plain constructor shows an empty notice that cannot be dismissed from the backdrop.
     */
    private boolean _cancellable = false;
    private String title = "";
    private String context = "";
    private String type = "";

    /**
     * Copies the JSON keys "title", "context" and "context_type" into the fields at creation time;
     * changes made to the JSON object later are not reflected.
     */
    public static NoticeController getInstance(final JSONObject jobj, boolean cancellable){
        NoticeController ctrl = new NoticeController();
        ctrl.title = jobj.getString("title");
        ctrl.context = jobj.getString("context");
        ctrl.type = jobj.getString("context_type");
        ctrl._cancellable = cancellable;
        return ctrl;
    }

    @Override
    public void view() {
        super.view();
        DSL.backgroundColor(0x99000000);
        // The listener is on the full-screen root, so taps outside the white card close the popup
        // only when cancellable.
        AnvilHelper.singleClick(v -> {
            if (_cancellable) {
                finish();
            }
        });

        DSL.linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            background(roundRect(Color.WHITE));
            layoutGravity(Gravity.CENTER);
            orientation(LinearLayout.VERTICAL);
            DSLEx.marginHorizontal(Dimens.dp(50));
            DSLEx.marginVertical(Dimens.dp(50));

            DSL.relativeLayout(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                DSL.textView(() -> {
                    size(WRAP_CONTENT, WRAP_CONTENT);
                    centerInParent();
                    DSL.text(title);
                    DSL.textColor(0xff333333);
                    textSize(Dimens.sp(18));
                    DSLEx.textStyle(Typeface.BOLD);
                });
                // The close icon is added only for a cancellable popup and is aligned to the right
                // edge of the centred title row.
                if (_cancellable) {
                    DSL.imageView(() -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        padding(Dimens.dp(12), Dimens.dp(12));
                        DSL.imageResource(R.drawable.clear);
                        alignParentRight();

                        AnvilHelper.singleClick(v -> finish());
                    });
                }
            });
            // Compares type as a string, so a numeric type stored in the JSON is read through
            // `getString`; the string "2" makes the body an image whose URI is the context text.
            if ("2".equals(type)) {
                FrescoDSL.simpleDraweeView(() -> {
                    size(MATCH_PARENT, Dimens.dp(300));
                    DSL.imageURI(Uri.parse(context));
                    DSL.scaleType(ImageView.ScaleType.FIT_CENTER);
                });
            } else {
                DSL.textView(() -> {
                    // The body is fixed at 300dp tall in both branches, so long text is cut off
                    // rather than growing the card.
                    size(MATCH_PARENT, Dimens.dp(300));
                    DSL.text(context);
                    DSL.textColor(0xff333333);
                    padding(Dimens.dp(10));
                    textSize(Dimens.sp(14));
                });

            }
            // A 1px grey view used as a divider between the body and the button row.
            DSL.imageView(() -> {
                size(MATCH_PARENT, 1);
                DSL.backgroundColor(0xffcccccc);
            });
            DSL.linearLayout(() -> {
                size(MATCH_PARENT, Dimens.dp(76));
                orientation(LinearLayout.HORIZONTAL);
                // With 20dp padding top and bottom, the 76dp row leaves exactly 76 − 40 = 36dp,
                // which matches the button's height.
                padding(Dimens.dp(20));
                weightSum(1);
                // Tapping this button closes the notice.
                DSL.textView(() -> {
                    // Zero width with weight 1 out of a weight sum of 1 makes the button fill the
                    // whole row width.
                    size(0, Dimens.dp(36));
                    weight(1.0f);
                    gravity(Gravity.CENTER);
                    textSize(Dimens.sp(14));
                    DSL.text("确定");
                    AnvilHelper.singleClick(v -> finish());
                    DSL.textColor(Color.WHITE);
                    background(roundRect(Dimens.dp(4), 0xff5370e4, 1, 0xffffff));
                });
            });
        });

    }
}
