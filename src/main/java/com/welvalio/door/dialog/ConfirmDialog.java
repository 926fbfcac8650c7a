/*
 * A DialogFragment whose content comes from setters called between construction and show.
 * onCreateView removes the title and sets the window animation, and onStart sizes the window.
 * onViewCreated copies the stored icon, title, message and listener into the inflated
 * dialog_confirm layout.
 */
package com.welvalio.door.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvalio.door.R;

/**
 * A dialog with an icon, a title and a message: the left button only closes it, the right one
 * closes it and runs its listener. Set its content before it is shown.
 */
public class ConfirmDialog extends DialogFragment {

    private int mIconResId;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View.OnClickListener mOnRightButtonClickListener;

    /**
     * The fragment system calls this constructor when it recreates the dialog. Values given
     * through the setters are plain fields and live only in this instance.
     */
    public ConfirmDialog() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown as an embedded view rather than a dialog,
        // and the window setup is then skipped.
        Dialog dialog = getDialog();
        // The title feature must be turned off before the layout is set as content.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.NewVersionDialogAnimation);
            }
        }
        return inflater.inflate(R.layout.dialog_confirm, container);
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so its window exists and the size set below takes
        // effect.
        super.onStart();
        // Full width with a transparent background, so the layout's margins show.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_message = view.findViewById(R.id.tv_message);

        // Parts left unset take no room.
        if (mIconResId != 0) {
            // A mIconResId of 0, the default, means no icon, since Android never assigns 0 as a
            // resource id.
            iv_icon.setImageResource(mIconResId);
        } else {
            iv_icon.setVisibility(View.GONE);
        }
        tv_title.setText(mTitle);
        // TextUtils.isEmpty treats null and an empty string alike, so an unset title is hidden.
        tv_title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        tv_message.setText(mMessage);
        tv_message.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.btn_left).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_right).setOnClickListener(v -> {
            // The dialog is already dismissing when the listener runs; the listener receives the
            // right button as its view.
            dismiss();
            if (mOnRightButtonClickListener != null) {
                mOnRightButtonClickListener.onClick(v);
            }
        });
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setOnRightButtonClickListener(View.OnClickListener l) {
        mOnRightButtonClickListener = l;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }
}
