/*
 * Shows a blurred copy of the captured preview behind a status card, then after 800 ms uploads the
 * captured image along one of three paths chosen by the current image type. Mode 1 or 2 sends it
 * for OCR, mode 3 sends it as a face photo, and mode 4 uploads it as a license document. Each path
 * runs through AsyncRunner with an AsyncHandler whose callbacks first delete both files, then
 * store the returned key and URL in the shared Register and pop back to an earlier controller. On
 * failure they toast and finish. setImageFile must be called before the delayed upload fires,
 * since every path reads mImageFile.
 */
package com.welvalio.door.ctrl.enroll.imaging;

import android.animation.ValueAnimator;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.animation.AnimatorUtils;
import androidx.content.ContextUtils;
import androidx.content.res.DrawableMaker;
import androidx.graphics.BitmapUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.DateUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.ControllerUtils;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.register.LicenseController;
import com.welvalio.door.ctrl.register.Step2Controller;
import com.welvalio.door.ctrl.register.Step3Controller;
import com.welvalio.door.ctrl.user.IdCardController;
import com.welvalio.door.model.Register;
import com.welvalio.door.model.RejiaPic;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RegisterUtils;

import java.io.File;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public class ImageProcessor extends SubController {

    /**
     * View id given to the status icon in both branches of content(), so that uploadFace can find
     * the spinning ring and stop its animator before re-rendering with the tick.
     */
    private static final int ID_LOADING = 1;

    /**
     * Image type, read once at construction. 1 and 2 are the two ID card sides, and only 2 is sent
     * to OCR with isFront set. 3 is the face photo and 4 a license document. Any other value
     * starts no upload.
     */
    private final int mMode;
    /**
     * Fixed cache file that the blurred background is drawn from; clear() deletes it along with
     * mImageFile after every upload result.
     */
    private final File mPreviewFile;

    private File mImageFile;
    /**
     * Set to true only after a successful face upload. content() then draws the tick instead of
     * the loading ring and, in mode 3, shows the finished label.
     */
    private boolean isShowSuccess = false;

    public ImageProcessor() {
        mMode = RegisterUtils.getCurrentImageType();
        mPreviewFile = ContextUtils.getDefaultCacheFile("preview.jpg");
    }

    @Override
    protected void content() {
        // Full-size background below the title bar, blurred once at view init from the preview
        // file with radius 2, sampling 4 and a half-transparent black tint.
        DSL.imageView(() -> {
            BaseDSL.size(-1, -1);
            DSLEx.marginTop(Dimens.TitleBarHeight);
            DSL.scaleType(ImageView.ScaleType.CENTER_CROP);
            BaseDSL.init(() -> {
                ImageView iv = Anvil.currentView();
                Blurry.with(iv.getContext())
                        .radius(2)
                        .color(0x80000000)
                        .sampling(4)
                        .from(BitmapUtils.fromFile(mPreviewFile))
                        .into(iv);
            });
        });

        DSL.frameLayout(() -> {
            BaseDSL.size(androidx.content.res.Dimens.dp(165), androidx.content.res.Dimens.dp(120));
            DSL.background(DrawableMaker.roundRect(androidx.content.res.Dimens.dp(10), 0x80cccccc));
            BaseDSL.layoutGravity(Gravity.CENTER);
            BaseDSL.padding(androidx.content.res.Dimens.dp(20));
            if (isShowSuccess) {
                FrescoDSL.simpleDraweeView(() -> {
                    DSL.id(ID_LOADING);
                    BaseDSL.size(androidx.content.res.Dimens.dp(58), androidx.content.res.Dimens.dp(44));
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                    FrescoDSL.placeholderImage(R.drawable.tick);
                });
            } else {
                FrescoDSL.simpleDraweeView(() -> {
                    DSL.id(ID_LOADING);
                    BaseDSL.size(androidx.content.res.Dimens.dp(45), androidx.content.res.Dimens.dp(45));
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                    FrescoDSL.placeholderImage(R.drawable.ring_loading);
                    // Only the loading ring gets this rotation. uploadFace casts this view's tag
                    // to a ValueAnimator, so any change to how the rotation starts must keep that
                    // tag in step.
                    BaseDSL.init(() -> AnvilHelper.rotate(Anvil.currentView()));
                });
            }

            DSL.textView(() -> {
                BaseDSL.size(-2, -2);
                BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                DSL.textColor(0xffffffff);
                BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                // For a mode outside 1 to 4 no text is set on this label.
                switch (mMode) {
                    case 1:
                    case 2:
                        DSL.text("OCR安全认证中");
                        break;
                    case 3:
                        if (!isShowSuccess) {
                            DSL.text(R.string.face_checking);
                        } else {
                            DSL.text("认证完成");
                        }
                        break;
                    case 4:
                        DSL.text("上传中...");
                        break;
                }
            });
        });

        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            DSLEx.marginBottom(androidx.content.res.Dimens.dp(100));
            DSL.textColor(0xffffffff);
            BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
            switch (mMode) {
                case 1:
                case 2:
                case 4:
                    DSL.text("照片仅用于办理门禁卡");
                    break;
                case 3:
                    DSL.text("照片仅用于办理门禁卡及刷脸开门");
                    break;
            }
        });

        // Start processing shortly after the view is shown
        BaseDSL.init(() -> Anvil.currentView().postDelayed(() -> {
            // Runs 800 ms after the root view is initialised. For an unknown mode nothing happens
            // and the ring keeps spinning with no way out but the user leaving.
            switch (mMode) {
                case 1:
                case 2:
                    verify();
                    break;
                case 3:
                    uploadFace();
                    break;
                case 4:
                    uploadFile();
                    break;
                default:
                    break;
            }
        }, 800));
    }

    @Override
    protected CharSequence getTitle() {
        // Modes 1 to 3 have fixed titles. Any other mode, including 4, takes its document title
        // from the registrant role: role 1, role 2, or anything else for the rental contract.
        switch (mMode) {
            case 1:
                return "身份证国徽面";
            case 2:
                return "身份证人像面";
            case 3:
                return "个人照片";
            default:
                Register r = RegisterUtils.getRegister();
                switch (r.getRole()) {
                    case 1:
                        return "上传房产证，购房合同";
                    case 2:
                        return "上传房产证，户口本";
                    default:
                        return "上传租房合同";
                }
        }
    }

    @Override
    protected boolean handle(final Message msg) {
        // Message 45 is consumed here with no action, so it never reaches SubController; every
        // other message is passed up.
        switch (msg.what) {
            case 45:
                return true;
        }
        return super.handle(msg);
    }

    /**
     * Returns this so the call can chain straight after construction; it must happen before the
     * delayed upload starts.
     */
    public ImageProcessor setImageFile(final File imageFile) {
        mImageFile = imageFile;
        return this;
    }

    /**
     * Called first in every success and error callback, so the captured files are gone before the
     * response is inspected. A null mImageFile would throw here.
     */
    private void clear() {
        mImageFile.delete();
        mPreviewFile.delete();
    }

    /**
     * A successful response must carry both key and url; together they become the Register face
     * picture.
     */
    private void uploadFace() {
        AsyncRunner.submit(future -> {
            WebClient2.face(mImageFile, future);
            return true;
        }, 30, new AsyncHandler() {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                clear();
                // Uses the server message when present, otherwise a formatted fallback; for
                // example, code 500 gives the retry text ending in (500).
                AppHelper.warnToast(TextUtils.isEmpty(msg) ? StringUtils.format("头像校验失败，请稍候重试（%d）", code) : msg);
                finish();
                return true;
            }

            @Override
            protected boolean success(final String message, final JSONObject content) {
                clear();
                String key = content.getString("key");
                String url = content.getString("url");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                    Register r = RegisterUtils.getRegister();
                    r.setFace(new RejiaPic().setKey(key).setUrl(url));
                    isShowSuccess = true;

                    // Stops the spinning ring before render() swaps in the tick: it cancels the
                    // animator held in the view tag and resets the view through AnimatorUtils.
                    View loadingView = ControllerUtils.findViewById(ImageProcessor.this, ID_LOADING);
                    if (loadingView != null) {
                        ValueAnimator va = (ValueAnimator) loadingView.getTag();
                        va.cancel();
                        AnimatorUtils.reset(loadingView);
                    }

                    render();

                    // Leaves the tick visible for 2000 ms, then returns to Step3Controller and
                    // broadcasts message 56.
                    WeakHandlerUtils.post(() -> {
                        RouterUtils.popToController(getRouter(), Step3Controller.class);
                        WeakHandlerUtils.sendNewMessage(56);
                    }, 2000);
                } else {
                    // A response missing key or url counts as failure with code -1, so the same
                    // cleanup, toast and finish run.
                    return error(-1, message, content);
                }
                return true;
            }
        });
    }

    /**
     * Reads privateUrl rather than url from the response, and shows the same toast whatever the
     * error code or message.
     */
    private void uploadFile() {
        AsyncRunner.submit(future -> {
            WebClient2.upload(mImageFile, future);
            return true;
        }, 30, new AsyncHandler() {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                clear();
                AppHelper.warnToast("证件识别失败");
                finish();
                return true;
            }

            @Override
            protected boolean success(final String message, final JSONObject content) {
                clear();
                String key = content.getString("key");
                String url = content.getString("privateUrl");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                    Register r = RegisterUtils.getRegister();
                    List<RejiaPic> list = r.getLicenses();
                    // Index -1 or -2 appends a new license. Any other index replaces the entry at
                    // that position; for example, index 0 removes the first picture and inserts
                    // the new one at 0. An index past the list end would throw.
                    int index = RegisterUtils.getCurrentImageIndex();
                    RejiaPic pic = new RejiaPic().setKey(key).setUrl(url);
                    switch (index) {
                        case -2:
                        case -1:
                            list.add(pic);
                            break;
                        default:
                            list.remove(index);
                            list.add(index, pic);
                            break;
                    }
                    // Returns to LicenseController directly, with no success view and no
                    // broadcast.
                    RouterUtils.popToController(getRouter(), LicenseController.class);
                    return true;
                }
                return error(-1, message, content);
            }
        });
    }

    private void verify() {
        // Only mode 2 counts as the front side, and only then are the OCR fields copied into the
        // Register.
        boolean isFront = (mMode == 2);
        AsyncRunner.submit(future -> {
            WebClient2.ocr(mImageFile, isFront, future);
            return true;
        }, 30, new AsyncHandler() {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                clear();
                // Shows the server message as it stands, with no fallback text.
                AppHelper.warnToast(msg);
                finish();
                return true;
            }

            @Override
            protected boolean success(final String message, final JSONObject content) {
                clear();
                String key = content.getString("key");
                String url = content.getString("downloadUrl");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                    RejiaPic pic = new RejiaPic().setKey(key).setUrl(url);
                    Register r = RegisterUtils.getRegister();
                    if (isFront) {
                        // Gender becomes f only when the OCR value equals 女 ignoring case,
                        // otherwise m.
                        r.setCardFrontend(pic);
                        // Add OCR data
                        r.setGender(("女".equalsIgnoreCase(content.getString("gender"))) ? "f" : "m");
                        // The birthday is parsed with the yyyy-MM-dd pattern and stored as the
                        // millisecond value from getTime().
                        r.setBirthday(DateUtils.parse("yyyy-MM-dd", content.getString("birthday")).getTime());
                        // A name already entered is kept; the OCR name fills it only when it is
                        // empty.
                        if (TextUtils.isEmpty(r.getName())) {
                            r.setName(content.getString("name"));
                        }
                        r.setCardNo(content.getString("idCardNumber"));
                        r.setEthnicity(content.getString("race"));
                        r.setAddress(content.getString("address"));
                    } else {
                        r.setCardBackend(pic);
                    }
                    // Message 59 is sent before popping so listeners can pick up the new card
                    // data; the ID card page of the personal info asks for the portrait side too.
                    WeakHandlerUtils.sendNewMessage(59);
                    // Tries Step2Controller first and falls back to IdCardController. The handler
                    // returns true only if one of the two pop calls returns true.
                    return RouterUtils.popToController(getRouter(), Step2Controller.class) || RouterUtils.popToController(getRouter(), IdCardController.class);
                }
                return error(-1, message, content);
            }
        });
    }

    private enum State {
        Uploading,
        Error,
        Success
    }
}
