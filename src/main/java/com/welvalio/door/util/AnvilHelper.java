/*
 * Builds recurring screen pieces for the Anvil view DSL: rows, separators, buttons, inputs,
 * avatars, refresh containers, swipe-to-delete rows and a progress bar. Most builders open a view,
 * apply default attributes and then run the caller's Anvil.Renderable inside the same lambda.
 * Attributes the caller sets therefore override the defaults, and currentView() there is the view
 * just opened. The builders nest into one another: itemView overloads funnel into a white 48dp
 * frame holding itemLeftTextView, and inputView pairs editView with clearView. The builders must
 * run inside an Anvil render pass, while autoRefresh and rotate act on views that already exist.
 */
package com.welvalio.door.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.Action;
import androidx.animation.AnimatorUtils;
import androidx.animation.Interpolators;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.graphics.drawable.BorderDrawable;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.view.ViewUtils;
import androidx.widget.EditTextUtils;

import com.facebook.fresco.FrescoUtils;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.welvalio.door.R;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.widget.SwipeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import trikita.anvil.Anvil;
import trikita.anvil.DSL;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.ResUtils.getString;
import static androidx.view.ViewGroupUtils.findFirstView;
import static androidx.view.ViewUtils.getPreviousSibling;
import static com.welvalio.door.app.Dimens.ButtonHeight;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.AnvilUtils.singleLine;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;
import static trikita.anvil.FrescoDSL.*;

public final class AnvilHelper {
    /**
     * Static, so one blur post-processor instance is built once and shared by every call to blur.
     */
    private static final IterativeBoxBlurPostProcessor BlurEffect = new IterativeBoxBlurPostProcessor(5);

    /**
     * Runs render last, so its text, click handler or attributes replace these defaults; unlike
     * the other overload it sets no background or click handler itself.
     */
    public static void actionMenuItem(final Anvil.Renderable render) {
        DSL.textView(() -> {
            size(WRAP, WRAP);
            layoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            marginRight(dp(10));
            singleLine();
            textSize(sp(14));
            textColor(0xFF333333);
            render.view();
        });
    }

    /**
     * Right-aligned entry with its icon left of the text, white text on a translucent background,
     * and its click routed through singleClick.
     */
    public static void actionMenuItem(int drawableResId, CharSequence text, View.OnClickListener clicker) {
        DSL.textView(() -> {
            size(WRAP, dp(24));
            background(BorderDrawable.create(0x33FFFFFF, 0, 0, 0, 0, 0, 0, 0, 0,
                    dp(12), 0, 0, dp(12)));
            padding(dp(10), dp(2));
            layoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            gravity(Gravity.CENTER_VERTICAL);
            compoundDrawablePadding(dp(5));
            drawableLeft(drawableResId);
            singleLine();
            textSize(sp(14));
            textColor(Color.WHITE);
            text(text);
            singleClick(clicker);
        });
    }

    /**
     * Starts the SmartRefreshLayout returned by findFirstView under view refreshing. A
     * non-ViewGroup returns at once, and a view already laid out is searched immediately.
     * Otherwise the search waits for doAfterLayout's callback. If no SmartRefreshLayout is found
     * either way, nothing happens.
     */
    public static void autoRefresh(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        if (view.isLaidOut()) {
            final SmartRefreshLayout srl = findFirstView((ViewGroup) view, SmartRefreshLayout.class, null);
            if (srl != null) {
                srl.autoRefresh();
            }
        } else {
            ViewUtils.doAfterLayout(view, view2 -> {
                // The deferred callback is expected to hand back the view; a null stops here with
                // an AssertionError rather than failing in the cast below.
                if (view2 == null) {
                    throw new AssertionError();
                }
                final SmartRefreshLayout srl = findFirstView((ViewGroup) view2, SmartRefreshLayout.class, null);
                if (srl != null) {
                    srl.autoRefresh();
                }
            });
        }
    }

    /**
     * Blurred background variant: blur runs inside avatarBackView's render, where currentView() is
     * the drawee, so the post-processor attaches to that drawee for uri.
     */
    public static void avatarBackView(Uri uri) {
        AnvilHelper.avatarBackView(() -> blur(uri));
    }

    /**
     * Fills its parent and is scaled by 1.2 on both axes, so it draws past its bounds; the grey
     * background and default avatar show while loading and on failure.
     */
    public static void avatarBackView(Anvil.Renderable render) {
        simpleDraweeView(() -> {
            size(MATCH, MATCH);
            DSL.backgroundColor(0xFFB3B3B3);
            scaleX(1.2f);
            scaleY(1.2f);
            placeholderImage(R.drawable.default_avatar);
            failureImage(R.drawable.default_avatar);
            render.view();
        });
    }

