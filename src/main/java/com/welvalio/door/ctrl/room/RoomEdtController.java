/*
 * Shows the room-settings screen for the current room: a header with the community name and room
 * address, and a row that opens PstnController for the fallback phone number. It also holds the
 * indoor-unit binding flow. loadRoomIsBind asks the server whether the room has an indoor unit and
 * stores its device id. click() then either asks to confirm unbinding, which leads through
 * onConfirmResult to unbindIndoor, or gets permissions and opens ScanInnerController.
 * changeRoomMode sends a checkbox's renter state and undoes the tick if the server rejects it.
 */
package com.welvalio.door.ctrl.room;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.ResUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.extra.ScanInnerController;
import com.welvalio.door.model.Room2;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.Room2Utils;

import trikita.anvil.Anvil;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static androidx.content.res.DrawableMaker.wrap;
import static androidx.text.SpannableUtils.build;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.itemRightTextView;
import static com.welvalio.door.util.AnvilHelper.itemView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.Room2Utils.getCurrentRoom;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class RoomEdtController extends SubController {

    /**
     * Taken once when the controller is built; the header, the PSTN row and onAttach all read this
     * object.
     */
    private final Room2 _curRoom = getCurrentRoom();
    private boolean	_isShowRent = false;
    /**
     * Device id from the last bind check, sent by unbindIndoor; reset to "" after a successful
     * unbind.
     */
    private String imei= "";
    //房屋是否已经绑定室内机
    private boolean roomIsBinded = false;

    /**
     * Builds a 60dp row whose bold 15sp title comes from a string resource. render runs last
     * inside the row's attribute block, so the caller can add margins or trailing views and
     * override the defaults set here.
     */
    private void actionItemView(final int title, final Anvil.Renderable render) {
        itemView(() -> text(build(builder -> builder
                .append(ResUtils.getString(title))
                .setAbsoluteSize(Dimens.sp(15), false)
                .setForegroundColor(0xFF32333B)
                .setStyle(BOLD))), () -> {
            size(-1, Dimens.dp(60));
            paddingHorizontal(Dimens.dp(20), Dimens.dp(20));
            render.view();
        });
    }

    /**
     * Expects v to be a CheckBox whose checked state has already changed; that new state is what
     * gets sent.
     */
    protected void changeRoomMode(final View v) {
        final CheckBox renter = (CheckBox) v;
        final boolean isRenter = renter.isChecked();
        AsyncRunner.submit(future -> {
            WebClient.changeRoomMode(isRenter, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                // Puts the tick back to its previous state so the box matches the server when the
                // change fails.
                renter.setChecked(!isRenter);
                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message, final JSONObject content) {
                AppHelper.infoToast(isRenter ? R.string.renter_mode_enable : R.string.renter_mode_disable);
                render();
                return true;
            }
        });
    }

    private void click() {
        // When a unit is bound, the tap only opens the confirm dialog. Request 46 must match the
        // case in onConfirmResult, which starts the unbind.
        if (roomIsBinded) {
            AppHelper.confirm(builder -> builder
                    .setRequest(46)
                    .setIconId(R.drawable.dialog_unbind_device)
                    .setTitle("确认解绑室内机吗？")
                    .setCancellable(true));
            return;
        }
        // Request code 5 must match onPermissionsGranted. When the call returns true the scanner
        // opens at once; otherwise the scanner is opened from the grant callback.
        if (requestPermissions(5,
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)) {
            RouterUtils.pushController(getRouter(), new ScanInnerController());
        }
    }

    @Override
    protected void content() {
        super.content();
        linearLayout(() -> {
            size(-1, -1);
            orientation(LinearLayout.VERTICAL);
            marginTop(TitleBarHeight);

            linearLayout(() -> {
                size(-1, -2);
                orientation(LinearLayout.VERTICAL);
                backgroundColor(-1);
                gravity(CENTER_HORIZONTAL);
                marginTop(Dimens.dp(5));

                textView(() -> {
                    size(-2, -2);
                    marginTop(Dimens.dp(20));
                    text(Community2Utils.getCommunityName());
                    textColor(0xFF80808A);
                    textSize(Dimens.sp(14));
                    textStyle(BOLD);
                });

                textView(() -> {
                    size(-2, -2);
                    marginTop(Dimens.dp(8));
                    marginBottom(Dimens.dp(20));
                    text(Room2Utils.getAddress(_curRoom));
                    textColor(0xFF32333B);
                    textSize(Dimens.sp(15));
                    textStyle(BOLD);
                });
            });

            actionItemView(R.string.pstn_number, () -> {
                marginTop(Dimens.dp(1));

                itemRightTextView(() -> {
                    drawableRight(wrap(R.drawable.arrow_grey, Dimens.dp(7), Dimens.dp(14)));
                    // The number is shown only when the feature is on and a phone is stored;
                    // otherwise the row shows the accent-coloured "未设置" text.
                    if (_curRoom.isPstn() && !TextUtils.isEmpty(_curRoom.getPhone())) {
                        textSize(Dimens.sp(15));
                        textColor(0xFF999999);
                        text(_curRoom.getPhone());
                    } else {
                        textSize(Dimens.sp(17));
                        textColor(0xFF5B78F0);
                        text("未设置");
                    }
                    // The dialog gets this screen's render as its callback, so the row is redrawn
                    // after a save.
                    singleClick(v -> RouterUtils.pushController(getRouter(), new PstnController()
                            .setCallback(this::render), RouterUtils.Fade));
                });
            });
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.room_edt;
    }

    private void loadRoomIsBind() {
        final String roomId = Room2Utils.getCurrentRoomId();
        AsyncRunner.submit(future -> {
            WebClient.checkRoomBindIndoor(roomId, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                // A missing "device_id" means no unit is bound. Any non-null value, even an empty
                // string, counts as bound and is stored for the unbind request.
                final String deviceId = content.getString("device_id");
                if (deviceId == null)
                    roomIsBinded = false;
                else {
                    roomIsBinded = true;
                    imei = deviceId;
                }
                render();
                return true;
            }
        });
    }

    @Override
    protected void onAttach(final View view) {
        // Types "1" and "2" set the flag. It is computed before super.onAttach, so it is ready
        // before the base class runs its attach logic.
        _isShowRent = "1".equals(_curRoom.getType()) || "2".equals(_curRoom.getType());
        super.onAttach(view);
    }

    @Override
    protected boolean onConfirmResult(final int request, final Object obj) {
        switch (request) {
            case 46:{
                unbindIndoor();
                break;
            }
        }
        // Every request code still goes to the base class after the local handling.
        return super.onConfirmResult(request, obj);
    }

    @Override
    protected void onPermissionsGranted(final int requestCode) {
        switch (requestCode) {
            case 5:
                RouterUtils.pushController(getRouter(), new ScanInnerController());
                break;
        }
    }

    /**
     * Sends the room id with the device id from the last bind check. On success the local state is
     * cleared, so the next click() goes down the scan path.
     */
    private void unbindIndoor() {
        final String roomId = Room2Utils.getCurrentRoomId();
        AsyncRunner.submit(future -> {
            WebClient.unbindIndoor(roomId, imei, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                AppHelper.infoToast("解绑成功！");
                roomIsBinded = false;
                imei = "";
                render();
                return true;
            }
        });
    }
}
