/*
 * Lists the rooms of the current community and passes the tapped room to the callback set through
 * setCallback. The adapter is built over _rooms, and filter() refills that list in place, so the
 * adapter always sees the current contents. The constructor fills it from the cached rooms.
 * Pull-to-refresh reloads rooms from the server, replaces the cache in Room2Utils, filters again
 * and notifies the adapter. setTitle and setCallback return this so callers can chain them before
 * pushing the controller.
 */
package com.welvalio.door.ctrl.room;

import android.widget.LinearLayout;

import androidx.Action;
import androidx.content.res.Dimens;
import androidx.recyclerview.widget.RecyclerView;
import androidx.util.IterableUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Room2;
import com.welvalio.door.util.Room2Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import trikita.anvil.Anvil;
import trikita.anvil.RenderableRecyclerViewAdapter;

import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.LEFT;
import static android.view.Gravity.RIGHT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.util.CollectionUtils.isEmpty;
import static androidx.util.SmartRefreshLayoutUtils.setRefreshContent;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.lineView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.AnvilHelper.smartRefreshLayout;
import static com.welvalio.door.util.Community2Utils.getCurrentCommunityId;
import static com.welvalio.door.util.Room2Utils.getAddress;
import static com.welvalio.door.util.Room2Utils.getRooms;
import static com.welvalio.door.util.Room2Utils.setRooms;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.linearLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class RoomsController extends SubController {

    /**
     * Never replaced, only cleared and refilled, because the adapter holds this exact list.
     */
    private final List<Room2> _rooms = new ArrayList<>();
    private final RenderableRecyclerViewAdapter _adapter = RenderableRecyclerViewAdapter.withItems(_rooms,  (index, room)-> {
        itemView(room.getCommunity(), getAddress(room), () -> {
            // Every row except the last gets a bottom divider. With three rooms, indexes 0 and 1
            // draw the line and index 2 does not.
            if (index != (_rooms.size() - 1)) {
                lineView(() -> {
                    marginLeft(dp(20));
                    backgroundColor(0xFFE8ECF2);
                    layoutGravity(BOTTOM);
                });
            }
        });

        singleClick(v -> {
            // The callback call can throw a checked exception, so any failure is printed instead
            // of passed on to the click handler.
            try {
                this._callback.call(room);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    });

    private String _title;
    private Action<Room2> _callback;

    public RoomsController() {
        // Starts from the cached rooms, so the list can show before any refresh.
        filter(getRooms());
    }

    @Override
    protected void content() {
        super.content();

        smartRefreshLayout(() -> {
            size(-1, -1);
            // Leaves the title bar height clear at the top and 100dp at the bottom.
            marginVertical(TitleBarHeight, Dimens.dp(100));

            // Captured here so the recycler view's init can register itself as this layout's
            // refresh content.
            final SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();

            recyclerView(() -> {
                size(-1, -2);
                linearLayoutManager();
                adapter(_adapter);
                init(() -> setRefreshContent(srl, (RecyclerView) Anvil.currentView()));
            });
        }, this::refresh);
    }

    private void filter(final List<Room2> rooms) {
        _rooms.clear();

        final String id = getCurrentCommunityId();
        // Keeps rooms whose community id equals the current one. Objects.equals also matches when
        // both ids are null. An empty result leaves _rooms empty.
        final List<Room2> objs = IterableUtils.filter(rooms, obj -> Objects.equals(obj.getCommunityId(), id));
        if (!isEmpty(objs)) {
            _rooms.addAll(objs);
        }
    }

    @Override
    protected CharSequence getTitle() {
        return _title;
    }

    private void itemView(final CharSequence communityName, final CharSequence nodeName, final Anvil.Renderable render) {
        frameLayout(() -> {
            size(-1, dp(84));
            backgroundColor(-1);

            linearLayout(() -> {
                size(-2, -2);
                orientation(LinearLayout.VERTICAL);
                layoutGravity(CENTER_VERTICAL | LEFT);
                marginLeft(dp(20));

                textView(() -> {
                    size(-2, -2);
                    text(communityName);
                    textColor(0xFF80808A);
                    textSize(sp(14));
                    textStyle(BOLD);
                });

                textView(() -> {
                    size(-2, -2);
                    marginTop(dp(8));
                    text(nodeName);
                    textColor(0xFF32333B);
                    textSize(sp(15));
                    textStyle(BOLD);
                });
            });

            simpleDraweeView(() -> {
                size(-2, -2);
                backgroundResource(R.drawable.arrow_grey);
                layoutGravity(CENTER_VERTICAL | RIGHT);
                marginRight(dp(20));
            });

            // Runs last inside the frame, so anything it adds, such as the bottom divider, is
            // drawn over the row.
            if (render != null) {
                render.view();
            }
        });
    }

    private void refresh(final RefreshLayout srl) {
        getRooms((communities, rooms) -> {
            // Both lists must be present for the refresh to count as a success.
            final boolean success = communities != null && rooms != null;
            // Called before the failure check, so the spinner always stops, and is marked failed
            // when the load did not succeed.
            srl.finishRefresh(success);
            if (!success)
                return;

            // The old cache is cleared before the new rooms are stored, so rooms the server no
            // longer returns do not remain.
            Room2Utils.clear();
            setRooms(rooms);

            filter(rooms);
            // Needed because filter() changes the list the adapter holds without notifying it.
            _adapter.notifyDataSetChanged();
        });
    }

    public RoomsController setCallback(final Action<Room2> callback) {
        _callback = callback;
        return this;
    }

    public RoomsController setTitle(final String title) {
        _title = title;
        return this;
    }
}
