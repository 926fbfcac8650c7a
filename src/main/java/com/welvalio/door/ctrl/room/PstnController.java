/*
 * A dialog that turns the door station's fallback phone call on or off and sets the number it
 * calls. The room is taken once, when the dialog is built, and the switch starts from that room's
 * stored flag. Tapping the switch flips _enabled and re-renders, which swaps the switch image and
 * enables or disables the number input. Confirm calls submit(), which sends the flag and number to
 * the server. Only a successful reply changes the room, closes the dialog and runs the callback
 * given through setCallback.
 */
package com.welvalio.door.ctrl.room;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.util.InputForm;
import androidx.widget.FrameLayoutEx;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.Room2;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncObjHandler;

import trikita.anvil.Anvil;
import trikita.anvil.DSL;

import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.RIGHT;
import static androidx.text.SpannableUtils.build;
import static androidx.widget.TextViewUtils.updateText;
import static com.welvalio.door.util.AnvilHelper.inputView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.AppHelper.filterMobile;
import static com.welvalio.door.util.Room2Utils.getCurrentRoom;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class PstnController extends RejiaController {
    /**
     * Used both as the input view's id and as the key submit() reads from _form, so the two must
     * stay the same.
     */
    private static final int ID_MOBILE = 1;
    private final InputForm _form = new InputForm();
    /**
     * The room current when the dialog is created; later changes to the current room do not reach
     * this dialog.
     */
    private final Room2 _room = getCurrentRoom();
    /**
     * Starts from the stored flag and is then changed only by the switch; the room itself is
     * updated only after the server accepts the change.
     */
    private	boolean _enabled = _room.isPstn();
    private	Runnable _callback;

    /**
     * Runs after a successful save and close; RoomEdtController passes its render so its phone row
     * shows the new value.
     */
    public PstnController setCallback(final Runnable callback) {
        _callback = callback;
        return this;
    }

    private void submit() {
        // Validation only applies when the feature is on. Turning it off skips the form and sends
        // the room's stored phone instead of the typed text.
        if (_enabled && !_form.validate())
            return;

        // s is final, so the request and the success handler see the same number.
        final String s = _enabled ? _form.getValue(ID_MOBILE) : _room.getPhone();
        AsyncRunner.submit(future -> {
            WebClient2.pstn(s, _enabled, future);
            return true;
        }, new AsyncObjHandler<String>(String.class) {
            @Override
            protected boolean success(final String message, final String content) {
                // The room is updated before the callback runs, so a re-render started by the
                // callback already reads the new flag and phone.
                _room.setPstn(_enabled);
                _room.setPhone(s);
                close();
                _callback.run();
                return true;
            }
        });
    }

    @Override
    public void view() {
        super.view();
        backgroundColor(0x99000000);

        v(FrameLayoutEx.class, () -> {
            size(-1, -2);
            backgroundColor(-1);
            layoutGravity(CENTER_VERTICAL);
            marginHorizontal(Dimens.dp(30));

            linearLayout(() -> {
                size(-1, -2);
                orientation(LinearLayout.VERTICAL);

                textView(() -> {
                    size(-2, -2);
                    marginTop(Dimens.dp(25));
                    marginHorizontal(Dimens.dp(20));
                    gravity(CENTER_HORIZONTAL);
                    // A bold 17sp title and a 14sp subtitle in one span. The subtitle says the
                    // number is called automatically when the door station calls the app and
                    // nobody answers.
                    text(build(builder -> builder
                            .append("设置门禁机呼叫号码")
                            .setAbsoluteSize(Dimens.sp(17), false)
                            .setForegroundColor(0xFF666666)
                            .setStyle(BOLD)
                            .append("\n").setLineHeight(Dimens.dp(6))
                            .append("当门禁机呼叫App无人接听时，将自动呼叫该电话号码")
                            .setAbsoluteSize(Dimens.sp(14), false)
                            .setForegroundColor(0xFF666666)));
                });

                frameLayout(() -> {
                    size(-1, -2);
                    marginTop(Dimens.dp(30));
                    marginHorizontal(Dimens.dp(20));

                    textView(() -> {
                        size(-2, -2);
                        layoutGravity(CENTER_VERTICAL);

                        textSize(Dimens.sp(15));
                        textColor(0xFF32333B);
                        text("呼叫号码功能");
                    });

                    imageView(() -> {
                        size(Dimens.dp(44), Dimens.dp(24));
                        layoutGravity(RIGHT | CENTER_VERTICAL);
                        // This image is the only sign of the switch state; render() after each tap
                        // updates it and enabled(_enabled) on the input below.
                        imageResource(_enabled ? R.drawable.switch_on : R.drawable.switch_off);
                        singleClick(v -> {
                            _enabled = !_enabled;
                            render();
                        });
                    });
                });

                textView(() -> {
                    size(-2, -2);
                    marginTop(Dimens.dp(24));
                    marginHorizontal(Dimens.dp(20));

                    textSize(Dimens.sp(15));
                    textColor(0xFF32333B);
                    text("电话号码");
                });

                inputView(() -> {
                    id(ID_MOBILE);
                    paddingLeft(Dimens.dp(15));
                    inputType(InputType.TYPE_CLASS_NUMBER);
                    imeOptions(EditorInfo.IME_ACTION_DONE);
                    hint("请输入电话号码");
                    // init runs once when the input is created, so the stored phone is filled in
                    // only then. Later re-renders from the switch keep whatever the user typed.
                    init(() -> {
                        final EditText input = (EditText) Anvil.currentView();
                        updateText(input, _room.getPhone());
                        // Registers the input with _form through filterMobile; submit() later
                        // relies on _form.validate() and getValue(ID_MOBILE).
                        filterMobile(_form, input, false);
                    });
                }, () -> {
                    size(-1, Dimens.dp(50));
                    marginTop(Dimens.dp(10));
                    marginHorizontal(Dimens.dp(20));
                    background(DrawableMaker.roundRect(Dimens.dp(6), 0xFFF6F6F8));
                    // Re-applied on every render, so the field follows the switch.
                    enabled(_enabled);
                });

                linearLayout(() -> {
                    size(-1, Dimens.dp(50));
                    backgroundColor(0xFFF5F7FA);
                    marginTop(Dimens.dp(40));

                    textView(() -> {
                        size(0, -1);
                        weight(1);
                        gravity(CENTER);
                        textSize(Dimens.sp(17));
                        textColor(0xFF999999);
                        text("取消");
                        // Cancel closes without sending anything, so the room keeps its old
                        // values.
                        singleClick(v -> close());
                    });

                    DSL.view(() -> {
                        size(1, Dimens.dp(28));
                        backgroundColor(0xFFD8DFE7);
                        layoutGravity(CENTER_VERTICAL);
                    });

                    textView(() -> {
                        size(0, -1);
                        weight(1);
                        gravity(CENTER);
                        textSize(Dimens.sp(17));
                        textColor(0xFF5B78F0);
                        text("确定");
                        singleClick(v -> submit());
                    });
                });
            });

            // The 10dp corner radius is set once, when the card view is created.
            init(() -> ((FrameLayoutEx) Anvil.currentView()).setRadius(Dimens.dp(10)));
        });
    }
}
