/*
 * Shows a dialog for editing the remark of the face currently selected in `FaceUtils`. The input
 * is pre-filled with the existing remark, given a length filter, and registered with an
 * `InputForm` whose rule rejects empty text. Confirming validates the form, sends the new remark
 * to the server and, on success, writes it onto the local `Face`, sends message code 61 and
 * closes.
 */
package com.welvalio.door.ctrl.face;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.graphics.drawable.BorderDrawable;
import androidx.os.WeakHandlerUtils;
import androidx.text.LengthFilter;
import androidx.util.InputForm;
import androidx.widget.EditTextUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.Face;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.FaceUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class RemarkController extends RejiaController {
    /**
     * View id given to the input through `DSL.id` and used again by `_form.getValue` to read the
     * entered text back.
     */
    private static final int ID_NAME = 1;

    /**
     * Taken from `FaceUtils` when the controller is built. It must be non-null, because `view`
     * reads its remark and `submit` writes to it.
     */
    private final Face _face = FaceUtils.getSelectedFace();
    /**
     * Holds only the field registered in the input's `init` block, so `validate` has something to
     * check only after the view has been built.
     */
    private final InputForm _form = new InputForm();

    private void submit() {
        // Validation fails when the remark is empty; nothing is sent in that case.
        if (!_form.validate()) {
            return;
        }

        // Read before the request so the server call and the local update use the same string.
        final String name = _form.getValue(ID_NAME);

        AsyncRunner.submit(future -> {
            WebClient2.remarkFace(name, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                // Updates the in-memory `Face` so anything holding the same object sees the new
                // remark without refetching, then sends code 61 before closing.
                _face.setRemark(name);
                WeakHandlerUtils.sendNewMessage(61);
                close();
                return true;
            }
        });
    }

    @Override
    public void view() {
        super.view();

        DSL.backgroundColor(0x99000000);

        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(10), Color.WHITE));
            DSL.orientation(LinearLayout.VERTICAL);
            DSLEx.marginHorizontal(Dimens.dp(30));
            BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);

            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                DSLEx.marginLeft(Dimens.dp(20));
                DSLEx.marginTop(Dimens.dp(25));

                BaseDSL.textSize(Dimens.sp(17));
                DSL.textColor(0xFF333333);
                DSLEx.textStyle(Typeface.BOLD);

                BaseDSL.text("修改备注");
            });

            AnvilHelper.inputView(() -> {
                DSL.id(ID_NAME);
                DSL.hint("请输入备注");
                // Pre-filled with the current remark.
                BaseDSL.text(_face.getRemark());

                BaseDSL.init(() -> {
                    final EditText input = (EditText) Anvil.currentView();
                    // The filter is given the limit 10 and the exceed-length error string. It is
                    // added in `init`, so it is attached once when the input is created.
                    EditTextUtils.addFilters(input, new LengthFilter(input,
                            10, ResUtils.getString(R.string.error_exceed_length_limit), 2000));

                    // Registers the input with a rule that accepts any non-empty text, using the
                    // hint text as the field's message.
                    _form.addField(input, "请输入备注", t -> !TextUtils.isEmpty(t), null);
                });
            }, () -> {
                BaseDSL.size(MATCH_PARENT, Dimens.dp(44));
                DSL.backgroundDrawable(DrawableMaker.roundRect(Dimens.dp(4), 0xFFF5F7FA));
                DSLEx.marginTop(Dimens.dp(15));
                DSLEx.marginHorizontal(Dimens.dp(20));
                DSLEx.paddingLeft(Dimens.dp(15));
            });

            DSL.linearLayout(() -> {
                BaseDSL.size(MATCH_PARENT, Dimens.dp(50));
                DSL.backgroundDrawable(BorderDrawable.create(0xFFF5F7FA,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Dimens.dp(10), Dimens.dp(10)));
                DSLEx.marginTop(Dimens.dp(42));

                DSL.textView(() -> {
                    BaseDSL.size(0, MATCH_PARENT);
                    BaseDSL.weight(1);
                    DSL.gravity(Gravity.CENTER);

                    BaseDSL.textSize(Dimens.sp(18));
                    DSL.textColor(0xFF80808A);
                    DSLEx.textStyle(Typeface.BOLD);

                    BaseDSL.text("取消");
                    // Cancel closes the dialog without a request, so the remark stays unchanged.
                    AnvilHelper.singleClick(v -> close());
                });

                DSL.view(() -> {
                    BaseDSL.size(Dimens.dp(1), Dimens.dp(28));
                    DSL.backgroundColor(0xFFD8DFE7);
                    BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                });

                DSL.textView(() -> {
                    BaseDSL.size(0, MATCH_PARENT);
                    BaseDSL.weight(1);
                    DSL.gravity(Gravity.CENTER);

                    BaseDSL.textSize(Dimens.sp(18));
                    DSL.textColor(0xFF5370E4);
                    DSLEx.textStyle(Typeface.BOLD);

                    BaseDSL.text("确定");
                    // Confirm goes through `submit`, so validation runs first.
                    AnvilHelper.singleClick(v -> submit());
                });
            });
        });
    }
}
