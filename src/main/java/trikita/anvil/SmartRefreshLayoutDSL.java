/*
 * Binds SmartRefreshLayout properties into the Anvil DSL. During rendering, each static helper
 * stores a named value through BaseDSL.attr. Anvil later passes that name and value to set, which
 * casts the value to the type the helper boxed it as and calls the matching layout setter. The
 * string key in each helper must equal a case label in set, or the value is never applied. Calling
 * any static helper first initializes the class, and that runs the self-registration.
 */
package trikita.anvil;

import android.view.View;
import android.view.animation.Interpolator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Serves both as the holder of the static DSL helpers and as the single AttributeSetter instance
 * that Anvil consults for every attribute on every view.
 */
public final class SmartRefreshLayoutDSL implements Anvil.AttributeSetter {
  static {
    // Java runs this once, on the class's first initialization. A render pass that calls any
    // helper here therefore registers the setter before Anvil applies the stored attributes.
    Anvil.registerAttributeSetter(new SmartRefreshLayoutDSL());
  }

  /**
   * A boolean argument is autoboxed to Boolean when stored, and set unboxes it with a (Boolean)
   * cast. For example, disableContentWhenLoading(true) stores Boolean.TRUE under this key, and set
   * then calls setDisableContentWhenLoading(true).
   */
  public static Void disableContentWhenLoading(final boolean disable) {
    return BaseDSL.attr(
        "disableContentWhenLoading", disable);
  }

  public static Void disableContentWhenRefresh(final boolean disable) {
    return BaseDSL.attr(
        "disableContentWhenRefresh", disable);
  }

  /**
   * The float is boxed to Float, which matches the (Float) cast in set. A value stored under this
   * key in any other boxed type, such as Double, would fail that cast.
   */
  public static Void dragRate(final float rate) {
    return BaseDSL.attr(
        "dragRate", rate);
  }

  public static Void enableAutoLoadMore(final boolean enable) {
    return BaseDSL.attr(
        "enableAutoLoadMore", enable);
  }

  public static Void enableFooterTranslationContent(final boolean enable) {
    return BaseDSL.attr(
        "enableFooterTranslationContent", enable);
  }

  public static Void enableHeaderTranslationContent(final boolean enable) {
    return BaseDSL.attr(
        "enableHeaderTranslationContent", enable);
  }

  public static Void enableLoadMore(final boolean enable) {
    return BaseDSL.attr(
        "enableLoadMore", enable);
  }

  public static Void enableLoadMoreWhenContentNotFull(final boolean enable) {
    return BaseDSL.attr(
        "enableLoadMoreWhenContentNotFull", enable);
  }

  public static Void enableNestedScroll(final boolean enable) {
    return BaseDSL.attr(
        "enableNestedScroll", enable);
  }

  public static Void enableOverScrollBounce(final boolean enable) {
    return BaseDSL.attr(
        "enableOverScrollBounce", enable);
  }

  public static Void enableOverScrollDrag(final boolean enable) {
    return BaseDSL.attr(
        "enableOverScrollDrag", enable);
  }

  public static Void enablePureScrollMode(final boolean enable) {
    return BaseDSL.attr(
        "enablePureScrollMode", enable);
  }

  public static Void enableRefresh(final boolean enable) {
    return BaseDSL.attr(
        "enableRefresh", enable);
  }

  public static Void enableScrollContentWhenLoaded(final boolean enable) {
    return BaseDSL.attr(
        "enableScrollContentWhenLoaded", enable);
  }

  public static Void enableScrollContentWhenRefreshed(final boolean enable) {
    return BaseDSL.attr(
        "enableScrollContentWhenRefreshed", enable);
  }

  /**
   * Like the other float helpers, it stores a Float that set passes unchanged to setFooterHeight.
   * This code applies no unit conversion.
   */
  public static Void footerHeight(final float height) {
    return BaseDSL.attr(
        "footerHeight", height);
  }

  public static Void footerMaxDragRate(final float rate) {
    return BaseDSL.attr(
        "footerMaxDragRate", rate);
  }

  public static Void footerTriggerRate(final float rate) {
    return BaseDSL.attr(
        "footerTriggerRate", rate);
  }

  public static Void headerHeight(final float height) {
    return BaseDSL.attr(
        "headerHeight", height);
  }

  public static Void headerMaxDragRate(final float rate) {
    return BaseDSL.attr(
        "headerMaxDragRate", rate);
  }

  public static Void headerTriggerRate(final float rate) {
    return BaseDSL.attr(
        "headerTriggerRate", rate);
  }

