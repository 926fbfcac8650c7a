/*
 * Builds a screen for booking a visitor: the user picks a visit date in a pushed date picker,
 * enters a visitor name and an optional mobile (typed or picked from the system contacts), and
 * submits. Anvil re-runs content() on each render(), so every pass reads _time and the current
 * room again; the date picker callback and message 36 both call render(). The name field is handed
 * to the shared _form through AppHelper.filterName, and the mobile field is added with addField.
 * create() validates _form, reads values by the ID_NAME and ID_MOBILE view ids and calls
 * WebClient2.visit through AsyncRunner. On success the returned Appointment is stored through
 * ApmtUtils and ShareController is pushed, which reads it back.
 */
package com.welvalio.door.ctrl.apmt;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.content.ContextUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.text.SimpleTextWatcher;
import androidx.text.SpannableUtils;
import androidx.util.DateUtils;
import androidx.util.InputForm;
import androidx.util.Validator;

import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.DatePickController;
import com.welvalio.door.ctrl.repair.ChooseRoom;
import com.welvalio.door.model.Appointment;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.ApmtUtils;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.Room2Utils;

import trikita.anvil.Anvil;

import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
import static android.text.InputType.TYPE_TEXT_VARIATION_PHONETIC;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.RIGHT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.widget.TextViewUtils.updateText;
import static com.bluelinelabs.conductor.RouterUtils.Fade;
import static com.bluelinelabs.conductor.RouterUtils.pushController;
import static com.welvalio.door.util.AnvilHelper.actionMenuItem;
import static com.welvalio.door.util.AnvilHelper.blueButton;
import static com.welvalio.door.util.AnvilHelper.lineMargin;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.clickable;
import static trikita.anvil.DSL.clipChildren;
import static trikita.anvil.DSL.clipToPadding;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.ellipsize;
import static trikita.anvil.DSL.enabled;
import static trikita.anvil.DSL.focusable;
import static trikita.anvil.DSL.focusableInTouchMode;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.hint;
import static trikita.anvil.DSL.hintTextColor;
import static trikita.anvil.DSL.id;
import static trikita.anvil.DSL.imeOptions;
import static trikita.anvil.DSL.inputType;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.lines;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.onTouch;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableLeft;
import static trikita.anvil.DSLEx.lineSpacing;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

/**
 * Holds the chosen visit time as epoch milliseconds in _time, with picker bounds _min and _max
 * fixed when the controller is constructed.
 */
@SuppressWarnings({"Lambda", "anvil", "TryFinallyCanBeTryWithResources"})
public class CreateApmtController extends SubController {
    // One form collects both entry fields; create() and onActivityResult look the fields up in it
    // by the view ids below.
    private final InputForm _form = new InputForm().setAutoClear(true);
    // View ids for the name and mobile EditTexts, also used as keys into _form, so the two values
    // must stay distinct.
    private final static int ID_NAME = 1;
    private final static int ID_MOBILE = 2;
    // Year-month-day pattern used only to display _time; the value sent by create() is the raw
    // millisecond time.
    private final static String TIME_FMT = "yyyy-MM-dd";
    // Lower picker bound from DateUtils.getLastMiddleNight, computed once in the field
    // initializer, so it does not move while the screen stays open.
    private final long _min = DateUtils.getLastMiddleNight().getTime();
    // Upper picker bound, derived from _min by DateUtils.add; both bounds are fixed for each
    // controller instance.
    private final long _max = DateUtils.add(_min, 6, 7);
    // Starts at construction time and is replaced by whatever the date picker returns; create()
    // sends it unchanged.
    private long _time = System.currentTimeMillis();

