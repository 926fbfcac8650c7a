/*
 * Shows a three-page onboarding guide: a horizontal RecyclerView of full-size images that snaps
 * one page at a time, with a tip text, a dash indicator and a next or start button drawn over it.
 * All of these read the shared _page index. Swiping updates _page through a scroll listener and
 * rerenders. Tapping the button advances _page and scrolls the list through the PageController
 * lambda captured when the view is created. Finishing or pressing back acts on the flag from
 * setFirstRun, so set it before the user can do either.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.app.ctrl.RenderableController;
import androidx.content.res.DrawableMaker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.widget.DashIndicator;
import androidx.widget.SimpleRecyclerViewScrollListener;

import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.welvalio.door.R;
import com.welvalio.door.util.AnvilHelper;

import java.util.Arrays;
import java.util.List;

import trikita.anvil.FrescoDSL;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class GuideController extends RenderableController {
    /**
     * Image resources, one per page. Its size sets the adapter item count, the indicator count and
     * the button's last-page test, and its entries line up by index with _tips.
     */
    private final List<Integer> _pages = Arrays.asList(R.drawable.guide_step_1,
            R.drawable.guide_step_2, R.drawable.guide_step_3);
    /**
     * Each holder is an empty full-size FrameLayout. Anvil mounts the image into it in view() for
     * every bound position.
     */
    private final RenderableRecyclerViewAdapter _adapter = new RenderableRecyclerViewAdapter() {
        @Override
        public int getItemCount() {
            return _pages.size();
        }

        @Override
        protected View onCreateView(final ViewGroup parent, final int viewType) {
            FrameLayout root = new FrameLayout(parent.getContext());
            root.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            return root;
        }

        @Override
        public void view(final MountHolder holder, final int position) {
            FrescoDSL.simpleDraweeView(() -> {
                size(MATCH_PARENT, MATCH_PARENT);
                margin(dp(20), dp(20), dp(20), dp(80));
                FrescoDSL.actualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                // Looks up the image by the holder's current adapter position rather than the
                // position parameter.
                FrescoDSL.imageURI(_pages.get(holder.getAdapterPosition()));
            });
        }
    };
    /**
     * Makes each fling settle on exactly one page. It is attached to the list once, in the init
     * block.
     */
    private final SnapHelper _snappy = new PagerSnapHelper();
    /**
     * Tip strings indexed by _page, one per image in _pages.
     */
    private final List<Integer> _tips = Arrays.asList(R.string.guide_step_1,
            R.string.guide_step_2, R.string.guide_step_3);

    /**
     * Set in the init block to the list's smoothScrollToPosition, and null until the view is first
     * created.
     */
    private PageController _ctrl;
    /**
     * True when the guide is shown on first run. It decides whether finish and handleBack replace
     * the root or pop this controller.
     */
    private boolean _first;

    /**
     * Page shown by the tip, indicator and button. The scroll listener and the button click both
     * write it, and it can reach _pages.size() just before finish is called.
     */
    int _page = 0;

    @Override
    public void finish() {
        // On first run, finishing replaces the whole back stack with AgreementController;
        // otherwise only this controller is popped.
        if (_first) {
            RouterUtils.setRootController(getRouter(), new AgreementController());
        } else {
            RouterUtils.popController(getRouter(), this);
        }
    }

    @Override
    public boolean handleBack() {
        // On first run, back sends the task to the background and the guide stays on screen;
        // otherwise it cleans up and pops. Both branches return true, so the router's default back
        // handling never runs.
        if (_first) {
            moveTaskToBack(true);
        } else {
            cleanUp();
            RouterUtils.popController(getRouter(), this);
        }
        return true;
    }

    /**
     * Chainable setter that returns this, e.g. new GuideController().setFirstRun(true).
     */
    public GuideController setFirstRun(final boolean first) {
        _first = first;
        return this;
    }

    @Override
    public void view() {
        size(MATCH_PARENT, MATCH_PARENT);
        RecyclerViewv7DSL.recyclerView(() -> {
            size(MATCH_PARENT, MATCH_PARENT);

            final int[] c = {0xff496dff, 0xff172c83};
            background(DrawableMaker.linearGradient(c, 90.0f));
            overScrollMode(View.OVER_SCROLL_NEVER);
            RecyclerViewv7DSL.linearLayoutManager(LinearLayoutManager.HORIZONTAL);

            RecyclerViewv7DSL.adapter(_adapter);
            // init runs only when the RecyclerView is created, so the snap helper, the scroll
            // callback and the listener are attached once, however often the screen rerenders.
            init(() -> {
                RecyclerView rv = (RecyclerView) currentView();
                _snappy.attachToRecyclerView(rv);
                _ctrl = rv::smoothScrollToPosition;
                rv.addOnScrollListener(new SimpleRecyclerViewScrollListener() {
                    @Override
                    protected void onScrolled(final RecyclerView rv) {
                        LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
                        // Gives the first partly visible item. Going forward it changes only after
                        // the previous page has fully left the screen; going back it changes as
                        // soon as the earlier page slides in.
                        int index = llm.findFirstVisibleItemPosition();
                        // Skipping an unchanged index avoids a full rerender on every scroll
                        // frame.
                        if (_page == index) {
                            return;
                        }
                        _page = index;
                        render();
                    }
                });
            });
        });



        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            marginTop(dp(15));
            marginRight(dp(20));
            layoutGravity(Gravity.RIGHT);

            textColor(0x79ffffff);
            textSize(sp(16));
            text("跳过");

            // Finishes the guide from any page, without stepping through the rest.
            AnvilHelper.singleClick(view -> finish());
        });

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            marginBottom(dp(120));

            textSize(sp(20));
            textColor(0xffffffff);
            textStyle(Typeface.BOLD);
            // Needs _page below _tips.size() whenever a render happens. The button finishes
            // without rendering once _page reaches the end.
            text(_tips.get(_page));
        });

        v(DashIndicator.class, () -> {
            size(MATCH_PARENT, dp(7));
            layoutGravity(Gravity.BOTTOM);
            marginBottom(dp(20));

            DashIndicator indicator = (DashIndicator) currentView();
            // The indicator is reconfigured on every render, so its active dash follows _page.
            indicator.setCount(_pages.size());
            indicator.setIndex(_page);
            indicator.setActiveColor(0xffffffff);
            indicator.setActiveDashWidth(dp(22));
            indicator.setDefaultColor(0x1af6f7f9);
            indicator.setDashHeight(dp(7));
            indicator.setDashWidth(dp(9));
            indicator.setSpace(dp(3));
            indicator.setRadius(dp(4));
        });

        button(() -> {
            size(dp(129), dp(40));
            background(DrawableMaker.linearGradient(new int[]{0xff3a54c6, 0xff5370e4}, 90.0f, dp(20)));
            layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            marginBottom(dp(60));

            gravity(Gravity.CENTER);
            textColor(0xffffffff);
            textSize(sp(17));
            // With three pages, indices 0 and 1 show next_item and index 2 shows start_journey.
            text(_page < _pages.size() - 1 ? R.string.next_item : R.string.start_journey);

            AnvilHelper.singleClick(view -> {
                // Pre-increments, then compares. From page 2 of 3, _page becomes 3, which equals
                // the size, so the guide finishes. From page 0 it becomes 1, the list scrolls
                // there and the screen rerenders.
                if (++_page == _pages.size()) {
                    finish();
                } else {
                    // Covers a click that arrives before init has captured the list.
                    if (_ctrl != null) {
                        _ctrl.scrollTo(_page);
                    }
                    render();
                }
            });
        });

    }

    /**
     * Lets the button scroll the list without holding the RecyclerView. The init block fills it
     * with a method reference.
     */
    public interface PageController {
        void scrollTo(int position);
    }

}
