/*
 * Stand-in for Anvil's trikita.anvil.BaseDSL (co.trikita:anvil), which no registry here serves:
 * the view, init, attr, xml, withId and skip calls and the layout attributes the project calls.
 */
package trikita.anvil;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The core DSL: view calls, attributes and layout parameters. Every method returns Void, so a
 * DSL call can end a lambda that returns one.
 */
public class BaseDSL {
    public static final int FILL = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** Result type of the view calls that take no Renderable. */
    public static final class ViewClassResult {
        private ViewClassResult() {
        }
    }

    /** Listener of onTextChanged: gets the whole text after each change. */
    public interface TextChanged {
        void onTextChanged(CharSequence s);
    }

    // view tag key of the watcher that onTextChanged puts on a TextView, beside Anvil.TAG_NODE
    private static final int TAG_WATCHER = Anvil.TAG_NODE + 1;

    protected BaseDSL() {
    }

    /** A child view of class c, with no attributes of its own. */
    public static ViewClassResult v(final Class<? extends View> c) {
        Anvil.child(c, 0, null);
        return null;
    }

    /** A child view of class c, drawn by r. */
    public static Void v(final Class<? extends View> c, final Anvil.Renderable r) {
        Anvil.child(c, 0, r);
        return null;
    }

    /** A child inflated from the layout layoutId, drawn by r. */
    public static Void xml(final int layoutId, final Anvil.Renderable r) {
        Anvil.child(null, layoutId, r);
        return null;
    }

    /** Draws r on the descendant of the current view that has the id. */
    public static Void withId(final int id, final Anvil.Renderable r) {
        Anvil.withId(id, r);
        return null;
    }

    /** Leaves the child at the next position as it is. */
    public static Void skip() {
        Anvil.skip();
        return null;
    }

    /** Runs r on the first render of the current view only. */
    public static Void init(final Runnable r) {
        Anvil.init(r);
        return null;
    }

    /** Sets the attribute name of the current view when value has changed. */
    public static Void attr(final String name, final Object value) {
        Anvil.attr(name, value);
        return null;
    }

    public static Void size(final int w, final int h) {
        return attr("size", new int[]{w, h});
    }

    public static Void margin(final int m) {
        return margin(m, m, m, m);
    }

    public static Void margin(final int h, final int v) {
        return margin(h, v, h, v);
    }

    public static Void margin(final int l, final int t, final int r, final int b) {
        return attr("margin", new int[]{l, t, r, b});
    }

    public static Void padding(final int p) {
        return padding(p, p, p, p);
    }

    public static Void padding(final int h, final int v) {
        return padding(h, v, h, v);
    }

    public static Void padding(final int l, final int t, final int r, final int b) {
        return attr("padding", new int[]{l, t, r, b});
    }

    public static Void layoutGravity(final int g) {
        return attr("layoutGravity", g);
    }

    public static Void weight(final float w) {
        return attr("weight", w);
    }

    /** Text size in pixels. */
    public static Void textSize(final float px) {
        return attr("textSize", px);
    }

    public static Void text(final CharSequence s) {
        return attr("text", s);
    }

    /** VISIBLE when true, GONE when false. */
    public static Void visibility(final boolean visible) {
        return attr("visibility", visible ? View.VISIBLE : View.GONE);
    }

    public static Void onTextChanged(final TextChanged l) {
        return attr("onTextChanged", l);
    }

