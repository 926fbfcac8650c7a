/*
 * Builds the first registration step, where the user supplies photos of a contract or identity
 * document, and sends each photo action to the camera, the gallery or a delete. Tapping a photo
 * tile opens a choice dialog under request code 24. onChooseResult reads the chosen action and the
 * tile index carried with it, records that index, and then pushes the camera, launches a gallery
 * pick, or removes a photo and re-renders. A gallery result comes back through onActivityResult,
 * is copied into a reused cache file and handed to an image cropper. The register object fetched
 * at construction feeds the layout, the next button and the delete action.
 */
package com.welvalio.door.ctrl.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.ContextUtils;
import androidx.content.res.ResUtils;
import androidx.graphics.RectUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.enroll.imaging.CameraController;
import com.welvalio.door.ctrl.enroll.imaging.ImageCropper;
import com.welvalio.door.model.Register;
import com.welvalio.door.model.RejiaPic;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowOrientationRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import java.io.File;
import java.util.List;
import trikita.anvil.DSL;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.ContextUtils.getDefaultCacheFile;
import static androidx.content.IntentUtils.pick;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static androidx.content.res.DrawableMaker.wrap;
import static androidx.io.FileUtils.writeFrom;
import static androidx.util.CollectionUtils.isEmpty;
import static androidx.util.DisplayInfo.getHeight;
import static androidx.util.DisplayInfo.getWidth;
import static androidx.util.IterableUtils.foreach;
import static com.facebook.fresco.FrescoUtils.evictFromCache;
import static com.welvalio.door.util.AnvilHelper.blueButton;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.AppHelper.choose;
import static com.welvalio.door.util.AppHelper.warnToast;
import static com.welvalio.door.util.RegisterUtils.getAddress;
import static com.welvalio.door.util.RegisterUtils.getCurrentSetting;
import static com.welvalio.door.util.RegisterUtils.getRegister;
import static com.welvalio.door.util.RegisterUtils.setCurrentImageIndex;
import static com.welvalio.door.util.RegisterUtils.setCurrentImageType;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.weight;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.backgroundResource;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.ellipsize;
import static trikita.anvil.DSL.fillViewport;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.horizontalScrollView;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.scrollView;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSL.view;
import static trikita.anvil.DSLEx.drawableTop;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.paddingBottom;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.paddingVertical;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.imageURI;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

/**
 * Screen controller whose view tree is declared in content with the Anvil DSL; it overrides
 * getTitle, content and onChooseResult and calls the inherited requestPermissions and render.
 */
public class LicenseController extends RegisterController
{
    /**
     * Fixed cache path that every gallery pick overwrites; because the same file, and so the same
     * URI, is reused, onActivityResult deletes it before copying and evicts it from the Fresco
     * cache afterwards.
     */
    private final File mPreviewFile = getDefaultCacheFile("preview.jpg");
    /**
     * Fetched once when the controller is created; content, the next button and the delete action
     * all read photos and role through it.
     */
    private final Register mRegister = getRegister();

