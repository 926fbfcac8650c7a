/*
 * Shows a modal room picker for confirming an SOS alarm. Rooms load through RoomUtils when the
 * pull-to-refresh list first refreshes on attach; with no rooms the dialog closes. Tapping a room
 * saves it as current and posts message 30, which handle() uses to redraw the highlight. The
 * confirm button posts message 20, the one PhoneController answers by sending the alarm request,
 * and closes the dialog. A tap on the dimmed backdrop closes it only when setCancellable(true) was
 * called.
 */
package com.welvalio.door.ctrl.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.util.SmartRefreshLayoutUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.Room;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.RoomUtils;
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
import trikita.anvil.percent.PercentDSL;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

public class SosController extends RejiaController
{
    //房间列表数据
    private final List<Room> _rooms = new ArrayList<>();
    //是否可取消
    private boolean _cancellable = false;
    //当前房间id
    private String _curRoomId = null;
    /**
     * Each row is red when its node id equals _curRoomId and grey otherwise. _curRoomId starts
     * null, so no row with a non-null id is highlighted before a tap.
     */
    private final RecyclerView.Adapter _adapter = RenderableRecyclerViewAdapter.withItems(_rooms, (index, room) -> {
        boolean isHas = TextUtils.equals(room.getRoomNodeId(), _curRoomId);
        // The renderable runs last inside the text view, so its color overrides the default grey
        // set in itemView.
        itemView(room.getFullNodeName(), () -> {
            DSL.ellipsize(TextUtils.TruncateAt.END);
            DSL.textColor(isHas ? 0xFFFA5B5B : 0xFF9FA9C3);
            AnvilHelper.singleClick(v -> {
                _curRoomId = room.getRoomNodeId();
                RoomUtils.saveCurrentRoom(room);
                WeakHandlerUtils.sendNewMessage(30);
            });
        });
    });

    @Override
    protected boolean handle(final Message msg)
    {
        switch (msg.what) {
            case 30:
                // Re-binds the rows so the highlight follows the newly chosen room; every other
                // message goes to the base handler.
                _adapter.notifyDataSetChanged();
                return true;
            default:;
        }
        return super.handle(msg);
    }

    private void itemView(final CharSequence title, final Anvil.Renderable clickAction) {
        DSL.textView(() -> {
            BaseDSL.size(BaseDSL.FILL, Dimens.dp(60));
            DSL.backgroundColor(0x00FFFFFF);
            DSL.gravity(Gravity.CENTER);
            BaseDSL.textSize(Dimens.sp(20));
            DSL.textColor(0xFF9FA9C3);
            DSL.text(title);
            DSLEx.textStyle(Typeface.BOLD);
            if (clickAction != null) {
                clickAction.view();
            }
        });
    }

    @Override
    protected void onAttach(final View view) {
        super.onAttach(view);
        AnvilHelper.autoRefresh(view);
    }

    /**
     * finishRefresh(success) runs first, so the spinner stops whatever the outcome. On failure the
     * current list stays. An empty result closes the dialog, since no room can be chosen.
     * Otherwise the list is replaced with RoomUtils' rooms.
     */
    private void refresh(final RefreshLayout srl)
    {
        RoomUtils.loadRooms((success, empty)->{
            srl.finishRefresh(success);
            if(!success)
            {
                return;
            }
            if(empty)
            {
                finish();
            }
            else
            {
                _rooms.clear();
                _rooms.addAll(RoomUtils.getRooms());
                _adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns this so it can be chained when the controller is created; it defaults to false.
     */
    public SosController setCancellable(boolean isCancel)
    {
        this._cancellable = isCancel;
        return this;
    }

    @Override
    public void view() {
        // 0x99 alpha is 153/255, about 60% black behind the dialog.
        DSL.backgroundColor(0x99000000);
        AnvilHelper.singleClick(v ->
        {
            if(_cancellable)
            {
                finish();
            }
        });
        DSL.linearLayout(() ->
        {
            // Width 0 with a 0.875 width percent makes the dialog 87.5% as wide as its parent,
            // centered.
            BaseDSL.size(0, BaseDSL.WRAP);
            DSL.orientation(LinearLayout.VERTICAL);
            PercentDSL.widthPercent(0.875f);
            BaseDSL.layoutGravity(Gravity.CENTER);
            DSL.linearLayout(()->
            {
                BaseDSL.size(BaseDSL.FILL, BaseDSL.WRAP);
                DSL.orientation(LinearLayout.VERTICAL);
                DSL.background(DrawableMaker.roundRect(Dimens.dp(20), 0xFFFFFFFF));
                DSL.minimumHeight(Dimens.dp(360));
                DSL.frameLayout(()->
                {
                    BaseDSL.size(BaseDSL.FILL, BaseDSL.WRAP);
                    FrescoDSL.simpleDraweeView( () ->{
                        BaseDSL.size(BaseDSL.FILL, BaseDSL.WRAP);
                        DSL.backgroundResource(R.drawable.sos_top_icon);
                    });
                    DSL.textView(()->
                    {
                        BaseDSL.size(BaseDSL.WRAP, BaseDSL.WRAP);
                        DSL.text("确认要SOS报警吗？");
                        DSL.textColor(Color.WHITE);
                        BaseDSL.textSize(Dimens.sp(16));
                        DSLEx.textStyle(Typeface.BOLD);
                        BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                        DSLEx.marginTop(Dimens.dp(25));
                    });
                    DSL.textView(()->
                    {
                        BaseDSL.size(BaseDSL.WRAP, BaseDSL.WRAP);
                        DSL.text("请选择救援人员赶往的房间");
                        DSL.textColor(Color.WHITE);
                        BaseDSL.textSize(Dimens.sp(14));
                        BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                        DSLEx.marginTop(Dimens.dp(55));
                    });
                });
                AnvilHelper.smartRefreshLayout(() ->
                {
                    BaseDSL.size(BaseDSL.FILL, BaseDSL.FILL);
                    SmartRefreshLayout srl = Anvil.currentView();
                    RecyclerViewv7DSL.recyclerView(() ->
                    {
                        BaseDSL.size(BaseDSL.FILL, BaseDSL.WRAP);
                        RecyclerViewv7DSL.linearLayoutManager();
                        RecyclerViewv7DSL.adapter(_adapter);
                        BaseDSL.init(() ->
                        {
                            // Registers the list as the refresh layout's content so pulling it
                            // triggers refresh().
                            RecyclerView rv = Anvil.currentView();
                            SmartRefreshLayoutUtils.setRefreshContent(srl, rv);
                        });
                    });
                }, this::refresh);
            });
            DSL.textView(() ->
            {
                BaseDSL.size(Dimens.dp(165), Dimens.dp(50));
                DSLEx.marginTop(Dimens.dp(30));
                // A 25dp corner radius is half the 50dp height, so the button has fully round
                // ends.
                Drawable dr = DrawableMaker.roundRect(Dimens.dp(25), 0xFFE53131);
                DSL.background(dr);
                BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                DSL.gravity(Gravity.CENTER);
                DSL.text(R.string.dialog_confirm);
                BaseDSL.textSize(Dimens.sp(16));
                DSLEx.textStyle(Typeface.BOLD);
                DSL.textColor(Color.WHITE);
                AnvilHelper.singleClick(v -> {
                    // The chosen room was already saved when its row was tapped; this only posts
                    // 20 and closes.
                    WeakHandlerUtils.sendNewMessage(20);
                    finish();
                });
            });
        });
    }
}