    /**
     * Circular avatar with a 2dp white border; the software layer type is set in init, which Anvil
     * runs once when the view is created rather than on every render.
     */
    public static void avatarView(Anvil.Renderable render) {
        simpleDraweeView(() -> {
            DSL.backgroundColor(0x00FFFFFF);
            placeholderImage(R.drawable.default_avatar);
            failureImage(R.drawable.default_avatar);
            roundAsCircle(true);
            border(Color.WHITE, dp(2));
            init(() -> currentView().setLayerType(View.LAYER_TYPE_SOFTWARE, null));
            render.view();
        });
    }

    /**
     * Gradient, white-text variant of textButton; whiteButton is the plain counterpart.
     */
    public static void blueButton(Anvil.Renderable render) {
        AnvilHelper.textButton(() -> {
            background(DrawableMaker.linearGradient(new int[]{0xFF5C79F2, 0xFF516DE0}, 90, dp(22)));
            textColor(Color.WHITE);
            textSize(sp(17));
            render.view();
        });
    }

    /**
     * Must be called while the target drawee is Anvil's current view, as avatarBackView does.
     */
    public static void blur(Uri uri) {
        FrescoUtils.setPostProcessor(currentView(), uri, BlurEffect);
    }

    /**
     * 36dp clear button at the right centre; r may be null. Because of the cast in init, this view
     * must directly follow an EditText in the same parent or a ClassCastException is thrown; being
     * in init, the binding is made once.
     */
    public static void clearView(final Anvil.Renderable r) {
        simpleDraweeView(() -> {
            size(dp(36), dp(36));
            layoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            padding(dp(10));
            placeholderImage(R.drawable.clear);
            init(() -> {
                // the edit text to clear is the view placed right before this one
                final ImageView clearView = currentView();
                EditTextUtils.bindClearView((EditText) getPreviousSibling(clearView), clearView, null);
            });
            if (r != null) {
                r.view();
            }
        });
    }

    /**
     * Borderless single-line input filling its parent; background(null) drops the default
     * edit-text background, and r runs last, so it must be non-null and can override any default
     * such as text size or hint colour.
     */
    public static void editView(final Anvil.Renderable r) {
        editText(() -> {
            size(MATCH, MATCH);
            layoutGravity(Gravity.CENTER_VERTICAL);
            gravity(Gravity.CENTER_VERTICAL);
            background(null);
            hintTextColor(0xFF80808A);
            cursorVisible(true);
            singleLine();
            selectAllOnFocus(true);
            focusable(true);
            focusableInTouchMode(true);
            textCursorDrawable(R.drawable.cursor);
            textSize(sp(14));
            textColor(0xFF333333);
            highlightColor(0x804BA0FF);
            r.view();
        });
    }

    /**
     * Convenience overload: a 200dp by 200dp image above the text, shown or hidden by visible.
     */
    public static void emptyView(final int imageResId, final CharSequence text, final boolean visible) {
        emptyView(() -> {
            drawableTop(DrawableMaker.wrap(imageResId, dp(200), dp(200)));
            text(text);
            visibility(visible);
        });
    }

    /**
     * Centred placeholder text pushed down by TitleBarHeight plus 60dp, so it sits below a title
     * bar with a gap; render may be null.
     */
    public static void emptyView(Anvil.Renderable render) {
        textView(() -> {
            size(WRAP, WRAP);
            marginTop(TitleBarHeight + dp(60));
            layoutGravity(Gravity.CENTER_HORIZONTAL);
            gravity(Gravity.CENTER_HORIZONTAL);
            compoundDrawablePadding(dp(20));
            textSize(sp(17));
            textColor(0xFF666666);
            if (render != null) {
                render.view();
            }
        });
    }

    /**
     * White full-width block at least 48dp high that grows with its content; padding is 30dp left,
     * 10dp top, 20dp right and 10dp bottom.
     */
    public static void enrollBlockView(Anvil.Renderable render) {
        frameLayout(() -> {
            size(MATCH, WRAP);
            backgroundColor(Color.WHITE);
            minimumHeight(dp(48));
            padding(dp(30), dp(10), dp(20), dp(10));
            render.view();
        });
    }

    /**
     * Left label fixed at 60dp wide with right-aligned text, so labels in consecutive rows line up
     * against the same edge; render may add the row's value view.
     */
    public static void enrollItemView(CharSequence text, Anvil.Renderable render) {
        enrollBlockView(() -> {
            itemLeftTextView(() -> {
                size(dp(60), WRAP);
                DSL.gravity(Gravity.RIGHT);
                DSL.text(text);
            });
            if (render != null) {
                render.view();
            }
        });
    }

