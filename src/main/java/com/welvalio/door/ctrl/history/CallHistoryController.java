/*
 * Lists the current community's call history in pages of 15, with pull-to-refresh and load-more
 * routed through RefreshListener. Each row shows a snapshot thumbnail and two lines of text: the
 * handler, then the formatted time and the result. Tapping a thumbnail opens PreviewController,
 * starting from the thumbnail's on-screen bounds. _histories backs both the adapter and the
 * empty-view flag. refresh either replaces the list, when the offset is 0, or appends a page to
 * it, and then notifies the adapter and re-renders. Each attach starts an automatic refresh.
 */
package com.welvalio.door.ctrl.history;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.text.SpannableUtils;
import androidx.util.CollectionUtils;
import androidx.util.DateUtils;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.view.ViewUtils;
import androidx.widget.RecyclerViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.HelpFeaturesController;
import com.welvalio.door.model.CallHistory;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.ScaleChangeHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

public class CallHistoryController extends SubController {
    /**
     * The adapter's backing list. It is changed only in refresh's success handler, which then
     * calls notifyDataSetChanged.
     */
    final List<CallHistory> _histories = new ArrayList<>();
    private final RenderableRecyclerViewAdapter _adapter
            = RenderableRecyclerViewAdapter.withItems(_histories, (i, ch) -> {
        BaseDSL.size(-1, Dimens.dp(80));
        BaseDSL.padding(Dimens.dp(20), Dimens.dp(15));
        FrescoDSL.simpleDraweeView(() -> {
            BaseDSL.size(Dimens.dp(50), Dimens.dp(50));
            FrescoDSL.actualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // The URL is captured per row, so the click handler opens this row's snapshot.
            final String url = ch.getSnapshot();
            FrescoDSL.placeholderImage(R.drawable.default_snapshot);
            FrescoDSL.imageURI(url);
            AnvilHelper.singleClick(view -> {
                // Rows without a snapshot URL show the placeholder image and ignore taps.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The thumbnail's visible rectangle in screen coordinates is passed to
                // ScaleChangeHandler as its start bounds.
                Rect bounds = ViewUtils.getGlobalVisibleRect(view);
                RouterUtils.pushController(getRouter(), new PreviewController().setUrl(url), new ScaleChangeHandler(false).setStartBounds(bounds));
            });
        });
        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            // The 65dp left margin clears the 50dp thumbnail and leaves a 15dp gap before the
            // text.
            DSLEx.marginLeft(Dimens.dp(65));
            BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
            DSL.maxLines(2);
            // Fixing the view at two lines keeps every row the same height, even when the text is
            // shorter.
            DSL.lines(2);
            DSLEx.lineSpacing(Dimens.dp(5), 1.0F);
            // The handler's name is drawn bold at 17sp, then a newline, then the time formatted to
            // the minute, a comma and the call result at 14sp in grey.
            DSL.text(SpannableUtils.build(builder -> builder.append(ch.getHandler()).setAbsoluteSize(Dimens.sp(17), false).setForegroundColor(0XFF32333B).setStyle(Typeface.BOLD).append("\n").append(DateUtils.format("yyyy-MM-dd HH:mm", ch.getTimestamp().longValue()) + ", " + ch.getResult()).setAbsoluteSize(Dimens.sp(14), false).setForegroundColor(0XFF6E6E79)));
        });
    });

    @Override
    protected void content() {
        super.content();
        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -1);
            DSL.orientation(LinearLayout.VERTICAL);
            DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
            // The white banner above the list links to HelpFeaturesController about permissions
            // for receiving messages.
            DSL.frameLayout(() -> {
                BaseDSL.size(-1, Dimens.dp(65));
                DSL.backgroundColor(Color.WHITE);
                BaseDSL.padding(Dimens.dp(20), Dimens.dp(15));
                DSL.textView(() -> {
                    BaseDSL.size(-1, Dimens.dp(35));
                    DSL.background(DrawableMaker.roundRect(Dimens.dp(18), 0XFFF6F6F8));
                    DSLEx.paddingHorizontal(Dimens.dp(18));
                    DSLEx.drawableRight(DrawableMaker.wrap(R.drawable.warn_permits, Dimens.dp(15), Dimens.dp(15)));
                    DSL.gravity(Gravity.CENTER_VERTICAL);
                    BaseDSL.textSize(Dimens.sp(13));
                    DSL.text(SpannableUtils.build(builder -> builder.append("无法收到消息？点击此处 ").setForegroundColor(0XFF525E85).append("开启权限").setForegroundColor(0XFFF5504E)));
                    AnvilHelper.singleClick(view -> RouterUtils.pushController(getRouter(), new HelpFeaturesController()));
                });
            });
            DSL.frameLayout(() -> {
                BaseDSL.size(-1, -1);
                // The empty flag is computed on each render, so the empty view changes only when
                // render runs after the list changes.
                AnvilHelper.emptyView(R.drawable.empty_history, "您暂无呼叫记录", CollectionUtils.isEmpty(_histories));
                AnvilHelper.smartRefreshLayout(() -> {
                    // The refresh layout is captured before entering the RecyclerView block, where
                    // the current view changes.
                    SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
                    RecyclerViewv7DSL.recyclerView(() -> {
                        BaseDSL.size(-1, -2);
                        DSL.backgroundColor(Color.WHITE);
                        DSL.overScrollMode(View.OVER_SCROLL_NEVER);
                        RecyclerViewv7DSL.adapter(_adapter);
                        // Runs once when the RecyclerView is created: it sets a vertical layout
                        // manager and the divider color, and registers the view as the refresh
                        // layout's content.
                        BaseDSL.init(() -> {
                            RecyclerView rv = (RecyclerView) Anvil.currentView();
                            LinearLayoutManager llm = new LinearLayoutManager(rv.getContext(), LinearLayoutManager.VERTICAL, false);
                            rv.setLayoutManager(llm);
                            RecyclerViewUtils.setDividerColor(rv, 0XFFC8C7CC);
                            SmartRefreshLayoutUtils.setRefreshContent(srl, rv);
                        });
                    });
                }, new RefreshListener(this));
            });
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "呼叫记录";
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // A refresh starts on every attach, including when returning from the preview.
        AnvilHelper.autoRefresh(view);
    }

    /**
     * offset is the number of entries already loaded, and the page index is offset / 15 with a
     * page size of 15. For example, after two full pages the offset is 30, so page 2 is requested.
     */
    final void refresh(final RefreshLayout srl, final int offset) {
        AsyncRunner.submit(future -> {
            WebClient2.calls(Community2Utils.getCurrentCommunityId(), offset / 15, 15, future);
            return true;
        }, new AsyncListHandler<CallHistory>(CallHistory.class) {
            @Override
            protected boolean error(int status, String message, JSONObject body) {
                // An offset of 0 marks a pull-to-refresh, and any other offset marks a load-more,
                // so the matching finish call is made.
                if (offset == 0) {
                    srl.finishRefresh(false);
                } else {
                    srl.finishLoadMore(false);
                }
                return super.error(status, message, body);
            }

            @Override
            protected boolean success(String message, List<CallHistory> content) {
                // A page with fewer than 15 entries means no more data. An empty page only changes
                // the list if a refresh has to clear old entries.
                boolean empty = CollectionUtils.isEmpty(content), changed = !empty;
                // Old entries are dropped only on a refresh. A load-more always appends.
                if (offset == 0 && !CollectionUtils.isEmpty(_histories)) {
                    _histories.clear();
                    changed = true;
                }
                if (!empty) {
                    _histories.addAll(content);
                }
                if (offset == 0) {
                    srl.finishRefresh(true);
                } else {
                    srl.finishLoadMore(true);
                }
                // Example: a full page of 15 keeps load-more enabled, while a page of 7 disables
                // it.
                srl.setNoMoreData(empty || content.size() < 15);
                if (changed) {
                    // The list was changed in place, so the adapter is notified before render
                    // refreshes the empty-view flag.
                    _adapter.notifyDataSetChanged();
                    render();
                }
                return true;
            }
        });
    }
}