  /**
   * This key is distinct from enableNestedScroll. The two reach different setters in set:
   * setNestedScrollingEnabled and setEnableNestedScroll.
   */
  public static Void nestedScrollingEnabled(final boolean enable) {
    return BaseDSL.attr(
        "nestedScrollingEnabled", enable);
  }

  /**
   * The parameter is stored under the key noMoreData, and set forwards it to setNoMoreData.
   */
  public static Void noMoreData(final boolean finished) {
    return BaseDSL.attr(
        "noMoreData", finished);
  }

  /**
   * Listener helpers store the object reference itself, and set hands that same reference to the
   * layout.
   */
  public static Void onLoadMore(final OnLoadMoreListener listener) {
    return BaseDSL.attr(
        "onLoadMore", listener);
  }

  public static Void onRefresh(final OnRefreshListener listener) {
    return BaseDSL.attr(
        "onRefresh", listener);
  }

  /**
   * Stores a listener of the combined refresh and load-more type, which set forwards to
   * setOnRefreshLoadMoreListener.
   */
  public static Void onRefreshLoadMore(final OnRefreshLoadMoreListener listener) {
    return BaseDSL.attr(
        "onRefreshLoadMore", listener);
  }

  /**
   * The array reference is stored as given, not copied, and set casts it back with (int[]).
   */
  public static Void primaryColors(final int[] colors) {
    return BaseDSL.attr(
        "primaryColors", colors);
  }

  /**
   * Takes the same int[] shape as primaryColors, but set routes it to setPrimaryColorsId instead
   * of setPrimaryColors.
   */
  public static Void primaryColorsId(final int[] colors) {
    return BaseDSL.attr(
        "primaryColorsId", colors);
  }

  /**
   * The int is boxed to Integer and unboxed again by the (Integer) cast in set.
   */
  public static Void reboundDuration(final int duration) {
    return BaseDSL.attr(
        "reboundDuration", duration);
  }

  public static Void reboundInterpolator(final Interpolator interpolator) {
    return BaseDSL.attr(
        "reboundInterpolator", interpolator);
  }

  public static Void refreshFooter(final RefreshFooter footer) {
    return BaseDSL.attr(
        "refreshFooter", footer);
  }

  public static Void refreshHeader(final RefreshHeader header) {
    return BaseDSL.attr(
        "refreshHeader", header);
  }

  public static Void scrollBoundaryDecider(final ScrollBoundaryDecider decider) {
    return BaseDSL.attr(
        "scrollBoundaryDecider", decider);
  }

  /**
   * Declares a SmartRefreshLayout through BaseDSL.v. Attribute helpers called inside render then
   * apply to this layout, where set recognizes them.
   */
  public static Void smartRefreshLayout(final Anvil.Renderable render) {
    return BaseDSL.v(SmartRefreshLayout.class, render);
  }

  /**
   * This overload takes no Renderable and returns the ViewClassResult from BaseDSL.v instead of
   * Void.
   */
  public static BaseDSL.ViewClassResult smartRefreshLayout() {
    return BaseDSL.v(SmartRefreshLayout.class);
  }

