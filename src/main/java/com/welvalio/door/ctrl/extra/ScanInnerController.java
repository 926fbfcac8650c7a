/*
 * Camera scanner that binds a scanned indoor unit to the current room. The ScanController base
 * supplies the camera state, the surface and scan view ids and the surface callback. This subclass
 * lays out a surface sized from the preview point given to passPoint, then the scan overlay and a
 * white title bar. Each decoded result is sent to the server as a device id. Depending on the bind
 * flags in the reply, the code either warns and closes, or replaces the controllers after
 * RoomEdtController with a BindInfoController that carries the id.
 */
package com.welvalio.door.ctrl.extra;

import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.room.RoomEdtController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RoomUtils;
import com.welvalio.door.zxing.ScanController;
import com.welvalio.door.zxing.ScanView;

import trikita.anvil.Anvil;
import trikita.anvil.AnvilUtils;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;

public class ScanInnerController extends ScanController {

    /**
     * Preview size in portrait order; 0 until passPoint runs, which makes view() fall back to
     * default sizes.
     */
    private int height = 0;
    private int width = 0;

    /**
     * The room is read when the scan result arrives, so it is whichever room is current at that
     * moment.
     */
    private void checkIndoor(final String deviceId) {
        String roomId = RoomUtils.getCurrentRoomId();
        AsyncRunner.submit((future) -> {
            WebClient.checkIndoorBind(roomId, deviceId, future);
            return true;
        }, new AsyncHandler() {

            @Override
            protected boolean error(final int code, final String message, final JSONObject response) {
                // Any request error closes the scanner before the base handler processes the
                // error.
                finish();
                return super.error(code, message, response);
            }

            @Override
            protected boolean success(final String message, final JSONObject response) {
                Boolean hasBind = response.getBoolean("has_bind");
                Boolean roomHasBind = response.getBoolean("room_has_bind");
                // The room flag is checked first, so a room that already has an indoor unit blocks
                // binding even an unbound device.
                if (roomHasBind != null && roomHasBind) {
                    AppHelper.warnToast("\u8be5\u623f\u95f4\u5df2\u7ed1\u5b9a\u5ba4\u5185\u673a\u8bbe\u5907");
                    finish();
                    return true;
                }
                // If has_bind is missing, the handler returns without finishing or navigating, and
                // the scanner stays open.
                if (hasBind == null) {
                    return true;
                }
                if (hasBind) {
                    AppHelper.warnToast("\u8be5\u8bbe\u5907\u5df2\u88ab\u7ed1\u5b9a");
                    finish();
                } else {
                    // Replaces everything above RoomEdtController with the bind screen, so going
                    // back from it returns to room editing rather than to the scanner.
                    RouterUtils.replaceControllersAfter(getRouter(), RoomEdtController.class, new BindInfoController().setIMEI(deviceId));
                }
                return true;
            }

        });
    }

    private int getTitle() {
        return R.string.indoor_unit_bind;
    }

    @Override
    protected void passPoint(final Point point) {
        // Normalises to portrait: the larger coordinate becomes the height, so a 1920x1080 point
        // gives width 1080 and height 1920.
        if (point.x > point.y) {
            height = point.x;
            width = point.y;
        } else {
            width = point.x;
            height = point.y;
        }
        // Re-renders so view() applies the new surface size.
        render();
    }

    @Override
    protected void passResult(final String result) {
        checkIndoor(result);
    }

    private void title() {
        DSL.frameLayout(() -> {
            BaseDSL.size(-1, Dimens.TitleBarHeight);
            DSL.backgroundColor(0xFFFFFFFF);
            FrescoDSL.simpleDraweeView(() -> {
                BaseDSL.size(dp(40), -1);
                DSLEx.paddingVertical(dp(8));
                FrescoDSL.imageURI(R.drawable.back_black);
                DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
                AnvilHelper.singleClick((v) -> {
                    finish();
                });
            });
            DSL.textView(() -> {
                BaseDSL.size(-2, -2);
                BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                DSLEx.marginLeft(dp(40));
                AnvilUtils.singleLine();
                BaseDSL.textSize(sp(17));
                DSL.textColor(0xff000000);
                DSLEx.textStyle(Typeface.BOLD);
                DSL.text(getTitle());
            });
        });
    }

    @Override
    public void view() {
        DSL.surfaceView(() -> {
            DSL.id(surfaceViewId);
            // The default height divides before multiplying: a 1080 width gives 120*16=1920, and a
            // 1000 width gives 111*16=1776.
            BaseDSL.size((width == 0) ? ViewGroup.LayoutParams.MATCH_PARENT : width, (height == 0) ? (_screenWidth / 9 * 16) : height);
            BaseDSL.layoutGravity(Gravity.CENTER);
            BaseDSL.init(() -> {
                SurfaceView surfaceView = (SurfaceView) Anvil.currentView();
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                // If the surface already exists, the camera starts now; otherwise this controller
                // waits as the holder's callback until the surface is created.
                if (hasSurface) {
                    initCamera(surfaceHolder);
                } else {
                    surfaceHolder.addCallback(this);
                }
            });
        });
        BaseDSL.v(ScanView.class, () -> {
            DSL.id(scanViewId);
            BaseDSL.size(-1, -1);
            BaseDSL.init(() -> {
                ScanView scanView = (ScanView) Anvil.currentView();
                scanView.setCameraManager(cameraManager);
            });
        });
        title();
    }

}
