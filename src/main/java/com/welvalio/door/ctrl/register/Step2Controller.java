/*
 * Builds and runs the personal-information step of a registration flow: an Anvil view tree with
 * name, ID card number and mobile inputs, a submit path, and an image path for reading the ID
 * card. The `init` blocks in `content` register each input's rules with the shared `mForm` once
 * its view exists. `submit` later validates the form and reads the values back through the `ID_*`
 * view ids. A missing mobile number pauses `submit` behind a confirm dialog, and `onCancel`
 * resumes it. When the config needs OCR, the camera icon leads through `onChooseResult` and the
 * permission callbacks to the camera or a gallery pick, and `onActivityResult` copies the picked
 * image and pushes an `ImageCropper`.
 */
package com.welvalio.door.ctrl.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.io.FileUtils;
import androidx.text.LengthFilter;
import androidx.text.SpannableUtils;
import androidx.util.InputForm;
import androidx.widget.EditTextUtils;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.fresco.FrescoUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.enroll.imaging.ImageCropper;
import com.welvalio.door.model.Register;
import com.welvalio.door.model.RegisterConfig;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.IdcardValidatorUtil;
import com.welvalio.door.util.RegisterUtils;
import com.welvalio.door.util.UserUtils;

import java.io.File;
import java.util.regex.Pattern;

import trikita.anvil.Anvil;
import trikita.anvil.DSL;
import trikita.anvil.FrescoDSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.weight;
import static trikita.anvil.DSL.id;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.paddingBottom;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.paddingLeft;
import static trikita.anvil.DSLEx.paddingRight;
import static trikita.anvil.DSLEx.paddingVertical;
import static trikita.anvil.DSLEx.textStyle;

public class Step2Controller extends RegisterController {

    /**
     * View ids given to the three inputs; `submit` passes the same ids to `mForm.getValue`, so
     * each id must stay unique and match its `id(...)` call in `content`.
     */
    private static final int ID_NAME = 1;

    private static final int ID_IDCARD = 2;

    private static final int ID_MOBILE = 3;

    /**
     * Holds the validation rules that the inputs' `init` blocks add; `validate` and `getValue` in
     * `submit` depend on those blocks having run.
     */
    private final InputForm mForm = new InputForm();

    /**
     * Read once when the controller is built, so a config change after that is not reflected here.
     */
    private final RegisterConfig mConfig = RegisterUtils.getCurrentSetting();

    /**
     * Shared registration record: it seeds the inputs, is read by the OCR touch guard, and is
     * updated in `submit` once the server call succeeds.
     */
    private final Register mRegister = RegisterUtils.getRegister();

