/*
 * Shows a pull-to-refresh list of rooms fetched from the server, split into rooms with no faces
 * recorded and rooms that already have faces. `refresh` loads the list, stores the whole result in
 * `FaceUtils` and sorts each room into `_rooms` or `_faces`, then calls `render` to rebuild the
 * view. Each room without faces gets its own card. Rooms with faces share one grouped card that
 * shows a face count per row. Tapping either kind of card stores that room as `FaceUtils`'
 * selected room, then pushes `FaceController` or `RoomController`. Message code 28, which
 * `ResultController` and `OtherFacesController` send, triggers a fresh automatic reload.
 */
package com.welvalio.door.ctrl.face;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.content.res.DrawableMaker;
import androidx.text.SpannableUtils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.FaceRoom;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.FaceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class FacesController extends SubController {
    /**
     * Rooms from the last successful refresh whose face list is not empty. They are drawn as rows
     * inside the single grouped card, and `success` clears the list before refilling it.
     */
    private final List<FaceRoom> _faces = new ArrayList<>();
    /**
     * Rooms whose face list is null or empty, each drawn as its own card with the fixed "not
     * recorded" label.
     */
    private final List<FaceRoom> _rooms = new ArrayList<>();

    @Override
    protected CharSequence getTitle() {
        return "人脸采集";
    }

    @Override
    protected boolean handle(final Message msg) {
        // Code 28 comes from `ResultController.onCleanUp` and from `OtherFacesController` after a
        // successful change. It starts the refresh layout's automatic refresh, which ends up
        // calling `refresh` again. Every other code is left to the superclass.
        switch (msg.what) {
            case 28:
                AnvilHelper.autoRefresh(getView());
                return true;
            default:
                return super.handle(msg);
        }
    }

    /**
     * Registered as the refresh callback of the smart refresh layout in `view`. Both handler
     * branches call `finishRefresh`, so the layout's refresh state is ended whether the request
     * fails or succeeds.
     */
    private void refresh(final RefreshLayout srl) {
        AsyncRunner.submit(future -> {
            WebClient2.faces(null, future);
            return true;
        }, new AsyncListHandler<FaceRoom>(FaceRoom.class) {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                // Ends the refresh with the failure flag, then returns whatever the base list
                // handler's error handling returns.
                srl.finishRefresh(false);
                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message, final List<FaceRoom> content) {
                // Clearing both lists and the `FaceUtils` cache first makes a reload replace the
                // old data rather than append to it. A null or empty response leaves everything
                // empty, so no cards are drawn.
                _faces.clear();
                _rooms.clear();
                FaceUtils.clear();

                if (!CollectionUtils.isEmpty(content)) {
                    // The full, unsplit list is cached, including rooms without faces.
                    // `OtherFacesController` reads it back through `FaceUtils.getFaces` when it is
                    // constructed.
                    FaceUtils.setFaces(content);
                    // Splits by face list, keeping server order. For example, room A with an empty
                    // list, room B with 2 faces and room C with a null list give `_rooms` = [A, C]
                    // and `_faces` = [B].
                    IterableUtils.foreach(content, r -> {
                        if (CollectionUtils.isEmpty(r.getFaces())) {
                            _rooms.add(r);
                        } else {
                            _faces.add(r);
                        }
                    });
                }

                srl.finishRefresh(true);
                // Rebuilds the view tree from the new lists; without it the old cards would stay
                // on screen.
                render();
                return true;
            }
        });
    }

    @Override
    public void view() {
        super.view();

        AnvilHelper.smartRefreshLayout(() -> {
            // The refresh layout starts below the title bar, so the cards are not covered by it.
            DSLEx.marginTop(Dimens.TitleBarHeight);

            // Inside the `smartRefreshLayout` block the current view is the refresh layout itself.
            // It is captured here so the `init` block further down can attach the scroll view to
            // it and start the first load.
            final SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();

            DSL.scrollView(() -> {
                BaseDSL.size(MATCH_PARENT, MATCH_PARENT);
                // `fillViewport` stretches the content to the scroll view's full height even when
                // only a few cards exist.
                DSL.fillViewport(true);
                DSLEx.marginTop(androidx.content.res.Dimens.dp(15));

                // list container
                DSL.linearLayout(() -> {
                    BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
                    DSL.orientation(LinearLayout.VERTICAL);
                    DSL.dividerDrawable(DrawableMaker.divider(1, androidx.content.res.Dimens.dp(10)));
                    // `SHOW_DIVIDER_MIDDLE` draws the divider only between children, separating
                    // the stacked room cards and the grouped card but not above the first one or
                    // below the last.
                    DSL.showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                    // room cards
                    IterableUtils.foreach(_rooms, f -> {
                        DSL.frameLayout(() -> {
                            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
                            DSL.background(DrawableMaker.roundRect(androidx.content.res.Dimens.dp(8), Color.WHITE));
                            BaseDSL.padding(androidx.content.res.Dimens.dp(13), androidx.content.res.Dimens.dp(14),
                                    androidx.content.res.Dimens.dp(10), androidx.content.res.Dimens.dp(17));
                            DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(20));

                            DSL.textView(() -> {
                                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                                BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                                // A two-line label: the community name in small grey text, then
                                // the room address in larger bold text. The address is passed
                                // through `trimStart` with the community name plus "/" as the
                                // prefix argument.
                                BaseDSL.text(SpannableUtils.build(builder ->
                                        builder.append(Community2Utils.getCommunityName())
                                                .setForegroundColor(0xFF80808A)
                                                .setAbsoluteSize(androidx.content.res.Dimens.sp(14), false)

                                                .append("\n")
                                                .setLineHeight(androidx.content.res.Dimens.dp(10))

                                                .append(StringUtils.trimStart(f.getAddress(),
                                                        Community2Utils.getCommunityName() + "/"))
                                                .setForegroundColor(0xFF333333)
                                                .setAbsoluteSize(androidx.content.res.Dimens.sp(17), false)
                                                .setStyle(Typeface.BOLD)
                                ));
                            });

                            DSL.textView(() -> {
                                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                                BaseDSL.layoutGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                                DSL.gravity(Gravity.CENTER_VERTICAL);
                                DSL.compoundDrawablePadding(androidx.content.res.Dimens.dp(8));
                                DSLEx.drawableRight(R.drawable.arrow_grey);

                                BaseDSL.textSize(androidx.content.res.Dimens.sp(16));
                                DSL.textColor(0xFF5370E4);
                                DSLEx.textStyle(Typeface.BOLD);

                                BaseDSL.text("未录入");
                            });

                            // The room is stored as `FaceUtils`' selected room before the push
                            // because the pushed controller is built without arguments.
                            // `OtherFacesController` likewise reads its room from
                            // `getSelectedRoom`.
                            AnvilHelper.singleClick(v -> {
                                FaceUtils.setSelectedRoom(f);
                                RouterUtils.pushController(getRouter(), new FaceController());
                            });
                        });
                    });

                    // The grouped card, including its "recorded" header, is drawn only when at
                    // least one room has faces.
                    if (!CollectionUtils.isEmpty(_faces)) {
                        DSL.linearLayout(() -> {
                            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
                            DSL.background(DrawableMaker.roundRect(androidx.content.res.Dimens.dp(8), Color.WHITE));
                            DSL.orientation(LinearLayout.VERTICAL);
                            DSLEx.paddingLeft(androidx.content.res.Dimens.dp(15));
                            DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(20));

                            // Thin dividers between the header and each room row, again only
                            // between children.
                            DSL.dividerDrawable(DrawableMaker.divider(0xFFECECEC, 1));
                            DSL.showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                            // title
                            DSL.textView(() -> {
                                BaseDSL.size(MATCH_PARENT, androidx.content.res.Dimens.dp(60));
                                DSL.gravity(Gravity.CENTER_VERTICAL);
                                DSL.compoundDrawablePadding(androidx.content.res.Dimens.dp(12));
                                DSLEx.drawableLeft(R.drawable.face_registered);

                                BaseDSL.textSize(androidx.content.res.Dimens.sp(18));
                                DSL.textColor(0xFF333333);
                                DSLEx.textStyle(Typeface.BOLD);

                                BaseDSL.text("已录入");
                            });

                            // face cards
                            IterableUtils.foreach(_faces, f -> {
                                DSL.frameLayout(() -> {
                                    BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
                                    BaseDSL.padding(0, androidx.content.res.Dimens.dp(14),
                                            androidx.content.res.Dimens.dp(17), androidx.content.res.Dimens.dp(17));

                                    DSL.textView(() -> {
                                        BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                                        BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                                        BaseDSL.text(SpannableUtils.build(builder ->
                                                builder.append(Community2Utils.getCommunityName())
                                                        .setForegroundColor(0xFF80808A)
                                                        .setAbsoluteSize(androidx.content.res.Dimens.sp(14), false)

                                                        .append("\n")
                                                        .setLineHeight(androidx.content.res.Dimens.dp(10))

                                                        .append(StringUtils.trimStart(f.getAddress(),
                                                                Community2Utils.getCommunityName() + "/"))
                                                        .setForegroundColor(0xFF333333)
                                                        .setAbsoluteSize(androidx.content.res.Dimens.sp(17), false)
                                                        .setStyle(Typeface.BOLD)
                                        ));
                                    });

                                    DSL.textView(() -> {
                                        BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                                        BaseDSL.layoutGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                                        DSL.gravity(Gravity.CENTER_VERTICAL);
                                        DSL.compoundDrawablePadding(androidx.content.res.Dimens.dp(8));
                                        DSLEx.drawableRight(R.drawable.arrow_grey);

                                        BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                                        DSL.textColor(0xFF80808A);

                                        // `getFaces` is non-empty here because the split in
                                        // `success` puts only rooms with faces into `_faces`. A
                                        // room with 3 faces shows "3张".
                                        BaseDSL.text(f.getFaces().size() + "张");
                                    });

                                    // Same selection hand-off as the room cards, but this opens
                                    // `RoomController` for a room that already has faces.
                                    AnvilHelper.singleClick(v -> {
                                        FaceUtils.setSelectedRoom(f);
                                        RouterUtils.pushController(getRouter(), new RoomController());
                                    });
                                });
                            });
                        });
                    }
                });

                // Anvil runs `init` once, when the scroll view is first created, so the content is
                // attached and the first load is started only once rather than on every render.
                BaseDSL.init(() -> {
                    final ScrollView v = (ScrollView) Anvil.currentView();
                    SmartRefreshLayoutUtils.setRefreshContent(srl, v);

                    // Posting defers `autoRefresh` until the current layout pass has finished, so
                    // the refresh layout already has its content when the refresh starts.
                    srl.post(srl::autoRefresh);
                });
            });
        }, this::refresh);
    }
}
