/*
 * Immutable event describing an alert with a message, one confirm button and display options,
 * created only through the nested Builder because the constructor is private. The Builder gathers
 * values through chained setters that each return the same Builder. build() copies the current
 * values into a new ShowAlert, so one Builder can produce several events.
 */
package com.welvalio.door.event;

import androidx.content.res.ResUtils;

import com.welvalio.door.R;

/**
 * 显示通知消息事件
 * <p>
 */
public class ShowAlert {
    /**
     * 请求码
     */
    public final int request;
    /**
     * 通知消息
     */
    public final CharSequence info;
    /**
     * 确定键文字
     */
    public final CharSequence confirm;
    /**
     * 其他数据
     */
    public final Object extra;
    /**
     * These fields are set only through the Builder. If a setter is never called, the colors keep
     * the Builder's defaults, tag stays null and cancellable stays false.
     */
    public final int infoTextColor;
    public final int confirmTextColor;
    public final String tag;
    public final boolean cancellable;

    /**
     * Arguments arrive positionally from Builder.build(), so any change to this parameter order
     * must be mirrored there.
     */
    private ShowAlert(int request, CharSequence info, CharSequence confirm, Object extra, int infoTextColor, int confirmTextColor, String tag, boolean cancellable) {
        this.request = request;
        this.info = info;
        this.confirm = confirm;
        this.extra = extra;
        this.infoTextColor = infoTextColor;
        this.confirmTextColor = confirmTextColor;
        this.tag = tag;
        this.cancellable = cancellable;
    }

    public static class Builder {
        private int request;
        private CharSequence info;
        private CharSequence confirm;
        private Object extra;
        private int infoTextColor = 0xff888888;
        private int confirmTextColor = 0xff333333;
        private String tag;
        private boolean cancellable;

        public Builder() {
            // The confirm label is resolved from a string resource when the Builder is created, so
            // a caller needs setConfirm only to replace it.
            confirm = ResUtils.getString(R.string.confirm);
        }

        public Builder setCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public ShowAlert build() {
            return new ShowAlert(request, info, confirm, extra, infoTextColor, confirmTextColor, tag, cancellable);
        }

        public Builder setRequest(int request) {
            this.request = request;
            return this;
        }

        /**
         * Resolves the resource id to text right away through ResUtils.getString, so the event
         * carries the text itself rather than the id.
         */
        public Builder setInfo(int info) {
            this.info = ResUtils.getString(info);
            return this;
        }

        public Builder setInfo(CharSequence info) {
            this.info = info;
            return this;
        }

        public Builder setConfirm(int confirm) {
            this.confirm = ResUtils.getString(confirm);
            return this;
        }

        public Builder setConfirm(CharSequence confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setInfoTextColor(int infoTextColor) {
            this.infoTextColor = infoTextColor;
            return this;
        }

        public Builder setConfirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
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
