/*
 * Shows one image URL full screen over a dimmed backdrop in a zoomable Fresco view. A confirmed
 * single tap on the image, through TapListener, or a click on the backdrop pops this controller.
 * The URL must be set with setUrl before the view is built, because the image controller reads it
 * once in init.
 */
package com.welvalio.door.ctrl.history;

import androidx.content.res.Dimens;

import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.FrescoUtils;
import com.facebook.fresco.ZoomableDraweeView;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.FrescoDSL;

public class PreviewController extends RejiaController {
    private String url;

    /**
     * Returns this, so callers can chain setUrl onto the constructor before pushing.
     */
    public PreviewController setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void view() {
        DSL.backgroundColor(0XAA000000);
        // Turning off clipping lets the zoomable image draw beyond its bounds into the 25dp
        // padding.
        DSL.clipChildren(false);
        DSL.clipToPadding(false);
        BaseDSL.padding(Dimens.dp(25));
        // The root is made clickable so taps on the backdrop reach the singleClick that pops the
        // preview.
        DSL.clickable(true);
        BaseDSL.v(ZoomableDraweeView.class, () -> {
            BaseDSL.size(-1, -1);
            FrescoDSL.actualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            BaseDSL.init(() -> {
                ZoomableDraweeView dv = (ZoomableDraweeView) Anvil.currentView();
                // The zoomable view gets its own tap listener. A confirmed single tap only fires
                // once a double tap has been ruled out.
                dv.setTapListener(new TapListener(this));
                FrescoUtils.setController(dv, builder -> {
                    // If the image fails to load, tapping it retries the request.
                    builder.setUri(url)
                            .setTapToRetryEnabled(true);
                });
            });
        });
        AnvilHelper.singleClick(view -> RouterUtils.popController(getRouter(), this));
    }
}
