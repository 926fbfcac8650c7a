/*
 * Camera scanner that opens doors from QR codes. Each decoded result goes to qrcodeOpen. Codes
 * starting with "http" are matched locally against the current community's doors by a device code
 * cut from the text, and a matching door is opened directly. Any other text is sent to the server
 * with a fresh sequence number, and the door result is fetched after a successful reply. Failures
 * show a toast where one applies and restart decoding, so the user can scan again.
 */
package com.welvalio.door.ctrl.extra;

import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import androidx.content.res.Dimens;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.model.Comm;
import com.welvalio.door.model.Door;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.WebEngine;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.CommunityUtils;
import com.welvalio.door.util.DoorUtils;
import com.welvalio.door.zxing.ScanController;
import com.welvalio.door.zxing.ScanView;

import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public class ScanQRController extends ScanController {

    @Override
    protected void passPoint(final Point point) {
    }

    @Override
    protected void passResult(final String result) {
        qrcodeOpen(result);
    }

    private void qrcodeOpen(final String code) {
        if (code.startsWith("http")) {
            Comm comm = CommunityUtils.getCurrentComm();
            if (comm != null) {
                List<Door> doors = comm.getDoorList();
                if (!CollectionUtils.isEmpty(doors)) {
                    // The value must be longer than 8 characters, and the device code is
                    // everything after its first 8; a 12-character value yields a 4-character
                    // code.
                    String value = StringUtils.leftPart(code, "d=", null);
                    // A value of exactly 8 characters is rejected, since substring(8) would be
                    // empty.
                    if (!TextUtils.isEmpty(value) && value.length() > 8) {
                        String deviceCode = value.substring(8);
                        // Takes the first door whose device id equals the code; TextUtils.equals
                        // also copes with a null id.
                        Door card = IterableUtils.find(doors, (door) -> {
                            return TextUtils.equals(door.getDoorDeviceId(), deviceCode);
                        });
                        if (card != null) {
                            DoorUtils.open(card, null);
                            // A matched door is the only local outcome that skips restarting the
                            // decode; the scanner stays on screen.
                            return;
                        } else {
                            AppHelper.warnToast("\u60a8\u6ca1\u6709\u6743\u9650\u4f7f\u7528\u6b64\u95e8\u7981\u673a");
                        }
                    } else {
                        AppHelper.warnToast("\u6b64\u4e8c\u7ef4\u7801\u683c\u5f0f\u65e0\u6548");
                    }
                } else {
                    AppHelper.warnToast("\u60a8\u6ca1\u6709\u6743\u9650\u4f7f\u7528\u6b64\u95e8\u7981\u673a");
                }
            }
            // Reached for no matching door, a bad format, an empty door list or no current
            // community; the null-community case shows no toast.
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
        } else {
            // The sequence is created before submitting, so the request and fetchOpenDoorResult
            // use the same value.
            final String seq = WebEngine.sequence();
            AsyncRunner.submit((future) -> {
                WebClient.qrcodeOpen(code, seq, future);
                return true;
            }, new AsyncHandler() {

                @Override
                protected boolean error(final int code, final String message, final JSONObject response) {
                    // On error, scanning resumes after 500 ms.
                    restartPreviewAfterDelay(500);
                    return super.error(code, message, response);
                }

                @Override
                protected boolean success(final String message, final JSONObject response) {
                    DoorUtils.fetchOpenDoorResult(seq);
                    finish();
                    return true;
                }

            });
        }
    }

    @Override
    public void view() {
        DSL.surfaceView(() -> {
            DSL.id(surfaceViewId);
            // Height is a 3:5 ratio of the screen width, dividing first: 1080 gives 360*5=1800.
            BaseDSL.size(-1, _screenWidth / 3 * 5);
            BaseDSL.layoutGravity(Gravity.CENTER);
            BaseDSL.init(() -> {
                SurfaceView surfaceView = (SurfaceView) Anvil.currentView();
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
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
                // Turns the laser line on; ScanInnerController does not set it.
                scanView.setShowLaser(true);
            });
        });
        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            DSL.text("请将二维码置于取景框内扫描");
            DSL.textColor(0xFFFFFFFF);
            BaseDSL.textSize(Dimens.sp(17));
            DSLEx.textStyle(Typeface.BOLD);
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            DSLEx.marginBottom(Dimens.dp(30));
        });
        FrescoDSL.simpleDraweeView(() -> {
            BaseDSL.size(Dimens.dp(40), Dimens.dp(40));
            DSL.gravity(Gravity.CENTER);
            DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
            DSL.imageResource(R.drawable.back_white);
            // The back button closes the scanner without opening anything.
            AnvilHelper.singleClick((v) -> {
                finish();
            });
        });
    }

}