    /**
     * Turns right into a renderable that sets the text, attaching clicker only when it is
     * non-null, then goes through the CharSequence and Renderable overloads down to
     * enrollBlockView.
     */
    public static void enrollTextView(CharSequence left, CharSequence right, View.OnClickListener clicker, Anvil.Renderable render) {
        enrollTextView(left, () -> {
            DSL.text(right);
            if (clicker != null) {
                singleClick(clicker);
            }
        }, render);
    }

    public static void enrollTextView(CharSequence left, Anvil.Renderable render, Anvil.Renderable render2) {
        enrollTextView(() -> {
            text(left);
        }, render, render2);
    }

    /**
     * The blue right text view is added only when render is non-null; render2 may add further
     * children after it.
     */
    public static void enrollTextView(Anvil.Renderable left, Anvil.Renderable render, Anvil.Renderable render2) {
        enrollBlockView(() -> {
            itemLeftTextView(left);
            if (render != null) {
                itemRightTextView(() -> {
                    textColor(0xFF5370E4);
                    render.view();
                });
            }
            if (render2 != null) {
                render2.view();
            }
        });
    }

    /**
     * render is used as renderEdit and null reaches clearView, so the clear button keeps its
     * defaults.
     */
    public static void inputView(final Anvil.Renderable render, Anvil.Renderable render2) {
        inputView(render, null, render2);
    }

    /**
     * 60dp white input row. editView is added before clearView, which meets clearView's rule that
     * its previous sibling is the EditText; the 22dp right margin leaves room on the right of the
     * typed text.
     */
    public static void inputView(final Anvil.Renderable renderEdit, final Anvil.Renderable render, Anvil.Renderable render2) {
        frameLayout(() -> {
            size(MATCH, dp(60));
            backgroundColor(Color.WHITE);
            editView(() -> {
                marginRight(dp(22));
                hintTextColor(0xFF9C9CA4);
                textSize(sp(16));
                renderEdit.view();
            });
            clearView(render);
            if (render2 != null) {
                render2.view();
            }
        });
    }

    /**
     * Shared left-hand label style: wrap-sized, vertically centred, 14sp dark text with no extra
     * font padding.
     */
    public static void itemLeftTextView(Anvil.Renderable render) {
        textView(() -> {
            size(WRAP, WRAP);
            layoutGravity(Gravity.CENTER_VERTICAL);
            gravity(Gravity.CENTER_VERTICAL);
            compoundDrawablePadding(dp(10));
            includeFontPadding(false);
            textSize(sp(14));
            textColor(0xFF333333);
            render.view();
        });
    }

    /**
     * Same as itemLeftTextView except that text and layout gravity go right and the text is grey.
     */
    public static void itemRightTextView(Anvil.Renderable render) {
        textView(() -> {
            size(WRAP, WRAP);
            layoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            gravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            compoundDrawablePadding(dp(10));
            includeFontPadding(false);
            textSize(sp(14));
            textColor(0xFF80808A);
            render.view();
        });
    }

    /**
     * CharSequence and resource-id overloads wrap their texts in renderables that call text. The
     * three-renderable form puts the right text into itemRightTextView plus optional render2, and
     * all end in the two-renderable form.
     */
    public static void itemView(CharSequence leftText, Anvil.Renderable render) {
        itemView(() -> text(leftText), render);
    }

    /**
     * White 48dp row padded 30dp left and 20dp right; render is required and adds whatever follows
     * the left label.
     */
    public static void itemView(Anvil.Renderable left, Anvil.Renderable render) {
        frameLayout(() -> {
            size(MATCH, dp(48));
            backgroundColor(Color.WHITE);
            paddingHorizontal(dp(30), dp(20));
            itemLeftTextView(left);
            render.view();
        });
    }

    /**
     * Both ids are resolved with getString on each render.
     */
    public static void itemView(int leftTextId, int rightTextId, Anvil.Renderable render) {
        itemView(() -> {
            text(getString(leftTextId));
        }, () -> {
            text(getString(rightTextId));
        }, render);
    }

    public static void itemView(Anvil.Renderable left, Anvil.Renderable render, Anvil.Renderable render2) {
        itemView(left, () -> {
            itemRightTextView(render);
            if (render2 != null) {
                render2.view();
            }
        });
    }

    public static void itemView(int leftTextId, CharSequence rightText, Anvil.Renderable render) {
        itemView(() -> {
            text(getString(leftTextId));
        }, () -> text(rightText), render);
    }

