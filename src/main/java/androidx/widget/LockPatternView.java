/*
 * Keeps the pattern as an ordered list of cells plus a table of taken cells that mirrors it. Touch
 * points go to detect, which hit-tests them against the dot centers and appends cells through
 * addCell. onDraw paints the line and dots from that state alone. The grid is three equal rows and
 * columns inside the padding, with each dot at the center of its cell.
 */
package androidx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots on which a lock pattern is drawn with one finger. Cells are joined in the
 * order they are touched, each at most once; passing straight over an unused cell between two
 * others (for example from a corner to the opposite corner) takes it in too. The listener hears
 * of the start, of each cell added and, when the finger lifts, of the whole pattern, which stays
 * on screen until clearPattern or the next touch.
 */
public class LockPatternView extends View {
    public enum DisplayMode {
        /** The pattern is being drawn or was right: drawn in the success color. */
        Correct,
        /** The pattern was wrong: drawn in the error color. */
        Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * One dot of the grid; there is a single instance per position, so cells compare by identity.
     */
    public static final class Cell {
        /**
         * Filled once, so Cell.of always hands out the same object for a position. A row or column
         * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] sCells = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++)
                for (int column = 0; column < SIZE; column++)
                    sCells[row][column] = new Cell(row, column);
        }

        public final int row;
        public final int column;

        private Cell(final int row, final int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(final int row, final int column) {
            return sCells[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    private static final int SIZE = 3;

    private final ArrayList<Cell> mPattern = new ArrayList<>(SIZE * SIZE);
    /**
     * True exactly for the cells in mPattern; addCell and resetPattern keep the two in step.
     */
    private final boolean[][] mUsed = new boolean[SIZE][SIZE];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Set back to Correct whenever the pattern is reset, so Wrong holds only until the next touch
     * or clearPattern.
     */
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mListener;
    // true from the first cell hit until the finger lifts
    private boolean mDrawing;
    private float mTouchX, mTouchY;
    private float mDotSize = 24.0f;
    private float mActivatedDotSize = 56.0f;
    private int mRegularColor = Color.LTGRAY;
    private int mSuccessColor = Color.BLUE;
    private int mErrorColor = Color.RED;

