/*
 * Immutable event for a chooser menu with an info line, selectable items, per-item colors, a
 * cancel label and extra data, built directly through its public constructor.
 */
package com.welvalio.door.event;

/**
 * 显示选择器菜单事件
 * <p>
 */
public class ShowChooser {
    /**
     * 请求码
     */
    public final int request;
    /**
     * 信息
     */
    public final CharSequence info;
    /**
     * 取消键文字
     */
    public final CharSequence cancel;
    /**
     * 选项
     */
    public final CharSequence[] items;
    /**
     * 字体颜色
     */
    public final int[] colors;
    /**
     * 其他数据
     */
    public final Object extra;

    /**
     * The arrays are stored as given, not copied, and their lengths are not checked against each
     * other.
     */
    public ShowChooser(int request, CharSequence info, CharSequence[] items, int[] colors, CharSequence cancel, Object extra) {
        this.request = request;
        this.info = info;
        this.cancel = cancel;
        this.items = items;
        this.colors = colors;
        this.extra = extra;
    }

}