    public static void itemView(CharSequence leftText, CharSequence rightText, Anvil.Renderable render) {
        itemView(() -> text(leftText), () -> text(rightText), render);
    }

    /**
     * Resolves rightTextId to a string and delegates; leftTextId stays an int for drawableLeft.
     */
    public static void itemView(int leftTextId, int rightTextId, boolean arrow, Anvil.Renderable render) {
        itemView(leftTextId, getString(rightTextId), arrow, render);
    }

    /**
     * A single TextView rather than a frame: leftTextId goes to drawableLeft, rightText is the
     * only text, and a grey arrow is drawn at the right only when arrow is true; render may be
     * null.
     */
    public static void itemView(int leftTextId, CharSequence rightText, boolean arrow, Anvil.Renderable render) {
        textView(() -> {
            size(MATCH, dp(48));
            backgroundColor(Color.WHITE);
            paddingHorizontal(dp(20));
            gravity(Gravity.CENTER_VERTICAL);
            compoundDrawablePadding(dp(10));
            drawableLeft(leftTextId);
            if (arrow) {
                drawableRight(R.drawable.arrow_grey);
            }
            // Extra spacing 0 with multiplier 1 gives the unmodified line height.
            lineSpacing(0, 1);
            textSize(sp(14));
            textColor(0xFF333333);
            text(rightText);
            if (render != null) {
                render.view();
            }
        });
    }

    /**
     * One-dp separator inset 20dp from the left; line2 is the same without the inset, and
     * lineMargin uses a slightly different colour and accepts extra attributes.
     */
    public static void line() {
        DSL.view(() -> {
            size(MATCH, dp(1));
            backgroundColor(0xFFE8ECF2);
            marginLeft(dp(20));
        });
    }

    public static void line2() {
        DSL.view(() -> {
            size(MATCH, dp(1));
            backgroundColor(0xFFE8ECF2);
        });
    }

    public static void lineMargin() {
        lineMargin(null);
    }

    public static void lineMargin(Anvil.Renderable render) {
        DSL.view(() -> {
            size(MATCH, dp(1));
            backgroundColor(0xFFE5E9ED);
            marginLeft(dp(20));
            if (render != null) {
                render.view();
            }
        });
    }

    /**
     * One pixel high rather than one dp like the other separators; render sets the colour or
     * anything else.
     */
    public static void lineView(Anvil.Renderable render) {
        DSL.view(() -> {
            size(MATCH, 1);
            render.view();
        });
    }

    public static void lineView(int color) {
        lineView(() -> {
            backgroundColor(color);
        });
    }

