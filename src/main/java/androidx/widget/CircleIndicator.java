/*
 * Page indicator that draws _count filled circles in a horizontal row centered in the view. The
 * circle at _index uses the active color and the rest use the default color. The count, radius and
 * space setters recompute _desiredWidth, the row's total width, and request layout. The color and
 * index setters only redraw. Each setter returns at once when the value is unchanged.
 */
package androidx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {
  public CircleIndicator(Context context) {
    super(context);
    // Each constructor repeats this paint setup; the fill style and color are set per circle in
    // onDraw.
    _paint.setAntiAlias(true);
    _paint.setStrokeCap(Paint.Cap.ROUND);
    _paint.setStrokeJoin(Paint.Join.ROUND);
  }

  public CircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    _paint.setAntiAlias(true);
    _paint.setStrokeCap(Paint.Cap.ROUND);
    _paint.setStrokeJoin(Paint.Join.ROUND);
  }

  public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    _paint.setAntiAlias(true);
    _paint.setStrokeCap(Paint.Cap.ROUND);
    _paint.setStrokeJoin(Paint.Join.ROUND);
  }

  public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    _paint.setAntiAlias(true);
    _paint.setStrokeCap(Paint.Cap.ROUND);
    _paint.setStrokeJoin(Paint.Join.ROUND);
  }

  public int getActiveColor() {
    return _activeColor;
  }

  public int getCount() {
    return _count;
  }

  public int getDefaultColor() {
    return _defaultColor;
  }

  public int getIndex() {
    return _index;
  }

  public float getRadius() {
    return _radius;
  }

  public float getSpace() {
    return _space;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float width = (float) getMeasuredWidth();
    float height = (float) getMeasuredHeight();
    // Skips drawing until the view has been measured to a non-zero size.
    if (width <= 0 || height <= 0) {
      return;
    }

    // startX is the center of the first circle: half of the spare width plus one radius. With
    // count 3, radius 8 and space 12, the row is 72 wide; in a 100-wide view the centers fall at
    // 22, 50 and 78.
    float startX = (width - _desiredWidth) / 2.0f + _radius;
    float cy = height / 2;
    float step = _radius * 2 + _space;
    for (int i = 0; i < _count; i += 1) {
      // An _index outside 0 to _count-1 leaves every circle in the default color.
      _paint.setColor(i == _index ? _activeColor : _defaultColor);
      _paint.setStyle(Paint.Style.FILL_AND_STROKE);
      canvas.drawCircle(startX, cy, _radius, _paint);
      startX += step;
    }
  }

  public void setActiveColor(int color) {
    if (_activeColor == color) {
      return;
    }

    _activeColor = color;
    invalidate();
  }

  public void setCount(int count) {
    if (_count == count) {
      return;
    }

    _count = count;

    // width = 2 radius + (count - 1) * (2 radius + space);
    _desiredWidth = 2 * _radius + (count - 1) * (2 * _radius + _space);

    requestLayout();
  }

  public void setDefaultColor(int color) {
    if (_defaultColor == color) {
      return;
    }

    _defaultColor = color;
    invalidate();
  }

  public void setIndex(int index) {
    if (_index == index) {
      return;
    }
    _index = index;
    invalidate();
  }

  public void setRadius(float r) {
    if (_radius == r) {
      return;
    }

    _radius = r;

    // width = 2 radius + (count - 1) * (2 radius + space);
    _desiredWidth = 2 * _radius + (_count - 1) * (2 * _radius + _space);

    requestLayout();
  }

  public void setSpace(float space) {
    if (_space == space) {
      return;
    }

    _space = space;

    // width = 2 radius + (count - 1) * (2 radius + space);
    _desiredWidth = 2 * _radius + (_count - 1) * (2 * _radius + _space);

    requestLayout();
  }

  // fields
  private int _activeColor = Color.WHITE;
  private int _count = 0;
  private int _defaultColor = 0x88ffffff;
  private float _desiredWidth = 0.0f;
  private int _index = 0;
  private final Paint _paint = new Paint();
  private float _radius = 8.0f;
  private float _space = 12.0f;
}
