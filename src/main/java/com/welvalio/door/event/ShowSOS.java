/*
 * Immutable event describing a two-button dialog with a title, message, confirm and cancel labels,
 * per-part text colors, background ids, a tag and extra data. Only the nested Builder can create
 * it. The Builder's constructor sets the four text colors and the confirm and cancel labels, while
 * title, message, backgrounds, tag and extra start unset. Setters return the Builder for chaining,
 * and build() copies the current values, so the Builder can be reused.
 */
package com.welvalio.door.event;

import androidx.content.res.ResUtils;

import com.welvalio.door.R;

/**
 * 显示确认消息事件
 * <p>
 */
public class ShowSOS {
    /**
     * 请求码
     */
    public final int request;
    /**
     * 取消键的背景
     */
    public final int cancelBackground;
    /**
     * 标题的背景
     */
    public final int titleBackground;
    /**
     * 确认键的背景
     */
    public final int confirmBackground;

    /**
     * 标题文字颜色
     */
    public final int titleTextColor;
    /**
     * 信息文字颜色
     */
    public final int infoTextColor;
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
     * tag stays null and cancellable stays false unless the Builder's setters are called.
     */
    public final String tag;

    public final boolean cancellable;

    /**
     * The parameter list is out of field order, with cancelBackground first and confirmBackground
     * last. build() passes arguments in exactly this sequence. Because request, the three
     * backgrounds and the colors are all int, a mismatch would compile and swap values without
     * warning.
     */
    private ShowSOS(
            int cancelBackground, int request,
                    CharSequence info,
                    CharSequence confirm, CharSequence cancel,
                    CharSequence title,
                    int titleTextColor, int titleBackground,
                    Object extra,
                    int infoTextColor, int confirmTextColor, int cancelTextColor,
                    String tag, boolean cancellable, int confirmBackground) {
        this.cancelBackground = cancelBackground;
        this.request = request;
        this.info = info;
        this.confirm = confirm;
        this.cancel = cancel;
        this.title = title;
        this.titleTextColor = titleTextColor;
        this.titleBackground = titleBackground;
        this.extra = extra;
        this.infoTextColor = infoTextColor;
        this.confirmTextColor = confirmTextColor;
        this.cancelTextColor = cancelTextColor;
        this.confirmBackground = confirmBackground;
        this.tag = tag;
        this.cancellable = cancellable;
    }

    public static class Builder {
        private int request;
        private int titleTextColor;
        private int infoTextColor;
        private int cancelTextColor;
        private int confirmTextColor;
        /**
         * The three background ids default to 0 because the constructor never sets them; they are
         * stored as given, with no resource lookup.
         */
        private int cancelBackground;
        private int titleBackground;
        private int confirmBackground;
        /**
         * title has no default here, unlike in ShowConfirm, so the built event's title is null
         * unless setTitle is called.
         */
        private CharSequence title;
        private CharSequence info;
        private CharSequence confirm;
        private CharSequence cancel;
        private Object extra;
        private String tag;
        private boolean cancellable;

        /**
         * Text colors and the confirm and cancel labels are filled in on every new Builder; the
         * labels come from string resources resolved at this point.
         */
        public Builder() {
            titleTextColor = 0xff38476f;
            infoTextColor = 0xff9fa9c3;
            cancelTextColor = 0xff9fa9c3;
            confirmTextColor = 0xffff3939;
            confirm = ResUtils.getString(R.string.dialog_confirm);
            cancel = ResUtils.getString(R.string.dialog_cancel);
        }

        /**
         * Argument order mirrors the constructor: cancelBackground, request, the texts, title
         * color and background, extra, the remaining colors, tag, cancellable, then
         * confirmBackground.
         */
        public ShowSOS build() {
            return new ShowSOS(
                    cancelBackground, request,
                    info,
                    confirm,
                    cancel,
                    title,
                    titleTextColor,
                    titleBackground,
                    extra,
                    infoTextColor, confirmTextColor,
                    cancelTextColor,
                    tag,
                    cancellable, confirmBackground);
        }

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

        /**
         * The background setters accept any int and store it unchanged.
         */
        public Builder setTitleBackground(int background) {
            this.titleBackground = background;
            return this;
        }

        public Builder setConfirmBackground(int background) {
            this.confirmBackground = background;
            return this;
        }

        public Builder setCancelBackground(int background) {
            this.cancelBackground = background;
            return this;
        }

        /**
         * The int overloads of setTitle, setInfo, setConfirm and setCancel resolve the resource id
         * through ResUtils.getString at call time.
         */
        public Builder setTitle(int id) {
            this.title = ResUtils.getString(id);
            return this;
        }

        public Builder setTitle(CharSequence charSequence) {
            this.title = charSequence;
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
         * Passing null replaces the resource-based default label.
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
