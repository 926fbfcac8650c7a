/*
 * Immutable event describing a notice with a background image id, a message and one confirm
 * button, created only through the nested Builder. The Builder resolves the default confirm label
 * from a string resource when created and collects other values through chained setters. build()
 * copies them into a new ShowNotice. Unlike ShowAlert, it carries no tag or cancellable flag.
 */
package com.welvalio.door.event;

import androidx.content.res.ResUtils;

import com.welvalio.door.R;

/**
 * 显示通知消息事件
 * <p>
 */
public class ShowNotice {
    /**
     * 背景
     */
    public final int image;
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
    public final int infoTextColor;
    public final int confirmTextColor;

    /**
     * Parameter order is request then image; build() must follow it because both are int and a
     * swap would still compile.
     */
    private ShowNotice(int request, int image, CharSequence info, CharSequence confirm, Object extra, int infoTextColor, int confirmTextColor) {
        this.request = request;
        this.info = info;
        this.confirm = confirm;
        this.extra = extra;
        this.image = image;
        this.infoTextColor = infoTextColor;
        this.confirmTextColor = confirmTextColor;
    }

    public static class Builder {
        private int request;
        /**
         * Stays 0 unless setImage is called, and the value is stored as given without a resource
         * lookup.
         */
        private int image;
        private CharSequence info;
        private CharSequence confirm;
        private Object extra;
        /**
         * These default colors apply unless setInfoTextColor or setConfirmTextColor replaces them.
         */
        private int infoTextColor = 0xff757575;
        private int confirmTextColor = 0xff5370e4;

        public Builder() {
            confirm = ResUtils.getString(R.string.confirm);
        }

        public ShowNotice build() {
            return new ShowNotice(request, image, info, confirm, extra, infoTextColor, confirmTextColor);
        }

        public Builder setRequest(int request) {
            this.request = request;
            return this;
        }

        public Builder setImage(int image) {
            this.image = image;
            return this;
        }

        /**
         * Resolves the id to text immediately through ResUtils.getString.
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

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }
    }
}
