/*
 * Builds the first registration screen, where the user picks a community, a room and an applicant
 * role, plus an end date when the role is the tenant one. Every Anvil render reads the shared
 * Register draft from RegisterUtils, and click handlers and the date picker write to it and then
 * call render(). Pressing the button runs validate(), which checks the InputForm fields and the
 * role, asks the server whether the role is allowed for the room, and only on success calls
 * submit(). submit() loads the community's RegisterConfig, stores it through RegisterUtils, and
 * then pushes either LicenseController or Step2Controller according to the role.
 */
package com.welvalio.door.ctrl.register;

import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.app.DialogUtils;
import androidx.content.res.DrawableMaker;
import androidx.util.CalendarUtils;
import androidx.util.DateUtils;
import androidx.util.InputForm;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.model.Register;
import com.welvalio.door.model.RegisterConfig;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RegisterUtils;

import java.util.Calendar;

import trikita.anvil.Anvil;
import trikita.anvil.DSL;

import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.END;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.text.SpannableUtils.build;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;
import static trikita.anvil.FrescoDSL.*;

public class Step1Controller extends RegisterController {
    /**
     * These values are set as view ids, and ID_ROOM_VALID_END is also the key that validate()
     * passes to setFieldDisabled to reach the date field.
     */
    private static final int ID_COMMUNITY = 1, ID_ROOM = 2, ID_ROOM_VALID_END = 4;
    /**
     * Gets its fields from the init blocks in content(); validate() depends on it to decide
     * whether the server calls start at all.
     */
    private final InputForm mForm = new InputForm();
    /**
     * The draft shared across the registration steps; layout code reads it on each render, so any
     * change to it shows only after render() runs.
     */
    private final Register mRegister = RegisterUtils.getRegister();

    @Override
    protected CharSequence getTitle() {
        return "完善申请信息";
    }

