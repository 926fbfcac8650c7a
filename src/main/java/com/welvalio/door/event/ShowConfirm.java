/*
 * Immutable event describing a confirmation dialog with an optional icon, title, message, and
 * confirm and cancel buttons, plus sizes, colors, a tag and extra data. Instances come only from
 * the nested Builder. Its constructor fills in sizes, colors and the title, confirm and cancel
 * labels, so a caller usually sets just the request code and the message. Each setter returns the
 * Builder for chaining, and build() copies the current values, leaving the Builder reusable.
 */
package com.welvalio.door.event;

import androidx.content.res.Dimens;
import androidx.content.res.ResUtils;

import com.welvalio.door.R;

/**
 * 显示确认消息事件
 * <p>
 */
public class ShowConfirm {
    /**
     * 请求码
     */
    public final int request;

    /**
     * 图标资源id
     */
    public final int iconResId;
    /**
     * 大小
     */
    public final int iconSize;
    /**
     * 标题文字尺寸大小
     */
    public final int titleTextSize;
    /**
     * 标题文字颜色
     */
    public final int titleTextColor;

    /**
     * 信息文字尺寸大小
     */
    public final int infoTextSize;
    /**
     * 信息文字颜色
     */
    public final int infoTextColor;
    /**
     * 键的文本尺寸大小
     */
    public final int buttonTextSize;
    /**
     * 确认键文字颜色
     */
    public final int confirmTextColor;
    /**
     * 取消键文字颜色
     */
    public final int cancelTextColor;
    /**
     * 标题文字
     */
    public final CharSequence title;
    /**
     * 信息文字
     */
    public final CharSequence info;
    /**
     * 确定键文字
     */
    public final CharSequence confirm;
    /**
     * 取消键文字
     */
    public final CharSequence cancel;
    /**
     * 其他数据
     */
    public final Object extra;
    /**
     * The Builder gives these no default, so tag stays null and cancellable stays false unless
     * their setters are called.
     */
    public final String tag;

    public final boolean cancellable;

    /**
     * Parameters do not follow the field order: titleTextColor comes before titleTextSize, and
     * iconSize sits after extra. build() must pass its arguments in exactly this sequence, or
     * values of the same type would swap without any compile error.
     */
    private ShowConfirm(int request,
                        int iconResId,
                        CharSequence title,
                        CharSequence info,
                        CharSequence confirm,
                        CharSequence cancel,
                        Object extra,
                        int iconSize,
                        int titleTextColor, int titleTextSize,
                        int infoTextColor, int infoTextSize,
                        int confirmTextColor,
                        int cancelTextColor,
                        int buttonTextSize,
                        String tag, boolean cancellable) {
        this.request = request;
        this.title = title;
        this.info = info;
        this.confirm = confirm;
        this.cancel = cancel;
        this.extra = extra;
        this.titleTextColor = titleTextColor;
        this.infoTextColor = infoTextColor;
        this.confirmTextColor = confirmTextColor;
        this.cancelTextColor = cancelTextColor;
        this.tag = tag;
        this.cancellable = cancellable;
        this.iconResId = iconResId;
        this.iconSize = iconSize;
        this.titleTextSize = titleTextSize;
        this.infoTextSize = infoTextSize;
        this.buttonTextSize = buttonTextSize;
    }

    public static class Builder {
        private int request;
        private int iconResId;
        private int iconSize;
        private int titleTextColor;
        private int infoTextColor;
        private int cancelTextColor;
        private int confirmTextColor;
        private CharSequence title;
        private CharSequence info;
        private CharSequence confirm;
        private CharSequence cancel;
        private int buttonTextSize;
        private Object extra;
        private String tag;
        private int titleTextSize;
        private int infoTextSize;
        private boolean cancellable;

        /**
         * Defaults are applied to every new Builder. Sizes go through Dimens.dp and Dimens.sp: 80
         * for the icon, 17 for the title and buttons, and 14 for the message. The three labels are
         * resolved from string resources now rather than at build time.
         */
        public Builder() {
            // The icon id starts at -1 rather than 0 and stays -1 unless setIconId is called.
            iconResId = -1;
            iconSize = Dimens.dp(80);
            buttonTextSize = Dimens.sp(17);
            titleTextSize = Dimens.sp(17);
            infoTextSize = Dimens.sp(14);
            infoTextColor = 0xff333333;
            titleTextColor = 0xff333333;
            cancelTextColor = 0xff999999;
            confirmTextColor = 0xff5b78f0;
            title = ResUtils.getString(R.string.dialog_tip);
            confirm = ResUtils.getString(R.string.dialog_confirm);
            cancel = ResUtils.getString(R.string.dialog_cancel);
        }

        /**
         * Fields are passed positionally in the constructor's order; info and extra have no
         * default and are null unless set.
         */
        public ShowConfirm build() {
            return new ShowConfirm(
                    request,
                    iconResId,
                    title,
                    info,
                    confirm,
                    cancel,
                    extra,
                    iconSize,
                    titleTextColor, titleTextSize,
                    infoTextColor, infoTextSize,
                    confirmTextColor,
                    cancelTextColor,
                    buttonTextSize,
                    tag,
                    cancellable);
        }

        /**
         * Stores the id as given; no resource lookup happens here, unlike setTitle(int).
         */
        public Builder setIconId(int id) {
            this.iconResId = id;
            return this;
        }

        /**
         * The size setters store the value unchanged, whereas the defaults are converted through
         * Dimens, so a caller wanting the same units as the defaults must convert first.
         */
        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        public Builder setInfoTextSize(int size) {
            this.infoTextSize = size;
            return this;
        }

        public Builder setIconSize(int size) {
            this.iconSize = size;
            return this;
        }

        /**
         * Without this call the built event has cancellable false.
         */
        public Builder setCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setRequest(int request) {
            this.request = request;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder setInfoTextColor(int color) {
            infoTextColor = color;
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            confirmTextColor = color;
            return this;
        }

        public Builder setButtonTextSize(int size) {
            buttonTextSize = size;
            return this;
        }

        /**
         * The int overloads of setTitle, setInfo, setConfirm and setCancel resolve the resource
         * immediately through ResUtils.getString, replacing any earlier text for that slot.
         */
        public Builder setTitle(int id) {
            title = ResUtils.getString(id);
            return this;
        }

        public Builder setTitle(CharSequence info) {
            this.title = info;
            return this;
        }

        public Builder setInfo(int id) {
            info = ResUtils.getString(id);
            return this;
        }

        public Builder setInfo(CharSequence info) {
            this.info = info;
            return this;
        }

        public Builder setConfirm(int id) {
            confirm = ResUtils.getString(id);
            return this;
        }

        public Builder setConfirm(CharSequence info) {
            this.confirm = info;
            return this;
        }

        public Builder setCancel(int id) {
            cancel = ResUtils.getString(id);
            return this;
        }

        /**
         * Passing null here overrides the resource-based default set by the Builder constructor.
         */
        public Builder setCancel(CharSequence info) {
            this.cancel = info;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }
    }
}
