/*
 * Adds CardView attributes for Anvil layouts: content padding set whole, per side or per axis,
 * minimum size, and a background color given as a color resource. The static methods store values
 * under names with BaseDSL.attr, and set, registered with Anvil when the class is initialized,
 * applies each name to a CardView. Partial padding updates read the card's current padding for the
 * sides they leave alone, so they combine with earlier values instead of resetting them.
 */
package trikita.anvil.cardview.v7;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.content.res.ResUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

public class CardViewv7DSLEx implements Anvil.AttributeSetter {

    static {
        Anvil.registerAttributeSetter(new CardViewv7DSLEx());
    }

    public static Void contentPadding(int all) {
        // Uses one value for every side, so contentPadding(8) stores {8, 8, 8, 8}.
        return contentPadding(all, all, all, all);
    }

    public static Void contentPadding(int horizontal, int vertical) {
        // Horizontal feeds left and right, and vertical feeds top and bottom, so contentPadding(4,
        // 2) stores {4, 2, 4, 2}.
        return contentPadding(horizontal, vertical, horizontal, vertical);
    }

    public static Void contentPadding(int left, int top, int right, int bottom) {
        // The array order is left, top, right, bottom, which is the order set passes to
        // CardView.setContentPadding.
        return BaseDSL.attr("contentPadding", new int[]{ left, top, right, bottom });
    }

    public static Void contentPaddingLeft(int arg) {
        return BaseDSL.attr("contentPaddingLeft", arg);
    }

    public static Void contentPaddingRight(int arg) {
        return BaseDSL.attr("contentPaddingRight", arg);
    }

    public static Void contentPaddingTop(int arg) {
        return BaseDSL.attr("contentPaddingTop", arg);
    }

    public static Void contentPaddingBottom(int arg) {
        return BaseDSL.attr("contentPaddingBottom", arg);
    }

    public static Void contentPaddingHorizontal(int arg) {
        return BaseDSL.attr("contentPaddingHorizontal", arg);
    }

    /**
     * Shares its name with the single-value overload, and set tells the two apart by whether the
     * value is an Integer or an int[].
     */
    public static Void contentPaddingHorizontal(int left, int right) {
        return BaseDSL.attr("contentPaddingHorizontal", new int[]{ left, right });
    }

    public static Void contentPaddingVertical(int arg) {
        return BaseDSL.attr("contentPaddingVertical", arg);
    }

    public static Void contentPaddingVertical(int top, int bottom) {
        return BaseDSL.attr("contentPaddingVertical", new int[]{ top, bottom });
    }

    public static Void minimumWidth(int arg) {
        return BaseDSL.attr("minimumWidth", arg);
    }

    public static Void minimumHeight(int arg) {
        return BaseDSL.attr("minimumHeight", arg);
    }

    /**
     * The argument is a color resource id, which is turned into a color by ResUtils.getColor when
     * set runs.
     */
    public static Void cardBackgroundColorResource(int arg) {
        return BaseDSL.attr("cardBackgroundColorResource", arg);
    }

    @Override
    public boolean set(View v, String name, Object value, Object prevValue) {
        switch (name) {
            case "cardBackgroundColorResource":
                if (value instanceof Integer && v instanceof CardView) {
                    CardView.class.cast(v).setCardBackgroundColor(ResUtils.getColor((Integer) value));
                    return true;
                }
                break;
            case "minimumHeight":
                // setMinimumHeight is a View method, but this attribute is applied only to a
                // CardView, and other views return false.
                if (value instanceof Integer && v instanceof CardView) {
                    v.setMinimumHeight((Integer) value);
                    return true;
                }
                break;
            case "minimumWidth":
                if (value instanceof Integer && v instanceof CardView) {
                    v.setMinimumWidth((Integer) value);
                    return true;
                }
                break;
            case "contentPadding":
                if (v instanceof CardView && value instanceof int[]) {
                    final int[] arg = (int[]) value;
                    CardView.class.cast(v).setContentPadding(arg[0], arg[1], arg[2], arg[3]);
                    return true;
                }
                break;
            case "contentPaddingLeft":
                if (v instanceof CardView && value instanceof Integer) {
                    // Reads the other three sides back from the card so only the left edge
                    // changes: with padding (1, 2, 3, 4), contentPaddingLeft(10) gives (10, 2, 3,
                    // 4).
                    final CardView cv = CardView.class.cast(v);
                    cv.setContentPadding(
                            (Integer) value,
                            cv.getContentPaddingTop(),
                            cv.getContentPaddingRight(),
                            cv.getContentPaddingBottom()
                    );
                    return true;
                }
                break;
            case "contentPaddingTop":
                if (v instanceof CardView && value instanceof Integer) {
                    // Uses the same read-back for the top edge, so padding (1, 2, 3, 4) with
                    // contentPaddingTop(10) becomes (1, 10, 3, 4).
                    final CardView cv = CardView.class.cast(v);
                    cv.setContentPadding(
                            cv.getContentPaddingLeft(),
                            (Integer) value,
                            cv.getContentPaddingRight(),
                            cv.getContentPaddingBottom()
                    );
                    return true;
                }
                break;
            case "contentPaddingRight":
                if (v instanceof CardView && value instanceof Integer) {
                    final CardView cv = CardView.class.cast(v);
                    cv.setContentPadding(
                            cv.getContentPaddingLeft(),
                            cv.getContentPaddingTop(),
                            (Integer) value,
                            cv.getContentPaddingBottom()
                    );
                    return true;
                }
                break;
            case "contentPaddingBottom":
                if (v instanceof CardView && value instanceof Integer) {
                    final CardView cv = CardView.class.cast(v);
                    cv.setContentPadding(
                            cv.getContentPaddingLeft(),
                            cv.getContentPaddingTop(),
                            cv.getContentPaddingRight(),
                            (Integer) value
                    );
                    return true;
                }
                break;
            case "contentPaddingHorizontal":
                // An Integer sets left and right to the same value, while an int[] gives left at
                // index 0 and right at index 1. In both cases top and bottom are kept from the
                // card.
                if (v instanceof CardView) {
                    final CardView cv = CardView.class.cast(v);
                    if (value instanceof Integer) {
                        cv.setContentPadding(
                                (Integer) value, cv.getContentPaddingTop(),
                                (Integer) value, cv.getContentPaddingBottom());
                    } else if (value instanceof int[]) {
                        final int[] pads = (int[]) value;
                        cv.setContentPadding(
                                pads[0], cv.getContentPaddingTop(),
                                pads[1], cv.getContentPaddingBottom());
                    } else {
                        // The view is a CardView but the value has neither type, so the attribute
                        // is reported as not applied.
                        return false;
                    }
                    return true;
                }
                break;
            case "contentPaddingVertical":
                if (v instanceof CardView) {
                    final CardView cv = CardView.class.cast(v);
                    // Mirrors the horizontal case on the top and bottom edges: with padding (1, 2,
                    // 3, 4), contentPaddingVertical(5, 6) gives (1, 5, 3, 6).
                    if (value instanceof Integer) {
                        cv.setContentPadding(
                                cv.getContentPaddingLeft(), (Integer) value,
                                cv.getContentPaddingRight(), (Integer) value);
                    } else if (value instanceof int[]) {
                        final int[] pads = (int[]) value;
                        cv.setContentPadding(
                                cv.getContentPaddingLeft(), pads[0],
                                cv.getContentPaddingRight(), pads[1]);
                    } else {
                        return false;
                    }
                    return true;
                }
                break;
        }
        // Unknown names and mismatched view or value types end here.
        return false;
    }
}
