/*
 * Shows an app update offer as a full-width dialog with the version, download size in megabytes
 * and change log taken from a CheckResponse. Tapping the update button hands the response to the
 * listener set through setOnUpdateClickListener. The later-reminder link only dismisses, and it is
 * hidden when the response marks the update as forced. setCancelable(false) stops back presses and
 * outside touches from closing the dialog.
 */
package com.welvalio.door.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.update.CheckResponse;

import com.welvalio.door.R;

import java.util.Locale;

/**
 * setCheckResponse must be called before the dialog is shown; it keeps the response in the
 * arguments, which onViewCreated reads, so a dialog that the fragment manager recreates shows the
 * same update.
 */
public class NewVersionDialog extends DialogFragment {

    /**
     * Filled from the arguments in onViewCreated, not by setCheckResponse directly.
     */
    private CheckResponse mCheckResponse;
    /**
     * Held only in memory, unlike the response, so after the fragment is recreated it is null
     * until set again, and the update button then does nothing.
     */
    private OnUpdateClickListener mOnUpdateClickListener;

    public NewVersionDialog() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content view, so it is
        // done here during view creation.
        Dialog dialog = getDialog();
        if (dialog != null) {
            //去除Title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //设置动画
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.NewVersionDialogAnimation);
            }
        }
        //加载对话框布局
        return inflater.inflate(R.layout.dialog_new_version, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        //对话框宽度铺满屏幕，背景透明
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Done in onStart because the dialog window exists by then. The transparent background
            // leaves only the layout's own background visible.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        //获取控件
        TextView tv_version = view.findViewById(R.id.tv_version);
        TextView tv_size = view.findViewById(R.id.tv_size);
        TextView tv_log = view.findViewById(R.id.tv_log);
        TextView tv_alert_late = view.findViewById(R.id.tv_alert_late);
        TextView btn_update = view.findViewById(R.id.btn_update);

        // requireArguments throws IllegalStateException if setCheckResponse was never called; a
        // missing response under this key fails on the next line.
        mCheckResponse = requireArguments().getParcelable("checkResponse");
        //设置显示信息
        SpannableString versionSpanStr = new SpannableString("新版本 " + mCheckResponse.getVersionName());
        // Bolds characters 0 and 1 of the combined text.
        versionSpanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_version.setText(versionSpanStr);

        // A null size shows as 0, and bytes are divided by 1024 twice, e.g. 5,242,880 bytes gives
        // 5.00M. Multiplying by 1.0f first keeps the division in floating point.
        float sizeMB = (mCheckResponse.getFileSize() == null ? 0 : mCheckResponse.getFileSize()) * 1.0f / 1024 / 1024;
        // Locale.CHINA keeps a point as the decimal separator whatever the device locale is.
        String fileSize = String.format(Locale.CHINA, "%.2fM", sizeMB);
        SpannableString sizeSpanStr = new SpannableString("大小 " + fileSize);
        // Bolds character 0 only.
        sizeSpanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_size.setText(sizeSpanStr);

        tv_log.setText(mCheckResponse.getUpdates());
        // Lets the change log scroll inside its TextView when it is longer than the view.
        tv_log.setMovementMethod(ScrollingMovementMethod.getInstance());

        //设置控件事件
        tv_alert_late.setOnClickListener(v -> dismiss());
        // Does not dismiss the dialog; what happens next is left to the listener.
        btn_update.setOnClickListener(v -> {
            if (mOnUpdateClickListener != null) {
                mOnUpdateClickListener.onUpdateClick(mCheckResponse);
            }
        });
        //强制升级时隐藏稍后提醒按钮
        if (mCheckResponse.isForceUpdate()) {
            tv_alert_late.setVisibility(View.GONE);
        }
    }

    public void setCheckResponse(CheckResponse checkResponse) {
        // A new Bundle replaces any earlier arguments. Fragment.setArguments throws once the
        // fragment's state has been saved, so this belongs before the dialog is shown.
        final Bundle arguments = new Bundle();
        arguments.putParcelable("checkResponse", checkResponse);
        setArguments(arguments);
    }

    public void setOnUpdateClickListener(OnUpdateClickListener l) {
        mOnUpdateClickListener = l;
    }

    public interface OnUpdateClickListener {
        void onUpdateClick(CheckResponse response);
    }
}
