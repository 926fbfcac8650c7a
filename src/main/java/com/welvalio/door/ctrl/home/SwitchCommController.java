/*
 * Shows a dimmed dialog listing the user's communities and switches the current community when one
 * is tapped. The list rows read from a wrapper around the cached community list, and `refresh`
 * later replaces that wrapper's contents. The refresh runs on attach and again whenever message 29
 * reaches `handle`. Tapping the current community only closes the dialog. Tapping another one
 * loads its config in the background, and only on success stores the config and community,
 * requests devices, posts message 30 and closes.
 */
package com.welvalio.door.ctrl.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.content.res.Dimens;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.util.ListWrapper;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.widget.RecyclerViewUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.Community2;
import com.welvalio.door.model.CommunityConfig;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.Room2Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Objects;

import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;
import trikita.anvil.RenderableRecyclerViewAdapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.DrawableMaker.roundRect;
import static com.bluelinelabs.conductor.RouterUtils.popCurrentController;
import static com.welvalio.door.util.DeviceUtils.devices;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.minimumHeight;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.linearLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class SwitchCommController extends RejiaController {
    /**
     * Starts from the cached communities so rows show at once; `refresh` later swaps the wrapped
     * list in place, so the adapter keeps the same backing object.
     */
    private final ListWrapper<Community2> _communities = new ListWrapper<>(Community2Utils.getCommunities());
    /**
     * Builds each row on every render, so the highlight follows whatever `Community2Utils` reports
     * as current at that moment, not a value captured at construction.
     */
    private final RecyclerView.Adapter _adapter = RenderableRecyclerViewAdapter
            .withItems(_communities, (index, community) -> {
                // Compares by id with `Objects.equals`, so a null id on either side compares
                // without throwing, and two nulls count as current.
                final boolean current = Objects.equals(community.getId(), Community2Utils.getCurrentCommunityId());

                DSLEx.paddingHorizontal(Dimens.dp(10));
                DSL.textView(() -> {
                    size(MATCH_PARENT, Dimens.dp(50));
                    background(roundRect(Dimens.dp(6), current ? 0xffdae4ff : 0xfff6f6f8));
                    DSL.gravity(Gravity.CENTER);
                    DSL.ellipsize(TextUtils.TruncateAt.END);
                    DSL.textColor(current ? 0xff5b78f0 : 0xff6e6e79);
                    textSize(Dimens.sp(17));
                    DSL.text(community.getName());
                });

                // Re-tapping the community already in use just pops this controller without any
                // network call.
                AnvilHelper.singleClick(v -> {
                    if (current) {
                        popCurrentController(getRouter());
                    } else {
                        // The config request runs through `AsyncRunner`; nothing is stored unless
                        // the handler's `success` callback runs, so a failed load leaves the
                        // current community unchanged and the dialog open.
                        AsyncRunner.submit(future -> {
                            WebClient2.loadConfig(community.getId(), future);
                            return true;
                        }, new AsyncObjHandler<CommunityConfig>(CommunityConfig.class) {
                            @Override
                            protected boolean success(String message, CommunityConfig content) {
                                // Stores the loaded config first, then the community whose id was
                                // requested, so both describe the same community before any
                                // message is sent.
                                Community2Utils.setCurrentSetting(content);
                                Community2Utils.setCurrentCommunity(community);
                                // Message 23 is posted only from the `devices` completion
                                // callback, so it follows the device request, while message 30 is
                                // posted right away without waiting for it.
                                devices(done -> WeakHandlerUtils.sendNewMessage(23));
                                WeakHandlerUtils.sendMessage(30);

                                finish();
                                return true;
                            }
                        });
                    }
                });
            });

    /**
     * Defaults to false, so backdrop taps do nothing until a caller opts in through
     * `setCancellable`.
     */
    private boolean _cancellable = false;

    @Override
    protected boolean handle(Message msg) {
        switch (msg.what) {
            case 29:
                AnvilHelper.autoRefresh(getView());
                return true;
        }
        return super.handle(msg);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Triggers a refresh each time the controller is attached, so the list is reloaded from
        // the server instead of relying only on the cache.
        AnvilHelper.autoRefresh(view);
    }

    /**
     * Receives the refresh layout from the refresh callback wired in `view` and must call
     * `finishRefresh` on it to stop the spinner.
     */
    private void refresh(final RefreshLayout srl) {
        Room2Utils.getRooms((communities, rooms) -> {
            // The load counts as a success only when both lists arrived; a single null marks the
            // whole refresh as failed.
            boolean success = communities != null && rooms != null;
            // Ends the refresh before touching any data, so the spinner stops on failure too; on
            // failure the caches and the shown list stay as they were.
            srl.finishRefresh(success);

            if (success) {
                // Clears both caches before refilling them, so entries missing from the new
                // response do not linger.
                Room2Utils.clear();
                Community2Utils.clear();

                Room2Utils.setRooms(rooms);
                Community2Utils.setCommunities(communities);

                _communities.setInternalList(communities);
                _adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns `this` so a caller can chain it right after the constructor.
     */
    public SwitchCommController setCancellable(boolean cancellable) {
        _cancellable = cancellable;
        return this;
    }

    @Override
    public void view() {
        // A backdrop colour with alpha 0x99 (153 of 255) gives about 60% black over the screen
        // behind.
        DSL.backgroundColor(0x99000000);

        // The click listener sits on the full-screen root, so only taps outside the card reach it.
        AnvilHelper.singleClick(v -> {
            if (_cancellable) {
                finish();
            }
        });

        DSL.frameLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            background(roundRect(Dimens.dp(10), Color.WHITE));
            layoutGravity(Gravity.CENTER_VERTICAL);
            DSLEx.marginHorizontal(Dimens.dp(30));
            minimumHeight(Dimens.dp(300));

            DSL.frameLayout(() -> {
                size(MATCH_PARENT, Dimens.dp(60));
                DSL.textView(() -> {
                    size(WRAP_CONTENT, WRAP_CONTENT);
                    DSL.text(R.string.switch_community);
                    DSL.textColor(0xff333333);
                    textSize(Dimens.sp(17));
                    DSLEx.textStyle(Typeface.BOLD);
                    layoutGravity(Gravity.CENTER);
                });

                FrescoDSL.simpleDraweeView(() -> {
                    size(Dimens.dp(40), Dimens.dp(40));
                    padding(Dimens.dp(10));
                    DSL.imageResource(R.drawable.cancel);
                    layoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                    // The close icon always finishes, whatever `_cancellable` is set to.
                    AnvilHelper.singleClick(v -> finish());
                });
            });

            // The list gets a 60dp top margin that matches the header's 60dp height, so the first
            // row starts just below the title.
            AnvilHelper.smartRefreshLayout(() -> {
                size(MATCH_PARENT, MATCH_PARENT);
                DSLEx.marginTop(Dimens.dp(60));

                // Taken before the nested `recyclerView` block, because inside that block
                // `currentView()` returns the RecyclerView.
                SmartRefreshLayout srl = currentView();
                recyclerView(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    linearLayoutManager();
                    adapter(_adapter);

                    // `init` runs once when the view is created, so the divider and the
                    // refresh-content link are not set again on each render.
                    init(() -> {
                        RecyclerView rv = currentView();
                        RecyclerViewUtils.setDividerColor(rv, 0xffffff, Dimens.dp(5));
                        SmartRefreshLayoutUtils.setRefreshContent(srl, rv);
                    });
                });
            }, this::refresh);
        });
    }
}
