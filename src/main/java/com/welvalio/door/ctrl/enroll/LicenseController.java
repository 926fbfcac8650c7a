/*
 * Lets the user attach document photos to the current enrollment, up to the limit the enrollment
 * reports. Each render reads the comma-separated license URL string and builds either one upload
 * tile or a horizontal strip of uploaded images, plus an add tile while there is room. Tapping a
 * tile opens a choice dialog (request 24), and its result starts camera capture, starts a gallery
 * pick after permissions, or deletes that URL and re-renders. A picked gallery image is copied
 * into a cache file and handed to ImageCropper. The slot index is stored through EnrollUtils
 * before capture or picking, so later screens know which image is being replaced or added.
 */
package com.welvalio.door.ctrl.enroll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.ContextUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.graphics.RectUtils;
import androidx.util.DisplayInfo;

import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.fresco.FrescoUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.enroll.imaging.CameraController;
import com.welvalio.door.ctrl.enroll.imaging.ImageCropper;
import com.welvalio.door.model.Enroll;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.EnrollUtils;

import java.io.File;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.IntentUtils.pick;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.wrap;
import static androidx.io.FileUtils.writeFrom;
import static androidx.text.SpannableUtils.build;
import static androidx.util.ArrayUtils.foreach;
import static androidx.util.ArrayUtils.isEmpty;
import static androidx.util.ArrayUtils.remove;
import static androidx.util.StringUtils.join;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.button;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.horizontalScrollView;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableTop;
import static trikita.anvil.DSLEx.lineSpacing;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.FrescoDSL.imageURI;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class LicenseController extends SubController {

    /**
     * Captured once when the controller is created; onChooseResult fetches the current enrollment
     * again instead of using this field.
     */
    private final Enroll mEnroll;
    /**
     * Fixed cache path that every gallery pick overwrites, so it is deleted before each copy and
     * its Fresco cache entry is evicted afterwards.
     */
    private final File mPreviewFile;
    /**
     * Maximum number of images; the add tile appears only while the number of split URLs is below
     * it.
     */
    final int mLimit;

    {
        // The instance initializer runs before any constructor body, so these final fields are set
        // however the controller is constructed.
        mEnroll = EnrollUtils.getCurrentEnroll();
        mPreviewFile = ContextUtils.getDefaultCacheFile("preview.jpg");
        mLimit = mEnroll.getLicenseImages();
    }

    @Override protected void content() {
        // TextUtils.isEmpty treats null and "" alike, so either value means nothing is uploaded.
        // The values captured here are also what the click lambdas below test, until the next
        // render.
        final String urls = mEnroll.getLicenseUrl();
        final boolean uploaded = !TextUtils.isEmpty(urls);
        final int role = mEnroll.getHouseholdRole();

        linearLayout(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            // The bottom margin of 160dp keeps this column clear of the two bottom buttons and the
            // warning text.
            marginVertical(Dimens.TitleBarHeight, dp(160));
            orientation(LinearLayout.VERTICAL);

            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                marginTop(dp(20));
                marginHorizontal(dp(20));
                lineSpacing(dp(5), 1);
                textColor(0xFF80808A);
                text(build(spannableBuilder -> {
                    // Strips the " - " separator from the community address before it becomes the
                    // bold first line.
                    final String community = EnrollUtils.getCurrentCommunityAddress()
                            .toString().replace(" - ", "");
                    spannableBuilder.append(community)
                            .setAbsoluteSize(sp(18), false)
                            .setForegroundColor(0xFF32333B).setStyle(Typeface.BOLD)
                            .append("\n");
                    // A role other than 1, 2 or 3 adds no prompt line at all.
                    switch (role) {
                        case 1:
                            spannableBuilder.append("请上传您的房产证，拆迁证明\n");
                            break;
                        case 2:
                            spannableBuilder.append("请上传您的房产证，户口本\n");
                            break;
                        case 3:
                            spannableBuilder.append("请上传您的租房合同\n");
                            break;
                    }
                    spannableBuilder.setAbsoluteSize(sp(14), false)
                            .setForegroundColor(0xFF333333)
                            .append("您的证件仅在主管部门审核房屋登记时使用" +
                                    "（添加专用水印）\n除线上办理外，您也可携有效证件移步至现场登" +
                                    "记处进行办理 ")
                            .setAbsoluteSize(sp(12), false)
                            .setForegroundColor(0xFF999999);
                }));
            });

            if (uploaded) {
                horizontalScrollView(() -> {
                    size(WRAP_CONTENT, dp(200));
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    marginTop(dp(48));
                    paddingHorizontal(dp(20));

                    linearLayout(() -> {
                        size(WRAP_CONTENT, dp(200));
                        final String[] split = urls.split(",");
                        // The position i is what the tile reports to showOptions, and case 2 of
                        // onChooseResult uses it to index the same split. For example, tapping the
                        // second of "a,b" passes 1.
                        foreach(split, (i, url) -> {
                            frameLayout(() -> {
                                size(dp(160), dp(200));
                                background(DrawableMaker.roundRect(dp(4), Color.WHITE));
                                layoutGravity(Gravity.CENTER_HORIZONTAL);
                                marginHorizontal(dp(5));
                                padding(dp(8));

                                simpleDraweeView(() -> {
                                    size(MATCH_PARENT, MATCH_PARENT);
                                    placeholderImage(R.drawable.bkg_enroll_license,
                                            ScaleType.CENTER_INSIDE);
                                    if (!TextUtils.isEmpty(url))
                                        imageURI(Uri.parse(url));

                                    // A non-negative index makes showOptions offer the delete
                                    // option as well.
                                    singleClick(v -> showOptions(i));
                                });
                            });
                        });

                        // With a limit of 3, two URLs show the add tile; three do not.
                        if (split.length < mLimit)
                            frameLayout(() -> {
                                size(dp(160), dp(200));
                                background(DrawableMaker.roundRect(dp(4), Color.WHITE));
                                layoutGravity(Gravity.CENTER_HORIZONTAL);
                                marginHorizontal(dp(5));
                                padding(dp(8));

                                simpleDraweeView(() -> {
                                    size(MATCH_PARENT, MATCH_PARENT);
                                    placeholderImage(R.drawable.bkg_enroll_license,
                                            ScaleType.CENTER_INSIDE);
                                    imageURI("");

                                    // -2 marks the add tile of a non-empty list. Being negative,
                                    // it gets only the camera and gallery options and is stored as
                                    // the image index unchanged.
                                    singleClick(v -> showOptions(-2));
                                });

                                textView(() -> {
                                    size(WRAP_CONTENT, WRAP_CONTENT);
                                    layoutGravity(Gravity.CENTER);
                                    gravity(Gravity.CENTER_HORIZONTAL);
                                    compoundDrawablePadding(dp(10));
                                    drawableTop(wrap(R.drawable.encroll_add, dp(35), dp(35)));
                                    textSize(sp(14));
                                    textColor(0xFF666666);
                                    text("点击上传");
                                });
                            });
                    });
                });
            } else {
                // With nothing uploaded, a single larger-icon tile is shown, and it reports index
                // -1 rather than -2.
                frameLayout(() -> {
                    size(dp(160), dp(200));
                    background(DrawableMaker.roundRect(dp(4), Color.WHITE));
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    marginTop(dp(48));
                    padding(dp(8));

                    simpleDraweeView(() -> {
                        size(MATCH_PARENT, MATCH_PARENT);
                        placeholderImage(R.drawable.bkg_enroll_license, ScaleType.CENTER_INSIDE);

                        singleClick(v -> showOptions(-1));
                    });

                    textView(() -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        layoutGravity(Gravity.CENTER);
                        gravity(Gravity.CENTER_HORIZONTAL);
                        compoundDrawablePadding(dp(10));
                        drawableTop(wrap(R.drawable.encroll_upload, dp(54), dp(54)));
                        textSize(sp(14));
                        textColor(0xFF666666);
                        text("点击上传");
                    });
                });
            }
        });
        button(() -> {
            size(MATCH_PARENT, dp(45));
            background(DrawableMaker.linearGradient(new int[] {
                            0xFF5C79F2, 0xFF516DE0 },
                    0, dp(45) / 2f));
            layoutGravity(Gravity.BOTTOM);
            marginHorizontal(dp(20));
            marginBottom(dp(108));
            gravity(Gravity.CENTER);
            textSize(sp(17));
            textColor(Color.WHITE);
            text(R.string.next_step);

            // Proceeds only if a URL was present at the last render. Otherwise it warns by role,
            // and a role outside 1 to 3 gets no feedback.
            singleClick(v -> {
                if (uploaded) {
                    RouterUtils.pushController(getRouter(), new PicturesController());
                } else {
                    switch (role) {
                        case 1:
                        case 2:
                            AppHelper.warnToast("请上传有效证件");
                            break;
                        case 3:
                            AppHelper.warnToast("请上传租房合同");
                            break;
                    }
                }
            });
        });
        button(() -> {
            size(MATCH_PARENT, dp(45));
            background(DrawableMaker.roundRect(dp(45), Color.WHITE));
            layoutGravity(Gravity.BOTTOM);
            marginHorizontal(dp(20));
            marginBottom(dp(53));
            gravity(Gravity.CENTER);
            textSize(sp(17));
            textColor(0xFF516DE0);
            text("照片样例");

            // Opens the sample-photo screen with a fade transition instead of the default push.
            singleClick(v -> RouterUtils.pushController(getRouter(),
                    new SampleController(), RouterUtils.Fade)
            );
        });
        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            marginBottom(dp(25));
            textSize(sp(15));
            textColor(0xFFFC6966);
            text("恶意上传虚假信息，将会被列入黑名单");
        });
    }

    /**
     * Reads the role fresh from EnrollUtils. Roles 1 and 2 get the certificate title, and any
     * other value, including 3, gets the rental contract title.
     */
    @Override protected CharSequence getTitle() {
        switch (EnrollUtils.getCurrentEnroll().getHouseholdRole()) {
            case 1:
            case 2:
                return "请上传有效证件";
            default:
                return "上传租房合同";
        }
    }

    /**
     * Only the gallery pick (request 35) is handled here; camera capture goes through
     * CameraController, and a cancelled or empty result is ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 35) {
                // Both cache files must be gone before the copy; if either cannot be deleted, the
                // method returns without any message.
                if (mPreviewFile.exists() && !mPreviewFile.delete())
                    return;

                final File photo = ContextUtils.getDefaultCacheFile("temp.jpg");
                if (photo.exists() && !photo.delete())
                    return;

                // Copies the picked content URI into the preview file, with 1024 as the buffer
                // argument; -1 means the copy failed.
                if (-1 == writeFrom(mPreviewFile, false,
                        data.getData(), 1024, null)) {
                    AppHelper.warnToast("操作失败，请稍后重试。");
                    return;
                }

                // The preview path never changes, so without eviction Fresco could show the
                // previously decoded image for this file.
                FrescoUtils.evictFromCache(Uri.fromFile(mPreviewFile));
                // Sets the same image type as takePhoto does, so both capture paths leave
                // identical state for later screens.
                EnrollUtils.setCurrentImageType(4);
                // The cropper reads the preview file and writes temp.jpg. The 0.8 ratio matches
                // the 160dp by 200dp tiles (160 / 200 = 0.8).
                RouterUtils.pushController(getRouter(), new ImageCropper()
                        .setInputImage(mPreviewFile)
                        .setOutputImage(photo)
                        .setAspectRatio(0.8f)
                );
            }
        }
    }

    @Override @SuppressWarnings("ConstantConditions") protected void onChooseResult(
            int req, int which, Object ret) {
        // Only the dialog opened by showOptions uses request 24; other choice dialogs are ignored.
        if (req != 24)
            return;

        // ret must be a non-null Integer holding the slot index passed to AppHelper.choose in
        // showOptions; unboxing a null would throw.
        final int index = ((int) ret);
        switch (which) {
            case 0:
                EnrollUtils.setCurrentImageIndex(index);
                // If requestPermissions returns false, the capture resumes in onPermissionsGranted
                // under the same code 5. The index is stored first so it is in place on either
                // path.
                if (requestPermissions(5,
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE,
                        CAMERA)) {
                    takePhoto();
                }
                break;
            case 1:
                EnrollUtils.setCurrentImageIndex(index);
                if (requestPermissions(35,
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE)) {
                    // The gallery intent uses 35 for both its permission request and its activity
                    // request, so both callbacks route back to this pick.
                    startActivityForResult(pick("image/*", false), 35);
                }
                break;
            case 2:
                final Enroll enroll = EnrollUtils.getCurrentEnroll();

                // Re-reads the URL string so the deletion acts on the current value rather than
                // the one captured at render time.
                String[] split = enroll.getLicenseUrl().split(",");
                // Delete is offered only for non-negative indexes, so only the upper bound needs
                // checking. This guard also covers a list that shrank since the dialog opened.
                if (index < split.length) {
                    // remove matches by value, not position. For example, deleting index 1 from
                    // "a,b,c" stores "a,c", and deleting the only URL stores "".
                    split = remove(split, split[index]);
                    enroll.setLicenseUrl(isEmpty(split) ? "" :
                            join(",", split).toString());
                    // Re-renders so that the uploaded flag, the tiles and the add-tile check
                    // reflect the new list.
                    render();
                }
                break;
        }
    }

    /**
     * Resumes the action that was waiting on permission, using the codes onChooseResult passed to
     * requestPermissions.
     */
    @Override protected void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 5:
                takePhoto();
                break;
            case 35:
                startActivityForResult(pick("image/*", false), 35);
                break;
        }
    }

    private void showOptions(int which) {
        // Uploaded images (index 0 or more) get a third, red delete option. The add tiles (-1 and
        // -2) get only camera and gallery.
        if (which >= 0) {
            AppHelper.choose(24, "", new CharSequence[]{
                    "拍照",
                    "从相册中选取",
                    "删除",
                }, new int[]{
                    0xFF5370E4,
                    0xFF5370E4,
                    0xFFF54240,
                }, ResUtils.getString(R.string.cancel), which
            );
        } else {
            AppHelper.choose(24, "", new CharSequence[]{
                    "拍照",
                    "从相册中选取"
                }, new int[]{
                    0xFF5370E4,
                    0xFF5370E4
                }, ResUtils.getString(R.string.cancel), which
            );
        }
    }

    private void takePhoto() {
        // The image type must be set before the camera screen is pushed, as on the gallery path.
        EnrollUtils.setCurrentImageType(4);

        // Capture frame: 80% of the screen width, centered, with a 0.8 width/height ratio
        final float size = (DisplayInfo.getWidth() * 0.8f);
        // Left edge that centres the frame. For example, on a 1080 px wide screen the frame is 864
        // px wide and x is 108.
        final float x = (DisplayInfo.getWidth() - size) / 2f;
        // This is the frame height, not a y position: width divided by 0.8 gives 4:5, so 864 / 0.8
        // = 1080.
        final float y = (size / 0.8f);
        // The frame starts 5% of the screen height down. On a 1920 px tall screen that is 96,
        // giving the bounds (108, 96, 972, 1176).
        final float top = (DisplayInfo.getHeight() * 0.05f);

        RouterUtils.pushController(getRouter(), new CameraController()
                .setBounds(RectUtils.from(x, top, DisplayInfo.getWidth() - x, top + y)));
    }
}
