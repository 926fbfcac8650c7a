/*
 * Connects the Fresco image view classes to Anvil's attribute system. The static DSL methods only
 * record an attribute name and value through BaseDSL. Calls that need two arguments pack them into
 * a Pair. The single instance registered with Anvil later receives each name, value and view in
 * set. There a switch on the name checks the runtime types and applies the value to the
 * DraweeView, its SimpleDraweeView subtype or its GenericDraweeHierarchy. Rounding-related
 * attributes share one RoundingParams object per hierarchy, so several of them add up instead of
 * replacing each other.
 */
package trikita.anvil;

import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.content.res.ResUtils;
import androidx.core.util.Pair;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

@SuppressWarnings("unused")
public final class FrescoDSL implements Anvil.AttributeSetter {
    static {
        // Registration runs once, when the class is initialized; calling any static DSL method
        // here triggers that, so the setter is in place before the attributes it handles are
        // applied.
        Anvil.registerAttributeSetter(new FrescoDSL());
    }

    /**
     * Declares a SimpleDraweeView node; the overload below hands a Renderable to BaseDSL.v
     * together with the same class.
     */
    public static BaseDSL.ViewClassResult simpleDraweeView() {
        return BaseDSL.v(SimpleDraweeView.class);
    }

    public static Void simpleDraweeView(Anvil.Renderable renderable) {
        return BaseDSL.v(SimpleDraweeView.class, renderable);
    }

    /**
     * Every DSL method below stores the value under the key that set switches on, so a key string
     * here must match a case label exactly or set returns false for it.
     */
    public static Void actualImageColorFilter(ColorFilter value) {
        return BaseDSL.attr("actualImageColorFilter", value);
    }

    public static Void actualImageFocusPoint(PointF value) {
        return BaseDSL.attr("actualImageFocusPoint", value);
    }

    public static Void actualImageResource(int resId) {
        return BaseDSL.attr("actualImageResource", resId);
    }

    /**
     * The resource id and caller context travel as one Pair; set tells this overload apart from
     * the plain int one because the value is a Pair whose first element is an Integer.
     */
    public static Void actualImageResource(int resId, Object callerContext) {
        return BaseDSL.attr("actualImageResource", Pair.create(resId, callerContext));
    }
    public static Void actualImageScaleType(ScalingUtils.ScaleType value) {
        return BaseDSL.attr("actualImageScaleType", value);
    }

    /**
     * The float is boxed to Float, which is the only type the aspectRatio case accepts.
     */
    public static Void aspectRatio(float value) {
        return BaseDSL.attr("aspectRatio", value);
    }

    /**
     * The int color and float width box to Integer and Float, matching the pair check in the
     * border case; border(0xFF000000, 2f) yields Pair(Integer, Float).
     */
    public static Void border(int color, float width) {
        return BaseDSL.attr("border", Pair.create(color, width));
    }

    public static Void borderColor(int color) {
        return BaseDSL.attr("borderColor", color);
    }

    public static Void borderWidth(float borderWidth) {
        return BaseDSL.attr("borderWidth", borderWidth);
    }

    public static Void controller(DraweeController draweeController) {
        return BaseDSL.attr("controller", draweeController);
    }


    /**
     * Boxed to Float; set merges it into the hierarchy's existing RoundingParams, so a border set
     * earlier is kept.
     */
    public static Void cornersRadius(float cornersRadius) {
        return BaseDSL.attr("cornersRadius", cornersRadius);
    }

    public static Void fadeDuration(int fadeDuration) {
        return BaseDSL.attr("fadeDuration", fadeDuration);
    }

    /**
     * Four overloads share the key failureImage; set picks the hierarchy call from the runtime
     * type: Integer, Drawable, or a Pair whose first element decides between the id and Drawable
     * forms.
     */
    public static Void failureImage(int resId, ScalingUtils.ScaleType scaleType) {
        return BaseDSL.attr("failureImage", Pair.create(resId, scaleType));
    }