    /**
     * Animates from 0 to 360 once per second, restarting forever with a linear interpolator, so
     * each turn begins again at 0 at the same speed. The started animator is stored as the
     * target's tag, replacing any earlier tag, so code holding only the view can fetch and cancel
     * it.
     */
    public static ValueAnimator rotate(View target) {
        final ValueAnimator animator = AnimatorUtils.rotate(target, 0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(Interpolators.LINEAR);
        animator.start();
        target.setTag(animator);
        return animator;
    }

    /**
     * Each click handler this class attaches goes through here, and it only forwards to Anvil's
     * onClick.
     */
    public static void singleClick(View.OnClickListener clicker) {
        onClick(clicker);
    }

    /**
     * Load-more variant: load more is enabled, but not while content does not fill the layout, and
     * a footer is installed beside the header, both transparent with grey accents. listener gets
     * refresh and load-more events. A null layout in the callback raises AssertionError.
     */
    public static void smartRefreshLayout(Anvil.Renderable render, OnRefreshLoadMoreListener listener) {
        SmartRefreshLayoutUtils.smartRefreshLayout(render, (SmartRefreshLayout srl) -> {
            if (srl == null) {
                throw new AssertionError();
            }
            final Context context = srl.getContext();
            srl.setEnableLoadMore(true);
            srl.setEnableLoadMoreWhenContentNotFull(false);
            srl.setEnableNestedScroll(false);
            srl.setHeaderHeight(44);
            srl.setFooterHeight(44);
            final ClassicsHeader header = new ClassicsHeader(context);
            header.setPrimaryColor(0x00FFFFFF);
            header.setAccentColor(0xFF80808A);
            srl.setRefreshHeader(header);
            final ClassicsFooter footer = new ClassicsFooter(context);
            footer.setPrimaryColor(0x00FFFFFF);
            footer.setAccentColor(0xFF80808A);
            srl.setRefreshFooter(footer);
            srl.setOnRefreshLoadMoreListener(listener);
        });
    }

    /**
     * Refresh-only variant: load more is turned off and only a header is installed.
     */
    public static void smartRefreshLayout(Anvil.Renderable render, OnRefreshListener listener) {
        SmartRefreshLayoutUtils.smartRefreshLayout(render, (SmartRefreshLayout srl) -> {
            if (srl == null) {
                throw new AssertionError();
            }
            final Context context = srl.getContext();
            srl.setEnableLoadMore(false);
            srl.setEnableLoadMoreWhenContentNotFull(false);
            srl.setEnableNestedScroll(false);
            srl.setHeaderHeight(44);
            final ClassicsHeader header = new ClassicsHeader(context);
            header.setPrimaryColor(0x00FFFFFF);
            header.setAccentColor(0xFF80808A);
            srl.setRefreshHeader(header);
            srl.setOnRefreshListener(listener);
        });
    }

    /**
     * 64dp SwipeLayout row with an 80dp red delete label at the right, then the caller's content.
     * swipeLayout is captured while the SwipeLayout is current, so the click lambda refers to the
     * row, not the label.
     */
    public static void swipeLayout(Anvil.Renderable render, final View.OnClickListener deleteClicker, final Action<SwipeLayout> action) {
        v(SwipeLayout.class, () -> {
            size(MATCH, dp(64));
            final SwipeLayout swipeLayout = currentView();
            textView(() -> {
                size(dp(80), dp(64));
                backgroundColor(0xFFF54240);
                layoutGravity(Gravity.RIGHT);
                gravity(Gravity.CENTER);
                textColor(Color.WHITE);
                textSize(sp(14));
                text(R.string.delete);
                // Closes the row, passing true to close, before handing the click to
                // deleteClicker.
                singleClick(view -> {
                    swipeLayout.close(true);
                    deleteClicker.onClick(view);
                });
            });
            render.view();

            // Runs once on creation. onFinishInflate is called by hand because the view is built
            // in code, not inflated from XML. Exceptions from action are printed and swallowed, so
            // they do not abort rendering.
            init(() -> {
                swipeLayout.onFinishInflate();
                swipeLayout.setDragEdge(2);
                swipeLayout.setMode(1);
                if (action != null) {
                    try {
                        action.call(swipeLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    /**
     * Right-aligned checkbox whose button drawable is built from an on/off pair, with separate
     * drawables when AppHelper.isTablet reports a tablet.
     */
    public static void switchView(final Anvil.Renderable render) {
        checkBox(() -> {
            size(WRAP, WRAP);
            layoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            if (AppHelper.isTablet()) {
                buttonDrawable(DrawableMaker.checkable(ResUtils.getDrawable(R.drawable.switch_on_tablet),
                        ResUtils.getDrawable(R.drawable.switch_off_tablet)));
            } else {
                buttonDrawable(DrawableMaker.checkable(ResUtils.getDrawable(R.drawable.switch_on),
                        ResUtils.getDrawable(R.drawable.switch_off)));
            }
            render.view();
        });
    }

    /**
     * Full-width button of ButtonHeight with 30dp side margins and bold, centred 17sp text;
     * blueButton and whiteButton add colour and background.
     */
    public static void textButton(final Anvil.Renderable render) {
        textView(() -> {
            size(MATCH, ButtonHeight);
            marginHorizontal(dp(30));
            gravity(Gravity.CENTER);
            textStyle(Typeface.BOLD);
            textSize(sp(17));
            render.view();
        });
    }

    /**
     * 4dp bar placed 40dp down, with progress out of 100. For example, 0 makes it INVISIBLE,
     * keeping its space, while 37 shows it 37 percent full. Indeterminate mode and its drawable
     * are cleared so only progressDrawable is drawn.
     */
    public static void uploadingBar(int progress) {
        v(LoadingBar.class, () -> {
            size(MATCH, dp(4));
            fitsSystemWindows(true);
            marginTop(dp(40));
            max(100);
            DSL.progress(progress);
            onlyIndeterminate(false);
            indeterminate(false);
            indeterminateDrawable(null);
            progressDrawable(ResUtils.getDrawable(R.drawable.uploading_bar));
            focusable(false);
            visibility(progress > 0 ? View.VISIBLE : View.INVISIBLE);
        });
    }

    public static void whiteButton(final Anvil.Renderable render) {
        AnvilHelper.textButton(() -> {
            textColor(0xFF333333);
            background(Drawables.whiteButtonBackground());
            render.view();
        });
    }

    /**
     * ProgressBar given the platform horizontal style, with only a Context constructor, which is
     * the form Anvil's v(LoadingBar.class) needs to create it.
     */
    public static class LoadingBar extends ProgressBar {
        public LoadingBar(Context context) {
            super(context, null, android.R.style.Widget_ProgressBar_Horizontal);
        }
    }
}