    @Override
    protected void content() {
        // Anvil runs this again on every render(), so each text, check mark and optional block
        // below is recomputed from mRegister on each pass.
        backgroundColor(0xFFF5F7FA);
        scrollView(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            marginTop(Dimens.TitleBarHeight);
            fillViewport(true);
            linearLayout(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                orientation(VERTICAL);
                textView(() -> {
                    size(WRAP_CONTENT, WRAP_CONTENT);
                    marginTop(dp(10));
                    layoutGravity(CENTER_HORIZONTAL);
                    textSize(sp(14));
                    textColor(0xFF80808A);
                    text("您提供的信息仅用于办理智慧社区门禁的出入权限");
                });
                // A fixed step indicator: step 1 is filled and bold, and the later steps are grey.
                frameLayout(() -> {
                    size(MATCH_PARENT, dp(90));
                    paddingHorizontal(dp(24));
                    paddingVertical(dp(15), dp(20));
                    linearLayout(() -> {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        paddingHorizontal(dp(25));
                        textView(() -> {
                            size(dp(26), dp(26));
                            background(DrawableMaker.roundRect(dp(13), 0xFF526EDD));
                            gravity(CENTER);
                            textSize(sp(15));
                            textColor(0xFFFFFFFF);
                            textStyle(BOLD);
                            text("1");
                        });
                        DSL.view(() -> {
                            size(0, dp(1));
                            backgroundColor(0xFFAAAAAA);
                            weight(1);
                            layoutGravity(CENTER_VERTICAL);
                            marginHorizontal(dp(10));
                        });
                        textView(() -> {
                            size(dp(26), dp(26));
                            background(DrawableMaker.roundRect(dp(13), 0xFFFFFFFF));
                            gravity(CENTER);
                            textSize(sp(15));
                            textColor(0xFFAAAAAA);
                            text("2");
                        });
                        DSL.view(() -> {
                            size(0, dp(1));
                            backgroundColor(0xFFAAAAAA);
                            weight(1);
                            layoutGravity(CENTER_VERTICAL);
                            marginHorizontal(dp(10));
                        });
                        simpleDraweeView(() -> {
                            size(dp(26), dp(26));
                            placeholderImage(R.drawable.register_tick_gray);
                        });
                    });
                    frameLayout(() -> {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        layoutGravity(BOTTOM);
                        textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            textSize(sp(13));
                            textColor(0xFF526EDD);
                            textStyle(BOLD);
                            text("完善申请信息");
                        });
                        textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(CENTER_HORIZONTAL);
                            textSize(sp(13));
                            textColor(0xFFAAAAAA);
                            text("完善个人信息");
                        });
                        textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(END);
                            textSize(sp(13));
                            textColor(0xFFAAAAAA);
                            text("开通刷脸功能");
                        });
                    });
                });
                textView(() -> {
                    id(ID_COMMUNITY);
                    size(MATCH_PARENT, dp(60));
                    backgroundColor(0xFFFFFFFF);
                    paddingHorizontal(dp(20));
                    gravity(CENTER_VERTICAL);
                    compoundDrawablePadding(dp(5));
                    drawableLeft(DrawableMaker.wrap(R.drawable.register_address, dp(18), dp(18)));
                    drawableRight(DrawableMaker.wrap(R.drawable.arrow_right, dp(8), dp(15)));
                    textSize(sp(18));
                    textColor(0xFF333333);
                    textStyle(BOLD);
                    String community = mRegister.getCommunity();
                    // Both null and "" show the prompt, because TextUtils.isEmpty treats them
                    // alike.
                    text(TextUtils.isEmpty(community) ? "请选择小区" : community);
                    AnvilHelper.singleClick(view -> {
                        // When this returns true the list opens at once; otherwise
                        // onPermissionsGranted opens it, and it matches the same request code 26,
                        // so the two numbers must stay equal.
                        if(requestPermissions(26, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
                            RouterUtils.pushController(getRouter(), new CommunitiesController());
                        }
                    });
                    // Anvil runs init only when the view is created, so the field is not added
                    // again on later renders. The validator ignores the TextView value and checks
                    // the stored community instead, because the view shows the prompt text when
                    // nothing is chosen.
                    init(() -> {
                        TextView community1 = (TextView) Anvil.currentView();
                        mForm.addField(community1, "请选择小区", value -> !TextUtils.isEmpty(mRegister.getCommunity()), AppHelper::warnToast);
                    });
                });
                linearLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    backgroundColor(0xFFFFFFFF);
                    orientation(VERTICAL);
                    marginVertical(dp(10), dp(116));
                    paddingHorizontal(dp(20));
                    paddingBottom(dp(20));
                    labelView("所在房屋", false);
                    textView(() -> {
                        id(ID_ROOM);
                        size(MATCH_PARENT, dp(44));
                        background(DrawableMaker.roundRect(dp(4), 0xFFF5F7FA, dp(1), 0xFFECEEF2));
                        paddingHorizontal(dp(15));
                        gravity(CENTER_VERTICAL);
                        drawableRight(DrawableMaker.wrap(R.drawable.arrow_right, dp(8), dp(15)));
                        textSize(sp(16));
                        textColor(0xFF999999);
                        CharSequence roomPath = RegisterUtils.getRoomPath();
                        text(TextUtils.isEmpty(roomPath) ? "请选择" : roomPath);
                        AnvilHelper.singleClick(view -> {
                            // A room can only be picked inside a chosen community, so the room
                            // tree is blocked until a community id exists.
                            if(TextUtils.isEmpty(mRegister.getCommunityId())) {
                                AppHelper.warnToast("请先选择小区");
                                return;
                            }
                            RouterUtils.pushController(getRouter(), NodeController.getInstance(0));
                        });
                        init(() -> {
                            TextView room = (TextView) Anvil.currentView();
                            // Checks the room path from RegisterUtils rather than the label, which
                            // holds "请选择" while empty.
                            mForm.addField(room, "请选择房间", value -> !TextUtils.isEmpty(RegisterUtils.getRoomPath()), AppHelper::warnToast);
                        });
                    });
                    labelView("申请类型", false);
                    roleView(1, "产权人", "需提供身份证信息、手机号码");
                    roleView(2, "家庭成员", "需提供身份证信息、手机号码");
                    roleView(3, "承租人", "需提供租房合同、身份证信息、手机号码");
                    // Because content() runs again after a role click, this block appears or
                    // disappears at once as the role changes.
                    if(mRegister.getRole() == RegisterUtils.RoomRole.承租人.getCode()) {
                        labelView("有效期至", false);
                        textView(() -> {
                            id(ID_ROOM_VALID_END);
                            size(MATCH_PARENT, dp(44));
                            background(DrawableMaker.roundRect(dp(4), 0xFFF5F7FA, dp(1), 0xFFECEEF2));
                            paddingHorizontal(dp(15));
                            drawableRight(DrawableMaker.wrap(R.drawable.arrow_down, dp(15), dp(8)));
                            gravity(CENTER_VERTICAL);
                            textSize(sp(16));
                            textColor(0xFF999999);
                            long time = mRegister.getRoomValidEnd();
                            // A stored value of 0 means no date has been chosen yet, and the
                            // prompt is shown instead of a formatted date.
                            text(time == 0 ? "请选择" : DateUtils.format("yyyy-MM-dd", time));
                            init(() -> {
                                TextView tvTimeEnd = (TextView) Anvil.currentView();
                                TextViewUtils.bindDatePickerDialog(tvTimeEnd, 3, "yyyy-MM-dd", dialog -> {
                                    // Setting the current time as the minimum stops past dates
                                    // from being picked in the dialog.
                                    DialogUtils.setMinDate(dialog, System.currentTimeMillis());
                                }, (year, month, day) -> {
                                    Calendar calendar = CalendarUtils.getInstance();
                                    CalendarUtils.setDate(calendar, year, month, day);
                                    // The picked day is kept as epoch milliseconds on the draft,
                                    // which is what the validator below compares.
                                    mRegister.setRoomValidEnd(calendar.getTimeInMillis());
                                    return true;
                                });
                                // Passes only when the stored end lies strictly after the moment
                                // of validation; an unset value of 0 always fails and shows
                                // "请选择有效期".
                                mForm.addField(tvTimeEnd, "请选择有效期", value -> mRegister.getRoomValidEnd() > System.currentTimeMillis(), AppHelper::warnToast);
                            });
                        });
                    }
                });
                AnvilHelper.blueButton(() -> {
                    layoutGravity(BOTTOM);
                    marginVertical(dp(36));
                    text("下一步");
                    AnvilHelper.singleClick(view -> validate());
                });
            });
        });
    }

    @Override
    protected boolean handle(Message msg) {
        // Messages 54 and 55 only trigger a re-render, which lets the screen show draft changes
        // made elsewhere; any other message goes to the superclass.
        switch (msg.what) {
            case 54:
            case 55:
                render();
                return true;
        }
        return super.handle(msg);
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        // Finishes the community selection started in content() once the location permissions are
        // granted.
        if (requestCode == 26) {
            RouterUtils.pushController(getRouter(), new CommunitiesController());
        }
    }

    /**
     * Order matters here: the form fields are checked first, then the role, and only then does the
     * server check run, so no request is sent for an incomplete form.
     */
    private void validate() {
        // The date field is disabled for every role except 3, so a leftover field for a role that
        // is no longer selected cannot block validation.
        mForm.setFieldDisabled(ID_ROOM_VALID_END, mRegister.getRole() != 3);
        if (!mForm.validate())
            return;
        // Role 0 means no role card has been clicked, since roleView only sets 1, 2 or 3.
        if (mRegister.getRole() == 0) {
            AppHelper.warnToast("请选择申请类型");
            return;
        }
        AsyncRunner.submit(future -> {
            WebClient2.isRoleValid(mRegister.getCommunityId(), mRegister.getRoomId(), mRegister.getRole(), future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject data) {
                // Calls the outer submit() on purpose, so the config is loaded only after the
                // server has accepted the community, room and role together.
                Step1Controller.this.submit();
                return true;
            }
        });
    }

    /**
     * Runs only after isRoleValid succeeds, and navigates only from the success callback.
     */
    private void submit() {
        AsyncRunner.submit(future -> {
            WebClient2.loadConfig(mRegister.getCommunityId(), future);
            return true;
        }, new AsyncObjHandler<RegisterConfig>(RegisterConfig.class) {
            @Override
            protected boolean success(String message, RegisterConfig config) {
                // The config is stored before the next controller is pushed, so it is already set
                // when that screen opens.
                RegisterUtils.setCurrentSetting(config);
                // Role 1 goes to LicenseController when isNeedLicense is set, role 2 always goes
                // to Step2Controller, and role 3 goes to LicenseController when isNeedContract is
                // set. Any other role value pushes nothing.
                switch (mRegister.getRole()) {
                    case 1:
                        if (config.isNeedLicense()) {
                            RouterUtils.pushController(getRouter(), new LicenseController());
                        } else {
                            RouterUtils.pushController(getRouter(), new Step2Controller());
                        }
                        break;
                    case 2:
                        RouterUtils.pushController(getRouter(), new Step2Controller());
                        break;
                    case 3:
                        if (config.isNeedContract()) {
                            RouterUtils.pushController(getRouter(), new LicenseController());
                        } else {
                            RouterUtils.pushController(getRouter(), new Step2Controller());
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Draws one selectable role card, so the three calls in content() act like a radio group
     * backed by mRegister's role.
     */
    private void roleView(final int role, final CharSequence title, final CharSequence rolePermission) {
        textView(() -> {
            size(MATCH_PARENT, dp(66));
            background(DrawableMaker.roundRect(dp(4), 0xFFF5F7FA, dp(1), 0xFFECEEF2));
            marginBottom(dp(8));
            gravity(CENTER_VERTICAL);
            paddingHorizontal(dp(15));
            compoundDrawablePadding(dp(10));
            // Worked out again on each render; for example, after role 2 is clicked, only the card
            // with role 2 gets the check icon.
            final boolean selected = (role == mRegister.getRole());
            drawableRight(selected ? DrawableMaker.wrap(R.drawable.selected, dp(24), dp(24)) : null);
            // Builds a two-line span: the title in bold 15sp grey, then a line break with its own
            // line height, then the requirements in 14sp lighter grey.
            text(build(builder -> {
                builder.append(title).setAbsoluteSize(sp(15), false)
                        .setForegroundColor(0xFF666666).setStyle(BOLD)
                        .append("\n").setLineHeight(dp(2))
                        .append(rolePermission).setAbsoluteSize(sp(14), false)
                        .setForegroundColor(0xFF999999);
            }));
            AnvilHelper.singleClick(view -> {
                // Clicking the card that is already selected does nothing, which avoids a needless
                // render.
                if (selected) return;
                mRegister.setRole(role);
                // Re-rendering moves the check icon and re-evaluates the tenant-only date block in
                // content().
                render();
            });
        });
    }
}