    public LockPatternView(Context context) {
        super(context);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Empties the grid, turns it back to Correct and tells the listener.
     */
    public void clearPattern() {
        resetPattern();
        invalidate();
        if (mListener != null)
            mListener.onPatternCleared();
    }

    public void setActivatedDotSize(final float size) {
        mActivatedDotSize = size;
        invalidate();
    }

    public void setDisplayMode(final DisplayMode mode) {
        if (mDisplayMode == mode)
            return;
        mDisplayMode = mode;
        invalidate();
    }

    public void setDotSize(final float size) {
        mDotSize = size;
        invalidate();
    }

    public void setErrorColor(final int color) {
        mErrorColor = color;
        invalidate();
    }

    public void setOnPatternListener(final OnPatternListener listener) {
        mListener = listener;
    }

    public void setRegularColor(final int color) {
        mRegularColor = color;
        invalidate();
    }

    public void setSuccessColor(final int color) {
        mSuccessColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int color = mDisplayMode == DisplayMode.Wrong ? mErrorColor : mSuccessColor;

        // the joining line goes under the dots, and while drawing runs on to the finger
        if (!mPattern.isEmpty()) {
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                final Cell cell = mPattern.get(i);
                if (i == 0)
                    mPath.moveTo(centerX(cell.column), centerY(cell.row));
                else
                    mPath.lineTo(centerX(cell.column), centerY(cell.row));
            }
            if (mDrawing)
                mPath.lineTo(mTouchX, mTouchY);
            mLinePaint.setColor(color);
            // The stroke is a quarter of a dot's diameter: with the default 24 px dot, a 6 px
            // line.
            mLinePaint.setStrokeWidth(mDotSize / 4);
            canvas.drawPath(mPath, mLinePaint);
        }

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                final float cx = centerX(column);
                final float cy = centerY(row);
                if (mUsed[row][column]) {
                    // a faint halo of the activated size around a full-colored dot
                    mPaint.setColor(color);
                    // setAlpha after setColor makes only the halo about a fifth opaque (0x33 of
                    // 0xFF).
                    mPaint.setAlpha(0x33);
                    canvas.drawCircle(cx, cy, mActivatedDotSize / 2, mPaint);
                    // setColor again restores the color's own alpha, so the dot over the halo is
                    // drawn solid.
                    mPaint.setColor(color);
                } else {
                    mPaint.setColor(mRegularColor);
                }
                canvas.drawCircle(cx, cy, mDotSize / 2, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a pattern left on screen gives way to the new one
                resetPattern();
                mDrawing = false;
                // A press right on a dot takes it at once. A press between dots starts no pattern
                // until the finger reaches one.
                detect(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // points between two events are checked too, so a fast stroke misses no cell
                for (int i = 0; i < event.getHistorySize(); i++)
                    detect(event.getHistoricalX(i), event.getHistoricalY(i));
                detect(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that took at least one cell reports; lifting after touching no
                // dot tells the listener nothing.
                if (mDrawing) {
                    mDrawing = false;
                    invalidate();
                    // The listener gets a copy, so the view's own list can change after the call.
                    if (mListener != null)
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped and reported through onPatternCleared, not
                // onPatternDetected.
                if (mDrawing) {
                    mDrawing = false;
                    clearPattern();
                }
                return true;
        }
        return false;
    }

    private void addCell(final Cell cell) {
        // Marks the cell before appending it, then hands the listener a copy of the pattern so
        // far.
        mUsed[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mListener != null)
            mListener.onPatternCellAdded(new ArrayList<>(mPattern));
    }

    private float cellHeight() {
        // Height of one grid row inside the padding. It is zero or negative before layout, which
        // hit treats as no grid.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / SIZE;
    }

    private float cellWidth() {
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / SIZE;
    }

    private float centerX(final int column) {
        // With 300 px of width and no padding, columns 0, 1 and 2 center at 50, 150 and 250.
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(final int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /**
     * Adds the cell at (x, y), if any and unused, with the unused cell halfway to it from the last
     * one when that falls on the grid.
     */
    private void detect(final float x, final float y) {
        // Stored even when no cell is hit, so the trailing line follows the finger between dots.
        mTouchX = x;
        mTouchY = y;
        final Cell cell = hit(x, y);
        // Points that miss every dot, or land on a taken one, change only the finger position.
        if (cell == null || mUsed[cell.row][cell.column])
            return;
        if (!mDrawing) {
            mDrawing = true;
            if (mListener != null)
                mListener.onPatternStart();
        }
        if (!mPattern.isEmpty()) {
            final Cell last = mPattern.get(mPattern.size() - 1);
            // When both sums are even, the two cells lie two apart in a straight or diagonal line
            // with a cell exactly between them. From (0,0) to (2,2) the sums are 2 and 2, giving
            // middle (1,1). From (0,0) to (2,1) the column sum is 1, so nothing is taken in
            // between.
            final int rows = last.row + cell.row;
            final int columns = last.column + cell.column;
            if (rows % 2 == 0 && columns % 2 == 0) {
                final Cell middle = Cell.of(rows / 2, columns / 2);
                if (!mUsed[middle.row][middle.column])
                    addCell(middle);
            }
        }
        // The middle, if any, was added first, so the stored order follows the finger's path.
        addCell(cell);
    }

    /**
     * The cell whose center lies within a third of a cell of (x, y), or null.
     */
    private Cell hit(final float x, final float y) {
        final float w = cellWidth();
        final float h = cellHeight();
        if (w <= 0 || h <= 0)
            return null;
        // floor rather than a cast, so a point slightly left of or above the padding gives -1 and
        // is rejected instead of rounding to 0.
        final int column = (int) Math.floor((x - getPaddingLeft()) / w);
        final int row = (int) Math.floor((y - getPaddingTop()) / h);
        if (column < 0 || column >= SIZE || row < 0 || row >= SIZE)
            return null;
        // With 100 px cells the radius is about 33. (70,60) lies 20 and 10 from the center of cell
        // (0,0) and hits; (90,50) lies 40 away and misses.
        final float radius = Math.min(w, h) / 3;
        final float dx = x - centerX(column);
        final float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    private void resetPattern() {
        // Clears cells and mode but neither redraws nor notifies; callers do both as they need.
        mPattern.clear();
        for (final boolean[] row : mUsed)
            Arrays.fill(row, false);
        mDisplayMode = DisplayMode.Correct;
    }
}