    public static Void failureImage(Drawable value, ScalingUtils.ScaleType scaleType) {
        return BaseDSL.attr("failureImage", Pair.create(value, scaleType));
    }

    public static Void failureImage(int resId) {
        return BaseDSL.attr("failureImage", resId);
    }

    /**
     * A null Drawable fails every instanceof test in set and falls through to clearing the failure
     * image.
     */
    public static Void failureImage(Drawable value) {
        return BaseDSL.attr("failureImage", value);
    }



    /**
     * Replaces the whole hierarchy, which the other hierarchy-based attributes then read from.
     */
    public static Void hierarchy(DraweeHierarchy hierarchy) {
        return BaseDSL.attr("hierarchy", hierarchy);
    }

    /**
     * Six imageURI overloads share one key; set separates String, Uri and Integer values, each
     * alone or paired with a caller context.
     */
    public static Void imageURI(String oldImageUri, Object callerContext) {
        return BaseDSL.attr("imageURI", Pair.create(oldImageUri, callerContext));
    }

    public static Void imageURI(Uri oldImageUri, Object callerContext) {
        return BaseDSL.attr("imageURI", Pair.create(oldImageUri, callerContext));
    }

    public static Void imageURI(String value) {
        return BaseDSL.attr("imageURI", value);
    }

    public static Void imageURI(int resId, Object callerContext) {
        return BaseDSL.attr("imageURI", Pair.create(resId, callerContext));
    }

    /**
     * The int is a resource id; set turns it into a Uri with UriUtil.getUriForResourceId before
     * loading it.
     */
    public static Void imageURI(int resId) {
        return BaseDSL.attr("imageURI", resId);
    }

    public static Void imageURI(Uri oldImageUri) {
        return BaseDSL.attr("imageURI", oldImageUri);
    }

    /**
     * The color is stored in RoundingParams, not directly on the hierarchy; overlayColorResource
     * takes a color resource id and resolves it in set.
     */
    public static Void overlayColor(int color) {
        return BaseDSL.attr("overlayColor", color);
    }

    public static Void overlayColorResource(int resId) {
        return BaseDSL.attr("overlayColorResource", resId);
    }

    /**
     * The id is resolved with ResUtils.getDrawable in set, not by an int overload of the
     * hierarchy.
     */
    public static Void overlayImage(int drawableRid) {
        return BaseDSL.attr("overlayImage", drawableRid);
    }

    public static Void overlayImage(Drawable drawable) {
        return BaseDSL.attr("overlayImage", drawable);
    }

    /**
     * Like failureImage, the placeholder, progress bar and retry families each accept an id or
     * Drawable, with or without a scale type paired in.
     */
    public static Void placeholderImage(int id) {
        return BaseDSL.attr("placeholderImage", id);
    }

    public static Void placeholderImage(int id, ScalingUtils.ScaleType scaleType) {
        return BaseDSL.attr("placeholderImage", Pair.create(id, scaleType));
    }

    public static Void placeholderImage(Drawable drawable) {
        return BaseDSL.attr("placeholderImage", drawable);
    }

