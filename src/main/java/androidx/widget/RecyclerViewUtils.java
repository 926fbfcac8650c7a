/*
 * Finds, collects and removes a RecyclerView's item decorations by class. It also installs a
 * single colored divider built from DrawableMaker. Every divider overload ends in the
 * four-argument setDividerColor, which first removes all DividerItemDecoration instances, so
 * repeated calls replace the divider instead of stacking more. The color-resource overloads
 * resolve the color through ResUtils and then delegate.
 */
package androidx.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/***
 * {@link androidx.recyclerview.widget.RecyclerView}
 *
 */
public class RecyclerViewUtils {

  /***
   * 获取指定类型的 ItemDecoration
   */
  public static <T extends RecyclerView.ItemDecoration> T getItemDecoration(final RecyclerView rv, Class<T> cls) {
    // Scans in decoration order and returns the first instance of cls, including subclasses, or
    // null if none match.
    for (int i = 0; i < rv.getItemDecorationCount(); i++) {
      RecyclerView.ItemDecoration item = rv.getItemDecorationAt(i);
      if (cls.isInstance(item)) {
        return cls.cast(item);
      }
    }
    return null;
  }

  /***
   * 获取指定类型的 ItemDecorations
   */
  public static <T extends RecyclerView.ItemDecoration> List<T> getItemDecorations(final RecyclerView rv, Class<T> cls) {
    // Returns an empty list, never null, when nothing matches.
    List<T> ret = new ArrayList<>();
    for (int i = 0; i < rv.getItemDecorationCount(); i++) {
      RecyclerView.ItemDecoration item = rv.getItemDecorationAt(i);
      if (cls.isInstance(item)) {
        ret.add(cls.cast(item));
      }
    }
    return ret;
  }

  /***
   * 移除指定类型的 ItemDecoration
   */
  public static <T extends RecyclerView.ItemDecoration> void removeItemDecorations(final RecyclerView rv, Class<T> cls) {
    // Iterates from the end because removal shifts later indices down. Going forward over two
    // matches [A, B] would remove A at 0, move B to 0, then stop at i = 1, leaving B.
    for (int i = rv.getItemDecorationCount() - 1; i >= 0; i--) {
      RecyclerView.ItemDecoration item = rv.getItemDecorationAt(i);
      if (cls.isInstance(item)) {
        rv.removeItemDecorationAt(i);
      }
    }
  }

  /**
   * Defaults to a 1 px divider, then to vertical orientation in the next overload.
   */
  public static void setDividerColor(final RecyclerView rv, @ColorInt int color) {
    setDividerColor(rv, color, 1);
  }

  public static void setDividerColor(final RecyclerView rv, @ColorInt int color, int heightPx) {
    setDividerColor(rv, color, heightPx, DividerItemDecoration.VERTICAL);
  }

  public static void setDividerColor(final RecyclerView rv, @ColorInt int color, int heightPx, int orientation) {
    // Also removes subclasses of DividerItemDecoration, since matching uses isInstance.
    removeItemDecorations(rv, DividerItemDecoration.class);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(rv.getContext(), orientation);
    Drawable drawable = DrawableMaker.divider(color, heightPx);
    // Replaces the decoration's default drawable with one built from the given color and height.
    itemDecoration.setDrawable(drawable);
    rv.addItemDecoration(itemDecoration);
  }

  /**
   * The color is resolved at call time, so later theme or configuration changes are not tracked.
   */
  public static void setDividerColorRes(final RecyclerView rv, @ColorRes int colorRes) {
    setDividerColor(rv, ResUtils.getColor(colorRes));
  }

  public static void setDividerColorRes(final RecyclerView rv, @ColorRes int colorRes, int heightPx) {
    setDividerColor(rv, ResUtils.getColor(colorRes), heightPx);
  }

  public static void setDividerColorRes(final RecyclerView rv, @ColorRes int colorRes, int heightPx, int orientation) {
    setDividerColor(rv, ResUtils.getColor(colorRes), heightPx, orientation);
  }
}
