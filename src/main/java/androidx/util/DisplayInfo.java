package androidx.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.content.ContextUtils;

/**
 * <pre>
 *  <desc>
 *      屏幕参数信息
 *  </desc>
 * </pre>
 */
public final class DisplayInfo {

  private static final DisplayMetrics _metrics = new DisplayMetrics();
  private static final float _aspectRatio;

  static {
    // Metrics are read once at class load from the default display; rotation or size changes later
    // are not reflected.
    final WindowManager wnds = ContextUtils.getWindowManager();
    if (wnds == null) {
      throw new AssertionError();
    }
    wnds.getDefaultDisplay().getMetrics(_metrics);
    // The cast to float before dividing keeps the fraction: 1080 by 1920 gives 0.5625 rather than
    // 0.
    _aspectRatio = (float) _metrics.widthPixels / _metrics.heightPixels;
  }

  /**
   * 测量任意指定的单位的值 {@code value} 到以像素为单位的值.
   *
   * @param unit  要转换的源单位.
   * @param value 要转换的源值.
   * @return 与之等值的以像素为单位的值.
   */
  public static float applyDimension(final int unit, final float value) {
    return TypedValue.applyDimension(unit, value, _metrics);
  }

  /**
   * 像素到设备独立像素的具体转换公式.
   *
   * @param px 像素为单位的值.
   * @return 等值的以 {@code dip} 为单位的值.
   */
  public static double dip(final int px) {
    // A density of 2.0 turns 100 px into 50 dp.
    return px / _metrics.density;
  }

  /**
   * 设备独立像素到像素的具体转换公式.
   *
   * @param dp 设备独立像素为单位的值.
   * @return 等值的 {@code px} 值.
   */
  public static float dipx(final float dp) {
    // A density of 3.0 turns 16 dp into 48 px; the result is not rounded.
    return _metrics.density * dp;
  }

  /**
   * 设备显示宽高比.
   *
   * @return 宽度像素/高度像素的比例.
   */
  public static float getAspectRatio() {
    return _aspectRatio;
  }

  /**
   * 获取显示密度.
   *
   * @return 当前设备的密度.
   */
  public static float getDensity() {
    return _metrics.density;
  }

  /**
   * 获取显示密度 DPI.
   *
   * @return 当前设备的密度 DPI.
   */
  public static float getDensityDpi() {
    return _metrics.densityDpi;
  }

  /**
   * 获取显示高度.
   *
   * @return 显示高度.
   */
  public static int getHeight() {
    return _metrics.heightPixels;
  }

  /**
   * 获取缩放密度.
   *
   * @return 缩放密度.
   */
  public static float getScaledDensity() {
    return _metrics.scaledDensity;
  }

  /**
   * 获取显示宽度.
   *
   * @return 显示宽度.
   */
  public static int getWidth() {
    return _metrics.widthPixels;
  }

  /**
   * 获取X轴/水平方向的密度 DPI.
   *
   * @return X轴/水平方向密度.
   */
  public static float getXDpi() {
    return _metrics.xdpi;
  }

  /**
   * 获取Y轴/垂直方向的密度 DPI.
   *
   * @return Y轴/垂直方向密度.
   */
  public static float getYDpi() {
    return _metrics.ydpi;
  }

  /**
   * 像素到缩放像素的具体转换公式.
   *
   * @param px 以 {@code px} 为单位的值.
   * @return 缩放像素单位的值.
   */
  public static float sip(final float px) {
    // Scaled density includes the user font scale, so this differs from dip when fonts are
    // enlarged.
    return px / _metrics.scaledDensity;
  }

  /**
   * 缩放像素到像素的具体转换公式.
   *
   * @param sp 缩放像素单位的值.
   * @return 等值的以 {@code px} 为单位的值.
   */
  public static float sipx(final float sp) {
    return _metrics.scaledDensity * sp;
  }
}