    public static Void alignParentLeft() {
        return attr("alignParentLeft", RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public static Void alignParentRight() {
        return attr("alignParentRight", RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public static Void alignParentStart() {
        return attr("alignParentStart", RelativeLayout.ALIGN_PARENT_START);
    }

    public static Void alignParentEnd() {
        return attr("alignParentEnd", RelativeLayout.ALIGN_PARENT_END);
    }

    public static Void centerInParent() {
        return attr("centerInParent", RelativeLayout.CENTER_IN_PARENT);
    }

    public static Void centerVertical() {
        return attr("centerVertical", RelativeLayout.CENTER_VERTICAL);
    }

    public static Void alignLeft(final int id) {
        return attr("alignLeft", new int[]{RelativeLayout.ALIGN_LEFT, id});
    }

    public static Void alignRight(final int id) {
        return attr("alignRight", new int[]{RelativeLayout.ALIGN_RIGHT, id});
    }

    public static Void below(final int id) {
        return attr("below", new int[]{RelativeLayout.BELOW, id});
    }

    public static Void toLeftOf(final int id) {
        return attr("toLeftOf", new int[]{RelativeLayout.LEFT_OF, id});
    }

    public static Void toRightOf(final int id) {
        return attr("toRightOf", new int[]{RelativeLayout.RIGHT_OF, id});
    }

    /** The layout params of v, made margin params if it has none yet (a mount's root). */
    static ViewGroup.LayoutParams layoutParams(final View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(WRAP, WRAP);
        }
        return lp;
    }

    /** Applies the attributes of this class; called after the registered setters. */
    static boolean setBuiltin(final View v, final String name, final Object value) {
        final ViewGroup.LayoutParams lp = layoutParams(v);
        switch (name) {
            case "size": {
                final int[] wh = (int[]) value;
                lp.width = wh[0];
                lp.height = wh[1];
                v.setLayoutParams(lp);
                return true;
            }
            case "margin":
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    final int[] m = (int[]) value;
                    ((ViewGroup.MarginLayoutParams) lp).setMargins(m[0], m[1], m[2], m[3]);
                    v.setLayoutParams(lp);
                    return true;
                }
                return false;
            case "padding": {
                final int[] p = (int[]) value;
                v.setPadding(p[0], p[1], p[2], p[3]);
                return true;
            }
            case "layoutGravity":
                if (lp instanceof GridLayout.LayoutParams) {
                    ((GridLayout.LayoutParams) lp).setGravity((Integer) value);
                } else {
                    // FrameLayout, LinearLayout, DrawerLayout, CoordinatorLayout, ViewPager and
                    // Toolbar params all keep it in a public field named gravity.
                    try {
                        lp.getClass().getField("gravity").setInt(lp, (Integer) value);
                    } catch (ReflectiveOperationException e) {
                        return false;
                    }
                }
                v.setLayoutParams(lp);
                return true;
            case "weight":
                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).weight = (Float) value;
                    v.setLayoutParams(lp);
                    return true;
                }
                return false;
            case "textSize":
                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) value);
                    return true;
                }
                return false;
            case "text":
                if (v instanceof TextView && !(value instanceof Integer)) {
                    ((TextView) v).setText((CharSequence) value);
                    return true;
                }
                return false;
            case "visibility":
                v.setVisibility((Integer) value);
                return true;
            case "onTextChanged":
                if (v instanceof TextView) {
                    // One watcher stays on the view and calls the listener of the latest render.
                    Watcher w = (Watcher) v.getTag(TAG_WATCHER);
                    if (w == null) {
                        w = new Watcher();
                        v.setTag(TAG_WATCHER, w);
                        ((TextView) v).addTextChangedListener(w);
                    }
                    w.listener = (TextChanged) value;
                    return true;
                }
                return false;
            case "alignParentLeft":
            case "alignParentRight":
            case "alignParentStart":
            case "alignParentEnd":
            case "centerInParent":
            case "centerVertical":
                if (lp instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) lp).addRule((Integer) value);
                    v.setLayoutParams(lp);
                    return true;
                }
                return false;
            case "alignLeft":
            case "alignRight":
            case "below":
            case "toLeftOf":
            case "toRightOf":
                if (lp instanceof RelativeLayout.LayoutParams) {
                    final int[] rule = (int[]) value;
                    ((RelativeLayout.LayoutParams) lp).addRule(rule[0], rule[1]);
                    v.setLayoutParams(lp);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private static final class Watcher implements TextWatcher {
        TextChanged listener;

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            if (listener != null) {
                listener.onTextChanged(s);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }
}