    /**
     * Anvil runs this on every render, including the one forced by message 59 in `handle`, so the
     * text bindings re-read `mRegister` each time.
     */
    @Override
    protected void content() {
        DSL.backgroundColor(0xFFF5F7FA);
        DSL.scrollView(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            marginTop(Dimens.TitleBarHeight);
            DSL.fillViewport(true);
            DSL.linearLayout(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                DSL.orientation(LinearLayout.VERTICAL);
                DSL.textView(() -> {
                    size(WRAP_CONTENT, WRAP_CONTENT);
                    marginTop(dp(10));
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    textSize(sp(14));
                    DSL.textColor(0xFF80808A);
                    DSL.text("您提供的信息仅用于办理智慧社区门禁的出入权限");
                });
                DSL.frameLayout(() -> {
                    size(MATCH_PARENT, dp(90));
                    paddingHorizontal(dp(24));
                    paddingVertical(dp(15), dp(20));
                    DSL.linearLayout(() -> {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        paddingHorizontal(dp(25));
                        //region 线条
                        DSL.textView(() -> {
                            size(dp(26), dp(26));
                            DSL.background(DrawableMaker.roundRect(dp(13), 1, dp(1), 0xFF526EDD));
                            DSL.gravity(Gravity.CENTER);
                            textSize(sp(15));
                            DSL.textColor(0xFF526EDD);
                            DSL.text("1");
                        });
                        DSL.view(() -> {
                            size(0, dp(1));
                            DSL.backgroundColor(0xFF526EDD);
                            weight(1);
                            layoutGravity(Gravity.CENTER_VERTICAL);
                            marginHorizontal(dp(10));
                        });
                        DSL.textView(() -> {
                            size(dp(26), dp(26));
                            DSL.background(DrawableMaker.roundRect(dp(13), 0xFF526EDD));
                            DSL.gravity(Gravity.CENTER);
                            textSize(sp(15));
                            DSL.textColor(0xFFFFFFFF);
                            textStyle(Typeface.BOLD);
                            DSL.text("2");
                        });
                        DSL.view(() -> {
                            size(0, dp(1));
                            DSL.backgroundColor(0xFFAAAAAA);
                            weight(1);
                            layoutGravity(Gravity.CENTER_VERTICAL);
                            marginHorizontal(dp(10));
                        });
                        FrescoDSL.simpleDraweeView(() -> {
                            size(dp(26), dp(26));
                            FrescoDSL.placeholderImage(R.drawable.register_tick_gray);
                        });
                        //endregion
                    });
                    DSL.frameLayout(() -> {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        layoutGravity(Gravity.BOTTOM);
                        DSL.textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            textSize(sp(13));
                            DSL.textColor(0xFF526EDD);
                            DSL.text("完善申请信息");
                        });
                        DSL.textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(Gravity.CENTER_HORIZONTAL);
                            textSize(sp(13));
                            DSL.textColor(0xFF526EDD);
                            textStyle(Typeface.BOLD);
                            DSL.text("完善个人信息");
                        });
                        DSL.textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(Gravity.END);
                            textSize(sp(13));
                            DSL.textColor(0xFFAAAAAA);
                            DSL.text("开通刷脸功能");
                        });
                    });
                });
                DSL.linearLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    DSL.backgroundColor(0xFFFFFFFF);
                    DSL.orientation(LinearLayout.VERTICAL);
                    paddingLeft(dp(15));
                    DSL.dividerDrawable(DrawableMaker.divider(0xFFf4f4f4, 1));
                    DSL.showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    DSL.textView(() -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        paddingVertical(dp(16), dp(20));
                        paddingRight(dp(15));
                        DSL.text(SpannableUtils.build((builder) -> {
                            builder.append("申请地点").setAbsoluteSize(sp(14), false).setForegroundColor(0xFF666666);
                            builder.append("\n").setLineHeight(dp(10));
                            builder.append(RegisterUtils.getAddress()).setAbsoluteSize(sp(17), false).setForegroundColor(0xFF333333).setStyle(Typeface.BOLD);
                        }));
                    });
                    DSL.textView(() -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        paddingVertical(dp(16), dp(20));
                        paddingRight(dp(15));
                        DSL.text(SpannableUtils.build((builder) -> {
                            builder.append("申请类型").setAbsoluteSize(sp(14), false).setForegroundColor(0xFF666666);
                            builder.append("\n").setLineHeight(dp(10));
                            builder.append(RegisterUtils.getRoleName()).setAbsoluteSize(sp(17), false).setForegroundColor(0xFF333333).setStyle(Typeface.BOLD);
                        }));
                    });
                });
                DSL.linearLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    DSL.backgroundColor(0xFFFFFFFF);
                    DSL.orientation(LinearLayout.VERTICAL);
                    marginTop(dp(10));
                    paddingHorizontal(dp(20));
                    paddingBottom(dp(20));
                    // The name field starts from the stored name, and `filterRealName` attaches
                    // its input filtering and form rule once the view is created.
                    labelView("姓名", true);
                    AnvilHelper.inputView(() -> {
                        id(ID_NAME);
                        DSL.hint("请输入");
                        DSL.inputType(InputType.TYPE_CLASS_TEXT);
                        DSL.imeOptions(EditorInfo.IME_ACTION_NEXT);
                        DSL.text(mRegister.getName());
                        init(() -> AppHelper.filterRealName(mForm, (EditText) Anvil.currentView(), false));
                    }, () -> {
                        size(MATCH_PARENT, dp(44));
                        DSL.background(DrawableMaker.roundRect(dp(4), 0xFFF5F7FA, dp(1), 0xFFECEEF2));
                        paddingLeft(dp(15));
                    });
                    // The ID number is mandatory when the config needs either OCR or the card;
                    // with both false an empty value passes all three checks below.
                    boolean validateCard = mConfig.isNeedOcr() || mConfig.isNeedIdCard();
                    labelView("身份证号", validateCard);
                    AnvilHelper.inputView(() -> {
                        id(ID_IDCARD);
                        DSL.hint("请输入");
                        DSL.inputType(InputType.TYPE_CLASS_TEXT);
                        DSL.imeOptions(EditorInfo.IME_ACTION_NEXT);
                        DSL.text(mRegister.getCardNo());
                        init(() -> {
                            EditText input = (EditText) Anvil.currentView();
                            // The input gets two filters in order: a `LengthFilter` given 18 and
                            // the over-length message, then an inline filter that keeps only
                            // digits and an upper-case X.
                            EditTextUtils.addFilters(input, new LengthFilter(input, 18, ResUtils.getString(R.string.error_exceed_length_limit), 2000), (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
                                // todo emoji将会被全部过滤，有一些emoji会拆分成多个过滤
                                StringBuilder builder = new StringBuilder(source);
                                // Walks from the end so that `deleteCharAt` never shifts a
                                // character that is still to be visited; for example, pasting
                                // "12x-3" yields "12X3".
                                for (int index = builder.length() - 1; index >= 0; index--) {
                                    char ch = builder.charAt(index);
                                    if (ch == 'x')
                                        builder.setCharAt(index, 'X');
                                    else {
                                        if (ch != 'X' && (ch < '0' || ch > '9'))
                                            builder.deleteCharAt(index);
                                    }
                                }
                                return builder;
                            });
                            // When OCR is required and neither the field nor the record holds a
                            // number, the touch is consumed (returns true), so the field cannot be
                            // typed into and the user is told to read the card first.
                            input.setOnTouchListener((view, event) -> {
                                if (mConfig.isNeedOcr() && TextUtils.isEmpty(input.getText()) && TextUtils.isEmpty(mRegister.getCardNo())) {
                                    AppHelper.warnToast("请先读取身份证");
                                    return true;
                                }
                                return false;
                            });
                            // The three rules for this input form a chain of checks: presence,
                            // pattern, then `IdcardValidatorUtil`. When the card is optional, an
                            // empty value passes all three, but a non-empty value is still
                            // checked; for example, "12" passes the first rule and fails the
                            // pattern rule.
                            mForm.addField(input, mConfig.isNeedOcr() ? "请先读取身份证" : "请输入身份证号",
                                    (String value) -> !TextUtils.isEmpty(value) || !validateCard, null);
                            // `Pattern.matches` needs the whole value to match one of the two
                            // alternatives; the longer one ends in a digit, X or x.
                            mForm.addField(input, "身份证号格式错误",
                                    (String value) -> (!validateCard && TextUtils.isEmpty(value)) || Pattern.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2})$", value), null);
                            mForm.addField(input, "身份证号无效",
                                    (String value) -> (!validateCard && TextUtils.isEmpty(value)) || IdcardValidatorUtil.isValidatedAllIdcard(value), null);
                        });
                    }, () -> {
                        size(MATCH_PARENT, dp(44));
                        DSL.background(DrawableMaker.roundRect(dp(4), 0xFFF5F7FA, dp(1), 0xFFECEEF2));
                        paddingLeft(dp(15));
                        DSL.clipChildren(false);
                        DSL.clipToPadding(false);
                        // With OCR on, right padding of 45dp leaves room for the camera icon,
                        // which a negative right margin of 30dp pushes into that padding; clipping
                        // is off so the icon stays visible.
                        if (mConfig.isNeedOcr()) {
                            paddingRight(dp(45));
                            FrescoDSL.simpleDraweeView(() -> {
                                size(dp(20), dp(20));
                                marginRight(-dp(30));
                                layoutGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                                FrescoDSL.placeholderImage(R.drawable.register_snapshot);
                                // Opens a chooser with request code 24; the two option labels map
                                // to `which` 0 (camera) and 1 (album) in `onChooseResult`.
                                AnvilHelper.singleClick(view -> AppHelper.choose(24, "", new CharSequence[]{"拍照", "从相册中选取"}, new int[]{0xFF5370E4, 0xFF5370E4},
                                        ResUtils.getString(R.string.cancel), 2));
                            });
                        } else
                            paddingRight(0);
                    });
                    // The mobile label is marked required only when the user has no account token.
                    boolean requireMobile = !UserUtils.hasAccountToken();
                    labelView(SpannableUtils.build((builder) -> {
                        builder.append("手机号 ").setAbsoluteSize(sp(15), false).setForegroundColor(0xFF666666);
                        builder.append("填写后，可使用App开门、接收访客呼叫").setAbsoluteSize(sp(12), false).setForegroundColor(0xFF526EDD);
                    }), requireMobile);
                    AnvilHelper.inputView(() -> {
                        id(ID_MOBILE);
                        DSL.hint("请输入");
                        DSL.inputType(InputType.TYPE_CLASS_NUMBER);
                        DSL.imeOptions(EditorInfo.IME_ACTION_DONE);
                        // The start value is set once here, not bound on each render: the stored
                        // mobile, or, when empty and the registration is for the user themself,
                        // the previously used mobile.
                        init(() -> {
                            EditText input = (EditText) Anvil.currentView();
                            String mobile = mRegister.getMobile();
                            if (TextUtils.isEmpty(mobile)) {
                                mobile = mRegister.isForSelf() ? RegisterUtils.getPreviousMobile() : "";
                            }
                            TextViewUtils.updateText(input, mobile);
                            AppHelper.filterMobile(mForm, input, UserUtils.hasAccountToken());
                        });
                    }, () -> {
                        size(MATCH_PARENT, dp(44));
                        DSL.background(DrawableMaker.roundRect(dp(4), 0xFFF5F7FA, dp(1), 0xFFECEEF2));
                        paddingLeft(dp(15));
                    });
                });
                DSL.frameLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    DSL.minimumHeight(dp(90));
                    AnvilHelper.blueButton(() -> {
                        layoutGravity(Gravity.BOTTOM);
                        marginVertical(dp(26));
                        DSL.text("下一步");
                        AnvilHelper.singleClick((view) -> submit());
                    });
                });
            });
        });
    }

    /**
     * Request 45 is the "add a mobile number?" dialog from `submit`, whose cancel button reads
     * submit. Setting skip-mobile before calling `submit` again lets the second call get past the
     * mobile check. Other requests go to the parent.
     */
    @Override
    protected boolean onCancel(final int request, final int why, final Object obj) {
        if (request == 45) {
            mRegister.setSkipMobile(true);
            submit();
            return true;
        }
        return super.onCancel(request, why, obj);
    }

    /**
     * Validation failure stops here, and `mForm` handles the error display. The server call runs
     * through `AsyncRunner`, and only a successful response writes the values into `mRegister` and
     * moves to `Step3Controller`.
     */
    private void submit() {
        if (!mForm.validate())
            return;
        final String mobile = mForm.getValue(ID_MOBILE);
        // check mobile
        if (!mRegister.isSkipMobile() && TextUtils.isEmpty(mobile)) {
            AppHelper.confirm((builder) -> builder.setRequest(45)
                    .setIconId(R.drawable.dialog_mobile)
                    .setTitle("是否补充手机号码？")
                    .setInfo(SpannableUtils.build((buffer) -> {
                        buffer.append("手机号码 ");
                        buffer.append("不填 ").setForegroundColor(-1286819);
                        buffer.append("或 ");
                        buffer.append("填错 \n").setForegroundColor(-1286819);
                        buffer.append("将无法使用App开门功能且无法接受访客呼叫");
                    })).setConfirm("去补充").setCancel("提交").setCancellable(false));
            return;
        }
        // Name and ID are read only after the mobile check, so a paused submit makes no server
        // request.
        final String name = mForm.getValue(ID_NAME);
        final String idcard = mForm.getValue(ID_IDCARD);
        AsyncRunner.submit((future) -> {
            WebClient2.apply(name, idcard, mobile, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                // update register instance
                mRegister.setName(name);
                mRegister.setCardNo(idcard);
                mRegister.setMobile(mobile);
                RouterUtils.pushController(getRouter(), new Step3Controller());
                return true;
            }
        });
    }

    /**
     * Message 59 forces a re-render so that the bindings in `content` pick up the current
     * `mRegister` values; other messages go to the parent.
     */
    @Override
    protected boolean handle(final Message msg) {
        switch (msg.what) {
            case 59: {
                render();
                return true;
            }
        }
        return super.handle(msg);
    }

    @Override
    protected CharSequence getTitle() {
        return "完善个人信息";
    }

    /**
     * Any OK result with data is handled, whatever its request code; a null intent or a non-OK
     * result is ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK)
            return;
        // build file
        final File source = ContextUtils.getDefaultCacheFile("preview.jpg");
        if (source.exists()) {
            if (!source.delete())
                return;
        }
        final File output = ContextUtils.getDefaultCacheFile("temp.jpg");
        if (output.exists()) {
            if (!output.delete())
                return;
        }
        // A return value of -1 from `writeFrom` is treated as a failed copy of the picked image
        // into `preview.jpg`, and the user gets a retry toast.
        if (-1 == FileUtils.writeFrom(source, false, data.getData(), 1024, null)) {
            AppHelper.warnToast("操作失败，请稍后重试。");
            return;
        }
        // The file name is reused for each pick, so Fresco's cached copy for that URI is evicted
        // to keep the previous image from being shown.
        FrescoUtils.evictFromCache(Uri.fromFile(source));
        // Image type 3 is cropped square (ratio 1.0); any other type uses 1.574074.
        final ImageCropper cropper = new ImageCropper()
                .setInputImage(source)
                .setOutputImage(output)
                .setAspectRatio(3 == RegisterUtils.getCurrentImageType() ? 1.0f : 1.574074f);
        RouterUtils.pushController(getRouter(), cropper);
    }

    /**
     * The chooser result stores `obj` as the current image type before acting. For option 0
     * (camera) and option 1 (album), when `requestPermissions` returns true the action runs now;
     * otherwise `onPermissionsGranted` runs it later under the same code, 5 or 35.
     */
    @Override
    protected void onChooseResult(int request, int which, Object obj) {
        switch (request) {
            case 24: {
                final int type = (int) obj;
                RegisterUtils.setCurrentImageType(type);
                switch (which) {
                    case 0: {
                        if (requestPermissions(5, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
                            RegisterUtils.startCamera(getRouter());
                        break;
                    }
                    case 1: {
                        if (requestPermissions(35, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                            startActivityForResult(IntentUtils.pick("image/*", false), 35);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Finishes the action deferred in `onChooseResult`: code 5 starts the camera, and code 35
     * opens the image picker under request 35.
     */
    @Override
    protected void onPermissionsGranted(final int requestCode) {
        switch (requestCode) {
            case 5: {
                RegisterUtils.startCamera(getRouter());
                break;
            }
            case 35: {
                startActivityForResult(IntentUtils.pick("image/*", false), 35);
                break;
            }
        }
    }
}
