/*
 * Immutable event for a plain message with a text color, tag and extra data, built through the
 * nested Builder, whose build() copies its current values.
 */
package com.welvalio.door.event;

import androidx.content.res.ResUtils;

/**
 * 显示信息事件
 */
public class ShowInfo {
    /**
     * 请求码
     */
    public final int request;
    /**
     * 消息
     */
    public final CharSequence info;
    /**
     * 其他数据
     */
    public final Object extra;
    public final int infoTextColor;
    public final String tag;
    public final boolean cancellable;

    /**
     * Called only from Builder.build(), which passes its fields in this order.
     */
    private ShowInfo(int request, CharSequence info, Object extra, int infoTextColor, String tag, boolean cancellable) {
        this.request = request;
        this.info = info;
        this.extra = extra;
        this.infoTextColor = infoTextColor;
        this.tag = tag;
        this.cancellable = cancellable;
    }

    public static class Builder {
        private int request;
        private CharSequence info;
        private Object extra;
        /**
         * Unlike ShowAlert, ShowConfirm and ShowSOS, this Builder defaults to cancellable true. It
         * sets no text in its constructor, so info is null until setInfo is called.
         */
        private int infoTextColor = 0xffffffff;
        private String tag;
        private boolean cancellable = true;

        public Builder() {
        }

        public ShowInfo build() {
            return new ShowInfo(request, info, extra, infoTextColor, tag, cancellable);
        }

        public Builder setCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setRequest(int request) {
            this.request = request;
            return this;
        }

        /**
         * Resolves the resource id to text at once through ResUtils.getString.
         */
        public Builder setInfo(int info) {
            this.info = ResUtils.getString(info);
            return this;
        }

        public Builder setInfo(CharSequence info) {
            this.info = info;
            return this;
        }

        public Builder setInfoTextColor(int infoTextColor) {
            this.infoTextColor = infoTextColor;
            return this;
        }

        /**
         * tag stays null unless set here.
         */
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
