/*
 * Adapts ConstraintLayout and its helper widgets (Barrier, Guideline, Placeholder and Group) to
 * Anvil's attribute system. The static DSL methods near the end only declare a view with BaseDSL.v
 * or record a named value with BaseDSL.attr. set receives those names and values and dispatches on
 * the name. For each name it checks the view, its parent or its layout params together with the
 * boxed value type, then applies the value in one of three ways: directly on the view, by mutating
 * and reassigning ConstraintLayout.LayoutParams, or in a ConstraintSet callback passed to
 * ConstraintLayoutUtils.apply. The static initializer registers one instance as an Anvil attribute
 * setter.
 */
package trikita.anvil.constraint;

import android.view.View;
import android.view.ViewParent;

import androidx.Action;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.constraintlayout.widget.Placeholder;
import androidx.widget.ConstraintLayoutUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * Holds no fields, so the single registered instance keeps no per-view state; every decision in
 * set comes from the view, its parent, its layout params and the value passed in.
 */
public final class ConstraintDSL implements Anvil.AttributeSetter {

    /**
     * Returns true once the named attribute has been applied and false when the name is unknown or
     * the view, parent, params or value type do not fit, so one name can be honoured for some
     * views and ignored for others.
     */
    @Override
    public boolean set(View v, String name, Object value, Object prevValue) {
        // Each case label must equal the literal that the matching DSL method below hands to
        // BaseDSL.attr; a name with no label reaches the final return false.
        switch (name) {
            case "constraintSet":
                // Only a ConstraintLayout takes a whole ConstraintSet; any other view, or a value
                // of another type, reaches break.
                if (v instanceof ConstraintLayout && value instanceof ConstraintSet) {
                    ((ConstraintLayout) v).setConstraintSet((ConstraintSet) value);
                    return true;
                }
                break;

            case "allowsGoneWidget":
                // Barrier-only attribute; the Boolean check matches the box that
                // allowsGoneWidget(boolean) produces from its argument.
                if (v instanceof Barrier && value instanceof Boolean) {
                    ((Barrier) v).setAllowsGoneWidget(((Boolean) value).booleanValue());
                    return true;
                }
                break;
            case "maxHeight":
                // The four size limits and optimizationLevel are set on the ConstraintLayout
                // itself, not on a child's params, so they apply only when declared on the layout
                // view.
                if (v instanceof ConstraintLayout && value instanceof Integer) {
                    ((ConstraintLayout) v).setMaxHeight(((Integer) value).intValue());
                    return true;
                }
                break;
            case "maxWidth":
                if (v instanceof ConstraintLayout && value instanceof Integer) {
                    ((ConstraintLayout) v).setMaxWidth(((Integer) value).intValue());
                    return true;
                }
                break;
            case "minHeight":
                if (v instanceof ConstraintLayout && value instanceof Integer) {
                    ((ConstraintLayout) v).setMinHeight(((Integer) value).intValue());
                    return true;
                }
                break;
            case "minWidth":
                if (v instanceof ConstraintLayout && value instanceof Integer) {
                    ((ConstraintLayout) v).setMinWidth(((Integer) value).intValue());
                    return true;
                }
                break;
            case "contentId":
                // Only a Placeholder takes a content id; the int is passed through unchanged.
                if (v instanceof Placeholder && value instanceof Integer) {
                    ((Placeholder) v).setContentId(((Integer) value).intValue());
                    return true;
                }
                break;
            case "optimizationLevel":
                if (v instanceof ConstraintLayout && value instanceof Integer) {
                    ((ConstraintLayout) v).setOptimizationLevel(((Integer) value).intValue());
                    return true;
                }
                break;
            case "type":
                // The name type reaches a Barrier only; on any other view it falls through and
                // false is returned.
                if (v instanceof Barrier && value instanceof Integer) {
                    ((Barrier) v).setType(((Integer) value).intValue());
                    return true;
                }
                break;
            case "referencedIds":
                // The value type is checked once for both widgets, then a Barrier or Group
                // receives the array; any other view falls to break with nothing changed, and a
                // null array fails instanceof the same way.
                if (value instanceof int[]) {
                    if (v instanceof Barrier) {
                        ((Barrier) v).setReferencedIds((int[]) value);
                        return true;
                    } else if (v instanceof Group) {
                        ((Group) v).setReferencedIds((int[]) value);
                        return true;
                    }
                }
                break;

            case "horizontalWeight":
                // Weights, biases and chain styles live on the child's
                // ConstraintLayout.LayoutParams, so these cases test the params type and need no
                // ConstraintSet.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Float) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.horizontalWeight = ((Float) value).floatValue();
                    // Reassigning the params object makes the view request a new layout; editing
                    // the field alone would not by itself trigger one.
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "verticalWeight":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Float) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.verticalWeight = ((Float) value).floatValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "horizontalBias":
                // A Float is required, as boxed by horizontalBias(float); horizontalBias(0.3f)
                // stores 0.3 in lp.horizontalBias, while an Integer value would miss the check and
                // return false.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Float) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.horizontalBias = ((Float) value).floatValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "verticalBias":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Float) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.verticalBias = ((Float) value).floatValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "horizontalChainStyle":
                // Int-valued counterpart of the weight cases, using the same mutate-then-reassign
                // pattern.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.horizontalChainStyle = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "verticalChainStyle":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.verticalChainStyle = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "guideBegin":
                // Guideline attributes need both a Guideline view and ConstraintLayout params; a
                // plain view whose params are ConstraintLayout params is rejected here even though
                // the field exists on them.
                if (v instanceof Guideline
                    && v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {

                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.guideBegin = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "guideEnd":
                if (v instanceof Guideline
                    && v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {

                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.guideEnd = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "guidePercent":
                // guidePercent expects a Float fraction such as 0.25f, whereas guideBegin and
                // guideEnd above take Integer offsets.
                if (v instanceof Guideline
                    && v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Float) {

                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.guidePercent = ((Float) value).floatValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "leftToLeft":
                // Edge-to-edge links go through a ConstraintSet for the parent rather than through
                // params fields, so here the parent, not the params, must be a ConstraintLayout.
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    // The lambda captures v and value and reads v.getId() when it runs;
                    // leftToLeft(7) on a view with id 3 becomes connect(3, LEFT, 7, LEFT).
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.LEFT, ((Integer) value).intValue(), ConstraintSet.LEFT);
                        } else {
                            // A null ConstraintSet is treated as impossible and stops with
                            // AssertionError instead of skipping the link.
                            throw new AssertionError();
                        }
                    });
                    // true is returned once the callback is handed to ConstraintLayoutUtils.apply;
                    // the return value does not report anything about connect itself.
                    return true;
                }
                break;
            case "leftToRight":
                // The first side names this view's edge and the second the target's, so
                // leftToRight(7) on view 3 yields connect(3, LEFT, 7, RIGHT).
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.LEFT, ((Integer) value).intValue(), ConstraintSet.RIGHT);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "leftToTop":
                // Sides are forwarded exactly as named, so pairing a horizontal side with a
                // vertical one is left entirely to ConstraintSet.connect.
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.LEFT, ((Integer) value).intValue(), ConstraintSet.TOP);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "leftToBottom":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.LEFT, ((Integer) value).intValue(), ConstraintSet.BOTTOM);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "rightToLeft":
                // The right-edge cases mirror the left-edge ones, with RIGHT as this view's side.
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.RIGHT, ((Integer) value).intValue(), ConstraintSet.LEFT);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "rightToRight":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.RIGHT, ((Integer) value).intValue(), ConstraintSet.RIGHT);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "rightToTop":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.RIGHT, ((Integer) value).intValue(), ConstraintSet.TOP);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "rightToBottom":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.RIGHT, ((Integer) value).intValue(), ConstraintSet.BOTTOM);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "topToTop":
                // Top-edge cases; topToBottom(4) on view 3 gives connect(3, TOP, 4, BOTTOM),
                // placing this view below view 4.
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.TOP, ((Integer) value).intValue(), ConstraintSet.TOP);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "topToBottom":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.TOP, ((Integer) value).intValue(), ConstraintSet.BOTTOM);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "topToLeft":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.TOP, ((Integer) value).intValue(), ConstraintSet.LEFT);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "topToRight":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.TOP, ((Integer) value).intValue(), ConstraintSet.RIGHT);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "bottomToTop":
                // Bottom-edge cases complete the sixteen pairings of LEFT, RIGHT, TOP and BOTTOM
                // handled through the ConstraintSet.
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.BOTTOM, ((Integer) value).intValue(), ConstraintSet.TOP);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "bottomToBottom":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.BOTTOM, ((Integer) value).intValue(), ConstraintSet.BOTTOM);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "bottomToLeft":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.BOTTOM, ((Integer) value).intValue(), ConstraintSet.LEFT);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;
            case "bottomToRight":
                if (v.getParent() instanceof ConstraintLayout && value instanceof Integer) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            c.connect(v.getId(), ConstraintSet.BOTTOM, ((Integer) value).intValue(), ConstraintSet.RIGHT);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;

            case "baselineToBaseline":
                // Baseline and start/end links, unlike the sixteen side cases above, are written
                // straight into params fields, so they need only ConstraintLayout params and no
                // ConstraintLayout parent check.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.baselineToBaseline = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "startToEnd":
                // Each start/end case stores the target view id in one params field; startToEnd(7)
                // sets lp.startToEnd to 7 and leaves the other three untouched.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.startToEnd = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "startToStart":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.startToStart = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "endToStart":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.endToStart = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "endToEnd":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.endToEnd = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "goneLeftMargin":
                // Gone margins are Integer values kept in the params; each case changes a single
                // field.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.goneLeftMargin = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "goneTopMargin":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.goneTopMargin = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "circleRadius":
                // circleRadius and circleAngle only fill params fields; the centre view comes from
                // the Integer form of circleConstraint below.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.circleRadius = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "circleAngle":
                // The angle must be a Float, so circleAngle(45f) stores 45.0 while an Integer
                // value fails the check.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Float) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.circleAngle = ((Float) value).floatValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "goneRightMargin":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.goneRightMargin = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "goneBottomMargin":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.goneBottomMargin = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "goneStartMargin":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.goneStartMargin = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "goneEndMargin":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.goneEndMargin = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "dimensionRatio":
                // Only the params type is checked, so this case returns true for any value: a
                // String is stored as given, a Float becomes text (1.5f gives "1.5"), and any
                // other value, null included, leaves the ratio as it was but still reassigns the
                // params.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    if (value instanceof String) {
                        lp.dimensionRatio = (String) value;
                    } else if (value instanceof Float) {
                        lp.dimensionRatio = Float.toString(((Float) value).floatValue());
                    }
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "matchConstraintDefaultWidth":
                // Default width and height modes are Integer values stored without range checks.
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.matchConstraintDefaultWidth = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "matchConstraintDefaultHeight":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.matchConstraintDefaultHeight = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "matchConstraintMinWidth":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    // Before the bound is stored the width is overwritten with -2 and
                    // constrainedWidth turned on, replacing any width set earlier; the max case
                    // does the same, so calling min and max in either order ends with the same
                    // width and flag.
                    lp.width = -2;
                    lp.constrainedWidth = true;
                    lp.matchConstraintMinWidth = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "matchConstraintMaxWidth":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.width = -2;
                    lp.constrainedWidth = true;
                    lp.matchConstraintMaxWidth = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "matchConstraintMinHeight":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    // Same pattern as the width cases but on height and constrainedHeight;
                    // matchConstraintMinHeight(100) leaves height -2, constrainedHeight true and
                    // the minimum 100.
                    lp.height = -2;
                    lp.constrainedHeight = true;
                    lp.matchConstraintMinHeight = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "matchConstraintMaxHeight":
                if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.height = -2;
                    lp.constrainedHeight = true;
                    lp.matchConstraintMaxHeight = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "orientation":
                // Only a Guideline with ConstraintLayout params takes orientation here; any other
                // view falls to break and false is returned.
                if (v instanceof Guideline
                    && v.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                    && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    lp.orientation = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "id":
                // Nothing is set unless the view already has a ConstraintLayout parent, so an id
                // given while the view is detached is not applied by this case, not even through
                // setId.
                if (value instanceof Integer) {
                    ViewParent p = v.getParent();
                    if (p instanceof ConstraintLayout) {
                        int intId = ((Integer) value).intValue();
                        // setId runs before onViewAdded, so the parent processes the view when it
                        // already carries the new id.
                        v.setId(intId);
                        ((ConstraintLayout) p).onViewAdded(v);
                    }
                }
                // Every branch of this case ends in break, so false is returned even after the id
                // has been applied.
                break;

            // The float[] branch is tried first and checks the parent; the Integer branch checks
            // the params, so a value of any other type reaches break.
            case "circleConstraint":
                // Supplying an int puts it into lp. Supplying a float[] runs it through ConstraintSet
                if (v.getParent() instanceof ConstraintLayout && value instanceof float[]) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v.getParent(), c -> {
                        if (c != null) {
                            // values must hold at least three elements; circleConstraint(int, int,
                            // float) builds exactly three.
                            float[] values = (float[]) value;
                            // circleConstraint(int, int, float) stores the id by its raw bits and
                            // widens the radius to float, and both are read back here. For example,
                            // circleConstraint(5, 120, 45f) is read back as id 5, radius 120,
                            // angle 45.
                            c.constrainCircle(v.getId(), Float.floatToRawIntBits(values[0]), (int)values[1], values[2]);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                } else if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams && value instanceof Integer) {
                    ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) v.getLayoutParams();
                    // The Integer form sets only the centre view id; radius and angle keep
                    // whatever circleRadius and circleAngle put in the params.
                    lp.circleConstraint = ((Integer) value).intValue();
                    v.setLayoutParams(lp);
                    return true;
                }
                break;

            case "verticalChain":
                // Chains are declared on the ConstraintLayout itself rather than on a child, so
                // the layout passed to the helper is v and the members are named by id inside the
                // value.
                if (v instanceof ConstraintLayout && value instanceof VerticalChain) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v, c -> {
                        if (c != null) {
                            // The VerticalChain fields go to createVerticalChain in order: top
                            // anchor id and side, bottom anchor id and side, member ids, weights
                            // and style.
                            VerticalChain chain = (VerticalChain) value;
                            c.createVerticalChain(chain.topId, chain.topSide, chain.bottomId, chain.bottomSide, chain.chainIds, chain.weights, chain.style);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;

            case "horizontalChain":
                // Same as the vertical case with the left and right anchor fields of
                // HorizontalChain.
                if (v instanceof ConstraintLayout && value instanceof HorizontalChain) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v, c -> {
                        if (c != null) {
                            HorizontalChain chain = (HorizontalChain) value;
                            c.createHorizontalChain(chain.leftId, chain.leftSide, chain.rightId, chain.rightSide, chain.chainIds, chain.weights, chain.style);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;

            case "horizontalChainRtl":
                // Identical to horizontalChain except that createHorizontalChainRtl is called; the
                // fields named left and right are passed in the same positions.
                if (v instanceof ConstraintLayout && value instanceof HorizontalChain) {
                    ConstraintLayoutUtils.apply((ConstraintLayout) v, c -> {
                        if (c != null) {
                            HorizontalChain chain = (HorizontalChain) value;
                            c.createHorizontalChainRtl(chain.leftId, chain.leftSide, chain.rightId, chain.rightSide, chain.chainIds, chain.weights, chain.style);
                        } else {
                            throw new AssertionError();
                        }
                    });
                    return true;
                }
                break;



        }
        // Reached by every unknown name, every case whose checks failed, and the id case.
        return false;
    }

    static {
        // Runs when the class is first initialized, as on the first call to any static method
        // here, so the setter is registered before that method's attr call executes.
        Anvil.registerAttributeSetter(new ConstraintDSL());
    }

    // View DSL
    public static BaseDSL.ViewClassResult barrier() {
        // Without a Renderable this returns BaseDSL's ViewClassResult; the overload below passes a
        // Renderable for the child block and returns Void.
        return BaseDSL.v(Barrier.class);
    }

    public static Void barrier(Anvil.Renderable renderable) {
        return BaseDSL.v(Barrier.class, renderable);
    }

    public static BaseDSL.ViewClassResult guideline() {
        // A Guideline declared here accepts guideBegin, guideEnd, guidePercent and orientation in
        // set.
        return BaseDSL.v(Guideline.class);
    }

    public static Void guideline(Anvil.Renderable renderable) {
        return BaseDSL.v(Guideline.class, renderable);
    }

    public static BaseDSL.ViewClassResult placeholder() {
        // A Placeholder declared here accepts contentId in set.
        return BaseDSL.v(Placeholder.class);
    }

    public static Void placeholder(Anvil.Renderable renderable) {
        return BaseDSL.v(Placeholder.class, renderable);
    }

    public static BaseDSL.ViewClassResult group() {
        // A Group declared here accepts referencedIds in set.
        return BaseDSL.v(Group.class);
    }

    public static Void group(Anvil.Renderable renderable) {
        return BaseDSL.v(Group.class, renderable);
    }

    public static BaseDSL.ViewClassResult constraintLayout() {
        // The container whose children satisfy the parent checks of the edge-link and id cases.
        return BaseDSL.v(ConstraintLayout.class);
    }

    public static Void constraintLayout(Anvil.Renderable renderable) {
        return BaseDSL.v(ConstraintLayout.class, renderable);
    }

    // Attribute DSL

    public static void apply(final Action<ConstraintSet> applyer) {
        // The cast runs before the null check, so this must be called while the current view is a
        // ConstraintLayout; a null current view passes the cast and returns with nothing done.
        ConstraintLayout currentView = (ConstraintLayout)Anvil.currentView();
        if (currentView == null) {
            return;
        }
        // The Action goes to the same helper the connection cases in set use, with the current
        // layout.
        ConstraintLayoutUtils.apply(currentView, applyer);
    }

    public static Void constraintSet(ConstraintSet arg) {
        // Each attr call below pairs a name literal matched in set with the argument boxed by
        // Java: int becomes Integer, float Float and boolean Boolean, which is what the instanceof
        // checks there expect.
        return BaseDSL.attr("constraintSet", arg);
    }

    public static Void allowsGoneWidget(boolean arg) {
        return BaseDSL.attr("allowsGoneWidget", arg);
    }

    public static Void maxHeight(int arg) {
        return BaseDSL.attr("maxHeight", arg);
    }

    public static Void maxWidth(int arg) {
        return BaseDSL.attr("maxWidth", arg);
    }

    public static Void minHeight(int arg) {
        return BaseDSL.attr("minHeight", arg);
    }

    public static Void minWidth(int arg) {
        return BaseDSL.attr("minWidth", arg);
    }

    public static Void contentId(int arg) {
        return BaseDSL.attr("contentId", arg);
    }

    public static Void optimizationLevel(int arg) {
        return BaseDSL.attr("optimizationLevel", arg);
    }

    public static Void type(int arg) {
        return BaseDSL.attr("type", arg);
    }

    public static Void referencedIds(int[] arg) {
        // set needs an int[] value; a null array fails its instanceof check and nothing is
        // changed.
        return BaseDSL.attr("referencedIds", arg);
    }

    public static Void horizontalWeight(float arg) {
        return BaseDSL.attr("horizontalWeight", arg);
    }

    public static Void verticalWeight(float arg) {
        return BaseDSL.attr("verticalWeight", arg);
    }

    public static Void horizontalBias(float b) {
        // horizontalBias(0.3f) is recorded as a Float and stored as 0.3 in the child's params.
        return BaseDSL.attr("horizontalBias", b);
    }

    public static Void verticalBias(float b) {
        return BaseDSL.attr("verticalBias", b);
    }

    public static Void horizontalChainStyle(int arg) {
        return BaseDSL.attr("horizontalChainStyle", arg);
    }

    public static Void verticalChainStyle(int arg) {
        return BaseDSL.attr("verticalChainStyle", arg);
    }

    public static Void guideBegin(int arg) {
        // guideBegin and guideEnd take Integer offsets and guidePercent a Float fraction; all
        // three are applied in set only to a Guideline.
        return BaseDSL.attr("guideBegin", arg);
    }
    public static Void guideEnd(int arg) {
        return BaseDSL.attr("guideEnd", arg);
    }
    public static Void guidePercent(float arg) {
        return BaseDSL.attr("guidePercent", arg);
    }

    public static Void leftToLeft(int arg) {
        // Each of the sixteen side methods passes only a target id; which two sides are joined is
        // fixed by the method name.
        return BaseDSL.attr("leftToLeft", arg);
    }

    public static Void leftToRight(int arg) {
        return BaseDSL.attr("leftToRight", arg);
    }

    public static Void leftToTop(int arg) {
        return BaseDSL.attr("leftToTop", arg);
    }

    public static Void leftToBottom(int arg) {
        return BaseDSL.attr("leftToBottom", arg);
    }

    public static Void rightToLeft(int arg) {
        return BaseDSL.attr("rightToLeft", arg);
    }

    public static Void rightToRight(int arg) {
        return BaseDSL.attr("rightToRight", arg);
    }

    public static Void rightToTop(int arg) {
        return BaseDSL.attr("rightToTop", arg);
    }

    public static Void rightToBottom(int arg) {
        return BaseDSL.attr("rightToBottom", arg);
    }

    public static Void topToTop(int arg) {
        return BaseDSL.attr("topToTop", arg);
    }

    public static Void topToBottom(int arg) {
        return BaseDSL.attr("topToBottom", arg);
    }

    public static Void topToLeft(int arg) {
        return BaseDSL.attr("topToLeft", arg);
    }

    public static Void topToRight(int arg) {
        return BaseDSL.attr("topToRight", arg);
    }

    public static Void bottomToTop(int arg) {
        return BaseDSL.attr("bottomToTop", arg);
    }

    public static Void bottomToBottom(int arg) {
        return BaseDSL.attr("bottomToBottom", arg);
    }

    public static Void bottomToLeft(int arg) {
        return BaseDSL.attr("bottomToLeft", arg);
    }

    public static Void bottomToRight(int arg) {
        return BaseDSL.attr("bottomToRight", arg);
    }

    public static Void baselineToBaseline(int arg) {
        // baselineToBaseline and the start/end methods are written directly into params in set,
        // not through a ConstraintSet.
        return BaseDSL.attr("baselineToBaseline", arg);
    }

    public static Void startToEnd(int arg) {
        return BaseDSL.attr("startToEnd", arg);
    }

    public static Void startToStart(int arg) {
        return BaseDSL.attr("startToStart", arg);
    }

    public static Void endToStart(int arg) {
        return BaseDSL.attr("endToStart", arg);
    }

    public static Void endToEnd(int arg) {
        return BaseDSL.attr("endToEnd", arg);
    }

    public static Void goneLeftMargin(int arg) {
        // Gone margins are recorded as Integer values and stored one field per method.
        return BaseDSL.attr("goneLeftMargin", arg);
    }

    public static Void goneTopMargin(int arg) {
        return BaseDSL.attr("goneTopMargin", arg);
    }

    public static Void goneRightMargin(int arg) {
        return BaseDSL.attr("goneRightMargin", arg);
    }

    public static Void goneBottomMargin(int arg) {
        return BaseDSL.attr("goneBottomMargin", arg);
    }

    public static Void goneStartMargin(int arg) {
        return BaseDSL.attr("goneStartMargin", arg);
    }

    public static Void goneEndMargin(int arg) {
        return BaseDSL.attr("goneEndMargin", arg);
    }

    public static Void circleConstraint(int arg) {
        // Int form: set stores the id in lp.circleConstraint and leaves radius and angle
        // untouched.
        return BaseDSL.attr("circleConstraint", arg);
    }

    public static Void circleConstraint(int circleConstraint, int radius, float angle) {
        // circleConstraint(9, 80, 30f) records {the bits of 9 read as a float, 80.0f, 30.0f}; set
        // turns the first element back into 9 and casts 80.0f back to 80.
        return BaseDSL.attr("circleConstraint", new float[]{Float.intBitsToFloat(circleConstraint), radius, angle});
    }

    public static Void circleRadius(int arg) {
        // Stored as an Integer in lp.circleRadius.
        return BaseDSL.attr("circleRadius", arg);
    }

    public static Void circleAngle(float arg) {
        // Stored as a Float in lp.circleAngle.
        return BaseDSL.attr("circleAngle", arg);
    }

    public static Void dimensionRatio(String arg) {
        // The String form is stored as given by set.
        return BaseDSL.attr("dimensionRatio", arg);
    }

    public static Void dimensionRatio(float arg) {
        // The float form is boxed to Float and turned into text in set, so 0.5f becomes "0.5".
        return BaseDSL.attr("dimensionRatio", arg);
    }

    public static Void matchConstraintDefaultWidth(int arg) {
        // Stored unchecked in the params, like the default height mode below.
        return BaseDSL.attr("matchConstraintDefaultWidth", arg);
    }

    public static Void matchConstraintDefaultHeight(int arg) {
        return BaseDSL.attr("matchConstraintDefaultHeight", arg);
    }

    public static Void matchConstraintMinWidth(int arg) {
        // Each of these four bound methods also makes set force the matching dimension to -2 with
        // its constrained flag on.
        return BaseDSL.attr("matchConstraintMinWidth", arg);
    }

    public static Void matchConstraintMinHeight(int arg) {
        return BaseDSL.attr("matchConstraintMinHeight", arg);
    }

    public static Void matchConstraintMaxWidth(int arg) {
        return BaseDSL.attr("matchConstraintMaxWidth", arg);
    }

    public static Void matchConstraintMaxHeight(int arg) {
        return BaseDSL.attr("matchConstraintMaxHeight", arg);
    }

    public static Void orientation(int arg) {
        // Applied in set only when the current view is a Guideline with ConstraintLayout params.
        return BaseDSL.attr("orientation", arg);
    }

    public static Void id(int arg) {
        // Applied in set only when the view already has a ConstraintLayout parent.
        return BaseDSL.attr("id", arg);
    }

    public static Void verticalChain(int firstVerticalId, int firstVsideId, int lastVerticalId, int lastVsideId, int[] ids, float[] weights, int chainStyle) {
        // The arguments are wrapped in a VerticalChain, whose topId, topSide, bottomId,
        // bottomSide, chainIds, weights and style fields set reads back; it applies only on a
        // ConstraintLayout.
        return BaseDSL.attr("verticalChain", new VerticalChain(firstVerticalId, firstVsideId, lastVerticalId, lastVsideId, ids, weights, chainStyle));
    }

    public static Void horizontalChain(int leftId, int leftSide, int rightId, int rightSide, int[] ids, float[] weights, int chainStyle) {
        // Wrapped in a HorizontalChain whose left, right, member, weight and style fields set
        // passes to createHorizontalChain.
        return BaseDSL.attr("horizontalChain", new HorizontalChain(leftId, leftSide, rightId, rightSide, ids, weights, chainStyle));
    }

    public static Void horizontalChainRtl(int startId, int startSide, int endId, int endSide, int[] ids, float[] weights, int chainStyle) {
        // Reuses HorizontalChain, so the start and end arguments travel in its left and right
        // fields into createHorizontalChainRtl.
        return BaseDSL.attr("horizontalChainRtl", new HorizontalChain(startId, startSide, endId, endSide, ids, weights, chainStyle));
    }
}