    // Rebuilt by Anvil on every render, so conditional parts such as the room-switch link are
    // checked again each pass.
    @Override
    protected void content() {
        linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            orientation(VERTICAL);
            marginTop(Dimens.TitleBarHeight);
            {
                // Read-only date row: the field is made non-clickable and non-focusable so no
                // keyboard opens, and the touch listener below opens the picker instead.
                fieldView(R.string.visit_date, false, () -> {
                    marginRight(dp(61));
                    clickable(false);
                    focusable(false);
                    focusableInTouchMode(false);
                    text(DateUtils.format(TIME_FMT, _time));
                    textColor(0xFF32333B);
                    textSize(sp(15));

                    // Returns true for every touch event but acts only on ACTION_UP, so one tap
                    // pushes a single picker rather than one for each event of the gesture.
                    onTouch((v, event) -> {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // The picker receives _min, the current _time and _max; its
                                // callback stores the chosen time and calls render() so the field
                                // text is rebuilt from the new value.
                                pushController(getRouter(), DatePickController.getInstance(_min, _time, _max, ResUtils.getString(R.string.error_invalid_date), time -> {
                                    _time = time;
                                    render();
                                }), Fade);
                                break;
                        }
                        return true;
                    });
                }, () -> {
                    marginTop(dp(5));
                });
            }
            // White card showing the current room's address, read from Room2Utils again on each
            // render.
            frameLayout(() -> {
                size(MATCH_PARENT, dp(90));
                backgroundColor(Color.WHITE);
                marginTop(dp(10));
                padding(dp(20));
                {
                    textView(() -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        layoutGravity(CENTER_VERTICAL);
                        maxLines(2);
                        lines(2);
                        lineSpacing(dp(5), 1);
                        ellipsize(TextUtils.TruncateAt.END);
                        textColor(0xFF32333B);
                        // Label at 15sp and address at 14sp bold share one two-line text; lines(2)
                        // with END ellipsis cuts a long address.
                        text(SpannableUtils.build(b -> {
                            b.append("访客地点\n")
                                    .setAbsoluteSize(sp(15), false)
                                    .append(Room2Utils.getCurrentRoom().getAddress())
                                    .setAbsoluteSize(sp(14), false)
                                    .setStyle(Typeface.BOLD);
                        }));
                    });
                    // The switch link appears only when more than one room is available; with
                    // exactly one room it is not built.
                    if (Room2Utils.getCurrentRooms().size() > 1) {
                        textView(() -> {
                            size(WRAP_CONTENT, WRAP_CONTENT);
                            layoutGravity(RIGHT);
                            compoundDrawablePadding(dp(2));
                            drawableLeft(DrawableMaker.wrap(R.drawable.apmt_switch_room, dp(16), dp(16)));
                            textColor(0xFF5B75E3);
                            textSize(sp(15));
                            text("切换房间");
                            AnvilHelper.singleClick(v -> {
                                // Pushes a cancellable room chooser; the address card reflects any
                                // change the next time content() runs.
                                pushController(getRouter(), new ChooseRoom().setCancellable(true), Fade);
                            });
                        });
                    }
                }
            });
            // Name entry stored under ID_NAME; passing true as isRequired reaches enabled() inside
            // fieldView.
            fieldView(R.string.visitor_name, true, () -> {
                id(ID_NAME);
                hint(R.string.hint_visitor_name);
                marginRight(dp(61));
                inputType(TYPE_TEXT_VARIATION_PERSON_NAME | TYPE_CLASS_TEXT);
                imeOptions(IME_ACTION_NEXT);
                textSize(sp(15));

                // Anvil runs init once when the view is created, not on each render, so the filter
                // and form registration are not added repeatedly.
                init(() -> {
                    EditText input = (EditText) Anvil.currentView();
                    AppHelper.filterName(_form, input, true);
                });
            }, () -> {
                marginTop(dp(10));
                // Divider line is gravity-pinned to the bottom of the name row.
                lineMargin(() -> layoutGravity(Gravity.BOTTOM));
            });
            // Mobile entry stored under ID_MOBILE; its hint marks it optional and its validator
            // accepts an empty value.
            fieldView(R.string.visitor_mobile, true, () -> {
                id(ID_MOBILE);
                hint(ResUtils.getString(R.string.hint_visitor_mobile, "选填项"));
                marginRight(dp(61));
                inputType(TYPE_TEXT_VARIATION_PHONETIC | TYPE_CLASS_TEXT);
                imeOptions(IME_ACTION_DONE);
                textSize(sp(15));

                init(() -> {
                    EditText input = (EditText) Anvil.currentView();
                    AppHelper.filterMobile(_form, input, true);
                    // Removes each non-numeric character as it is typed or pasted and warns with a
                    // toast; deleting from the Editable inside afterTextChanged makes Android call
                    // this listener again for the shortened text. For example, entering 12a leaves
                    // 12.
                    input.addTextChangedListener(new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(final Editable editable) {
                            if (editable.length() > 0) {
                                for (int i = 0; i < editable.length(); i++) {
                                    // Stops if the text has been emptied during the loop, for
                                    // example by a nested call from an earlier deletion.
                                    if (editable.toString().isEmpty()) {
                                        return;
                                    }
                                    String charaSeq = String.valueOf(editable.charAt(i));
                                    if (!AppHelper.isNumeric(charaSeq)) {
                                        editable.delete(i, i + 1);
                                        AppHelper.warnToast("手机号仅由数字组成");
                                    }
                                }
                            }
                        }
                    });
                    // Passes when the field is empty or Validator.isMobile accepts the value; the
                    // string argument is the message tied to this field.
                    _form.addField(input, "请输入访客手机号", value -> TextUtils.isEmpty(value) || Validator.isMobile(value), null);
                });
            }, () -> {
                clipToPadding(false);
                clipChildren(false);
                // Contact icon at the row's right edge; tapping it opens the system picker for
                // phone entries with request code 34, which onActivityResult matches.
                simpleDraweeView(() -> {
                    size(dp(21), dp(21));
                    marginRight(dp(20));
                    layoutGravity(CENTER_VERTICAL | RIGHT);
                    placeholderImage(R.drawable.contact);
                    AnvilHelper.singleClick(v -> {
                        //启动系统通讯录
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(intent, 34);
                    });
                });
            });
            // Submit button; create() returns before any request when validation fails.
            blueButton(() -> {
                text(R.string.create_apmt);
                layoutGravity(CENTER_HORIZONTAL);
                marginTop(dp(40));
                AnvilHelper.singleClick(v -> create());
            });
        });
    }

    // Values are read on the calling thread before submit, and the task lambda captures these
    // strings together with _time.
    private void create() {
        if (!_form.validate()) {
            return;
        }
        final String name = _form.getValue(ID_NAME);
        final String mobile = _form.getValue(ID_MOBILE);

        // WebClient2.visit receives f, and the result reaches the handler below, typed as
        // Appointment.
        AsyncRunner.submit(f -> {
            WebClient2.visit(name, mobile, _time, f);
            return true;
        }, new AsyncObjHandler<Appointment>(Appointment.class) {
            @Override
            protected boolean success(final String msg, final Appointment apmt) {
                // Must run before ShareController is built, because ShareController reads the
                // selected appointment in its field initializer.
                ApmtUtils.setSelectedAppointment(apmt);
                pushController(getRouter(), new ShareController());
                return true;
            }
        });
    }

    // Lays out one labelled row through AnvilHelper.inputView: the entry starts 90dp from the left
    // so the label, at a 20dp margin, fits beside it. isRequired is passed to enabled() in the
    // second renderable, and the divider is optional and drawn after the label.
    private void fieldView(final int labelRes, final boolean isRequired, final Anvil.Renderable inputView, final Anvil.Renderable divider) {
        AnvilHelper.inputView(() -> {
            marginLeft(dp(90));
            inputView.view(); // 输入框
        }, () -> {
            enabled(isRequired);
            marginRight(dp(41));
        }, () -> {
            textView(() -> { // 标签
                size(WRAP_CONTENT, WRAP_CONTENT);
                layoutGravity(CENTER_VERTICAL);
                gravity(CENTER_HORIZONTAL);

                textSize(sp(15));
                hintTextColor(0xFF80808A);
                textColor(0xFF32333B);
                text(labelRes);
                marginLeft(dp(20));
            });
            if (divider != null) {
                divider.view();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.appointment;
    }

    @Override
    protected boolean handle(final Message msg) {
        // A message with what equal to 36 only re-renders; any other code falls through to
        // SubController.handle.
        if (msg.what == 36) {
            render();
            return true;
        }
        return super.handle(msg);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled pick or missing data returns before anything is read.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // Matches the request code used by the contact icon.
            case 34: // contact picked
                final Uri uri = data.getData();
                if (uri != null) {
                    final ContentResolver resolver = ContextUtils.getContentResolver();
                    if (resolver != null) {
                        // Queries only the display name and number columns of the picked phone
                        // row.
                        final String[] PHONES_PROJECTION = new String[]{
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                        };
                        Cursor cursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
                        if (cursor != null) {
                            try {
                                // Only the first row is read; an empty cursor leaves both fields
                                // unchanged.
                                if (cursor.moveToFirst()) {
                                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                    String mobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    // Each field is overwritten only when the contact supplies a
                                    // non-empty value, so a contact without a name keeps what was
                                    // typed.
                                    if (!TextUtils.isEmpty(name)) {
                                        updateText(_form.getEditText(ID_NAME), name);
                                    }
                                    if (!TextUtils.isEmpty(mobile)) {
                                        // Hyphens are removed and the ends trimmed, e.g. " 12-34 "
                                        // becomes "1234"; inner spaces remain.
                                        updateText(_form.getEditText(ID_MOBILE), mobile.replace("-", "").trim());
                                    }
                                }
                            } finally {
                                // Closed in finally so the cursor is released even if a column
                                // lookup throws.
                                cursor.close();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void title() {
        super.title();
        actionMenuItem(() -> {
            text(R.string.apmts);
            textColor(0xFF5370E4);
            textSize(sp(17));
            textStyle(Typeface.BOLD);
            marginRight(dp(20));
            AnvilHelper.singleClick(v -> {
                pushController(getRouter(), new ApmtsController());
            });
        });
    }
}
