/*
 * Stand-in for Anvil's trikita.anvil.DSL (co.trikita:anvil-sdk21), which no registry here serves:
 * the view factories and attributes of the platform widgets that the project calls.
 */
package trikita.anvil;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * View factories and attributes of the platform widgets. Each attribute is named after its method
 * and applied by the widget's setter of the same name.
 */
public final class DSL extends BaseDSL {

    private DSL() {
    }

    public static Void button(final Anvil.Renderable r) {
        return v(Button.class, r);
    }

    public static Void checkBox(final Anvil.Renderable r) {
        return v(CheckBox.class, r);
    }

    public static Void editText(final Anvil.Renderable r) {
        return v(EditText.class, r);
    }

    public static Void frameLayout(final Anvil.Renderable r) {
        return v(FrameLayout.class, r);
    }

    public static Void horizontalScrollView(final Anvil.Renderable r) {
        return v(HorizontalScrollView.class, r);
    }

    public static Void imageView(final Anvil.Renderable r) {
        return v(ImageView.class, r);
    }

    public static Void linearLayout(final Anvil.Renderable r) {
        return v(LinearLayout.class, r);
    }

    public static Void relativeLayout(final Anvil.Renderable r) {
        return v(RelativeLayout.class, r);
    }

    public static Void scrollView(final Anvil.Renderable r) {
        return v(ScrollView.class, r);
    }

    public static Void space(final Anvil.Renderable r) {
        return v(Space.class, r);
    }

    public static Void surfaceView(final Anvil.Renderable r) {
        return v(SurfaceView.class, r);
    }

    public static Void tableLayout(final Anvil.Renderable r) {
        return v(TableLayout.class, r);
    }

    public static Void tableRow(final Anvil.Renderable r) {
        return v(TableRow.class, r);
    }

    public static Void textView(final Anvil.Renderable r) {
        return v(TextView.class, r);
    }

    public static Void view(final Anvil.Renderable r) {
        return v(View.class, r);
    }

    public static Void adapter(final Adapter arg) {
        return attr("adapter", arg);
    }

    public static Void adjustViewBounds(final boolean arg) {
        return attr("adjustViewBounds", arg);
    }

    public static Void background(final Drawable arg) {
        return attr("background", arg);
    }

    public static Void backgroundColor(final int arg) {
        return attr("backgroundColor", arg);
    }

    public static Void backgroundDrawable(final Drawable arg) {
        return attr("background", arg);
    }

    public static Void backgroundResource(final int arg) {
        return attr("backgroundResource", arg);
    }

    public static Void buttonDrawable(final Drawable arg) {
        return attr("buttonDrawable", arg);
    }

    public static Void checked(final boolean arg) {
        return attr("checked", arg);
    }

    public static Void clickable(final boolean arg) {
        return attr("clickable", arg);
    }

    public static Void clipChildren(final boolean arg) {
        return attr("clipChildren", arg);
    }

    public static Void clipToPadding(final boolean arg) {
        return attr("clipToPadding", arg);
    }

    public static Void compoundDrawablePadding(final int arg) {
        return attr("compoundDrawablePadding", arg);
    }

    public static Void cursorVisible(final boolean arg) {
        return attr("cursorVisible", arg);
    }

    public static Void dividerDrawable(final Drawable arg) {
        return attr("dividerDrawable", arg);
    }

    public static Void elevation(final float arg) {
        return attr("elevation", arg);
    }

    public static Void ellipsize(final TextUtils.TruncateAt arg) {
        return attr("ellipsize", arg);
    }

    public static Void enabled(final boolean arg) {
        return attr("enabled", arg);
    }

    public static Void fillViewport(final boolean arg) {
        return attr("fillViewport", arg);
    }

    public static Void fitsSystemWindows(final boolean arg) {
        return attr("fitsSystemWindows", arg);
    }

    public static Void focusable(final boolean arg) {
        return attr("focusable", arg);
    }

    public static Void focusableInTouchMode(final boolean arg) {
        return attr("focusableInTouchMode", arg);
    }

    public static Void gravity(final int arg) {
        return attr("gravity", arg);
    }

    public static Void highlightColor(final int arg) {
        return attr("highlightColor", arg);
    }

    public static Void hint(final CharSequence arg) {
        return attr("hint", arg);
    }

    public static Void hint(final int arg) {
        return attr("hint", arg);
    }

    public static Void hintTextColor(final int arg) {
        return attr("hintTextColor", arg);
    }

    public static Void horizontalSpacing(final int arg) {
        return attr("horizontalSpacing", arg);
    }

    public static Void id(final int arg) {
        return attr("id", arg);
    }

