/*
 * Gathers text-appearance attributes in static fields through setters, then copies them onto a
 * TextView in apply. Null, 0 and -1 mark a value as unset, and apply skips those. Some settings
 * use a separate Has flag, so that false or 0 can still be applied as a real value. All state is
 * static and shared by every caller, so the expected sequence is reset, the setters, then apply.
 * Values stay set after apply until reset runs again.
 */
package androidx.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class TextAppearanceUtils {

    /**
     * Pending values wait here until the next apply; the defaults they start from are set in
     * reset.
     */
    private static boolean mAllCaps;
    private static boolean mElegant;
    private static boolean mFallbackLineSpacing;
    private static String mFontFamily;
    private static boolean mFontFamilyExplicit;
    private static String mFontFeatureSettings;
    private static Typeface mFontTypeface;
    private static int mFontWeight;
    private static boolean mHasElegant;
    private static boolean mHasFallbackLineSpacing;
    private static boolean mHasLetterSpacing;
    private static float mLetterSpacing;
    private static int mShadowColor;
    private static float mShadowDx;
    private static float mShadowDy;
    private static float mShadowRadius;
    private static int mStyleIndex;
    private static ColorStateList mTextColor;
    private static int mTextColorHighlight;
    private static ColorStateList mTextColorHint;
    private static ColorStateList mTextColorLink;
    private static int mTextSize;
    private static int mTypefaceIndex;

    static {
        // Runs reset so the first use starts from the same sentinels as a later reset, for example
        // -1 for weight, style and typeface index rather than Java's default 0.
        reset();
    }

    public static void apply(final TextView tv) {
        if (mTextColor != null) {
            tv.setTextColor(mTextColor);
        }

        if (mTextColorHint != null) {
            tv.setHintTextColor(mTextColorHint);
        }

        if (mTextColorLink != null) {
            tv.setLinkTextColor(mTextColorLink);
        }

        // A highlight color of 0 counts as unset, so a fully transparent highlight is never
        // applied here.
        if (mTextColorHighlight != 0) {
            tv.setHighlightColor(mTextColorHighlight);
        }

        if (mTextSize != 0) {
            // The int is widened and passed to setTextSize(float), which reads it as scaled pixels
            // (sp), not raw pixels.
            tv.setTextSize(mTextSize);
        }

        // When a typeface index is set and the family was not marked explicit, the family is
        // dropped so the index decides. This clears the static field itself, so later apply calls
        // also lack the family until setFontFamily runs again.
        if (mTypefaceIndex != -1 && !mFontFamilyExplicit) {
            mFontFamily = null;
        }
        // Runs on every apply, even when every typeface value still holds its unset sentinel.
        TextViewUtils.setTypefaceFromAttrs(tv, mFontTypeface, mFontFamily, mTypefaceIndex, mStyleIndex, mFontWeight);

        // The shadow color gates the shadow; radius and offsets are ignored while the color is 0.
        if (mShadowColor != 0) {
            tv.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
        }

        // A false flag leaves any existing transformation method in place rather than removing it.
        if (mAllCaps) {
            tv.setTransformationMethod(new AllCapsTransformationMethod(tv.getContext()));
        }

        // Font features, elegant height and letter spacing need API 21. Fallback line spacing
        // needs API 28, so its check is nested inside this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mFontFeatureSettings != null) {
                tv.setFontFeatureSettings(mFontFeatureSettings);
            }
            if (mHasElegant) {
                tv.setElegantTextHeight(mElegant);
            }
            if (mHasLetterSpacing) {
                tv.setLetterSpacing(mLetterSpacing);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mHasFallbackLineSpacing) {
                tv.setFallbackLineSpacing(mFallbackLineSpacing);
            }
        }
    }

    /**
     * Restores every field to its unset sentinel, so the next apply changes nothing until setters
     * run again.
     */
    public static void reset() {
        mAllCaps = false;
        mElegant = false;
        mFallbackLineSpacing = false;
        mFontFamily = null;
        mFontFamilyExplicit = false;
        mFontFeatureSettings = null;
        mFontTypeface = null;
        mFontWeight = -1;
        mHasElegant = false;
        mHasFallbackLineSpacing = false;
        mHasLetterSpacing = false;
        mLetterSpacing = 0.0f;
        mShadowColor = 0;
        mShadowDx = 0.0f;
        mShadowDy = 0.0f;
        mShadowRadius = 0.0f;
        mStyleIndex = -1;
        mTextColor = null;
        mTextColorHighlight = 0;
        mTextColorHint = null;
        mTextColorLink = null;
        mTextSize = 0;
        mTypefaceIndex = -1;
    }

    public static void setAllCaps(final boolean value) {mAllCaps = value;}

    public static void setElegant(final boolean value) {mElegant = value;}

    public static void setFallbackLineSpacing(final boolean value) {mFallbackLineSpacing = value;}

    public static void setFontFamily(final String value) {mFontFamily = value;}

    public static void setFontFamilyExplicit(final boolean value) {mFontFamilyExplicit = value;}

    public static void setFontFeatureSettings(final String value) {mFontFeatureSettings = value;}

    public static void setFontTypeface(final Typeface value) {mFontTypeface = value;}

    public static void setFontWeight(final int value) {mFontWeight = value;}

    public static void setHasElegant(final boolean value) {mHasElegant = value;}

    public static void setHasFallbackLineSpacing(final boolean value) {mHasFallbackLineSpacing = value;}

    public static void setHasLetterSpacing(final boolean value) {mHasLetterSpacing = value;}

    public static void setLetterSpacing(final float value) {mLetterSpacing = value;}

    public static void setShadowColor(final int value) {mShadowColor = value;}

    public static void setShadowDx(final float value) {mShadowDx = value;}

    public static void setShadowDy(final float value) {mShadowDy = value;}

    public static void setShadowRadius(final float value) {mShadowRadius = value;}

    public static void setStyleIndex(final int value) {mStyleIndex = value;}

    public static void setTextColor(final ColorStateList value) {mTextColor = value;}

    public static void setTextColorHighlight(final int value) {mTextColorHighlight = value;}

    public static void setTextColorHint(final ColorStateList value) {mTextColorHint = value;}

    public static void setTextColorLink(final ColorStateList value) {mTextColorLink = value;}

    public static void setTextSize(final int value) {mTextSize = value;}

    public static void setTypefaceIndex(final int value) {mTypefaceIndex = value;}

    /**
     * Upper-cases the displayed text with the locale read once at construction, so a later locale
     * change does not affect an existing instance.
     */
    private static class AllCapsTransformationMethod implements TransformationMethod {
        private final Locale mLocale;

        public AllCapsTransformationMethod(final Context context) {
            mLocale = context.getResources().getConfiguration().locale;
        }

        public CharSequence getTransformation(final CharSequence source, final View view) {
            // A null source yields null, so an empty TextView stays empty.
            return source != null ? source.toString().toUpperCase(mLocale) : null;
        }

        public void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused, final int direction, final Rect previouslyFocusedRect) {
            // do nothing
        }
    }
}
