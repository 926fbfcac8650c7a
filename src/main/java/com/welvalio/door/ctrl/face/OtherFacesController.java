/*
 * Shows a dialog listing the other rooms that already have faces, so the user can pick one and
 * submit a change from the current room to it. The current room comes from
 * `FaceUtils.getSelectedRoom` at construction. The first list is filtered from the list
 * `FacesController` cached in `FaceUtils`, and a pull-to-refresh reloads it from the server with
 * the same filter. Tapping a row records it in `_selected` and redraws every row. Confirming calls
 * `change`, which on success closes the dialog, returns to `FacesController` and sends message 28
 * so that screen reloads.
 */
package com.welvalio.door.ctrl.face;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.text.SpannableUtils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.util.StringUtils;
import androidx.widget.RecyclerViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.FaceRoom;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.FaceUtils;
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

public class OtherFacesController extends RejiaController {
    /**
     * Null until the user taps a row; `change` refuses to submit while it is null.
     */
    private FaceRoom _selected;
    /**
     * Read once when the controller is built and used by both filters through `getId()`, so a room
     * must be selected in `FaceUtils` before this controller is created.
     */
    private final FaceRoom _current = FaceUtils.getSelectedRoom();
    private final List<FaceRoom> _rooms = new ArrayList<>();
    /**
     * Renders every entry of `_rooms`. Whether a row is highlighted depends on `_selected` at the
     * time the row is bound.
     */
    private final RenderableRecyclerViewAdapter _adapter = RenderableRecyclerViewAdapter.withItems(
            _rooms, (i, f) -> {
                DSL.textView(() -> {
                    BaseDSL.size(MATCH_PARENT, Dimens.dp(72));

                    final boolean selected;
                    // The match is by id, ignoring case, not by object identity. After a refresh
                    // replaces the room objects, the room with the same id stays highlighted.
                    if (null != _selected && f.getId().equalsIgnoreCase(_selected.getId())) {
                        selected = true;
                        DSL.background(DrawableMaker.roundRect(Dimens.dp(4), 0xFF5370E4));
                        DSLEx.drawableRight(DrawableMaker.wrap(R.drawable.current_selection,
                                Dimens.dp(20), Dimens.dp(20)));
                    } else {
                        selected = false;
                        DSL.background(DrawableMaker.roundRect(Dimens.dp(4), 0xFFF6F6F8));
                        // The right-hand drawable is cleared explicitly because recycled rows can
                        // still hold the check icon from an earlier selected binding.
                        DSLEx.drawableRight((Drawable) null);
                    }

                    DSLEx.paddingHorizontal(Dimens.dp(14));
                    DSL.gravity(Gravity.CENTER_VERTICAL);
                    BaseDSL.textSize(Dimens.sp(14));
                    // Two lines: the community in bold, then the address passed through
                    // `trimStart` with the community plus "/". On the blue selected background
                    // both lines switch to white.
                    BaseDSL.text(SpannableUtils.build(builder ->
                            builder.append(f.getCommunity())
                                    .setForegroundColor(selected ? Color.WHITE : 0xFF333333)
                                    .setStyle(Typeface.BOLD)

                                    .append("\n")
                                    .append(StringUtils.trimStart(f.getAddress(),
                                            f.getCommunity() + "/"))
                                    .setForegroundColor(selected ? Color.WHITE : 0xFF666666)
                    ));
                });
                // Storing the tapped room and notifying the adapter rebinds every row, which moves
                // the highlight off the previously selected room.
                AnvilHelper.singleClick(v -> {
                    _selected = f;
                    notifyDataSetChanged();
                });
            }
    );

