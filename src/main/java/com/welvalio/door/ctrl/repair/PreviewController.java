/*
 * Shows one image full screen over a dimmed backdrop, zoomable and loaded with Fresco. A remote
 * `url` is preferred, and `uri` is used only when no url is set. Both branches build the same
 * zoomable view. A single tap on the image pops this controller from its router. A tap on the
 * backdrop or on the close button finishes it. If neither source is set, only the backdrop and the
 * close button are shown.
 */
package com.welvalio.door.ctrl.repair;

import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.content.res.Dimens;

import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.FrescoUtils;
import com.facebook.fresco.ZoomableDraweeView;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public class PreviewController extends RejiaController {

    /**
     * Used only when `url` is null.
     */
    private Uri uri;
    private String url;

    /**
     * Setters return this for chaining, e.g. `new PreviewController().setUrl(u)`.
     */
    public PreviewController setUri(final Uri uri) {
        this.uri = uri;
        return this;
    }

    public PreviewController setUrl(final String url) {
        this.url = url;
        return this;
    }


    @Override
    public void view() {
        DSL.backgroundColor(0x99000000);
        AnvilHelper.singleClick(v -> {
            finish();
        });
        final ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_CENTER;
        // `url` is checked first, so when both sources are set the url is loaded and `uri` is
        // ignored.
        if (null != url) {
            BaseDSL.v(ZoomableDraweeView.class, () -> {
                BaseDSL.size(-1, -1);
                FrescoDSL.actualImageScaleType(scaleType);
                BaseDSL.init(() -> {
                    final ZoomableDraweeView dv = (ZoomableDraweeView) Anvil.currentView();
                    // A confirmed single tap on the image pops this controller. Returning true
                    // marks the tap as handled.
                    dv.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(final MotionEvent e) {
                            RouterUtils.popController(getRouter(), PreviewController.this);
                            return true;
                        }
                    });
                    // Tap-to-retry lets a user reload an image whose load failed by tapping it.
                    FrescoUtils.setController(dv, (c) -> {
                        c.setUri(url)
                                .setTapToRetryEnabled(true);
                    });
                });
            });
        } else if (null != uri) {
            BaseDSL.v(ZoomableDraweeView.class, () -> {
                BaseDSL.size(-1, -1);
                FrescoDSL.actualImageScaleType(scaleType);
                BaseDSL.init(() -> {
                    final ZoomableDraweeView dv = (ZoomableDraweeView) Anvil.currentView();
                    dv.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(final MotionEvent e) {
                            RouterUtils.popController(getRouter(), PreviewController.this);
                            return true;
                        }
                    });
                    FrescoUtils.setController(dv, (c) -> {
                        c.setUri(uri)
                                .setTapToRetryEnabled(true);
                    });
                });
            });
        }

        // The close button is declared after the image, bottom-centered 15dp above the edge. It is
        // also shown when neither `url` nor `uri` is set.
        FrescoDSL.simpleDraweeView(() -> {
            BaseDSL.size(Dimens.dp(25), Dimens.dp(25));
            DSL.backgroundResource(R.drawable.ble_close);
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER);
            DSLEx.marginBottom(Dimens.dp(15));

            AnvilHelper.singleClick(v -> {
                finish();
            });
        });
    }
}