  /**
   * Returns true only when the view is a SmartRefreshLayout and the name matches a case, after
   * applying the value. Otherwise it returns false, so Anvil can try other setters.
   */
  @Override
  public boolean set(final View v, final String name, final Object value, final Object prevValue) {
    // This check guards every SmartRefreshLayout.class.cast below, so views of other types never
    // reach a cast.
    if (v instanceof SmartRefreshLayout) {
      // A switch on a String needs a non-null name; a null name would throw NullPointerException
      // here.
      switch (name) {
        case "disableContentWhenLoading":
          // Unboxing through (Boolean) throws NullPointerException if the stored value is null. It
          // throws ClassCastException if the value is not a Boolean.
          SmartRefreshLayout.class.cast(v).setDisableContentWhenLoading((Boolean) value);
          return true;
        case "disableContentWhenRefresh":
          SmartRefreshLayout.class.cast(v).setDisableContentWhenRefresh((Boolean) value);
          return true;
        case "dragRate":
          // The cast must be to Float, not Double, because the helper takes a float parameter.
          SmartRefreshLayout.class.cast(v).setDragRate((Float) value);
          return true;
        case "enableAutoLoadMore":
          SmartRefreshLayout.class.cast(v).setEnableAutoLoadMore((Boolean) value);
          return true;
        case "enableFooterTranslationContent":
          SmartRefreshLayout.class.cast(v).setEnableFooterTranslationContent((Boolean) value);
          return true;
        case "enableHeaderTranslationContent":
          SmartRefreshLayout.class.cast(v).setEnableHeaderTranslationContent((Boolean) value);
          return true;
        case "enableLoadMore":
          SmartRefreshLayout.class.cast(v).setEnableLoadMore((Boolean) value);
          return true;
        case "enableLoadMoreWhenContentNotFull":
          SmartRefreshLayout.class.cast(v).setEnableLoadMoreWhenContentNotFull((Boolean) value);
          return true;
        case "enableNestedScroll":
          SmartRefreshLayout.class.cast(v).setEnableNestedScroll((Boolean) value);
          return true;
        case "enableOverScrollBounce":
          SmartRefreshLayout.class.cast(v).setEnableOverScrollBounce((Boolean) value);
          return true;
        case "enableOverScrollDrag":
          SmartRefreshLayout.class.cast(v).setEnableOverScrollDrag((Boolean) value);
          return true;
        case "enablePureScrollMode":
          SmartRefreshLayout.class.cast(v).setEnablePureScrollMode((Boolean) value);
          return true;
        case "enableRefresh":
          SmartRefreshLayout.class.cast(v).setEnableRefresh((Boolean) value);
          return true;
        case "enableScrollContentWhenLoaded":
          SmartRefreshLayout.class.cast(v).setEnableScrollContentWhenLoaded((Boolean) value);
          return true;
        case "enableScrollContentWhenRefreshed":
          SmartRefreshLayout.class.cast(v).setEnableScrollContentWhenRefreshed((Boolean) value);
          return true;
        case "footerHeight":
          SmartRefreshLayout.class.cast(v).setFooterHeight((Float) value);
          return true;
        case "footerMaxDragRate":
          SmartRefreshLayout.class.cast(v).setFooterMaxDragRate((Float) value);
          return true;
        case "footerTriggerRate":
          SmartRefreshLayout.class.cast(v).setFooterTriggerRate((Float) value);
          return true;
        case "headerHeight":
          SmartRefreshLayout.class.cast(v).setHeaderHeight((Float) value);
          return true;
        case "headerMaxDragRate":
          SmartRefreshLayout.class.cast(v).setHeaderMaxDragRate((Float) value);
          return true;
        case "headerTriggerRate":
          SmartRefreshLayout.class.cast(v).setHeaderTriggerRate((Float) value);
          return true;
        case "noMoreData":
          SmartRefreshLayout.class.cast(v).setNoMoreData((Boolean) value);
          return true;
        case "nestedScrollingEnabled":
          // This call goes to setNestedScrollingEnabled, not to the layout's
          // setEnableNestedScroll.
          SmartRefreshLayout.class.cast(v).setNestedScrollingEnabled((Boolean) value);
          return true;
        case "onLoadMore":
          // Casting a null reference succeeds, so a null listener passes through to the setter.
          SmartRefreshLayout.class.cast(v).setOnLoadMoreListener((OnLoadMoreListener) value);
          return true;
        case "onRefresh":
          SmartRefreshLayout.class.cast(v).setOnRefreshListener((OnRefreshListener) value);
          return true;
        case "onRefreshLoadMore":
          SmartRefreshLayout.class.cast(v).setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener) value);
          return true;
        case "primaryColors":
          // The stored array reference is handed to the layout as is.
          SmartRefreshLayout.class.cast(v).setPrimaryColors((int[]) value);
          return true;
        case "primaryColorsId":
          SmartRefreshLayout.class.cast(v).setPrimaryColorsId((int[]) value);
          return true;
        case "reboundDuration":
          // Unboxes the Integer back to the int duration, so a null value would throw
          // NullPointerException here.
          SmartRefreshLayout.class.cast(v).setReboundDuration((Integer) value);
          return true;
        case "reboundInterpolator":
          SmartRefreshLayout.class.cast(v).setReboundInterpolator((Interpolator) value);
          return true;
        case "refreshFooter":
          SmartRefreshLayout.class.cast(v).setRefreshFooter((RefreshFooter) value);
          return true;
        case "refreshHeader":
          SmartRefreshLayout.class.cast(v).setRefreshHeader((RefreshHeader) value);
          return true;
        case "scrollBoundaryDecider":
          SmartRefreshLayout.class.cast(v).setScrollBoundaryDecider((ScrollBoundaryDecider) value);
          return true;
      }
    }
    // This is reached for non-matching views and for unrecognized names.
    return false;
  }
}