    /**
     * Privacy tooltip for the tip icon beside the instruction line: full width, arrow on top
     * centred on the anchor, and it stays open on outside touches. It closes when tapped or when
     * its lifecycle owner, this controller, pauses.
     */
    private final Balloon mBalloon =
            new Balloon.Builder(ContextUtils.getAppContext())
                    .setMarginLeft(8)
                    .setMarginRight(8)
                    .setPadding(8)
                    .setArrowSize(10)
                    .setArrowOrientationRules(ArrowOrientationRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setIsVisibleArrow(true)
                    .setWidthRatio(1f)
                    .setTextSize(12f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText("您的资料仅在审核您的申请时使用，并添加专用水印\n" +
                            "除线上办理外，您也可携有效证件移步至现场登记处进行办理")
                    .setTextColor(Color.WHITE)
                    .setTextIsHtml(false)
                    .setTextGravity(Gravity.LEFT)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setBalloonAnimation(BalloonAnimation.FADE)
                    .setBackgroundColor(0xff526EDD)
                    .setDismissWhenTouchOutside(false)
                    .setDismissWhenLifecycleOnPause(true)
                    .setDismissWhenShowAgain(false)
                    .setDismissWhenClicked(true)
                    .setLifecycleOwner(this)
                    .build();

    /**
     * Opens the photo-action dialog under request code 24 and passes index as the extra value that
     * onChooseResult later receives as o. An index of 0 or more means an existing photo, so a
     * third delete entry is added; the add tiles pass -1 or -2 and get only take-photo and
     * choose-from-album. Option positions match the cases in onChooseResult: 0 camera, 1 gallery,
     * 2 delete.
     */
    private void showOptions(final int index)
    {
        if (0 <= index)
        {
            // Each colour belongs to the option at the same position, so the two actions are blue
            // and delete is red.
            choose(24, "",
                    new CharSequence[]{"拍照", "从相册中选取", "删除"},
                    new int[]{0xff5370E4, 0xff5370E4, 0xfff54240},
                    ResUtils.getString(R.string.cancel),
                    index);
        } else
        {
            choose(24, "",
                    new CharSequence[]{"拍照", "从相册中选取"},
                    new int[]{0xff5370E4, 0xff5370E4},
                    ResUtils.getString(R.string.cancel),
                    index);
        }
    }

    @Override
    protected CharSequence getTitle()
    {
        return "完善申请信息";
    }

    @Override
    protected void content()
    {
        // The parent's content is declared before this screen's background colour and scroll view.
        super.content();

        backgroundColor(0xfff5f7fa);

        scrollView(() ->
        {
            size(MATCH_PARENT, MATCH_PARENT);
            // The scroll view starts below the title bar height, so it does not cover the bar.
            marginTop(Dimens.TitleBarHeight);

            fillViewport(true);

            // Outer frame stacks three layers: the 90dp step header, the white content column
            // pushed down 90dp to sit beneath it, and the next button pinned to the bottom edge
            // over the column.
            frameLayout(() ->
            {
                size(MATCH_PARENT, WRAP_CONTENT);

                frameLayout(() ->
                {
                    size(MATCH_PARENT, dp(90));
                    paddingHorizontal(dp(24));
                    paddingVertical(dp(15), dp(20));

                    // Progress indicator: step 1 is a filled blue circle, step 2 a white circle
                    // with grey text, and the last step a grey tick. Weighted 1dp lines between
                    // them share the leftover width equally.
                    linearLayout(() ->
                    {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        paddingHorizontal(dp(25));

                        textView(() ->
                        {
                            size(dp(26), dp(26));
                            background(roundRect(dp(13), 0xff526EDD));
                            gravity(Gravity.CENTER);
                            textSize(sp(15));
                            textColor(Color.WHITE);
                            textStyle(Typeface.BOLD);
                            text("1");
                        });
                        DSL.view(() ->
                        {
                            size(0, dp(1));
                            backgroundColor(0xffaaaaaa);
                            weight(1);
                            layoutGravity(Gravity.CENTER_VERTICAL);
                            marginHorizontal(dp(10));
                        });
                        textView(() ->
                        {
                            size(dp(26), dp(26));
                            background(roundRect(dp(13), Color.WHITE));
                            gravity(Gravity.CENTER);
                            textSize(sp(15));
                            textColor(0xffaaaaaa);
                            text("2");
                        });
                        DSL.view(() ->
                        {
                            size(0, dp(1));
                            backgroundColor(0xffaaaaaa);
                            weight(1);
                            layoutGravity(Gravity.CENTER_VERTICAL);
                            marginHorizontal(dp(10));
                        });
                        simpleDraweeView(() ->
                        {
                            size(dp(26), dp(26));
                            placeholderImage(R.drawable.register_tick_gray);
                        });
                    });

                    // Three captions placed at the start, centre and end of one frame so they line
                    // up under the three markers; only the first, for the current step, is blue
                    // and bold.
                    frameLayout(() ->
                    {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        layoutGravity(Gravity.BOTTOM);

                        textView(() ->
                        {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            textSize(sp(13));
                            textColor(0xff526EDD);
                            textStyle(Typeface.BOLD);
                            text("完善申请信息");
                        });
                        textView(() ->
                        {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(Gravity.CENTER_HORIZONTAL);
                            textSize(sp(13));
                            textColor(0xffaaaaaa);
                            text("完善个人信息");
                        });
                        textView(() ->
                        {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(Gravity.END);
                            textSize(sp(13));
                            textColor(0xffaaaaaa);
                            text("开通刷脸功能");
                        });
                    });
                });

                linearLayout(() ->
                {
                    size(MATCH_PARENT, MATCH_PARENT);
                    backgroundColor(Color.WHITE);

                    orientation(LinearLayout.VERTICAL);

                    // The top margin equals the header's 90dp height, so the column begins just
                    // below it. The 86dp bottom padding keeps the last text clear of the next
                    // button, which sits 36dp above the bottom of the same frame.
                    marginTop(dp(90));
                    paddingHorizontal(dp(20));
                    paddingBottom(dp(86));

                    textView(() ->
                    {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        marginTop(dp(18));
                        ellipsize(TextUtils.TruncateAt.END);
                        textSize(sp(18));
                        textColor(0xff333333);
                        textStyle(Typeface.BOLD);
                        // Heading text is the address returned by getAddress.
                        text(getAddress());
                    });
                    linearLayout(() ->
                    {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        marginTop(dp(12));

                        textView(() ->
                        {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(Gravity.CENTER_VERTICAL);

                            textSize(sp(14));
                            textColor(0xff999999);

                            text("请拍摄租房合同正文页");
                        });
                        simpleDraweeView(() ->
                        {
                            size(dp(16), dp(16));
                            marginLeft(dp(8));
                            layoutGravity(Gravity.CENTER_VERTICAL);

                            placeholderImage(R.drawable.register_tip);

                            // Tapping the tip icon shows the privacy balloon aligned below the
                            // icon.
                            singleClick(mBalloon::showAlignBottom);
                        });
                    });

                    // An empty list shows a single upload tile. Otherwise each photo gets its own
                    // tile in a horizontal scroller, followed by an add tile while more photos are
                    // needed.
                    final List<RejiaPic> licenses = mRegister.getLicenses();
                    if (licenses.isEmpty()) // 用户没有提交张照片
                    {
                        // Upload tile for the first photo: the tile itself opens the dialog with
                        // index -1, so no delete entry appears. The sample strip inside it has its
                        // own handler that pushes SampleController with a fade.
                        frameLayout(() ->
                        {
                            size(dp(230), dp(300));
                            layoutGravity(Gravity.CENTER_HORIZONTAL);

                            backgroundResource(R.drawable.bkg_license);

                            textView(() ->
                            {
                                size(WRAP_CONTENT, WRAP_CONTENT);
                                marginTop(dp(70));
                                layoutGravity(Gravity.CENTER_HORIZONTAL);

                                gravity(Gravity.CENTER_HORIZONTAL);
                                compoundDrawablePadding(dp(10));
                                drawableTop(wrap(R.drawable.cloud_upload, dp(70), dp(70)));

                                textSize(sp(16));
                                textColor(0xff526EDD);
                                textStyle(Typeface.BOLD);
                                text("点击上传");
                            });
                            textView(() ->
                            {
                                size(MATCH_PARENT, dp(32));
                                backgroundColor(0xffECF0F7);
                                layoutGravity(Gravity.BOTTOM);
                                gravity(Gravity.CENTER);
                                textSize(sp(15));
                                textColor(0xff8b8d96);
                                text("照片样例");
                                singleClick(v -> { RouterUtils.pushController(getRouter(), new SampleController(), RouterUtils.Fade); });
                            });

                            singleClick(v -> showOptions(-1));
                        });
                    } else // 已上传照片(单张/多张)
                    {
                        horizontalScrollView(() ->
                        {
                            size(WRAP_CONTENT, dp(300));
                            layoutGravity(Gravity.CENTER_HORIZONTAL);

                            marginVertical(dp(20), dp(24));

                            linearLayout(() ->
                            {
                                size(WRAP_CONTENT, MATCH_PARENT);

                                // foreach supplies each photo with its position; the tile's click
                                // handler captures that position, so showOptions and then
                                // onChooseResult know which photo the action concerns.
                                foreach(licenses, (index, license) ->
                                {
                                    frameLayout(() ->
                                    {
                                        size(dp(230), dp(300));

                                        backgroundResource(R.drawable.bkg_license);

                                        if (index == licenses.size() - 1)
                                        {
                                        }

                                        marginRight(dp(10));

                                        // frame - License
                                        simpleDraweeView(() ->
                                        {
                                            size(MATCH_PARENT, MATCH_PARENT);

                                            // Fresco loads the photo from its URL and fills the
                                            // whole tile over the background.
                                            imageURI(license.getUrl());
                                        });

                                        // Only the first tile carries the sample strip, so it
                                        // appears once however many photos there are.
                                        if (index == 0)
                                        {
                                            textView(() ->
                                            {
                                                size(MATCH_PARENT, dp(32));
                                                backgroundColor(0xffECF0F7);
                                                layoutGravity(Gravity.BOTTOM);
                                                gravity(Gravity.CENTER);
                                                textSize(sp(15));
                                                textColor(0xff8b8d96);
                                                text("照片样例");
                                                singleClick(v -> { RouterUtils.pushController(getRouter(), new SampleController(), RouterUtils.Fade); });
                                            });
                                        }

                                        singleClick(v -> showOptions(index));
                                    });
                                });

                                // 如果还需要再次上传以使licenses.size() >= getCurrentSetting().getContracts()
                                if (licenses.size() < (mRegister.getRole() == 3
                                        ? getCurrentSetting().getContracts() : 1))
                                {
                                    // Add tile shown while the count is below the requirement: for
                                    // role 3 that is the contracts value of the current setting,
                                    // for any other role it is 1. For example, role 3 with
                                    // contracts 3 and two photos gives 2 < 3, so the tile shows. A
                                    // role 1 user with one photo gets 1 < 1, false, so there is no
                                    // tile. Its click passes -2, which like -1 offers no delete.
                                    frameLayout(() ->
                                    {
                                        size(dp(230), dp(300));

                                        backgroundResource(R.drawable.bkg_license);

                                        textView(() ->
                                        {
                                            size(WRAP_CONTENT, WRAP_CONTENT);
                                            marginTop(dp(70));
                                            layoutGravity(Gravity.CENTER_HORIZONTAL);

                                            gravity(Gravity.CENTER_HORIZONTAL);
                                            compoundDrawablePadding(dp(10));
                                            drawableTop(wrap(R.drawable.cloud_upload, dp(70), dp(70)));

                                            textSize(sp(16));
                                            textColor(0xff526EDD);
                                            textStyle(Typeface.BOLD);
                                            text("继续上传");
                                        });

                                        singleClick(v -> showOptions(-2));
                                    });
                                } // if
                            });
                        });
                    } // if-else

                    textView(() ->
                    {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        layoutGravity(Gravity.CENTER_HORIZONTAL);

                        textSize(sp(14));
                        textColor(0xfffc6966);
                        textStyle(Typeface.BOLD);
                        text("恶意上传虚假信息，将会被列入黑名单");
                    });
                });

                // Next button laid over the bottom of the outer frame.
                blueButton(() ->
                {
                    layoutGravity(Gravity.BOTTOM);
                    marginBottom(dp(36));

                    text("下一步");
                    singleClick(v ->
                    {
                        // Only emptiness is checked here, not the count that decides whether the
                        // add tile shows; a single photo is enough to push Step2Controller.
                        if (!isEmpty(mRegister.getLicenses()))
                        {
                            RouterUtils.pushController(getRouter(), new Step2Controller());
                        } else // 证件照片未上传
                        {
                            // With no photo the warning depends on role: roles 1 and 2 are asked
                            // for a valid ID, role 3 for a rental contract. Any other role gets no
                            // message and stays on this screen.
                            switch (mRegister.getRole())
                            {
                                case 1:
                                case 2:
                                {
                                    warnToast("请上传有效证件");
                                    break;
                                }
                                case 3:
                                {
                                    warnToast("请上传租房合同");
                                    break;
                                }
                            } // switch
                        } // if-else
                    });
                });
            });
        });
    }

    @Override
    protected void onChooseResult(final int request,
                                  final int index, final Object o)
    {
        // Only dialog results for request code 24, the code showOptions uses, are handled here.
        if (request != 24) return;

        // o is the index given to showOptions: a photo position of 0 or more, or -1 or -2 from an
        // add tile. The cast and unboxing expect an Integer there.
        final int pos = (Integer) o;

        // index is the position of the tapped option in the dialog's list.
        switch (index)
        {
            case 0: // 拍照
            {
                // The target position is stored through RegisterUtils before the camera opens,
                // because the CameraController built in takePhoto is given only its bounds.
                setCurrentImageIndex(pos);

                // Storage and camera permissions are requested under code 5; the camera opens here
                // only when requestPermissions returns true.
                if (requestPermissions(5, READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE, CAMERA))
                {
                    takePhoto();
                } // if

                break;
            }
            case 1: // 从相册中选取
            {
                setCurrentImageIndex(pos);

                // Gallery access is requested under code 35, the same number used for the pick
                // intent. The picker starts only when requestPermissions returns true.
                if (requestPermissions(35, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE))
                {
                    startActivityForResult(pick("image/*", false), 35);
                }

                break;
            }
            case 2: // 删除
            {
                final List<RejiaPic> licenses = mRegister.getLicenses();
                // Skips positions past the end of the list. Add tiles never reach this case
                // because their dialog has no delete entry.
                if (pos < licenses.size())
                {
                    licenses.remove(pos);
                    // render rebuilds the view tree, so the removed tile disappears. If the count
                    // falls below the requirement, the add tile returns.
                    render();
                }

                break;
            }
        } // switch
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data)
    {
        // Cancelled results and a missing result intent are ignored; of the request codes, only
        // 35, the gallery pick, is handled.
        if (data != null && resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 35:
                {
                    // The old preview must be absent or deleted before copying. If delete returns
                    // false, nothing further happens and no warning is shown.
                    if ((!mPreviewFile.exists() || mPreviewFile.delete()))
                    {
                        // Cropper output target, another reused cache file that is cleared the
                        // same way before use.
                        final File output = getDefaultCacheFile("temp.jpg");
                        if (!output.exists() || output.delete())
                        {
                            // Copies the picked content URI into the preview file; a return of -1
                            // means the copy failed and leads to the retry toast.
                            if (-1L != writeFrom(mPreviewFile, false,
                                    data.getData(), 1024, null))
                            {
                                // Fresco may still hold an earlier image decoded for this same
                                // file URI, so that entry is evicted before the new one is shown.
                                evictFromCache(Uri.fromFile(mPreviewFile));

                                // The gallery path and takePhoto both set image type 4 before
                                // pushing the next controller.
                                setCurrentImageType(4);

                                // Aspect ratio 0.8 matches the width-to-height ratio of the camera
                                // frame built in takePhoto.
                                RouterUtils.pushController(getRouter(), new ImageCropper()
                                        .setInputImage(mPreviewFile)
                                        .setOutputImage(output)
                                        .setAspectRatio(0.8f));
                            } else
                            {
                                warnToast("操作失败，请稍后重试。");
                            } // if-else
                        } // if
                    } // if

                    break;
                }
            } // switch
        } // if
    }

    /**
     * Pushes the camera with a guide rectangle centred across the screen: 80% of the screen width
     * wide, width / 0.8 tall, starting 5% of the screen height from the top. For a 1080 x 1920
     * display, width = 864, left = 108, height = 1080 and top = 96, which gives bounds 108, 96,
     * 972, 1176.
     */
    private void takePhoto()
    {
        setCurrentImageType(4);

        final float width = getWidth() * 0.8f;
        final float left = (getWidth() - width) / 2.0f;

        // Dividing by 0.8 makes the height 1.25 times the width, the same 0.8 ratio the cropper
        // uses.
        final float height = width / 0.8f;
        final float top = getHeight() * 0.05f;

        RouterUtils.pushController(getRouter(), new CameraController()
                .setBounds(RectUtils.from(left, top, getWidth() - left, top + height)));
    }
}
