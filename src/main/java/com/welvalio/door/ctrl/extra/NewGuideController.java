/*
 * Shows a full-screen, horizontally paging carousel of guide images, with a next button on every
 * page except the last and a start button on the last page. The constructor picks one of two image
 * sets from the screen's aspect ratio. The RecyclerView's scroll listener keeps _page equal to the
 * first visible item and re-renders, so the two buttons' visibility follows the current page. The
 * next button scrolls through _ctrl, which exists only after the RecyclerView's init block has
 * run. Finishing pops the router back to its root, while back sends the task to the background.
 */
package com.welvalio.door.ctrl.extra;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.app.ActivityUtils;
import androidx.app.ctrl.RenderableController;
import androidx.content.res.Dimens;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.util.DisplayInfo;
import androidx.widget.SimpleRecyclerViewScrollListener;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.util.AnvilHelper;

import java.util.Arrays;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

public class NewGuideController extends RenderableController {

    /**
     * Scroll callback taking a page index; view() assigns it as a wrapper around the
     * RecyclerView's smooth scroll.
     */
    public interface PageController {
        void scrollTo(int page);
    }

    private final List<Integer> _pageBgs = Arrays.asList(R.drawable.new_guide_1, R.drawable.new_guide_2
            , R.drawable.new_guide_3, R.drawable.new_guide_4);
    /**
     * Image list actually shown, chosen once in the constructor from the two four-entry lists, so
     * the last page index is 3 either way.
     */
    private final List<Integer> _indexPages;
    private final List<Integer> _pageBigBgs = Arrays.asList(R.drawable.new_guide_1_ix, R.drawable.new_guide_2_ix
            , R.drawable.new_guide_3_ix, R.drawable.new_guide_4_ix);
    private final int _screenHeight = DisplayInfo.getHeight();
    private final int _screenWidth = DisplayInfo.getWidth();
    private final boolean _first = true;
    /**
     * Renders one match-parent FrameLayout per page, whose only content is its background
     * drawable.
     */
    private final RenderableRecyclerViewAdapter _adapter = new RenderableRecyclerViewAdapter() {

        @Override
        public int getItemCount() {
            return _indexPages.size();
        }

        @Override
        protected View onCreateView(final ViewGroup parent, final int viewType) {
            FrameLayout root = new FrameLayout(parent.getContext());
            root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            return root;
        }

        @Override
        public void view(final MountHolder holder, final int position) {
            // Indexes the page list with the holder's adapter position rather than a position
            // argument.
            DSL.backgroundResource(_indexPages.get(holder.getAdapterPosition()));
        }
    };
    /**
     * Makes a fling settle on exactly one page.
     */
    private final SnapHelper _snappy = new PagerSnapHelper();
    private PageController _ctrl;
    /**
     * First visible page index; it drives which bottom button shows and is only changed by the
     * scroll listener.
     */
    int _page = 0;

    public NewGuideController() {
        // tall screens use the dedicated full-height images
        float percent = ((float) _screenHeight) / ((float) _screenWidth);
        // A 1080x2340 screen gives about 2.17, above 1.8, so it gets the tall images; 1080x1920
        // gives about 1.78 and keeps the regular set.
        if (percent > 1.8) {
            _indexPages = _pageBigBgs;
        } else {
            _indexPages = _pageBgs;
        }
    }

    @Override
    public void finish() {
        // Pops every controller above the router's root, not just this one.
        RouterUtils.popToRoot(getRouter());
    }

    @Override
    public boolean handleBack() {
        // Returning true consumes back, so the guide is never popped this way; the whole task goes
        // to the background instead.
        moveTaskToBack(true);
        return true;
    }

    @Override
    protected void onAttach(final View view) {
        super.onAttach(view);
        // The fullscreen flag is only touched on API 21 and later, and onDetach removes it under
        // the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityUtils.addSystemUiVisibilityFlag(getActivity(), View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDetach(final View view) {
        super.onDetach(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityUtils.removeSystemUiVisibilityFlag(getActivity(), View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void view() {
        BaseDSL.size(-1, -1);
        RecyclerViewv7DSL.recyclerView(() -> {
            BaseDSL.size(-1, -1);
            DSL.overScrollMode(View.OVER_SCROLL_NEVER);
            RecyclerViewv7DSL.linearLayoutManager(LinearLayoutManager.HORIZONTAL);
            RecyclerViewv7DSL.adapter(_adapter);
            // The init block runs once when the view is created, so the snap helper is attached
            // and the listener is added only once.
            BaseDSL.init(() -> {
                RecyclerView rv = (RecyclerView) Anvil.currentView();
                _snappy.attachToRecyclerView(rv);
                _ctrl = (index) -> {
                    rv.smoothScrollToPosition(index);
                };
                rv.addOnScrollListener(new SimpleRecyclerViewScrollListener() {

                    @Override
                    protected void onScrolled(final RecyclerView rv) {
                        LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
                        // While page 1 slides out toward page 2, this stays 1 until page 1 has
                        // fully left the screen.
                        int index = llm.findFirstVisibleItemPosition();
                        // onScrolled fires many times per scroll, so rendering only happens when
                        // the page actually changes.
                        if (_page == index) {
                            return;
                        }
                        _page = index;
                        render();
                    }

                });
            });
        });
        FrescoDSL.simpleDraweeView(() -> {
            BaseDSL.size(Dimens.dp(84), Dimens.dp(40));
            DSLEx.marginBottom(Dimens.dp(19));
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            FrescoDSL.imageURI(R.drawable.next_botton);
            // With four images this is visible on pages 0 to 2 and hidden on page 3.
            DSL.visibility(_page < _indexPages.size() - 1);
            AnvilHelper.singleClick((v) -> {
                // _ctrl is null until the RecyclerView's init block has run, and the bound check
                // stops a scroll past the last page.
                if (_ctrl != null && _page < _indexPages.size() - 1) {
                    _ctrl.scrollTo(_page + 1);
                    // _page is unchanged at this point; the scroll listener updates it once the
                    // list moves.
                    render();
                }
            });
        });
        FrescoDSL.simpleDraweeView(() -> {
            BaseDSL.size(Dimens.dp(100), Dimens.dp(40));
            DSLEx.marginBottom(Dimens.dp(19));
            DSLEx.marginRight(Dimens.dp(30));
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.RIGHT);
            FrescoDSL.imageURI(R.drawable.stare_botton);
            // Shown only on the last page, where the next button is hidden.
            DSL.visibility(_page == _indexPages.size() - 1);
            AnvilHelper.singleClick((v) -> {
                finish();
            });
        });
    }

}
