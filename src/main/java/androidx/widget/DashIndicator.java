/*
 * A View built from code with fixed defaults and drawn fresh in onDraw from its fields; each
 * setter that changes a value calls invalidate, so the next frame shows it. onDraw first works out
 * the width of the whole row, so the row can be centered. It then lays the dashes out from left to
 * right, drawing the active one wider.
 */
package androidx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws _count rounded dashes in a row, centered in the view; the dash at _index is wider and in
 * the active color. Setters that change nothing do not redraw, so they can run on every render.
 */
public class DashIndicator extends View {
    public DashIndicator(Context context) {
        super(context);
        _paint.setAntiAlias(true);
        _paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float width = getWidth();
        final float height = getHeight();
        // Nothing is drawn until layout gives the view a size, or while there are no dashes.
        if (width <= 0 || height <= 0 || _count <= 0) {
            return;
        }

        // An index outside 0 to _count - 1 leaves every dash short and in the default color.
        final boolean active = _index >= 0 && _index < _count;
        // With count 3, dash 12, space 6, active 24 and index 1: 36 + 12 + 12 = 60. In a view 100
        // px wide, the first dash starts at 20, and the dashes span 20 to 32, 38 to 62 and 68 to
        // 80.
        final float total = _count * _dashWidth + (_count - 1) * _space + (active ? _activeDashWidth - _dashWidth : 0);
        float x = (width - total) / 2.0f;
        // Vertically centered: a dash 6 px high in a view 20 px high starts at 7.
        final float top = (height - _dashHeight) / 2.0f;
        for (int i = 0; i < _count; i++) {
            // Width and color pick the active dash by the same test as the total above, so the row
            // that is drawn matches the width computed for it.
            final float w = i == _index ? _activeDashWidth : _dashWidth;
            _paint.setColor(i == _index ? _activeColor : _defaultColor);
            _rect.set(x, top, x + w, top + _dashHeight);
            canvas.drawRoundRect(_rect, _radius, _radius, _paint);
            x += w + _space;
        }
    }

    public void setActiveColor(int color) {
        if (_activeColor == color) {
            return;
        }
        _activeColor = color;
        invalidate();
    }

    public void setActiveDashWidth(float width) {
        if (_activeDashWidth == width) {
            return;
        }
        _activeDashWidth = width;
        invalidate();
    }

    public void setCount(int count) {
        if (_count == count) {
            return;
        }
        _count = count;
        invalidate();
    }

    public void setDashHeight(float height) {
        if (_dashHeight == height) {
            return;
        }
        _dashHeight = height;
        invalidate();
    }

    public void setDashWidth(float width) {
        if (_dashWidth == width) {
            return;
        }
        _dashWidth = width;
        invalidate();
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
        invalidate();
    }

    public void setSpace(float space) {
        if (_space == space) {
            return;
        }
        _space = space;
        invalidate();
    }

    // fields
    private int _activeColor = Color.WHITE;
    /**
     * Widths, height, space and radius are pixels, drawn on the canvas without conversion.
     */
    private float _activeDashWidth = 24.0f;
    private int _count = 0;
    private float _dashHeight = 6.0f;
    private float _dashWidth = 12.0f;
    private int _defaultColor = 0x88ffffff;
    private int _index = 0;
    /**
     * The paint and the rect are created once and reused on every draw, so onDraw allocates
     * nothing.
     */
    private final Paint _paint = new Paint();
    private float _radius = 3.0f;
    private final RectF _rect = new RectF();
    private float _space = 6.0f;
}
