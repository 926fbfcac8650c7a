/*
 * Shows a room picker as a rounded card over a dimmed backdrop. The list starts with the rooms
 * `Room2Utils` already holds, and pull-to-refresh replaces them. `_rooms` is shared by the adapter
 * and `refresh`, so each change to it is followed by `notifyDataSetChanged`. Tapping a row stores
 * that room as current, sends a message carrying the row index and closes the controller. Tapping
 * the backdrop closes it only while `_cancellable` is true.
 */
package com.welvalio.door.ctrl.repair;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.widget.RecyclerViewUtils;

import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.Room2;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.Room2Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.percent.PercentDSL;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

public class ChooseRoom extends RejiaController {

    /**
     * Backing list that the adapter reads directly, so its contents must only change together with
     * a call to `notifyDataSetChanged`.
     */
    private final List<Room2> _rooms = new ArrayList<>();

    /**
     * Each row shows the room address through `itemView`, and the extra render block adds
     * end-ellipsizing and the click handler.
     */
    private final RecyclerView.Adapter _adapter = RenderableRecyclerViewAdapter.withItems(_rooms, (index, room) -> {
        itemView(room.getAddress(), () -> {
            DSL.ellipsize(TextUtils.TruncateAt.END);
            DSL.textColor(0xFF9FA9C3);
            // The room is recorded as current before the message is sent and the controller
            // finishes, so the stored room is already set by the time the message goes out.
            AnvilHelper.singleClick(v -> {
                //记录选择的房间
                Room2Utils.setCurrentRoom(room);
                WeakHandlerUtils.sendNewMessage(36, 42, index);
                finish();
            });
        });
    });

    /**
     * Starts as true, so a backdrop tap closes the picker unless `setCancellable(false)` was
     * called.
     */
    private boolean _cancellable = true;

    /**
     * Seeds the list with the rooms already held, so rows appear before any refresh finishes.
     */
    public ChooseRoom() {
        _rooms.addAll(Room2Utils.getCurrentRooms());
    }

    /**
     * Shared row layout: a full-width, 60dp, centered bold label. `render` runs last inside the
     * same block, so its settings override the ones above.
     */
    private void itemView(final CharSequence title, final Anvil.Renderable render) {
        DSL.textView(() -> {
            BaseDSL.size(-1, Dimens.dp(60));
            DSL.backgroundColor(0xFFFFFF);
            DSL.gravity(Gravity.CENTER);
            BaseDSL.textSize(Dimens.sp(18));
            DSL.textColor(0xFF9FA9C3);
            DSL.text(title);
            DSLEx.textStyle(Typeface.BOLD);
            if (render != null) {
                render.view();
            }
        });
    }

    @Override
    protected void onAttach(final View view) {
        super.onAttach(view);
        AnvilHelper.autoRefresh(view);
    }

    /**
     * A refresh succeeds only when both `communities` and `rooms` are non-null. The refresh
     * indicator is finished either way, and a failure leaves both the stored rooms and the shown
     * list unchanged.
     */
    private void refresh(final RefreshLayout srl) {
        Room2Utils.getRooms((communities, rooms) -> {
            boolean success = communities != null && rooms != null;
            srl.finishRefresh(success);
            if (!success) {
                return;
            }
            // The stored rooms are replaced first, then the local list is refilled, and only then
            // is the adapter told to redraw.
            Room2Utils.clear();
            Room2Utils.setRooms(rooms);
            _rooms.clear();
            _rooms.addAll(rooms);
            _adapter.notifyDataSetChanged();
        });
    }

    /**
     * Returns this so the call can be chained, e.g. `new ChooseRoom().setCancellable(false)`.
     */
    public ChooseRoom setCancellable(final boolean cancellable) {
        _cancellable = cancellable;
        return this;
    }

    @Override
    public void view() {
        DSL.backgroundColor(0x99000000);

        AnvilHelper.singleClick(v -> {
            if (_cancellable) {
                finish();
            }
        });

        // Width 0 lets `widthPercent` decide the size: a 360dp-wide parent gives a 315dp card. The
        // card is never shorter than 360dp.
        DSL.linearLayout(() -> {
            BaseDSL.size(0, -2);
            DSL.orientation(LinearLayout.VERTICAL);
            PercentDSL.widthPercent(0.875f);
            BaseDSL.layoutGravity(Gravity.CENTER);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(20), 0xFFFFFFFF));
            DSL.minimumHeight(Dimens.dp(360));

            DSL.textView(() -> {
                BaseDSL.size(-1, Dimens.dp(60));
                DSL.backgroundColor(0xFFFFFF);
                DSL.text("请选择房间");
                DSL.textColor(0xFF5A78EF);
                BaseDSL.textSize(Dimens.sp(20));
                DSL.gravity(Gravity.CENTER);
            });
            DSL.view(() -> {
                BaseDSL.size(-1, Dimens.dp(1));
                DSL.backgroundColor(0xFFC8C7CC);
            });

            // `refresh` is passed as the pull-to-refresh callback. `srl` is captured here so the
            // recycler's init block can register the list as its refresh content.
            AnvilHelper.smartRefreshLayout(() -> {
                BaseDSL.size(-1, -1);
                final SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
                RecyclerViewv7DSL.recyclerView(() -> {
                    BaseDSL.size(-1, -1);
                    RecyclerViewv7DSL.linearLayoutManager();
                    RecyclerViewv7DSL.adapter(_adapter);
                    // This init block runs once, when the RecyclerView is created, so the divider
                    // and the refresh-content link are set only once.
                    BaseDSL.init(() -> {
                        final RecyclerView rv = (RecyclerView) Anvil.currentView();
                        RecyclerViewUtils.setDividerColor(rv, 0xFFC8C7CC);
                        SmartRefreshLayoutUtils.setRefreshContent(srl, rv);
                    });
                });
            }, this::refresh);
        });
    }
}
