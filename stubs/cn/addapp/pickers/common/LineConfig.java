/*
 * Stand-in for the cn.addapp.pickers wheel picker, which no registry serves: only the members this project
 * calls, written from its callers.
 */
package cn.addapp.pickers.common;

/**
 * Row height and divider band of a WheelView, in pixels; 0 leaves the wheel's default.
 */
public class LineConfig {

    /**
     * FILL draws the dividers across the wheel, WRAP only as wide as the selected text.
     */
    public enum DividerType {
        FILL, WRAP
    }

    private int mHeight;
    private int mItemHeight;

    /**
     * Height of the band between the two dividers around the selected row.
     */
    public void setHeight(final int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Height of each row.
     */
    public void setItemHeight(final int itemHeight) {
        mItemHeight = itemHeight;
    }

    public int getItemHeight() {
        return mItemHeight;
    }
}
