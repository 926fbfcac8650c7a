/*
 * Builds a six-digit numeric code entry widget by stacking three layers in a FrameLayout: a row of
 * six TextViews, a row of six underline bars and, on top, a transparent VerifyEdit that receives
 * the keystrokes. Because the edit's text, background and cursor are invisible, typed digits
 * appear only through the TextViews, which are refilled from the edit's text on every change. init
 * must add the code row before its findViewById lookups, since those resolve the ids that
 * addTextField assigns. A listener set through setInputCompleteListener hears on each change
 * whether six characters have been entered.
 */
package com.welvalio.door.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.content.res.Dimens;

/**
 * 验证码输入框
 */
public class VerifyCodeView2 extends FrameLayout {
    private static final int editId = VerifyEdit.class.hashCode();
    private static final int tv00Id = TextView.class.hashCode();
    /**
     * The six box ids are consecutive integers counting up from tv00Id, and each one is passed to
     * addTextField.
     */
    private static final int tv01Id = tv00Id + 1;
    private static final int tv02Id = tv01Id + 1;
    private static final int tv03Id = tv02Id + 1;
    private static final int tv04Id = tv03Id + 1;
    private static final int tv05Id = tv04Id + 1;
    /**
     * Sets the box count, the size of textViews, the refresh loop bound and the length cap applied
     * in onTextChanged.
     */
    private static final int MAX = 6;
    private final int tvWidth = Dimens.dp(38);
    private final int widgetHeight = Dimens.dp(48);
    private final TextView[] textViews = new TextView[MAX];
    private final Context context;
    private InputCompleteListener inputCompleteListener;
    /**
     * Stays null until the first text change, so getEditContent returns null before any input.
     */
    private String inputContent;

    public VerifyCodeView2(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void addCodeView() {
        final LinearLayout codeLayout = new LinearLayout(context);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                widgetHeight);
        codeLayout.setLayoutParams(lp);
        codeLayout.setOrientation(LinearLayout.HORIZONTAL);
        //第一个不加左边距,之后的都加左边距
        addTextField(codeLayout, tv00Id, Dimens.dp(0));
        addTextField(codeLayout, tv01Id, Dimens.dp(16));
        addTextField(codeLayout, tv02Id, Dimens.dp(16));
        addTextField(codeLayout, tv03Id, Dimens.dp(16));
        addTextField(codeLayout, tv04Id, Dimens.dp(16));
        addTextField(codeLayout, tv05Id, Dimens.dp(16));
        // With six 38dp boxes and five 16dp gaps, the row is 6*38 + 5*16 = 308dp wide and is
        // centered horizontally.
        final LayoutParams codeLp = (LayoutParams) codeLayout.getLayoutParams();
        codeLp.gravity = Gravity.CENTER_HORIZONTAL;
        codeLayout.setLayoutParams(codeLp);
        addView(codeLayout);
    }

    private void addEdit() {
        final VerifyEdit ve = new VerifyEdit(context);
        // The edit spans the full width and is added last, so it sits on top and catches touches
        // anywhere over the boxes.
        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, widgetHeight);
        ve.setLayoutParams(lp);
        ve.setBackgroundColor(0x00ffffff);
        ve.setTextColor(0x00ffffff);
        // Disabling long click keeps the long-press text actions from opening on the hidden field.
        ve.setLongClickable(false);
        ve.setInputType(InputType.TYPE_CLASS_NUMBER);
        ve.setCursorVisible(false);
        ve.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                // Drops everything past six characters, e.g. pasting eight digits deletes
                // positions 6 and 7. The deletion fires this callback again, and that pass sees a
                // length of six and leaves the text alone.
                if (length > MAX) {
                    ve.getEditableText().delete(MAX, length);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputContent = ve.getText().toString();
                if (inputCompleteListener != null) {
                    // Because onTextChanged trims the text, this branch runs only at exactly six
                    // characters; any shorter content, including an empty field after deleting,
                    // reports invalidContent.
                    if (inputContent.length() >= MAX) {
                        inputCompleteListener.inputComplete(inputContent);
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
                // Boxes past the current length are cleared so deletions show, e.g. "123" fills
                // boxes 0 to 2 and blanks 3 to 5.
                for (int i = 0; i < MAX; i++) {
                    if (i < inputContent.length()) {
                        textViews[i].setText(inputContent.charAt(i) + "");
                    } else {
                        textViews[i].setText("");
                    }
                }
            }
        });
        addView(ve);
    }

    /**
     * Draws a 1dp bar as wide as one box, pinned to the bottom of the 48dp row so it sits under
     * the digit.
     */
    private void addLine(final LinearLayout linearLayout, int marginLeft) {
        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(tvWidth, Dimens.dp(1)));
        imageView.setBackgroundColor(0xffb6bfc5);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.leftMargin = marginLeft;
        lp.gravity = Gravity.BOTTOM;
        imageView.setLayoutParams(lp);
        linearLayout.addView(imageView);
    }

    private void addTextField(final LinearLayout linearLayout, final int id, final int marginLeft) {
        final TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(tvWidth, widgetHeight));
        textView.setId(id);
        textView.setBackgroundColor(0x00ffffff);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff33426b);
        textView.setTextSize(22);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        final LinearLayout.LayoutParams tv0Lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        tv0Lp.leftMargin = marginLeft;
        textView.setLayoutParams(tv0Lp);
        linearLayout.addView(textView);
    }

    /**
     * Uses the same widths and margins as addCodeView so each bar lines up under its box once both
     * rows are centered.
     */
    private void addUnderLine() {
        final LinearLayout lineLayout = new LinearLayout(context);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                widgetHeight);
        lineLayout.setLayoutParams(lp);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        addLine(lineLayout, Dimens.dp(0));
        addLine(lineLayout, Dimens.dp(16));
        addLine(lineLayout, Dimens.dp(16));
        addLine(lineLayout, Dimens.dp(16));
        addLine(lineLayout, Dimens.dp(16));
        addLine(lineLayout, Dimens.dp(16));
        final LayoutParams lineLp = (LayoutParams) lineLayout.getLayoutParams();
        lineLp.gravity = Gravity.CENTER_HORIZONTAL;
        lineLayout.setLayoutParams(lineLp);
        addView(lineLayout);
    }

    /**
     * Returns the text copied at the last afterTextChanged, at most six characters.
     */
    public String getEditContent() {
        return inputContent;
    }

    /**
     * Adds the views first so the lookups below can find the TextViews, and adds the edit last so
     * it is drawn over them.
     */
    private void init() {
        addCodeView();
        addUnderLine();
        addEdit();
        textViews[1] = (TextView) findViewById(tv01Id);
        textViews[0] = (TextView) findViewById(tv00Id);
        textViews[2] = (TextView) findViewById(tv02Id);
        textViews[3] = (TextView) findViewById(tv03Id);
        textViews[4] = (TextView) findViewById(tv04Id);
        textViews[5] = (TextView) findViewById(tv05Id);
    }

    public void setInputCompleteListener(final InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Callbacks run on every text change while a listener is set, so invalidContent can arrive
     * many times in a row.
     */
    public interface InputCompleteListener {

        void invalidContent();

        void inputComplete(String content);
    }

}