    public static Void placeholderImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        return BaseDSL.attr("placeholderImage", Pair.create(drawable, scaleType));
    }

    public static Void progressBarImage(int drawableResId) {
        return BaseDSL.attr("progressBarImage", drawableResId);
    }

    public static Void progressBarImage(int drawableResId, ScalingUtils.ScaleType scaleType) {
        return BaseDSL.attr("progressBarImage", Pair.create(drawableResId, scaleType));
    }
    public static Void progressBarImage(Drawable drawable) {
        return BaseDSL.attr("progressBarImage", drawable);
    }
    public static Void progressBarImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        return BaseDSL.attr("progressBarImage", Pair.create(drawable, scaleType));
    }
    public static Void retryImage(int drawableResId) {
        return BaseDSL.attr("retryImage", drawableResId);
    }

    public static Void retryImage(int drawableResId, ScalingUtils.ScaleType scaleType) {
        return BaseDSL.attr("retryImage", Pair.create(drawableResId, scaleType));
    }
    public static Void retryImage(Drawable drawable) {
        return BaseDSL.attr("retryImage", drawable);
    }
    public static Void retryImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        return BaseDSL.attr("retryImage", Pair.create(drawable, scaleType));
    }

    /**
     * Boxed to Boolean and merged into RoundingParams like the other rounding attributes.
     */
    public static Void roundAsCircle(boolean roundAsCircle) {
        return BaseDSL.attr("roundAsCircle", roundAsCircle);
    }

    public static Void roundingMethod(RoundingParams.RoundingMethod roundingMethod) {
        return BaseDSL.attr("roundingMethod", roundingMethod);
    }


    /**
     * Each case returns true only when the view, and for most keys the value, has the expected
     * type; otherwise it breaks out and the method reports the attribute as not handled.
     */
    @Override
    public boolean set(View view, String name, Object value, Object previousValue) {
        // Shared by all cases; the cast to GenericDraweeHierarchy assumes the view's hierarchy is
        // that class.
        GenericDraweeHierarchy hierarchy;
            switch (name) {
                case "actualImageColorFilter":
                    if (view instanceof DraweeView && value instanceof ColorFilter) {
                        // If the view has no hierarchy yet, nothing is applied, but the attribute
                        // still counts as handled because true is returned.
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView)view).getHierarchy();
                        if (hierarchy != null) {
                            hierarchy.setActualImageColorFilter((ColorFilter)value);
                        }
                        return true;
                    }
                    break;
                case "actualImageFocusPoint":
                    if (view instanceof DraweeView && value instanceof PointF) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView)view).getHierarchy();
                        if (hierarchy != null) {
                            hierarchy.setActualImageFocusPoint((PointF)value);
                        }
                        return true;
                    }
                    break;
                case "actualImageResource":
                    // Only SimpleDraweeView has setActualImageResource; a plain DraweeView or a
                    // value of another type falls through to false.
                    if (view instanceof SimpleDraweeView) {
                        if (value instanceof Integer) {
                            ((SimpleDraweeView)view).setActualImageResource(((Integer)value));
                            return true;
                        }
                        // The second element of the pair is passed unchecked as the caller
                        // context.
                        if (value instanceof Pair) {
                            Pair pair = (Pair) value;
                            if (pair.first instanceof Integer) {
                                ((SimpleDraweeView)view).setActualImageResource(((Integer) pair.first), pair.second);
                                return true;
                            }
                        }
                    }
                    break;
                case "actualImageScaleType":
                    if (view instanceof DraweeView && value instanceof ScalingUtils.ScaleType) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView)view).getHierarchy();
                        if (hierarchy != null) {
                            hierarchy.setActualImageScaleType((ScalingUtils.ScaleType)value);
                        }
                        return true;
                    }
                    break;
                case "aspectRatio":
                    // Unlike most cases, this one sets the ratio on the view itself, so it needs
                    // no hierarchy.
                    if (view instanceof DraweeView && value instanceof Float) {
                        ((DraweeView)view).setAspectRatio(((Float)value));
                        return true;
                    }
                    break;
                case "border":
                    if (view instanceof DraweeView && value instanceof Pair) {
                        Pair pair = (Pair) value;
                        // Both element types must match; a pair holding other types changes
                        // nothing, yet the case still returns true below.
                        if (pair.first instanceof Integer && pair.second instanceof Float) {
                            hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                            if (hierarchy != null) {
                                // Read-modify-write: reuse the hierarchy's params if present,
                                // otherwise start from new defaults. Writing them back lets the
                                // hierarchy apply the change. Example: border(black, 2f) creates
                                // params with a border; a later cornersRadius(8f) finds those
                                // params and adds the radius, so both take effect.
                                RoundingParams roundingParams = hierarchy.getRoundingParams();
                                if (roundingParams == null) {
                                    hierarchy.setRoundingParams(new RoundingParams().setBorder((Integer)pair.first, (Float) pair.second));
                                } else {
                                    roundingParams.setBorder((Integer)pair.first, (Float) pair.second);
                                    hierarchy.setRoundingParams(roundingParams);
                                }
                            }
                        }
                        return true;
                    }
                    break;
                case "borderColor":
                    if (view instanceof DraweeView && value instanceof Integer) {
                        // The same merge into RoundingParams as border, but only the color changes
                        // and any width already set is kept.
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            RoundingParams roundingParams = hierarchy.getRoundingParams();
                            if (roundingParams == null) {
                                hierarchy.setRoundingParams(new RoundingParams().setBorderColor((Integer)value));
                            } else {
                                roundingParams.setBorderColor((Integer)value);
                                hierarchy.setRoundingParams(roundingParams);
                            }
                        }
                        return true;
                    }
                    break;
                case "borderWidth":
                    if (view instanceof DraweeView && value instanceof Float) {
                        // Only the width changes; an existing border color is kept.
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            RoundingParams roundingParams = hierarchy.getRoundingParams();
                            if (roundingParams == null) {
                                hierarchy.setRoundingParams(new RoundingParams().setBorderWidth((Float)value));
                            } else {
                                roundingParams.setBorderWidth((Float)value);
                                hierarchy.setRoundingParams(roundingParams);
                            }
                        }
                        return true;
                    }
                    break;

                case "controller":
                    // Sets the controller on the view directly; any DraweeController is accepted.
                    if (view instanceof DraweeView && value instanceof DraweeController) {
                        ((DraweeView)view).setController((DraweeController)value);
                        return true;
                    }
                    break;

                case "cornersRadius":
                    if (view instanceof DraweeView && value instanceof Float) {
                        // The radius is merged into the shared RoundingParams like the border
                        // fields.
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            RoundingParams roundingParams = hierarchy.getRoundingParams();
                            if (roundingParams == null) {
                                hierarchy.setRoundingParams(new RoundingParams().setCornersRadius((Float) value));
                            } else {
                                roundingParams.setCornersRadius((Float) value);
                                hierarchy.setRoundingParams(roundingParams);
                            }
                        }
                        return true;
                    }
                    break;
                case "fadeDuration":
                    if (view instanceof DraweeView && value instanceof Integer) {
                        // The fade duration goes to the hierarchy; the Integer check is what
                        // separates it from the float-based cases.
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            hierarchy.setFadeDuration((Integer) value);
                        }
                        return true;
                    }
                    break;

                case "failureImage":
                    // Any value is accepted here: Integer means a resource id, Drawable is used as
                    // given, a Pair adds a scale type, and anything else, null included, clears
                    // the image.
                    if (view instanceof DraweeView) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            if (value instanceof Integer) {
                                hierarchy.setFailureImage((Integer) value);
                            } else if (value instanceof Drawable) {
                                hierarchy.setFailureImage((Drawable) value);
                            } else if (value instanceof Pair) {
                                Pair pair = (Pair) value;
                                // The second element is cast to ScaleType without a check.
                                if (pair.first instanceof Integer) {
                                    hierarchy.setFailureImage((Integer) pair.first, (ScalingUtils.ScaleType) pair.second);
                                } else if (pair.first instanceof Drawable){
                                    hierarchy.setFailureImage((Drawable) pair.first, (ScalingUtils.ScaleType) pair.second);
                                } else {
                                    // The pair from failureImage(null Drawable, scaleType) lands
                                    // here, clearing the image while still passing the scale type.
                                    hierarchy.setFailureImage(null, (ScalingUtils.ScaleType) pair.second);
                                }
                            } else {
                                hierarchy.setFailureImage(null);
                            }
                        }
                        return true;
                    }
                    break;

                case "hierarchy":
                    // Swapping the hierarchy affects later hierarchy reads in this method, since
                    // each case fetches it from the view again.
                    if (view instanceof DraweeView && value instanceof DraweeHierarchy) {
                        ((DraweeView)view).setHierarchy((DraweeHierarchy)value);
                        return true;
                    }
                    break;

                case "imageURI":
                    // Every value type is accepted once the view is a SimpleDraweeView, so this
                    // case always returns true for such views.
                    if (view instanceof SimpleDraweeView) {
                        if (value instanceof String) {
                            ((SimpleDraweeView)view).setImageURI((String)value);
                        } else if (value instanceof Integer) {
                            ((SimpleDraweeView)view).setImageURI(UriUtil.getUriForResourceId((Integer)value));
                        } else if (value instanceof Uri) {
                            ((SimpleDraweeView)view).setImageURI((Uri) value);
                        } else if(value instanceof Pair) {
                            // The first element selects the setImageURI overload; an Integer
                            // becomes a resource Uri, and any other first element, null included,
                            // clears the image.
                            Pair pair = (Pair) value;
                            if (pair.first instanceof String) {
                                ((SimpleDraweeView)view).setImageURI((String)pair.first, pair.second);
                            } else if (pair.first instanceof Integer) {
                                ((SimpleDraweeView)view).setImageURI(UriUtil.getUriForResourceId((Integer)pair.first), pair.second);
                            } else if (pair.first instanceof Uri) {
                                ((SimpleDraweeView)view).setImageURI((Uri)pair.first, pair.second);
                            } else {
                                ((SimpleDraweeView)view).setImageURI((String)null, pair.second);
                            }
                        } else {
                            ((SimpleDraweeView)view).setImageURI((String)null);
                        }
                        // The (String) null casts in the clearing branches pick one setImageURI
                        // overload, since a bare null would fit both the String and Uri forms.
                        return true;
                    }
                    break;

                case "overlayImage":
                    if (view instanceof DraweeView) {
                        // With no hierarchy the overlay stays unchanged, but the attribute is
                        // still reported as handled.
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            if (value instanceof Integer) {
                                // The id is resolved to a Drawable first, because the overlay is
                                // set as a Drawable.
                                hierarchy.setOverlayImage(ResUtils.getDrawable((Integer) value));
                            } else if (value instanceof Drawable) {
                                hierarchy.setOverlayImage((Drawable) value);
                            } else {
                                hierarchy.setOverlayImage(null);
                            }
                        }
                        return true;
                    }
                    break;

                case "placeholderImage":
                    // Same dispatch as failureImage: an id, a Drawable, a Pair with a scale type,
                    // or anything else to clear.
                    if (view instanceof DraweeView) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            if (value instanceof Integer) {
                                hierarchy.setPlaceholderImage((Integer) value);
                            } else if (value instanceof Drawable) {
                                hierarchy.setPlaceholderImage((Drawable) value);
                            } else if (value instanceof Pair) {
                                Pair pair = (Pair) value;
                                if (pair.first instanceof Integer) {
                                    hierarchy.setPlaceholderImage((Integer) pair.first, (ScalingUtils.ScaleType) pair.second);
                                } else if (pair.first instanceof Drawable){
                                    hierarchy.setPlaceholderImage((Drawable) pair.first, (ScalingUtils.ScaleType) pair.second);
                                } else {
                                    hierarchy.setPlaceholderImage(null, (ScalingUtils.ScaleType) pair.second);
                                }
                            } else {
                                hierarchy.setPlaceholderImage(null);
                            }
                        }
                        return true;
                    }
                    break;

                case "progressBarImage":
                    // Same dispatch as failureImage, applied to the progress bar image.
                    if (view instanceof DraweeView) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            if (value instanceof Integer) {
                                hierarchy.setProgressBarImage((Integer) value);
                            } else if (value instanceof Drawable) {
                                hierarchy.setProgressBarImage((Drawable) value);
                            } else if (value instanceof Pair) {
                                Pair pair = (Pair) value;
                                if (pair.first instanceof Integer) {
                                    hierarchy.setProgressBarImage((Integer) pair.first, (ScalingUtils.ScaleType) pair.second);
                                } else if (pair.first instanceof Drawable){
                                    hierarchy.setProgressBarImage((Drawable) pair.first, (ScalingUtils.ScaleType) pair.second);
                                } else {
                                    hierarchy.setProgressBarImage(null, (ScalingUtils.ScaleType) pair.second);
                                }
                            } else {
                                hierarchy.setProgressBarImage(null);
                            }
                        }
                        return true;
                    }
                    break;

                case "retryImage":
                    // Same dispatch as failureImage, applied to the retry image.
                    if (view instanceof DraweeView) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            if (value instanceof Integer) {
                                hierarchy.setRetryImage((Integer) value);
                            } else if (value instanceof Drawable) {
                                hierarchy.setRetryImage((Drawable) value);
                            } else if (value instanceof Pair) {
                                Pair pair = (Pair) value;
                                if (pair.first instanceof Integer) {
                                    hierarchy.setRetryImage((Integer) pair.first, (ScalingUtils.ScaleType) pair.second);
                                } else if (pair.first instanceof Drawable){
                                    hierarchy.setRetryImage((Drawable) pair.first, (ScalingUtils.ScaleType) pair.second);
                                } else {
                                    hierarchy.setRetryImage(null, (ScalingUtils.ScaleType) pair.second);
                                }
                            } else {
                                hierarchy.setRetryImage(null);
                            }
                        }
                        return true;
                    }
                    break;

                case "roundAsCircle":
                    // Merged into the shared RoundingParams, so corner radius and border settings
                    // made earlier survive.
                    if (view instanceof DraweeView && value instanceof Boolean) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            RoundingParams roundingParams = hierarchy.getRoundingParams();
                            if (roundingParams == null) {
                                hierarchy.setRoundingParams(new RoundingParams().setRoundAsCircle((Boolean) value));
                            } else {
                                roundingParams.setRoundAsCircle((Boolean) value);
                                hierarchy.setRoundingParams(roundingParams);
                            }
                        }
                        return true;
                    }
                    break;

                case "roundingMethod":
                    // The rounding method is stored in the same shared RoundingParams as the other
                    // rounding fields.
                    if (view instanceof DraweeView && value instanceof RoundingParams.RoundingMethod) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            RoundingParams roundingParams = hierarchy.getRoundingParams();
                            if (roundingParams == null) {
                                hierarchy.setRoundingParams(new RoundingParams().setRoundingMethod((RoundingParams.RoundingMethod) value));
                            } else {
                                roundingParams.setRoundingMethod((RoundingParams.RoundingMethod) value);
                                hierarchy.setRoundingParams(roundingParams);
                            }
                        }
                        return true;
                    }
                    break;

                case "overlayColor":
                    // The overlay color is stored in RoundingParams, so it uses the same
                    // read-modify-write merge.
                    if (view instanceof DraweeView && value instanceof Integer) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            RoundingParams roundingParams = hierarchy.getRoundingParams();
                            if (roundingParams == null) {
                                hierarchy.setRoundingParams(new RoundingParams().setOverlayColor((Integer) value));
                            } else {
                                roundingParams.setOverlayColor((Integer) value);
                                hierarchy.setRoundingParams(roundingParams);
                            }
                        }
                        return true;
                    }
                    break;
                case "overlayColorResource":
                    // Unlike overlayColor, the Integer is a color resource id resolved through
                    // ResUtils.getColor each time this runs.
                    if (view instanceof DraweeView && value instanceof Integer) {
                        hierarchy = (GenericDraweeHierarchy) ((DraweeView) view).getHierarchy();
                        if (hierarchy != null) {
                            RoundingParams roundingParams = hierarchy.getRoundingParams();
                            if (roundingParams == null) {
                                hierarchy.setRoundingParams(new RoundingParams().setOverlayColor(ResUtils.getColor((Integer) value)));
                            } else {
                                roundingParams.setOverlayColor(ResUtils.getColor((Integer) value));
                                hierarchy.setRoundingParams(roundingParams);
                            }
                        }
                        return true;
                    }
                    break;
            }

        // Reached for any name not listed here, or when the view or value type did not match its
        // case.
        return false;
    }
}
