/*
 * Shows the current community's unlock records as a list with pull-to-refresh and load-more, each
 * row holding a thumbnail and two lines of text. Rows render from _histories through a shared
 * adapter. Both the refresh and load-more callbacks call refresh, which fetches a page of 15 in
 * the background. On success the first page replaces the list and later pages extend it. The
 * refresh layout is then told how the load ended and whether more data exists, and the view
 * re-renders. Tapping a thumbnail opens a full preview that grows out of that thumbnail.
 */
package com.welvalio.door.ctrl.history;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.text.SpannableUtils;
import androidx.util.ArrayUtils;
import androidx.util.CollectionUtils;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.view.ViewUtils;
import androidx.widget.RecyclerViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONUtils;
import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.UnlockHistory;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.ScaleChangeHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.RenderableRecyclerViewAdapter;

import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.autoRefresh;
import static com.welvalio.door.util.AnvilHelper.emptyView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.AnvilHelper.smartRefreshLayout;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.lines;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.overScrollMode;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.lineSpacing;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.FrescoDSL.actualImageScaleType;
import static trikita.anvil.FrescoDSL.imageURI;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class UnlockHistoryController extends SubController {
  /**
   * Read by the adapter, by the empty-view check in content() and by the paging offset in
   * refresh(). Within this class it only changes in the success handler, and each change there is
   * followed by notifyDataSetChanged and render.
   */
  final List<UnlockHistory> _histories = new ArrayList<>();
  /**
   * Each row is a fixed 80dp high. The 65dp left margin on the text leaves a 15dp gap after the
   * 50dp thumbnail.
   */
  private final RenderableRecyclerViewAdapter _adapter = RenderableRecyclerViewAdapter.withItems(_histories, (index, history) -> {
    size(MATCH_PARENT, dp(80));
    padding(dp(20), dp(15));
    simpleDraweeView(() -> {
      size(dp(50), dp(50));
      actualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
      placeholderImage(R.drawable.default_snapshot);
      final String url = history.getImageUrl();
      // The URL is held in a final local so the click handler below previews the same address that
      // was rendered.
      imageURI(url);

      singleClick(v -> {
        // Rows without an image URL ignore taps. The thumbnail's global visible rectangle becomes
        // the start bounds of the scale transition, so the preview expands from where the user
        // tapped.
        if(!TextUtils.isEmpty(url)) {
          Rect bounds = ViewUtils.getGlobalVisibleRect(v);
          RouterUtils.pushController(getRouter(), new PreviewController().setUrl(url),
              new ScaleChangeHandler(false).setStartBounds(bounds));
        }
      });
    });
    textView(() -> {
      size(WRAP_CONTENT, WRAP_CONTENT);
      marginLeft(dp(65));
      layoutGravity(CENTER_VERTICAL);
      maxLines(2);
      // Setting both maxLines and lines to 2 gives every row the same two-line text area however
      // short the content is. The title is 17sp bold and dark; the content is 14sp grey on its own
      // line.
      lines(2);
      lineSpacing(dp(5), 1.0F);
      text(SpannableUtils.build(b -> b
          .append(history.getTitle()).setAbsoluteSize(sp(17), false).setForegroundColor(0xFF32333B).setStyle(BOLD)
          .append("\n" + history.getContent()).setAbsoluteSize(sp(14), false).setForegroundColor(0xFF6E6E79)
      ));
    });
  });

  @Override
  protected void content() {
    super.content();

    frameLayout(() -> {
      size(MATCH_PARENT, MATCH_PARENT);
      marginTop(TitleBarHeight);
      // The empty placeholder follows the list state at render time, so it appears after a
      // successful refresh that cleared the list and returned nothing.
      emptyView(R.drawable.empty_history, "您暂无开门记录", CollectionUtils.isEmpty(_histories));

      smartRefreshLayout(() -> {
        SmartRefreshLayout srl = (SmartRefreshLayout) currentView();

        recyclerView(() -> {
          size(MATCH_PARENT, WRAP_CONTENT);
          backgroundColor(0xFFFFFFFF);
          overScrollMode(View.OVER_SCROLL_NEVER);
          adapter(_adapter);
          // init runs only when the view is first created. The layout manager, the divider and the
          // binding of the list as the refresh layout's content are therefore set once, not on
          // every render.
          init(() -> {
            RecyclerView rv = (RecyclerView)currentView();
            LinearLayoutManager llm = new LinearLayoutManager(rv.getContext(), RecyclerView.VERTICAL, false);
            rv.setLayoutManager(llm);
            RecyclerViewUtils.setDividerColor(rv, 0xFFC8C7CC);
            SmartRefreshLayoutUtils.setRefreshContent(srl, rv);
          });
        });
      }, new OnRefreshLoadMoreListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
          // Offset 0 marks a full refresh. Load-more instead passes the number of rows already
          // held, which refresh turns into a page index.
          refresh(refreshLayout, 0);
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
          refresh(refreshLayout, _histories.size());
        }
      });
    });
  }

  @Override
  protected CharSequence getTitle() {
    return "开门记录";
  }

  @Override
  protected void onAttach(View v) {
    super.onAttach(v);

    autoRefresh(v);
  }

  /**
   * skiped is the count of rows already loaded. It also picks the finish call: 0 ends a
   * pull-to-refresh, anything else ends a load-more. The page index is skiped / 15 with integer
   * division, so 30 rows held gives page 2, and 20 rows gives page 1.
   */
  final void refresh(RefreshLayout refreshLayout, int skiped) {
    AsyncRunner.submit(t -> {
          WebClient2.unlocks(Community2Utils.getCurrentCommunityId(), skiped / 15, 15, t);
          return true;
        },
        new AsyncHandler() {
          @Override
          protected boolean error(int code, String message, JSONObject data) {
            // A failure ends the matching spinner in a failed state and leaves _histories
            // untouched, so the old rows stay on screen. The base handler still processes the
            // error.
            if(skiped == 0) {
              refreshLayout.finishRefresh(false);
            } else {
              refreshLayout.finishLoadMore(false);
            }
            return super.error(code, message, data);
          }

          @Override
          protected boolean success(String message, JSONObject data) {
            UnlockHistory[] hs = JSONUtils.getObjects(data, "list", UnlockHistory.class);
            // A page shorter than 15, including an empty one, is read as the end of the data.
            boolean received = !ArrayUtils.isEmpty(hs);
            boolean hasMore = received && hs.length >= 15;
            boolean changed = received;
            // A first-page response replaces the old rows. Clearing counts as a change even when
            // the new page is empty, so the view re-renders into the empty state. For example,
            // with 12 old rows and an empty response, the list is cleared, changed is true and the
            // empty view shows.
            if(skiped == 0 && !CollectionUtils.isEmpty(_histories)) {
              _histories.clear();
              changed = true;
            }
            if(received) {
              CollectionUtils.addAll(_histories, hs);
            }

            if(skiped == 0) {
              refreshLayout.finishRefresh(true);
            } else {
              refreshLayout.finishLoadMore(true);
            }
            // When hasMore is false the layout stops offering load-more until a later response
            // sets it back. A 9-row page, for example, ends paging.
            refreshLayout.setNoMoreData(!hasMore);
            // Skipping notify and render when nothing changed avoids a redraw after an empty
            // load-more page.
            if(changed) {
              _adapter.notifyDataSetChanged();
              render();
            }
            return true;
          }
        });
  }
}
