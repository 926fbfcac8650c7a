/*
 * Renders the details form for the current enrollment record and submits it to the server.
 * content() builds the view tree with Anvil. Each text input registers its rules with mInputForm
 * once, inside init, while the picker rows write straight into mEnroll and re-render. submit()
 * runs the form rules and may stop at a confirm dialog about a missing mobile number; that
 * dialog's cancel comes back through onCancel, which marks the number as skipped and submits
 * again. After the remaining field checks, the code posts mEnroll through WebClient and, on
 * success, replaces the controllers after EnrollmentsController with SuccessController.
 */
package com.welvalio.door.ctrl.enroll.upload;

import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.Action;
import androidx.app.DialogUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.os.WeakHandlerUtils;
import androidx.text.LengthFilter;
import androidx.text.SpannableUtils;
import androidx.util.CalendarUtils;
import androidx.util.DateUtils;
import androidx.util.InputForm;
import androidx.util.NumParseUtils;
import androidx.util.StringUtils;
import androidx.util.Validator;
import androidx.widget.EditTextUtils;
import androidx.widget.MarqueeTextView;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.WheelController;
import com.welvalio.door.ctrl.enroll.EnrollmentsController;
import com.welvalio.door.model.Enroll;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.EnrollUtils;

import java.util.Calendar;
import java.util.regex.Pattern;

import trikita.anvil.Anvil;

import static android.graphics.Color.WHITE;
import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.bluelinelabs.conductor.RouterUtils.Fade;
import static com.bluelinelabs.conductor.RouterUtils.pushController;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.onTextChanged;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.button;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.cursorVisible;
import static trikita.anvil.DSL.editText;
import static trikita.anvil.DSL.fillViewport;
import static trikita.anvil.DSL.focusable;
import static trikita.anvil.DSL.focusableInTouchMode;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.highlightColor;
import static trikita.anvil.DSL.hint;
import static trikita.anvil.DSL.hintTextColor;
import static trikita.anvil.DSL.id;
import static trikita.anvil.DSL.imeOptions;
import static trikita.anvil.DSL.inputType;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.minimumHeight;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.scrollView;
import static trikita.anvil.DSL.selectAllOnFocus;
import static trikita.anvil.DSL.singleLine;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableRight;
import static trikita.anvil.DSLEx.lineSpacing;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.paddingLeft;
import static trikita.anvil.DSLEx.paddingVertical;
import static trikita.anvil.DSLEx.textCursorDrawable;
import static trikita.anvil.DSLEx.textStyle;

public class SubmitController extends SubController {

    /**
     * View ids given to the text inputs. submit() reads each value back from mInputForm by the
     * same id, so each id must stay distinct and must match between id(...) and getValue(...).
     */
    private static final int ID_NAME = 1;
    private static final int ID_MOBILE = 2;
    private static final int ID_CARD_NO = 3;
    private static final int ID_ADDRESS = 4;

    /**
     * Enrollment record taken from EnrollUtils when the controller is created. Text watchers,
     * picker callbacks and submit() all write into this object, and this same object is what
     * WebClient.enroll receives.
     */
    private final Enroll mEnroll = EnrollUtils.getCurrentEnroll();

    /**
     * Collects the rules added in each input's init; some inputs add more than one. submit() calls
     * validate() before any other check.
     */
    private final InputForm mInputForm = new InputForm();

    /**
     * Right-aligned bold label 82dp wide. The inputs in the same FrameLayout start at a 95dp left
     * margin so they sit beside it. When need is true, a red "*" is placed before the label text.
     */
    private static void labelView(final CharSequence label, final boolean need) {
        textView(() -> {
            size(dp(82), WRAP_CONTENT);
            layoutGravity(CENTER_VERTICAL);
            gravity(Gravity.RIGHT);
            textSize(sp(15));
            textColor(0xFF32333B);
            textStyle(BOLD);
            text(need ? SpannableUtils.build(b ->
                    b.append("*").setForegroundColor(0xFFF54240).append(label)) : label);
        });
    }

