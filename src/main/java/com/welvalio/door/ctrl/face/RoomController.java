/*
 * Shows one room: its address in a marquee header, a pull-to-refresh list of its faces, and an
 * add-face button. The room is taken once from FaceUtils. Refreshing fetches that room's faces and
 * refills its face list in place, and the list is then re-rendered from it. Tapping a face stores
 * it in FaceUtils and pushes FaceController. The add button loads the community config, and
 * CommunityConfigHandler checks it against this room's face count. Confirm request 54 leads to a
 * permission request and then CameraController. Message 28 starts an automatic refresh.
 */
package com.welvalio.door.ctrl.face;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.content.res.Dimens;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.widget.MarqueeTextView;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.CommunityConfig;
import com.welvalio.door.model.Face;
import com.welvalio.door.model.FaceRoom;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.FaceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class RoomController extends SubController {
    /**
     * Read once when the controller is created; later changes to FaceUtils' selected room do not
     * reach it. Its face list is what the rows iterate, what refresh rewrites and what
     * CommunityConfigHandler counts.
     */
    final FaceRoom _room = FaceUtils.getSelectedRoom();

    @Override
    protected void content() {
        BaseDSL.v(MarqueeTextView.class, () -> {
            BaseDSL.size(-1, Dimens.dp(60));
            DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
            DSL.gravity(Gravity.CENTER_VERTICAL);
            DSLEx.paddingHorizontal(Dimens.dp(20));
            BaseDSL.textSize(Dimens.sp(17));
            DSL.textColor(0XFF333333);
            DSLEx.textStyle(Typeface.BOLD);
            DSL.text(_room.getAddress());
        });
        AnvilHelper.smartRefreshLayout(() -> {
            // The top margin equals the title bar plus the 60dp header, so the list starts under
            // the address line. The 120dp bottom margin keeps it above the button, which sits 66dp
            // above the bottom edge.
            DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight + Dimens.dp(60));
            DSLEx.marginBottom(Dimens.dp(120));
            // The refresh layout is captured here, while it is still the current Anvil view.
            // Inside the nested scrollView block the current view is the scroll view instead.
            SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
            DSL.scrollView(() -> {
                BaseDSL.size(-1, -1);
                DSLEx.marginTop(Dimens.dp(15));
                DSL.linearLayout(() -> {
                    BaseDSL.size(-1, -2);
                    DSL.backgroundColor(Color.WHITE);
                    DSL.orientation(LinearLayout.VERTICAL);
                    DSLEx.paddingLeft(Dimens.dp(20));
                    DSL.dividerDrawable(Drawables.divider());
                    DSL.showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    IterableUtils.foreach(_room.getFaces(), (i, face) -> DSL.textView(() -> {
                        BaseDSL.size(-1, Dimens.dp(55));
                        DSL.gravity(Gravity.CENTER_VERTICAL);
                        DSLEx.paddingRight(Dimens.dp(18));
                        DSLEx.drawableRight(R.drawable.arrow_grey);
                        DSL.textColor(0XFF333333);
                        BaseDSL.textSize(Dimens.sp(17));
                        // Faces without a remark get a numbered label built from the zero-based
                        // index plus one. For example, the third row without a remark is numbered
                        // 3.
                        DSL.text(TextUtils.isEmpty(face.getRemark()) ? String.format("人脸%d", i + 1) : face.getRemark());
                        AnvilHelper.singleClick(view -> {
                            // The face is stored in FaceUtils before FaceController is pushed, so
                            // the selection is in place when the new controller is created.
                            FaceUtils.setSelectedFace(face);
                            RouterUtils.pushController(getRouter(), new FaceController());
                        });
                    }));
                });
                // init runs once when the scroll view is created and registers it as the refresh
                // layout's content.
                BaseDSL.init(() -> {
                    ScrollView content = (ScrollView) Anvil.currentView();
                    SmartRefreshLayoutUtils.setRefreshContent(srl, content);
                });
            });
        }, this::refresh);
        AnvilHelper.blueButton(() -> {
            BaseDSL.size(-1, com.welvalio.door.app.Dimens.ButtonHeight);
            BaseDSL.layoutGravity(Gravity.BOTTOM);
            DSLEx.marginHorizontal(Dimens.dp(30));
            DSLEx.marginBottom(Dimens.dp(66));
            DSL.text("新增人脸");
            AnvilHelper.singleClick(view -> AsyncRunner.submit(future -> {
                // The config is loaded for the current community, not for this room. The handler
                // gets this controller so it can compare the limit against _room's faces.
                WebClient2.loadConfig(Community2Utils.getCurrentCommunityId(), future);
                return true;
            }, new CommunityConfigHandler(this, CommunityConfig.class)));
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "列表";
    }

    @Override
    protected boolean handle(Message msg) {
        switch (msg.what) {
            // Message 28 starts the refresh layout's automatic refresh and returns false without
            // passing the message to the parent handler. Other codes go to super.
            case 28:
                AnvilHelper.autoRefresh(getView());
                return false;
        }
        return super.handle(msg);
    }

    @Override
    protected boolean onConfirmResult(int request, Object obj) {
        switch (request) {
            // Confirm request 54 starts the camera flow. Any other request is left to the parent
            // controller.
            case 54:
                snapshot();
                return true;
        }
        return super.onConfirmResult(request, obj);
    }

    private void refresh(RefreshLayout srl) {
        AsyncRunner.submit(future -> {
            WebClient2.faces(_room, future);
            return true;
        }, new AsyncListHandler<FaceRoom>(FaceRoom.class) {
            @Override
            protected boolean error(int status, String message, JSONObject body) {
                // The refresh is ended as failed so the pull indicator stops, and then the default
                // error handling runs.
                srl.finishRefresh(false);
                return super.error(status, message, body);
            }

            @Override
            protected boolean success(String message, List<FaceRoom> content) {
                List<Face> faces = _room.getFaces();
                // The room's existing list is cleared and refilled, not replaced, so _room keeps
                // the same list object. An empty or null response leaves the room with no faces.
                faces.clear();
                if (!CollectionUtils.isEmpty(content)) {
                    // Only the first returned room is used. If the response holds two rooms, the
                    // faces of the second are ignored.
                    List<Face> objs = content.get(0).getFaces();
                    faces.addAll(objs);
                }
                srl.finishRefresh(true);
                // Re-renders so the rows match the refilled list.
                render();
                return true;
            }
        });
    }

    private void snapshot() {
        // Request code 5 asks for camera and storage permissions. CameraController is pushed only
        // when requestPermissions returns true.
        if (requestPermissions(5, Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE)) {
            RouterUtils.pushController(getRouter(), new CameraController());
        }
    }
}
