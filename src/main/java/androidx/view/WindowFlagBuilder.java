/*
 * Accumulates WindowManager.LayoutParams flag bits through chained calls and hands them back as
 * one int from build. Each setter ORs one bit into the shared flags field and returns this, so
 * calls can come in any order, repeating one is harmless, and no method clears a bit.
 */
package androidx.view;

import android.view.WindowManager;

public final class WindowFlagBuilder {
    /**
     * Current bit set; 0 means no flags.
     */
    private int flags = 0;

    public WindowFlagBuilder() {
    }

    /**
     * Starts from an existing flag set, such as a window's current flags, so further calls only
     * add bits to it.
     */
    public WindowFlagBuilder(final int flags) {
        this.flags = flags;
    }

    @Deprecated
    public WindowFlagBuilder FLAG_BLUR_BEHIND() {
        flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        return this;
    }

    public WindowFlagBuilder allowLockWhileScreenOn() {
        flags |= WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        return this;
    }

    public WindowFlagBuilder altFocusableIm() {
        flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        return this;
    }

    /**
     * Returns the accumulated bits without resetting them, so the builder can keep adding flags
     * and build again.
     */
    public int build() {
        return flags;
    }

    public WindowFlagBuilder dimBehind() {
        flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        return this;
    }

    public WindowFlagBuilder dismissKeyguard() {
        flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        return this;
    }

    public WindowFlagBuilder drawsSystemBarBackgrounds() {
        flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        return this;
    }

    public WindowFlagBuilder forceNotFullscreen() {
        flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        return this;
    }

    public WindowFlagBuilder fullscreen() {
        flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return this;
    }

    public WindowFlagBuilder hardwareAccelerated() {
        flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        return this;
    }

    public WindowFlagBuilder ignoreCheekPresses() {
        flags |= WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
        return this;
    }

    public WindowFlagBuilder keepScreenOn() {
        flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        return this;
    }

    public WindowFlagBuilder layoutInScreen() {
        flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        return this;
    }

    public WindowFlagBuilder layoutInsetDecor() {
        flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        return this;
    }

    public WindowFlagBuilder layoutNoLimits() {
        flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        return this;
    }

    public WindowFlagBuilder localFocusMode() {
        // Unlike the other setters, ORs a literal bit value instead of a named WindowManager
        // constant.
        flags |= 0x10000000;
        return this;
    }

    public WindowFlagBuilder notFocusable() {
        // Bits combine independently: notFocusable followed by notTouchModal leaves both bits set
        // in the one int.
        flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return this;
    }

    public WindowFlagBuilder notTouchModal() {
        flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return this;
    }

    public WindowFlagBuilder notTouchable() {
        flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        return this;
    }

    public WindowFlagBuilder scaled() {
        flags |= WindowManager.LayoutParams.FLAG_SCALED;
        return this;
    }

    public WindowFlagBuilder secure() {
        // Like every setter, this only adds its bit; dropping a flag means starting a new builder
        // or passing the wanted bits to the int constructor.
        flags |= WindowManager.LayoutParams.FLAG_SECURE;
        return this;
    }

    public WindowFlagBuilder showWallpaper() {
        flags |= WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
        return this;
    }

    public WindowFlagBuilder showWhenLocked() {
        flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        return this;
    }

    public WindowFlagBuilder splitTouch() {
        flags |= WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        return this;
    }

    public WindowFlagBuilder touchableWhenWaking() {
        flags |= WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
        return this;
    }

    public WindowFlagBuilder turnScreenOn() {
        flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        return this;
    }

    public WindowFlagBuilder watchOutsideTouch() {
        flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        return this;
    }
}