    private static void valueView(final CharSequence value) {
        textView(() -> {
            size(MATCH_PARENT, dp(35));
            marginLeft(dp(95));
            paddingLeft(dp(16));
            gravity(Gravity.CENTER_VERTICAL);
            textSize(sp(16));
            textColor(0xFF333333);
            text(value);
        });
    }

    /**
     * Picker row built on an edit view. It is made non-focusable so a tap reaches the click
     * listener instead of opening the keyboard, and singleClick routes it to the given listener,
     * which in this file calls choose(). The expand icon is drawn on the right with 10dp padding.
     */
    private void spinnerView(final CharSequence value,
                             final View.OnClickListener click) {
        AnvilHelper.editView(() -> {
            size(MATCH_PARENT, dp(35));
            background(DrawableMaker.roundRect(dp(4), WHITE, dp(1), 0xFFEBEBEB));
            marginLeft(dp(95));
            paddingHorizontal(dp(15), dp(17));
            layoutGravity(CENTER_VERTICAL);
            gravity(Gravity.CENTER_VERTICAL);
            focusable(false);
            focusableInTouchMode(false);
            compoundDrawablePadding(dp(10));
            drawableRight(R.drawable.expand);
            textSize(sp(14));
            textColor(0xFF333333);
            text(value);
            singleClick(click);
        });
    }

    /**
     * Pushes a WheelController listing values, with a fade. When an item is picked, call receives
     * its index and writes into mEnroll, and render() then redraws so the picker row shows the new
     * value.
     */
    private void choose(final String[] values, final Action<Integer> call) {
        pushController(getRouter(), new WheelController()
                .setItems(values).setCallback((selectIndex, text) -> {
                    call.call(selectIndex);
                    render();
                }), Fade);
    }