    /**
     * Fills the list from the `FaceUtils` cache so rooms show without a network call. The filter
     * drops the current room (id compared ignoring case) and any room whose face list is null or
     * empty.
     */
    public OtherFacesController() {
        final List<FaceRoom> rooms = IterableUtils.filter(FaceUtils.getFaces(),
                f -> (!f.getId().equalsIgnoreCase(_current.getId()) &&
                        !CollectionUtils.isEmpty(f.getFaces())));
        if (!CollectionUtils.isEmpty(rooms)) {
            _rooms.addAll(rooms);
            _adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the current room and the chosen room to the server. With nothing selected it only
     * shows a warning toast and sends no request.
     */
    private void change() {
        if (null == _selected) {
            AppHelper.warnToast("请选择房屋");
            return;
        }

        AsyncRunner.submit(future -> {
            WebClient2.changeFace(_current, _selected, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                // Closes the dialog, pops back to `FacesController`, then sends code 28.
                // `FacesController.handle` answers that code with an automatic refresh, so the
                // changed data is reloaded.
                close();
                RouterUtils.popToController(getRouter(), FacesController.class);
                WeakHandlerUtils.sendNewMessage(28);
                return true;
            }
        });
    }

    /**
     * Lets the item renderer's click lambda reach the adapter, which is still being initialised in
     * the field declaration where that lambda is written.
     */
    private void notifyDataSetChanged() {
        _adapter.notifyDataSetChanged();
    }

    private void refresh(final RefreshLayout srl) {
        AsyncRunner.submit(future -> {
            WebClient2.faces(null, future);
            return true;
        }, new AsyncListHandler<FaceRoom>(FaceRoom.class) {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                srl.finishRefresh(false);
                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message, final List<FaceRoom> content) {
                // Replaces the list with a freshly fetched one, applying the same filter as the
                // constructor. An empty response or an empty filter result leaves the list empty.
                _rooms.clear();

                if (!CollectionUtils.isEmpty(content)) {
                    final List<FaceRoom> rooms = IterableUtils.filter(content,
                            f -> (!f.getId().equalsIgnoreCase(_current.getId()) &&
                                    !CollectionUtils.isEmpty(f.getFaces())));
                    if (!CollectionUtils.isEmpty(rooms)) {
                        _rooms.addAll(rooms);
                    }
                }

                // Notifies even when the list ended up empty, so rows from before the refresh are
                // removed.
                _adapter.notifyDataSetChanged();

                srl.finishRefresh(true);
                return true;
            }
        });
    }

    @Override
    public void view() {
        super.view();

        // A translucent dark backdrop behind the centred dialog card.
        DSL.backgroundColor(0x99000000);

        DSL.frameLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(10), Color.WHITE));
            BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
            DSLEx.marginHorizontal(Dimens.dp(30));
            DSLEx.paddingHorizontal(Dimens.dp(10));

            DSL.frameLayout(() -> {
                BaseDSL.size(MATCH_PARENT, Dimens.dp(53));

                DSL.textView(() -> {
                    BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                    DSLEx.paddingHorizontal(Dimens.dp(20));
                    BaseDSL.layoutGravity(Gravity.CENTER);
                    BaseDSL.textSize(Dimens.sp(16));
                    DSL.textColor(0xFF333333);
                    DSLEx.textStyle(Typeface.BOLD);
                    BaseDSL.text("已存在人脸的房屋");
                });

                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(40), Dimens.dp(40));
                    BaseDSL.layoutGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    FrescoDSL.placeholderImage(R.drawable.close_dialog);
                    BaseDSL.padding(Dimens.dp(10));
                    AnvilHelper.singleClick(v -> close());
                });
            });

            AnvilHelper.smartRefreshLayout(() -> {
                // The 53dp top margin matches the 53dp header and the 50dp bottom margin matches
                // the 50dp confirm button, so the list sits between them inside the same frame.
                DSLEx.marginVertical(Dimens.dp(53), Dimens.dp(50));

                final SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
                RecyclerViewv7DSL.recyclerView(() -> {
                    BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
                    // The minimum height keeps the dialog from collapsing when the filtered list
                    // is empty.
                    DSL.minimumHeight(Dimens.dp(180));

                    RecyclerViewv7DSL.linearLayoutManager();

                    RecyclerViewv7DSL.adapter(_adapter);

                    BaseDSL.init(() -> {
                        final RecyclerView rv = (RecyclerView) Anvil.currentView();

                        RecyclerViewUtils.setDividerColor(rv, 0xFFFFFF, Dimens.dp(10));
                        // Only attaches the list as the refresh content. No automatic refresh is
                        // started here, so the first rows come from the constructor's cache.
                        SmartRefreshLayoutUtils.setRefreshContent(srl, rv);
                    });
                });
            }, this::refresh);

            DSL.textView(() -> {
                BaseDSL.size(MATCH_PARENT, Dimens.dp(50));
                // `Gravity.BOTTOM` pins the confirm button to the bottom of the card, under the
                // list's 50dp bottom margin.
                BaseDSL.layoutGravity(Gravity.BOTTOM);
                DSL.gravity(Gravity.CENTER);
                BaseDSL.textSize(Dimens.sp(17));
                DSL.textColor(0xFF5370E4);
                DSLEx.textStyle(Typeface.BOLD);
                BaseDSL.text("确定");

                AnvilHelper.singleClick(v -> change());
            });
        });
    }
}
