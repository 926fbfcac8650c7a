/*
 * Builds the enrollment step where the user supplies a face photo and, when the current enrollment
 * asks for OCR, the portrait side of an ID card, then moves on to the submit step. Each picture
 * card opens a camera/album chooser that carries an image type. onChooseResult stores that type in
 * EnrollUtils and asks for permissions, and onPermissionsGranted resumes the same action once they
 * are granted. An album pick comes back through onActivityResult, which copies the image into a
 * cache file and opens ImageCropper with an aspect ratio chosen from the stored type.
 */
package com.welvalio.door.ctrl.enroll;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.io.FileUtils;
import androidx.text.SpannableUtils;
import androidx.util.DisplayInfo;
import androidx.util.StringUtils;
import androidx.widget.FrameLayoutEx;

import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.FrescoUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.enroll.imaging.ImageCropper;
import com.welvalio.door.ctrl.enroll.upload.SubmitController;
import com.welvalio.door.model.Enroll;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.EnrollUtils;

import java.io.File;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public class PicturesController extends SubController {

    @Override
    protected void content() {
        // The URLs are read each time content() builds the tree, so the click handler below checks
        // the values from the most recent build, not live ones.
        Enroll enroll = EnrollUtils.getCurrentEnroll();
        String faceUrl = enroll.getFaceUrl();
        String frontUrl = enroll.getCertificateFrontUrl();
        enroll.getCertificateBackUrl();

        DSL.scrollView(() -> {
            BaseDSL.size(-1, -1);
            // The bottom margin of 80dp keeps the scroll content clear of the next-step button,
            // which takes 45dp plus a 27dp bottom margin, 72dp in all.
            DSLEx.marginVertical(com.welvalio.door.app.Dimens.TitleBarHeight, Dimens.dp(80));
            DSL.fillViewport(true);
            DSL.linearLayout(() -> {
                BaseDSL.size(-1, -1);
                DSL.orientation(1);
                DSLEx.paddingBottom(Dimens.dp(20));
                DSL.linearLayout(() -> {
                    BaseDSL.size(-1, -2);
                    DSL.orientation(1);
                    DSL.background(DrawableMaker.roundRect(Dimens.dp(4), -1));
                    DSLEx.marginTop(Dimens.dp(10));
                    DSLEx.marginHorizontal(Dimens.dp(50));
                    BaseDSL.padding(Dimens.dp(20), Dimens.dp(12), Dimens.dp(20), Dimens.dp(20));
                    // The bracketed marker after the face heading switches between required and
                    // optional from isNeedFace, the same flag the next-step check tests.
                    headerView(SpannableUtils.build(spanner -> spanner.append(StringUtils.format("请上传您正面照片（%s）\n\n", enroll.isNeedFace() ? "必选" : "可选"))
                            .append("1.照片用于刷脸开门，清晰无遮挡拍摄面部\n2.人脸端正，保持正常表情\n3.避免角度倾斜，尽量露出双耳轮廓")
                            .setForegroundColor(-10066330).setAbsoluteSize(Dimens.sp(13), false)));
                    // Type 3 marks the face photo; it travels through the chooser and selects the
                    // square crop in onActivityResult.
                    itemView(3, 1.6571429f, R.drawable.bkg_enroll_card_face, faceUrl);
                });

                // The ID-card section exists only when isNeedOcr is true, which matches the
                // skipped frontUrl check in the click handler.
                if (enroll.isNeedOcr()) {
                    DSL.linearLayout(() -> {
                        BaseDSL.size(-1, -2);
                        DSL.orientation(1);
                        DSL.background(DrawableMaker.roundRect(Dimens.dp(4), -1));
                        DSLEx.marginTop(Dimens.dp(10));
                        DSLEx.marginHorizontal(Dimens.dp(50));
                        BaseDSL.padding(Dimens.dp(20), Dimens.dp(12), Dimens.dp(20), Dimens.dp(20));
                        headerView("请上传您身份证（人像面）照片");
                        // Type 2 marks the ID front; any type other than 3 is cropped at 1.574074.
                        itemView(2, 1.7846154f, R.drawable.bkg_enroll_card_front, frontUrl);
                    });
                }
            });
        });

        DSL.button(() -> {
            BaseDSL.size(-1, Dimens.dp(45));
            // A corner radius of half the 45dp height makes the button ends fully rounded.
            DSL.background(DrawableMaker.linearGradient(new int[]{-10716686, -11440672}, 0, Dimens.dp(45) / 2f));
            BaseDSL.layoutGravity(80);
            DSLEx.marginHorizontal(Dimens.dp(20));
            DSLEx.marginBottom(Dimens.dp(27));
            DSL.gravity(17);
            BaseDSL.textSize(Dimens.sp(17));
            DSL.textColor(-1);
            DSL.text(R.string.next_step);
            AnvilHelper.singleClick(v -> {
                // Only images the enrollment requires are enforced, and the face check runs first,
                // so a user missing both sees only the face warning.
                if (enroll.isNeedFace() && TextUtils.isEmpty(faceUrl)) {
                    AppHelper.warnToast("请上传您的个人正面照片");
                    return;
                }
                if (enroll.isNeedOcr() && TextUtils.isEmpty(frontUrl)) {
                    AppHelper.warnToast("请上传您身份证（人像面）照片");
                    return;
                }
                RouterUtils.pushController(getRouter(), new SubmitController());
            });
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "上传个人信息";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any successful result that carries data is treated
        // as a picked image.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Both cache files are cleared before use; if either cannot be deleted the method returns
        // without any message to the user.
        File preview = ContextUtils.getDefaultCacheFile("preview.jpg");
        if (preview.exists() && !preview.delete()) {
            return;
        }
        File temp = ContextUtils.getDefaultCacheFile("temp.jpg");
        if (temp.exists() && !temp.delete()) {
            return;
        }
        // writeFrom returns -1 on failure, which is the only case reported to the user.
        long write = FileUtils.writeFrom(preview, false, data.getData(), 1024, null);
        if (-1L == write) {
            AppHelper.warnToast("操作失败，请稍后重试。");
            return;
        }
        // The preview path is reused on every pick, so the cached decode for that URI is evicted
        // to keep Fresco from showing the previous image.
        FrescoUtils.evictFromCache(Uri.fromFile(preview));
        // Face images (type 3) are cropped square; every other type uses 1.574074, so for a
        // 1000px-wide crop the ID frame is about 635px tall.
        RouterUtils.pushController(getRouter(), new ImageCropper().setInputImage(preview).setOutputImage(temp)
                .setAspectRatio(EnrollUtils.getCurrentImageType() == 3 ? 1.0f : 1.574074f));
    }

    @Override
    protected void onChooseResult(int request, int which, Object extra) {
        switch (request) {
            case 0x18: {
                // extra is the Integer type passed to AppHelper.choose by the card that was
                // tapped.
                int type = (int) extra;
                // The type is stored before any permission prompt, because onActivityResult reads
                // it later to choose the crop ratio.
                EnrollUtils.setCurrentImageType(type);

                switch (which) {
                    // Index 0 is the first chooser option (take photo), and index 1 is the second
                    // (pick from album).
                    case 0:
                        // When the permissions are already granted the camera starts at once;
                        // otherwise the flow resumes in onPermissionsGranted under request code 5.
                        if (requestPermissions(5, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                            EnrollUtils.startCamera(getRouter());
                        }
                        break;
                    case 1:
                        if (requestPermissions(35, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // 35 serves as both the permission request code and the activity
                            // request code, which lets onPermissionsGranted repeat this exact
                            // call.
                            startActivityForResult(IntentUtils.pick("image/*", false), 35);
                        }
                        break;
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 5:
                EnrollUtils.startCamera(getRouter());
                break;

            case 35:
                startActivityForResult(IntentUtils.pick("image/*", false), 35);
                break;

            default:
                break;
        }
    }

    /**
     * Static, because it only emits a text view for the given title into the current Anvil tree.
     */
    private static void headerView(CharSequence title) {
        DSL.textView(() -> {
            BaseDSL.size(-1, -2);
            BaseDSL.textSize(Dimens.sp(14));
            DSL.textColor(-13487301);
            DSL.text(title);
        });
    }

    private void emptyView(int type, float ratio, CharSequence text) {
        DSL.textView(() -> {
            BaseDSL.size(-1, (int) ((DisplayInfo.getWidth() - Dimens.dp(60)) / ratio));
            DSL.background(DrawableMaker.roundRect(Dimens.dp(8), -1));
            DSLEx.marginTop(Dimens.dp(15));
            DSL.gravity(17);
            DSL.textColor(-11308828);
            DSL.text(text);
            AnvilHelper.singleClick(v -> AppHelper.choose(0x18, "", new CharSequence[]{"拍照", "从相册中选取"},
                    new int[]{-11308828, -11308828}, ResUtils.getString(R.string.cancel), Integer.valueOf(type)));
        });
    }

    /**
     * The drawee view's height comes from its width and ratio, and bkg is shown as a placeholder
     * until an image URI is set.
     */
    private void itemView(int type, float ratio, int bkg, String uri) {
        DSL.frameLayout(() -> {
            BaseDSL.size(-1, -2);
            FrescoDSL.simpleDraweeView(() -> {
                BaseDSL.size(-1, -2);
                FrescoDSL.aspectRatio(ratio);
                FrescoDSL.placeholderImage(bkg, ScalingUtils.ScaleType.CENTER);
                // The URI is set only when one exists, so an empty slot keeps showing the bkg
                // placeholder.
                if (!TextUtils.isEmpty(uri)) {
                    DSL.imageURI(Uri.parse(uri));
                }
                // Tapping the picture, not the overlay label, opens the chooser and passes this
                // card's type on to onChooseResult.
                AnvilHelper.singleClick(v -> AppHelper.choose(0x18, "", new CharSequence[]{"拍照", "从相册中选取"},
                        new int[]{-11308828, -11308828}, ResUtils.getString(R.string.cancel), Integer.valueOf(type)));
            });
            // The upload prompt is drawn on top of the empty placeholder and disappears once a URL
            // is present.
            if (TextUtils.isEmpty(uri)) {
                DSL.textView(() -> {
                    BaseDSL.size(-2, -2);
                    BaseDSL.layoutGravity(17);
                    DSL.gravity(1);
                    DSL.compoundDrawablePadding(Dimens.dp(10));
                    DSLEx.drawableTop(DrawableMaker.wrap(R.drawable.encroll_upload, Dimens.dp(54), Dimens.dp(54)));
                    BaseDSL.textSize(Dimens.sp(14));
                    DSL.textColor(-10066330);
                    DSL.text("点击上传");
                });
            }
        });
    }

    private void pictureView(int type, float ratio, String uri) {
        BaseDSL.v(FrameLayoutEx.class, () -> {
            BaseDSL.size(-1, -2);
            DSL.backgroundColor(-1);
            DSLEx.marginHorizontal(Dimens.dp(30));
            FrescoDSL.simpleDraweeView(() -> {
                BaseDSL.size(-1, -2);
                FrescoDSL.aspectRatio(ratio);
                FrescoDSL.placeholderImage(R.drawable.placeholder, ScalingUtils.ScaleType.CENTER);
                FrescoDSL.failureImage(R.drawable.failure, ScalingUtils.ScaleType.CENTER);
                DSL.imageURI(Uri.parse(uri));
            });
            DSL.imageView(() -> {
                BaseDSL.size(-2, -2);
                BaseDSL.layoutGravity(5);
                DSL.imageResource(R.drawable.sample_mask);
            });
            BaseDSL.init(() -> ((FrameLayoutEx) Anvil.currentView()).setRadius(Dimens.dp(8)));
            AnvilHelper.singleClick(v -> AppHelper.choose(0x18, "", new CharSequence[]{"拍照", "从相册中选取"},
                    new int[]{-11308828, -11308828}, ResUtils.getString(R.string.cancel), Integer.valueOf(type)));
        });
    }

}
