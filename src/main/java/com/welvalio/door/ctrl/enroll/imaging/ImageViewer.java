/*
 * Shows a stored picture from mUrl in a rounded white card over a blurred capture of the previous
 * controller's view, sized by an aspect ratio chosen from the image type. The setters chain and
 * must run before the view is built, since view() reads all three fields. A return button always
 * finishes this controller. When editable, a retake button appears beside it and pops back to the
 * picture or license screen, depending on the type.
 */
package com.welvalio.door.ctrl.enroll.imaging;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.widget.FrameLayoutEx;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerUtils;
import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.enroll.LicenseController;
import com.welvalio.door.ctrl.enroll.PicturesController;
import com.welvalio.door.util.AnvilHelper;

import jp.wasabeef.blurry.Blurry;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;
import trikita.anvil.percent.PercentDSL;

public class ImageViewer extends SubController {

    /**
     * Types 1 and 2 use the ID card ratio, 3 is square and 4 uses 0.8; any other value sets no
     * aspect ratio.
     */
    private int mImageType;
    private boolean mEditable;
    private String mUrl;

    @Override
    protected View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                final Bundle savedViewState) {
        // A PercentFrameLayout root is needed because the card below sizes itself with
        // widthPercent.
        return new PercentFrameLayout(container.getContext());
    }

    public ImageViewer setEditable(final boolean editable) {
        mEditable = editable;
        return this;
    }

    public ImageViewer setImageType(final int type) {
        mImageType = type;
        return this;
    }

    public ImageViewer setUrl(final String url) {
        mUrl = url;
        return this;
    }

    @Override
    public void view() {
        super.view();
        DSL.imageView(() -> {
            BaseDSL.size(-1, -1);
            BaseDSL.init(() -> {
                // Captures the previous controller's current view, so this viewer relies on one
                // existing with its view attached; a null pc would throw.
                Controller pc = ControllerUtils.getPreviousController(this);
                ImageView iv = Anvil.currentView();
                Blurry.with(iv.getContext())
                        .radius(2)
                        .color(0x80000000)
                        .sampling(4)
                        .capture(pc.getView())
                        .into(iv);
            });
        });

        BaseDSL.v(FrameLayoutEx.class, () -> {
            // Width 0 with widthPercent 0.8 makes the card 80% of the root width, and its height
            // wraps the picture.
            BaseDSL.size(0, -2);
            PercentDSL.widthPercent(0.8f);
            DSL.backgroundColor(0xffffffff);
            BaseDSL.layoutGravity(Gravity.CENTER);
            DSLEx.marginBottom(Dimens.dp(50));

            FrescoDSL.simpleDraweeView(() -> {
                BaseDSL.size(-1, -2);
                switch (mImageType) {
                    case 1:
                    case 2:
                        // The ratio is width over height, so on a 1000 px wide card the ID card
                        // picture is about 635 px tall.
                        FrescoDSL.aspectRatio(1.574074f);
                        break;
                    case 3:
                        FrescoDSL.aspectRatio(1.0f);
                        break;
                    case 4:
                        FrescoDSL.aspectRatio(0.8f);
                        break;
                }
                FrescoDSL.placeholderImage(R.drawable.placeholder, ScalingUtils.ScaleType.CENTER);
                FrescoDSL.failureImage(R.drawable.failure, ScalingUtils.ScaleType.CENTER);
                // Uri.parse throws on null, so setUrl must be called first.
                DSL.imageURI(Uri.parse(mUrl));
            });
            DSL.imageView(() -> {
                BaseDSL.size(-2, -2);
                BaseDSL.layoutGravity(Gravity.RIGHT);
                // Overlay drawn at the card's right edge, on top of the picture.
                DSL.imageResource(R.drawable.sample_mask);
            });
            // Rounds the card corners to 8 dp once at init.
            BaseDSL.init(() -> ((FrameLayoutEx) Anvil.currentView()).setRadius(Dimens.dp(8)));
        });

        if (mEditable) {
            DSL.textView(() -> {
                BaseDSL.size(Dimens.dp(70), Dimens.dp(70));
                DSL.background(DrawableMaker.roundRect(Dimens.dp(35), 0xfff54240));
                DSLEx.marginBottom(Dimens.dp(60));
                DSLEx.marginRight(Dimens.dp(70));
                BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                DSL.gravity(Gravity.CENTER);
                BaseDSL.textSize(Dimens.sp(14));
                DSL.textColor(0xffffffff);
                DSL.text("重传");
                AnvilHelper.singleClick(v -> {
                    // Types 1 to 3 go back to PicturesController and type 4 to LicenseController;
                    // any other type does nothing.
                    switch (mImageType) {
                        case 1:
                        case 2:
                        case 3:
                            RouterUtils.popToController(getRouter(), PicturesController.class);
                            break;
                        case 4:
                            RouterUtils.popToController(getRouter(), LicenseController.class);
                            break;
                    }
                });
            });
        }
        DSL.textView(() -> {
            BaseDSL.size(Dimens.dp(70), Dimens.dp(70));
            DSL.background(DrawableMaker.roundRect(Dimens.dp(35), 0xff5370e4));
            DSLEx.marginBottom(Dimens.dp(60));
            // Both buttons share bottom-centre gravity. The opposite 70 dp left and right margins
            // set them side by side when editable; otherwise the return button stays centred.
            if (mEditable) {
                DSLEx.marginLeft(Dimens.dp(70));
            }
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            DSL.gravity(Gravity.CENTER);
            BaseDSL.textSize(Dimens.sp(14));
            DSL.textColor(0xffffffff);
            DSL.text("返回");
            AnvilHelper.singleClick(v -> finish());
        });
    }
}
