/*
 * Renders the post currently held by `UserUtils` under a sub-screen title bar. When the post type
 * is the image type (2), the content is an image URL. It is shown inside a scroll view, and its
 * height follows the loaded image's aspect ratio. For any other type, the content is plain text in
 * a non-scrolling block with a minimum height. Both layouts share the same title row, issuer/date
 * row and divider styling. Two `Dimens` classes are in use: the app's one is imported for the
 * title bar height, so the `androidx` one has to be written with its full name.
 */
package com.welvalio.door.ctrl.post;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.util.DateUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.fresco.FrescoUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Post;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.welvalio.door.util.UserUtils.getCurrentPost;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.adjustViewBounds;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.overScrollMode;
import static trikita.anvil.FrescoDSL.placeholderImage;

public class PostController extends SubController {
    /**
     * Read once when the controller is created, so a post set in `UserUtils` afterwards does not
     * change this screen.
     */
    private final Post _post = getCurrentPost();

    @Override
    protected int getTitleResId() {
        return R.string.post;
    }

    /**
     * Same value as the string "2" checked in `NoticeController`, but compared here as an int
     * against `Post.getType()`.
     */
    private static final int CONTEXT_TYPE_IMAGE = 2;
    @Override
    protected void content() {
        if (_post.getType() == CONTEXT_TYPE_IMAGE) {
            // Only the image layout is wrapped in a scroll view, so a tall image can scroll; the
            // text layout below has no scroll view.
            DSL.scrollView(() -> {
                size(MATCH_PARENT, MATCH_PARENT);
                overScrollMode(View.OVER_SCROLL_NEVER);
                // Pushes the content below the title bar drawn by `SubController`, using the app's
                // title bar height constant.
                DSLEx.marginTop(Dimens.TitleBarHeight);
                DSL.linearLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    orientation(LinearLayout.VERTICAL);
                    DSL.backgroundColor(Color.WHITE);
                    DSL.clipToPadding(false);
                    DSL.textView(() -> {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        textSize(androidx.content.res.Dimens.sp(18));
                        DSLEx.marginTop(androidx.content.res.Dimens.dp(20));
                        DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(20));
                        DSL.textColor(0xff333333);
                        DSL.text(_post.getTitle());
                        DSLEx.textStyle(Typeface.BOLD);
                        DSL.gravity(Gravity.LEFT);
                    });
                    DSL.frameLayout(() -> {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        DSLEx.marginTop(androidx.content.res.Dimens.dp(4));
                        DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(20));
                        DSL.textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(Gravity.LEFT);
                            textSize(androidx.content.res.Dimens.sp(14));
                            DSL.textColor(0xff6e6e79);
                            DSL.text(_post.getIssuer());
                            // Capping the issuer at 180dp and ellipsizing the end keeps a long
                            // name from running into the date shown on the right of the same
                            // frame.
                            DSL.maxWidth(androidx.content.res.Dimens.dp(180));
                            DSL.ellipsize(TextUtils.TruncateAt.END);
                        });
                        DSL.textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(Gravity.RIGHT);
                            textSize(androidx.content.res.Dimens.sp(14));
                            DSL.textColor(0xff6e6e79);
                            // Formats the post's on-sale date as year, month and day with literal
                            // separators, for example 2020, 3, 5 as "2020年03月05日".
                            DSL.text(DateUtils.format("yyyy年MM月dd日", _post.getOnSale()));
                        });
                    });
                    AnvilHelper.lineMargin(() -> {
                        DSL.backgroundColor(0xffc8c7cc);
                        DSLEx.marginTop(androidx.content.res.Dimens.dp(16));
                    });
                    FrescoDSL.simpleDraweeView(() -> {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        DSLEx.marginVertical(androidx.content.res.Dimens.dp(20));
                        DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(20));
                        // Combined with `WRAP_CONTENT` height, lets the view's height come from
                        // the aspect ratio set below rather than a fixed value.
                        adjustViewBounds(true);
                        placeholderImage(R.drawable.place_holder);
                        // The Fresco controller is attached once in `init`, so it is not rebuilt
                        // on every render.
                        init(() -> {
                            DraweeView dv = currentView();
                            FrescoUtils.setController(dv, builder -> builder
                                    .setUri(_post.getContent())
                                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                        @Override
                                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                            // Sets width over height as the aspect ratio, for
                                            // example 1080×540 gives 2.0, so the view becomes half
                                            // as tall as it is wide.
                                            dv.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                                        }

                                        @Override
                                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                            // Also applied to intermediate images, so the height
                                            // is corrected as soon as a progressive preview
                                            // arrives instead of only after the final image.
                                            dv.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                                        }
                                    }));
                        });
                    });
                });
            });

        } else {
            // The text layout uses a plain linear layout with a 500dp minimum height, so short
            // posts still fill a white block below the title bar.
            DSL.linearLayout(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                DSLEx.marginTop(Dimens.TitleBarHeight);
                orientation(LinearLayout.VERTICAL);
                // The padding is left 16dp, top 15dp, right 0 and bottom 21dp; the right spacing
                // comes from each child's own right margin (11dp or 15dp) instead.
                BaseDSL.padding(androidx.content.res.Dimens.dp(16), androidx.content.res.Dimens.dp(15), 0, androidx.content.res.Dimens.dp(21));
                DSL.backgroundColor(Color.WHITE);
                DSL.clipToPadding(false);
                DSL.minimumHeight(androidx.content.res.Dimens.dp(500));
                DSL.textView(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    BaseDSL.textSize(androidx.content.res.Dimens.sp(18));
                    DSL.textColor(0xff333333);
                    DSL.text(_post.getTitle());
                    DSLEx.textStyle(Typeface.BOLD);
                    DSL.gravity(Gravity.LEFT);
                });
                DSL.frameLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    DSLEx.marginTop(androidx.content.res.Dimens.dp(4));
                    DSLEx.marginRight(androidx.content.res.Dimens.dp(11));
                    DSL.textView(() -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        layoutGravity(Gravity.LEFT);
                        BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                        DSL.textColor(0xff6e6e79);
                        DSL.text(_post.getIssuer());
                        DSL.maxWidth(androidx.content.res.Dimens.dp(180));
                        DSL.ellipsize(TextUtils.TruncateAt.END);
                    });
                    DSL.textView(() -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        layoutGravity(Gravity.RIGHT);
                        BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                        DSL.textColor(0xff6e6e79);
                        DSL.text(DateUtils.format("yyyy年MM月dd日", _post.getOnSale()));
                    });
                });
                AnvilHelper.lineMargin(() -> {
                    DSL.backgroundColor(0xffc8c7cc);
                    DSLEx.marginTop(androidx.content.res.Dimens.dp(16));
                    // Zero horizontal margin makes the divider run from the 16dp left padding to
                    // the right edge, since the right padding is 0.
                    DSLEx.marginHorizontal(0);
                });
                DSL.textView(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    DSLEx.marginTop(androidx.content.res.Dimens.dp(16));
                    DSLEx.marginRight(androidx.content.res.Dimens.dp(15));
                    BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                    DSL.textColor(0xff6e6e79);
                    DSL.text(_post.getContent());
                    // Adds 5dp of extra space between lines while keeping the line height
                    // multiplier at 1.
                    DSLEx.lineSpacing(androidx.content.res.Dimens.dp(5), 1);
                });

            });
        }
    }
}