    public static Void imageBitmap(final Bitmap arg) {
        return attr("imageBitmap", arg);
    }

    public static Void imageDrawable(final Drawable arg) {
        return attr("imageDrawable", arg);
    }

    public static Void imageResource(final int arg) {
        return attr("imageResource", arg);
    }

    /**
     * Takes Object, so that unqualified calls beside FrescoDSL.imageURI(Uri) and
     * DSLEx.imageURI(String) pick those; a Uri given here goes to ImageView.setImageURI.
     */
    public static Void imageURI(final Object arg) {
        return attr("imageURI", arg);
    }

    public static Void imeOptions(final int arg) {
        return attr("imeOptions", arg);
    }

    public static Void includeFontPadding(final boolean arg) {
        return attr("includeFontPadding", arg);
    }

    public static Void indeterminate(final boolean arg) {
        return attr("indeterminate", arg);
    }

    public static Void indeterminateDrawable(final Drawable arg) {
        return attr("indeterminateDrawable", arg);
    }

    public static Void inputType(final int arg) {
        return attr("inputType", arg);
    }

    public static Void keepScreenOn(final boolean arg) {
        return attr("keepScreenOn", arg);
    }

    public static Void lines(final int arg) {
        return attr("lines", arg);
    }

    public static Void linkTextColor(final int arg) {
        return attr("linkTextColor", arg);
    }

    public static Void linksClickable(final boolean arg) {
        return attr("linksClickable", arg);
    }

    public static Void max(final int arg) {
        return attr("max", arg);
    }

    public static Void maxHeight(final int arg) {
        return attr("maxHeight", arg);
    }

    public static Void maxLines(final int arg) {
        return attr("maxLines", arg);
    }

    public static Void maxWidth(final int arg) {
        return attr("maxWidth", arg);
    }

    public static Void minLines(final int arg) {
        return attr("minLines", arg);
    }

    public static Void minimumHeight(final int arg) {
        return attr("minimumHeight", arg);
    }

    public static Void minimumWidth(final int arg) {
        return attr("minimumWidth", arg);
    }

    public static Void movementMethod(final MovementMethod arg) {
        return attr("movementMethod", arg);
    }

    public static Void nestedScrollingEnabled(final boolean arg) {
        return attr("nestedScrollingEnabled", arg);
    }

    public static Void numColumns(final int arg) {
        return attr("numColumns", arg);
    }

    public static Void onClick(final View.OnClickListener arg) {
        return attr("onClick", arg);
    }

    public static Void onLongClick(final View.OnLongClickListener arg) {
        return attr("onLongClick", arg);
    }

    public static Void onTouch(final View.OnTouchListener arg) {
        return attr("onTouch", arg);
    }

    public static Void orientation(final int arg) {
        return attr("orientation", arg);
    }

    public static Void overScrollMode(final int arg) {
        return attr("overScrollMode", arg);
    }

    public static Void progress(final int arg) {
        return attr("progress", arg);
    }

    public static Void progressDrawable(final Drawable arg) {
        return attr("progressDrawable", arg);
    }

    public static Void scaleType(final ImageView.ScaleType arg) {
        return attr("scaleType", arg);
    }

    public static Void scaleX(final float arg) {
        return attr("scaleX", arg);
    }

    public static Void scaleY(final float arg) {
        return attr("scaleY", arg);
    }

    public static Void scrollBarStyle(final int arg) {
        return attr("scrollBarStyle", arg);
    }

    public static Void selectAllOnFocus(final boolean arg) {
        return attr("selectAllOnFocus", arg);
    }

    public static Void showDividers(final int arg) {
        return attr("showDividers", arg);
    }

    public static Void singleLine(final boolean arg) {
        return attr("singleLine", arg);
    }

    public static Void spacing(final int arg) {
        return attr("spacing", arg);
    }

    public static Void stretchAllColumns(final boolean arg) {
        return attr("stretchAllColumns", arg);
    }

    public static Void text(final int arg) {
        return attr("text", arg);
    }

    public static Void textColor(final int arg) {
        return attr("textColor", arg);
    }

    public static Void textColor(final ColorStateList arg) {
        return attr("textColor", arg);
    }

    public static Void translationX(final float arg) {
        return attr("translationX", arg);
    }

    public static Void typeface(final Typeface arg) {
        return attr("typeface", arg);
    }

    public static Void verticalScrollBarEnabled(final boolean arg) {
        return attr("verticalScrollBarEnabled", arg);
    }

    public static Void verticalSpacing(final int arg) {
        return attr("verticalSpacing", arg);
    }

    public static Void visibility(final int arg) {
        return attr("visibility", arg);
    }

    public static Void weightSum(final float arg) {
        return attr("weightSum", arg);
    }