    @Override
    protected void content() {
        super.content();

        // Scrollable form area. Its 90dp bottom margin leaves room for the submit button drawn
        // after it, which takes 45dp of height plus a 25dp bottom margin, 70dp in all.
        scrollView(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            fillViewport(true);
            marginTop(Dimens.TitleBarHeight);
            marginBottom(dp(90));

            // Captured here so each field's showError callback can scroll this view to the failing
            // input.
            final ScrollView sv = (ScrollView) Anvil.currentView();

            linearLayout(() -> {
                size(MATCH_PARENT, MATCH_PARENT);
                orientation(LinearLayout.VERTICAL);

                // Marquee header showing the community address from EnrollUtils, so long text can
                // scroll within one line.
                v(MarqueeTextView.class, () -> {
                    size(MATCH_PARENT, dp(65));
                    marginHorizontal(dp(20));
                    gravity(Gravity.CENTER);
                    textSize(sp(18));
                    textColor(0xFF32333B);
                    text(EnrollUtils.getCurrentCommunityAddress());
                });

                linearLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    orientation(LinearLayout.VERTICAL);
                    backgroundColor(WHITE);
                    paddingHorizontal(0, dp(22));
                    paddingVertical(dp(20), dp(25));

                    // 姓名
                    frameLayout(() -> {
                        size(MATCH_PARENT, dp(35));

                        labelView("姓名", true);

                        AnvilHelper.inputView(() -> {
                            id(ID_NAME);
                            imeOptions(EditorInfo.IME_ACTION_NEXT);
                            // Anvil runs init only once for this view, so the prefill, the length
                            // filter and the form rule are not added again on later renders.
                            init(() -> {
                                final EditText input = (EditText) Anvil.currentView();

                                input.setText(mEnroll.getHouseholdName());

                                // Caps the name at 25 characters and gives the filter the
                                // over-limit error string.
                                final LengthFilter filter = new LengthFilter(input, 25,
                                        ResUtils.getString(R.string.error_exceed_length_limit), 2000);
                                EditTextUtils.addFilters(input, filter);


                                // The name is required: an empty value fails the rule, and
                                // showError then shows the message, marks the field and scrolls to
                                // it.
                                mInputForm.addField(input, "请输入姓名",
                                        value -> !TextUtils.isEmpty(value),
                                        e -> showError(sv, input, e));
                            });
                        }, null, () -> {
                            size(MATCH_PARENT, dp(35));
                            background(DrawableMaker.roundRect(dp(2), WHITE, dp(1), 0xFFE4E4E4));
                            marginLeft(dp(95));
                            paddingLeft(dp(16));
                        });
                    });

                    // 手机号码
                    frameLayout(() -> {
                        size(MATCH_PARENT, dp(35));
                        marginTop(dp(15));

                        // No asterisk, because the rule below accepts an empty value; an empty
                        // number is handled later by the confirm dialog in submit().
                        labelView("手机号码", false);

                        AnvilHelper.inputView(() -> {
                            id(ID_MOBILE);
                            imeOptions(EditorInfo.IME_ACTION_NEXT);
                            init(() -> {
                                final EditText input = (EditText) Anvil.currentView();

                                input.setText(mEnroll.getPhoneNumber());

                                final LengthFilter filter = new LengthFilter(input, 11,
                                        ResUtils.getString(R.string.error_exceed_length_limit), 2000);
                                EditTextUtils.addFilters(input, filter);

                                // Passes when the field is empty or when Validator.isMobile
                                // accepts the text; the filter above stops input at 11 characters.
                                mInputForm.addField(input, "手机号码格式错误",
                                        m -> TextUtils.isEmpty(m) || Validator.isMobile(m),
                                        e -> showError(sv, input, e));
                            });
                        }, null, () -> {
                            size(MATCH_PARENT, dp(35));
                            background(DrawableMaker.roundRect(dp(2), WHITE, dp(1), 0xFFE4E4E4));
                            marginLeft(dp(95));
                            paddingLeft(dp(16));
                        });
                    });

                    textView(() -> {
                        size(MATCH_PARENT, dp(28));
                        paddingLeft(dp(23));
                        gravity(Gravity.CENTER_VERTICAL);
                        textSize(sp(13));
                        textColor(0xFF6E6E79);
                        text("填写手机号码后，可使用App开门功能并接收访客呼叫");
                    });

                    // 身份证号
                    frameLayout(() -> {
                        size(MATCH_PARENT, dp(35));
                        marginTop(dp(15));

                        // Marked required when OCR is not needed or an ID card is needed. For
                        // example, with isNeedOcr true and isNeedIdCard false, no asterisk is
                        // shown.
                        labelView("身份证号", !mEnroll.isNeedOcr() || mEnroll.isNeedIdCard());

                        AnvilHelper.inputView(() -> {
                            id(ID_CARD_NO);
                            imeOptions(EditorInfo.IME_ACTION_NEXT);
                            init(() -> {
                                final EditText input = (EditText) Anvil.currentView();

                                // Derives gender and birth date from an 18-character ID as it is
                                // typed; any other length clears both. The listener is attached
                                // before setText below, so a prefilled ID fills them too.
                                onTextChanged(s -> {
                                    String str = s.toString();
                                    if (str.length() == 18) {

                                        //设置性别
                                        try {
                                            // Gender comes from the three characters at indexes 14
                                            // to 16: an even number gives "f" and an odd one gives
                                            // "m". For an ID whose last four characters are
                                            // "1234", substring(14, 17) is "123", which is odd, so
                                            // "m". If this throws, gender is cleared.
                                            mEnroll.setGender((NumParseUtils.parseInt(
                                                        str.substring(14, 17),0) % 2) == 0
                                                    ? "f" : "m");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            mEnroll.setGender("");
                                        }

                                        // 设置出生日期
                                        try {
                                            // Birth date comes from the eight characters at
                                            // indexes 6 to 13. They are passed to
                                            // StringUtils.separate with '-' and stored as a
                                            // string; if this throws, the date is cleared.
                                            mEnroll.setBirthDate(StringUtils.separate(
                                                    str.substring(6, 14), 2, '-', 2).toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            mEnroll.setBirthDate("");
                                        }
                                    } else {
                                        mEnroll.setGender("");
                                        mEnroll.setBirthDate("");
                                    }
                                });

                                // The prefill runs after the watcher is attached, so a stored ID
                                // also sets gender and birth date.
                                input.setText(mEnroll.getCitizenId());

                                // 18 is the length of the first, longer alternative the pattern
                                // below accepts.
                                final LengthFilter filter = new LengthFilter(input, 18,
                                        ResUtils.getString(R.string.error_exceed_length_limit), 2000);
                                EditTextUtils.addFilters(input, filter);


                                // The empty check binds only when the record needs an ID card;
                                // otherwise an empty value passes here.
                                mInputForm.addField(input, "请输入身份证号",
                                        c -> !TextUtils.isEmpty(c) || !mEnroll.isNeedIdCard(),
                                        e -> showError(sv, input, e));

                                // The format check runs when an ID card is needed or something was
                                // typed; an optional field left empty returns true.
                                // Pattern.matches needs the whole string to match one of the
                                // alternatives.
                                mInputForm.addField(input, "身份证号格式错误", c -> {
                                    if (mEnroll.isNeedIdCard() || !TextUtils.isEmpty(c)) {
                                        // The first alternative has 18 characters. It starts with
                                        // a nonzero digit and five more digits, then a year
                                        // beginning 18, 19 or 2x/3x, a month from 01 to 12, a day,
                                        // three digits, and a last digit or X/x. The second
                                        // alternative uses a two-digit year and has no trailing
                                        // check character.
                                        return Pattern.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}" +
                                                "((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
                                                "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2})$", c);
                                    }
                                    return true;
                                }, e -> showError(sv, input, e));
                            });
                        }, null, () -> {
                            size(MATCH_PARENT, dp(35));
                            background(DrawableMaker.roundRect(dp(2), WHITE, dp(1), 0xFFE4E4E4));
                            marginLeft(dp(95));
                            paddingLeft(dp(16));
                        });
                    });

                    // The address and ethnicity rows appear only when OCR is not needed. submit()
                    // reads ID_ADDRESS and checks ethnicity under the same condition, so the two
                    // places must agree.
                    if (!mEnroll.isNeedOcr()) {
                        // 住址
                        frameLayout(() -> {
                            size(MATCH_PARENT, WRAP_CONTENT);
                            marginTop(dp(15));

                            labelView("住址", true);

                            // Multi-line address input limited to two lines, with all text
                            // selected on focus. IME_ACTION_DONE ends the chain that the
                            // IME_ACTION_NEXT fields above lead into.
                            editText(() -> {

                                id(ID_ADDRESS);
                                size(MATCH_PARENT, WRAP_CONTENT);

                                minimumHeight(dp(45));
                                background(DrawableMaker.roundRect(dp(2), WHITE, dp(1), 0xFFE4E4E4));
                                marginLeft(dp(95));
                                paddingLeft(dp(16));
                                cursorVisible(true);
                                gravity(Gravity.TOP | Gravity.LEFT);

                                singleLine(false);
                                lineSpacing(dp(5), 1.0f);
                                maxLines(2);

                                selectAllOnFocus(true);
                                focusable(true);
                                focusableInTouchMode(true);
                                textCursorDrawable(R.drawable.cursor);
                                highlightColor(0x804BA0FF);

                                hintTextColor(0xFF9CA4A4);
                                textSize(sp(16));
                                textColor(0xFF333333);
                                inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                imeOptions(EditorInfo.IME_ACTION_DONE);

                                init(() -> {
                                    final EditText input = (EditText) Anvil.currentView();

                                    input.setText(mEnroll.getResidentialAddress());

                                    // The address is required whenever the row is shown.
                                    mInputForm.addField(input, "请输入地址",
                                            value -> !TextUtils.isEmpty(value),
                                            e -> showError(sv, input, e));
                                });
                            });
                        });

                        // 民族
                        frameLayout(() -> {
                            size(MATCH_PARENT, dp(35));
                            marginTop(dp(15));

                            labelView("民族", true);

                            // Shows "请选择" until an ethnicity is set. The chooser lists
                            // EnrollUtils.Races and stores the chosen string itself, not its
                            // index.
                            spinnerView(TextUtils.isEmpty(mEnroll.getEthnicity()) ? "请选择"
                                    : mEnroll.getEthnicity(), v -> choose(EnrollUtils.Races, selectIndex ->
                                    mEnroll.setEthnicity(EnrollUtils.Races[selectIndex])));
                        });
                    }

                    // 与业主关系
                    if (mEnroll.getHouseholdRole() == 2) {
                        // Household role 2 gets a relationship picker and role 3 gets a lease end
                        // date; any other role gets neither row.
                        frameLayout(() -> {
                            size(MATCH_PARENT, dp(35));
                            marginTop(dp(15));

                            labelView("与业主关系", false);

                            // The relationship is stored as a one-based string: picking index 0
                            // stores "1" and index 2 stores "3". getRelationShip receives the
                            // stored value with "请选择" as its fallback text.
                            spinnerView(EnrollUtils.getRelationShip(mEnroll.getRelationship(), "请选择"),
                                    v -> choose(EnrollUtils.RelationShips, selectIndex ->
                                            mEnroll.setRelationship(Integer.toString(selectIndex + 1))));
                        });
                    } else if (mEnroll.getHouseholdRole() == 3) {
                        frameLayout(() -> {
                            size(MATCH_PARENT, dp(35));
                            marginTop(dp(15));

                            // Marked required, but this input has no form rule; submit() checks
                            // the lease date itself.
                            labelView("租赁期至", true);

                            editText(() -> {
                                size(MATCH_PARENT, dp(35));
                                background(DrawableMaker.roundRect(dp(2), WHITE, dp(1), 0xFFE4E4E4));
                                gravity(Gravity.CENTER_VERTICAL);
                                marginLeft(dp(95));
                                paddingLeft(dp(16));

                                hint("请选择");
                                hintTextColor(0xFF80808A);
                                textSize(sp(14));
                                textColor(0xFF32333B);
                                init(() -> {
                                    final EditText input = (EditText) Anvil.currentView();

                                    TextViewUtils.updateText(input, mEnroll.getLeaseEndTime());
                                    // Binds a date picker whose text uses "yyyy-MM-dd", and sets
                                    // the dialog's minimum date to the current time so earlier
                                    // days cannot be picked. The chosen day is written to mEnroll
                                    // in "yyyyMMddHHmmssSSS" form, built from a calendar on which
                                    // only the date was set.
                                    TextViewUtils.bindDatePickerDialog(input, 3,
                                            "yyyy-MM-dd",
                                            dialog -> DialogUtils.setMinDate(dialog, System.currentTimeMillis()),
                                            (year, monthOfYear, dayOfMonth) -> {
                                                final Calendar calendar = CalendarUtils.getInstance();
                                                CalendarUtils.setDate(calendar, year, monthOfYear, dayOfMonth);
                                                mEnroll.setLeaseEndTime(DateUtils.format(
                                                        "yyyyMMddHHmmssSSS", calendar.getTime()));
                                                return true;
                                            });
                                });
                            });
                        });
                    }
                });
            });
        });

        // Submit button on the bottom edge, outside the scroll view. The gradient's last argument
        // is half the 45dp height.
        button(() -> {
            size(MATCH_PARENT, dp(45));
            background(DrawableMaker.linearGradient(new int[]{0xFF5C79F2, 0xFF516DE0}, 0,  (float)dp(45) / 2));
            layoutGravity(Gravity.BOTTOM);
            marginHorizontal(dp(20));
            marginBottom(dp(25));
            gravity(Gravity.CENTER);
            textSize(sp(17));
            textColor(WHITE);
            text(R.string.submit);
            singleClick(v -> submit());
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "完善信息";
    }

    /**
     * Request 45 is the one set on the mobile confirm dialog in submit(). Its cancel button,
     * labelled "提交", sets skipMobile and calls submit() again, which then passes the mobile check.
     * Any other request goes to the superclass.
     */
    @Override
    protected boolean onCancel(final int request, final int why, final Object param) {
        if (request == 45) {
            mEnroll.setSkipMobile(true);
            submit();
            return true;
        }
        return super.onCancel(request, why, param);
    }

    /**
     * Reports a failed rule three ways: a warning toast, an error marker on the input, and a
     * scroll of sv to the input's top.
     */
    private void showError(final ScrollView sv, final EditText input,
                           final CharSequence error) {
        AppHelper.warnToast(error);
        input.setError(error);
        sv.scrollTo(0, input.getTop());
    }

    /**
     * The checks run in a fixed order, and each failure returns after a toast or dialog, so
     * nothing is sent until all of them pass. Form values are copied into mEnroll before the later
     * checks, so they stay in the record even when a later check stops the submission.
     */
    private void submit() {

        if (!mInputForm.validate()) {
            return;
        }

        final String mobile = mInputForm.getValue(ID_MOBILE);
        // An empty mobile number opens the confirm dialog. Once the user chooses to submit anyway,
        // isSkipMobile is true and the empty number is accepted from then on.
        if (!mEnroll.isSkipMobile() && TextUtils.isEmpty(mobile)) {
            AppHelper.confirm(b -> b.setRequest(45)
                    .setIconId(R.drawable.dialog_mobile)
                    .setTitle("是否补充手机号码？")
                    .setInfo(SpannableUtils.build(info -> info.append("手机号码 ")
                            .append("不填 ").setForegroundColor(0xFFEC5D5D)
                            .append("或 ").append("填错 \n").setForegroundColor(0xFFEC5D5D)
                            .append("将无法使用App开门功能且无法接受访客呼叫")))
                    .setConfirm("去补充")
                    .setCancel("提交")
                    .setCancellable(false));
            return;
        }

        mEnroll.setHouseholdName(mInputForm.getValue(ID_NAME));
        mEnroll.setPhoneNumber(mobile);
        mEnroll.setCitizenId(mInputForm.getValue(ID_CARD_NO));

        // Same condition that shows the address and ethnicity rows in content().
        if (!mEnroll.isNeedOcr()) {
            mEnroll.setResidentialAddress(mInputForm.getValue(ID_ADDRESS));
            if (TextUtils.isEmpty(mEnroll.getEthnicity())) {
                AppHelper.warnToast("请选择" + "民族");
                return;
            }
        }

        // Role 3 needs a lease end date; because the date input has no form rule, this is its only
        // check.
        if (mEnroll.getHouseholdRole() == 3 && TextUtils.isEmpty(mEnroll.getLeaseEndTime())) {
            AppHelper.warnToast("请选择" + "租赁期限");
            return;
        }

        // The residence-permit and personal-status values are not edited on this screen; these
        // checks only read what mEnroll already holds. Both permit dates are required when
        // isFirstResidencePermit is "1", and a profession code is required when personalStatus is
        // "2".
        if ("1".equals(mEnroll.getIsFirstResidencePermit())) {
            if (TextUtils.isEmpty(mEnroll.getResidencePermitDate())) {
                AppHelper.warnToast("请选择居住证办证日期");
                return;
            }
            if (TextUtils.isEmpty(mEnroll.getResidencePermitEnd())) {
                AppHelper.warnToast("请选择居住证结束日期");
                return;
            }
        }

        if ("2".equals(mEnroll.getPersonalStatus())) {
            if (TextUtils.isEmpty(mEnroll.getProfessionCode())) {
                AppHelper.warnToast("请选择职业");
                return;
            }
        }

        // Runs WebClient.enroll with the task through AsyncRunner, and the handler's success
        // override moves the flow on.
        AsyncRunner.submit(task -> {
            WebClient.enroll(mEnroll, task);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {
                // Sends message 27 through WeakHandlerUtils, then replaces the controllers after
                // EnrollmentsController with a new SuccessController.
                WeakHandlerUtils.sendNewMessage(27);
                RouterUtils.replaceControllersAfter(getRouter(),
                        EnrollmentsController.class, new SuccessController());
                return true;
            }
        });
    }
}
