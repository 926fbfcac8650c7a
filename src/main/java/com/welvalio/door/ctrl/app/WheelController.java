/*
 * Shows a bottom sheet with a scrolling picker over a dimmed backdrop, with cancel and confirm
 * actions above it. One item can be marked as "other". While that item is selected, a multi-line
 * text field appears, and its text replaces the item label in the result. Each pick updates mIndex
 * and re-renders, which toggles the field. Confirm validates the field when needed, closes the
 * sheet and reports the index and the chosen text to the callback.
 */
package com.welvalio.door.ctrl.app;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.Action2;
import androidx.app.ctrl.RenderableController;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.text.LengthFilter;
import androidx.util.ArrayUtils;
import androidx.util.InputForm;
import androidx.widget.EditTextUtils;

import cn.addapp.pickers.adapter.ArrayWheelAdapter;
import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.widget.WheelView;

import com.welvalio.door.R;
import com.welvalio.door.util.AnvilHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class WheelController extends RenderableController {

    /**
     * View id of the free-text field, and also the key the confirm handler uses to read its value
     * back from the form.
     */
    private static final int ID_OTHER = 1;
    private Action2<Integer, String> mCallback;
    private final InputForm mInputForm;
    private final List<String> mItems;
    /**
     * mIndex is the selected position. mOtherIndex is the position that opens the free-text field,
     * or -1 when no item does.
     */
    private int mIndex, mOtherIndex;

    public WheelController() {
        mIndex = 0;
        mInputForm = new InputForm();
        mItems = new ArrayList<>();
        mOtherIndex = -1;
    }

    public WheelController setCallback(final Action2<Integer, String> callback) {
        mCallback = callback;
        return this;
    }

    public WheelController setIndex(final int index) {
        mIndex = index;
        return this;
    }

    /**
     * Replaces the list and resets any index that falls past the new end. For example, with mIndex
     * 5 and three new items the selection returns to 0, and an out-of-range other index becomes
     * -1.
     */
    public WheelController setItems(final String... items) {
        mItems.clear();
        if (ArrayUtils.isEmpty(items)) return this;
        Collections.addAll(mItems, items);
        if (mIndex >= items.length) mIndex = 0;
        if (mOtherIndex >= items.length) mOtherIndex = -1;
        return this;
    }

    /**
     * Call this after setItems, because the bound check uses the current list. On an empty list,
     * any non-negative index is reset to -1.
     */
    public WheelController setOtherIndex(final int otherIndex) {
        mOtherIndex = otherIndex;
        if (otherIndex >= mItems.size()) mOtherIndex = -1;
        return this;
    }

    @Override
    public void view() {
        super.view();
        DSL.backgroundColor(0x99000000);
        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.backgroundColor(0xffffffff);
            DSL.orientation(LinearLayout.VERTICAL);
            BaseDSL.layoutGravity(Gravity.BOTTOM);
            DSL.frameLayout(() -> {
                BaseDSL.size(-1, Dimens.dp(40));
                DSLEx.paddingHorizontal(Dimens.dp(20));
                AnvilHelper.itemLeftTextView(() -> {
                    DSL.textColor(0xff5370e4);
                    DSL.text(R.string.cancel);
                    AnvilHelper.singleClick(view -> finish());
                });
                AnvilHelper.itemRightTextView(() -> {
                    DSL.textColor(0xff5370e4);
                    DSL.text(R.string.confirm);
                    AnvilHelper.singleClick(view -> {
                        // The "other" field is validated only while the "other" item is selected;
                        // otherwise there is nothing to reject.
                        if (mIndex == mOtherIndex && !mInputForm.validate()) return;
                        // The sheet is closed before the callback runs, and a throwing callback is
                        // only logged, so a callback failure never leaves the sheet open.
                        finish();
                        try {
                            // For example, with items A, B and Other and an other index of 2,
                            // confirming on 1 reports (1, "B") and confirming on 2 reports (2, the
                            // typed text).
                            if (mCallback != null) mCallback.call(mIndex, mIndex == mOtherIndex ? mInputForm.getValue(ID_OTHER) : mItems.get(mIndex));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                });
            });
            BaseDSL.v(WheelView.class, () -> {
                BaseDSL.size(-1, -2);
                DSL.backgroundColor(0xfff5f7fa);
                DSL.maxHeight(Dimens.dp(300));
                // init runs only when the wheel view is created, so the items and the starting
                // position are applied once. Later render passes leave the wheel's own scroll
                // state alone.
                BaseDSL.init(() -> {
                    final WheelView wv = (WheelView) Anvil.currentView();
                    wv.setCanLoop(false);
                    wv.setOnItemPickListener((index, item) -> {
                        mIndex = index;
                        render();
                    });
                    final LineConfig lineConfig = new LineConfig();
                    lineConfig.setItemHeight(Dimens.dp(40));
                    lineConfig.setHeight(Dimens.dp(40));
                    wv.setLineConfig(lineConfig);
                    wv.setDividerType(LineConfig.DividerType.WRAP);
                    wv.setDividerColor(0xffc8c7cc);
                    wv.setSelectedTextColor(0xff333333);
                    wv.setUnSelectedTextColor(0xff80808a);
                    wv.setTextSize(16);
                    wv.setAdapter(new ArrayWheelAdapter<>(mItems));
                    wv.setCurrentItem(mIndex);
                });
            });
            DSL.frameLayout(() -> {
                // This is re-evaluated on every render, so picking the other item shows the field
                // and picking any other item hides it.
                BaseDSL.visibility(mIndex == mOtherIndex);
                BaseDSL.size(-1, -2);
                DSL.backgroundColor(0xfff5f7fa);
                BaseDSL.padding(Dimens.dp(30), Dimens.dp(10));
                DSL.editText(() -> {
                    DSL.id(ID_OTHER);
                    BaseDSL.size(-1, -2);
                    DSL.cursorVisible(true);
                    // setTextCursorDrawable exists only from API 29, so older devices keep the
                    // default cursor.
                    if (Build.VERSION.SDK_INT >= 29) {
                        try {
                            ((EditText) Anvil.currentView()).setTextCursorDrawable(R.drawable.cursor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DSL.background(DrawableMaker.roundRect(Dimens.dp(4), 0xffffffff, 1, 0xffc8c7cc));
                    DSL.singleLine(false);
                    DSL.lines(2);
                    DSL.gravity(Gravity.TOP | Gravity.LEFT);
                    DSL.hint("请填写详细信息");
                    DSL.hintTextColor(0xff80808a);
                    DSL.imeOptions(EditorInfo.IME_ACTION_DONE);
                    DSL.textColor(0xff333333);
                    BaseDSL.textSize(Dimens.sp(14));
                    BaseDSL.init(() -> {
                        final EditText input = (EditText) Anvil.currentView();
                        EditTextUtils.addFilters(input, new LengthFilter(input, 120, ResUtils.getString(R.string.error_exceed_length_limit), 2000));
                        // Registers the field with a rule that rejects empty text, which is the
                        // check the confirm handler relies on.
                        mInputForm.addField(input, "请填写详细信息", value -> !TextUtils.isEmpty(value), null);
                    });
                });
            });
        });
    }

}