    /** Applies the attributes of this class; called after BaseDSL's. */
    @SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
    static boolean setBuiltin(final View v, final String name, final Object value) {
        final TextView tv = v instanceof TextView ? (TextView) v : null;
        final ImageView iv = v instanceof ImageView ? (ImageView) v : null;
        final ProgressBar pb = v instanceof ProgressBar ? (ProgressBar) v : null;
        final LinearLayout ll = v instanceof LinearLayout ? (LinearLayout) v : null;
        final GridView gv = v instanceof GridView ? (GridView) v : null;
        // Values are cast with no instanceof check, so an attribute reaching this switch through
        // BaseDSL.attr with a value of the wrong type, or with null where the setter takes a
        // primitive, throws here. Anvil's generated DSL instead checks the value's type and
        // returns false.
        switch (name) {
            // attributes of every view
            case "background": v.setBackground((Drawable) value); return true;
            case "backgroundColor": v.setBackgroundColor((Integer) value); return true;
            case "backgroundResource": v.setBackgroundResource((Integer) value); return true;
            case "clickable": v.setClickable((Boolean) value); return true;
            case "elevation": v.setElevation((Float) value); return true;
            case "enabled": v.setEnabled((Boolean) value); return true;
            case "fitsSystemWindows": v.setFitsSystemWindows((Boolean) value); return true;
            case "focusable": v.setFocusable((Boolean) value); return true;
            case "focusableInTouchMode": v.setFocusableInTouchMode((Boolean) value); return true;
            case "id": v.setId((Integer) value); return true;
            case "keepScreenOn": v.setKeepScreenOn((Boolean) value); return true;
            case "minimumHeight": v.setMinimumHeight((Integer) value); return true;
            case "minimumWidth": v.setMinimumWidth((Integer) value); return true;
            case "nestedScrollingEnabled": v.setNestedScrollingEnabled((Boolean) value); return true;
            case "onClick": v.setOnClickListener((View.OnClickListener) value); return true;
            case "onLongClick": v.setOnLongClickListener((View.OnLongClickListener) value); return true;
            case "onTouch": v.setOnTouchListener((View.OnTouchListener) value); return true;
            case "overScrollMode": v.setOverScrollMode((Integer) value); return true;
            case "scaleX": v.setScaleX((Float) value); return true;
            case "scaleY": v.setScaleY((Float) value); return true;
            case "scrollBarStyle": v.setScrollBarStyle((Integer) value); return true;
            case "translationX": v.setTranslationX((Float) value); return true;
            case "verticalScrollBarEnabled": v.setVerticalScrollBarEnabled((Boolean) value); return true;
            case "clipChildren":
                if (!(v instanceof ViewGroup)) return false;
                ((ViewGroup) v).setClipChildren((Boolean) value);
                return true;
            case "clipToPadding":
                if (!(v instanceof ViewGroup)) return false;
                ((ViewGroup) v).setClipToPadding((Boolean) value);
                return true;
            case "adapter":
                if (!(v instanceof AdapterView) || !(value instanceof Adapter)) return false;
                ((AdapterView) v).setAdapter((Adapter) value);
                return true;
            case "fillViewport":
                if (v instanceof ScrollView) {
                    ((ScrollView) v).setFillViewport((Boolean) value);
                } else if (v instanceof HorizontalScrollView) {
                    ((HorizontalScrollView) v).setFillViewport((Boolean) value);
                } else {
                    return false;
                }
                return true;
            case "gravity":
                if (tv != null) {
                    tv.setGravity((Integer) value);
                } else if (ll != null) {
                    ll.setGravity((Integer) value);
                } else if (v instanceof RelativeLayout) {
                    ((RelativeLayout) v).setGravity((Integer) value);
                } else if (gv != null) {
                    gv.setGravity((Integer) value);
                } else {
                    return false;
                }
                return true;
            case "maxHeight":
                if (tv != null) {
                    tv.setMaxHeight((Integer) value);
                } else if (iv != null) {
                    iv.setMaxHeight((Integer) value);
                } else {
                    return false;
                }
                return true;
            case "maxWidth":
                if (tv != null) {
                    tv.setMaxWidth((Integer) value);
                } else if (iv != null) {
                    iv.setMaxWidth((Integer) value);
                } else {
                    return false;
                }
                return true;
            // linear layouts
            case "dividerDrawable":
                if (ll == null || value instanceof Integer) return false;
                ll.setDividerDrawable((Drawable) value);
                return true;
            case "orientation":
                if (ll == null) return false;
                ll.setOrientation((Integer) value);
                return true;
            case "showDividers":
                if (ll == null) return false;
                ll.setShowDividers((Integer) value);
                return true;
            case "weightSum":
                if (ll == null) return false;
                ll.setWeightSum((Float) value);
                return true;
            case "stretchAllColumns":
                if (!(v instanceof TableLayout)) return false;
                ((TableLayout) v).setStretchAllColumns((Boolean) value);
                return true;
            // grids
            case "horizontalSpacing":
                if (gv == null) return false;
                gv.setHorizontalSpacing((Integer) value);
                return true;
            case "verticalSpacing":
                if (gv == null) return false;
                gv.setVerticalSpacing((Integer) value);
                return true;
            case "numColumns":
                if (gv == null) return false;
                gv.setNumColumns((Integer) value);
                return true;
            case "spacing":
                if (!(v instanceof Gallery)) return false;
                ((Gallery) v).setSpacing((Integer) value);
                return true;
            // compound buttons
            case "buttonDrawable":
                if (!(v instanceof CompoundButton)) return false;
                ((CompoundButton) v).setButtonDrawable((Drawable) value);
                return true;
            case "checked":
                if (!(v instanceof CompoundButton)) return false;
                ((CompoundButton) v).setChecked((Boolean) value);
                return true;
            // images
            case "adjustViewBounds":
                if (iv == null) return false;
                iv.setAdjustViewBounds((Boolean) value);
                return true;
            case "imageBitmap":
                if (iv == null) return false;
                iv.setImageBitmap((Bitmap) value);
                return true;
            case "imageDrawable":
                if (iv == null) return false;
                iv.setImageDrawable((Drawable) value);
                return true;
            case "imageResource":
                if (iv == null) return false;
                iv.setImageResource((Integer) value);
                return true;
            case "imageURI":
                if (iv == null || (value != null && !(value instanceof Uri))) return false;
                iv.setImageURI((Uri) value);
                return true;
            case "scaleType":
                if (iv == null) return false;
                iv.setScaleType((ImageView.ScaleType) value);
                return true;
            // progress bars
            case "indeterminate":
                if (pb == null) return false;
                pb.setIndeterminate((Boolean) value);
                return true;
            case "indeterminateDrawable":
                if (pb == null) return false;
                pb.setIndeterminateDrawable((Drawable) value);
                return true;
            case "max":
                if (pb == null) return false;
                pb.setMax((Integer) value);
                return true;
            case "progress":
                if (pb == null) return false;
                pb.setProgress((Integer) value);
                return true;
            case "progressDrawable":
                if (pb == null || value instanceof Integer) return false;
                pb.setProgressDrawable((Drawable) value);
                return true;
            default:
                // A name that is not listed here or in setText gives false in this stub, for any
                // view. Anvil's DSL covers the public setters of the platform widgets, so it would
                // apply many attributes that this stub ignores.
                return tv != null && setText(tv, name, value);
        }
    }

    /** The attributes of text views. */
    private static boolean setText(final TextView tv, final String name, final Object value) {
        switch (name) {
            case "compoundDrawablePadding": tv.setCompoundDrawablePadding((Integer) value); return true;
            case "cursorVisible": tv.setCursorVisible((Boolean) value); return true;
            case "ellipsize": tv.setEllipsize((TextUtils.TruncateAt) value); return true;
            case "highlightColor": tv.setHighlightColor((Integer) value); return true;
            case "hintTextColor": tv.setHintTextColor((Integer) value); return true;
            case "imeOptions": tv.setImeOptions((Integer) value); return true;
            case "includeFontPadding": tv.setIncludeFontPadding((Boolean) value); return true;
            case "inputType": tv.setInputType((Integer) value); return true;
            case "lines": tv.setLines((Integer) value); return true;
            case "linkTextColor": tv.setLinkTextColor((Integer) value); return true;
            case "linksClickable": tv.setLinksClickable((Boolean) value); return true;
            case "maxLines": tv.setMaxLines((Integer) value); return true;
            case "minLines": tv.setMinLines((Integer) value); return true;
            case "movementMethod": tv.setMovementMethod((MovementMethod) value); return true;
            case "selectAllOnFocus": tv.setSelectAllOnFocus((Boolean) value); return true;
            case "singleLine": tv.setSingleLine((Boolean) value); return true;
            case "typeface": tv.setTypeface((Typeface) value); return true;
            case "hint":
                if (value instanceof Integer) {
                    tv.setHint((Integer) value);
                } else {
                    tv.setHint((CharSequence) value);
                }
                return true;
            case "text":
                tv.setText((Integer) value);
                return true;
            case "textColor":
                if (value instanceof Integer) {
                    tv.setTextColor((Integer) value);
                } else if (value instanceof ColorStateList) {
                    tv.setTextColor((ColorStateList) value);
                } else {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }
}
