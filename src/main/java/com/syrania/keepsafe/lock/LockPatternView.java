/*
 * Draws a three by three grid of dots and turns a finger's path across it into an ordered list of
 * cells. Touch events find the dot under the finger with cellAt, and addCell appends it, first
 * adding any unused dot lying midway on a row, column or diagonal from the previous one. pattern
 * keeps the order while selected marks the same cells; addSingleCell writes both and clearPattern
 * resets both. onDraw paints the lines, a trailing line to the finger and the dots in the display
 * mode's colour.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 grid a pattern is traced on with the finger.
 */
public class LockPatternView extends View {

    /**
     * Wrong paints lines and chosen dots red and Correct white; clearPattern, and so every new
     * touch, resets it to Correct.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    private final List<PatternCell> pattern = new ArrayList<>();
    /**
     * Marks exactly the cells in pattern, which lets a trace skip a dot it already holds.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private float touchX;
    private float touchY;
    private boolean tracing;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(8f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float centerX(int column) {
        // Dot centres sit mid-cell: with 300 px across and no padding, cellWidth is 100 and the
        // column centres are 50, 150 and 250.
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /** The cell whose dot the point touches, or null between dots. */
    private PatternCell cellAt(float x, float y) {
        // The cast truncates toward zero, so a point slightly left of or above the padding still
        // maps to index 0; the radius test below then rejects it.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        // A hit needs the point within 35% of the smaller cell side of the dot: with 100 px cells,
        // (80, 50) is 30 px from the first dot and hits, while (90, 50) is 40 px away and misses.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? new PatternCell(row, column) : null;
    }

    private void addCell(PatternCell cell) {
        if (!pattern.isEmpty()) {
            // A dot passed over on a straight line between two dots joins the pattern too.
            PatternCell last = pattern.get(pattern.size() - 1);
            int rowDelta = cell.row - last.row;
            int columnDelta = cell.column - last.column;
            // Both steps are 0 or ±2 only when exactly one dot lies between the two cells: (0,0)
            // to (2,2) gives middle (1,1), while (0,0) to (2,1) has none.
            if ((Math.abs(rowDelta) == 2 || rowDelta == 0) && (Math.abs(columnDelta) == 2 || columnDelta == 0)) {
                int middleRow = last.row + rowDelta / 2;
                int middleColumn = last.column + columnDelta / 2;
                if (!selected[middleRow][middleColumn]) {
                    // The middle dot goes in before the target, so the pattern keeps the order the
                    // finger passed them.
                    addSingleCell(new PatternCell(middleRow, middleColumn));
                }
            }
        }
        addSingleCell(cell);
    }

    private void addSingleCell(PatternCell cell) {
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        PatternCell cell = cellAt(touchX, touchY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern even while the last one is still shown after
                // ACTION_UP.
                clearPattern();
                tracing = true;
                if (listener != null) {
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                if (cell != null) {
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dots already in the pattern are skipped, so passing back over one does not
                // repeat it.
                if (tracing && cell != null && !selected[cell.row][cell.column]) {
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The finished pattern stays on screen until the next ACTION_DOWN or a
                // clearPattern call.
                tracing = false;
                if (!pattern.isEmpty() && listener != null) {
                    // A copy: the listener reads it later, after the view may have been cleared.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracing = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for ACTION_DOWN keeps the later MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        linePaint.setColor(color);
        // Lines are drawn before the dots, so each dot covers the line ends meeting at it.
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), linePaint);
        }
        if (tracing && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        // Dots are 12% of the smaller cell side, 12 px for 100 px cells, and chosen ones grow by
        // half to 18 px.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(selected[row][column] ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), selected[row][column] ? radius * 1.5f : radius, dotPaint);
            }
        }
    }

    /**
     * One dot of the grid.
     */
    public static final class PatternCell {
        /**
         * The class does not override equals, so cells are told apart by row and column, as
         * selected does.
         */
        final int row;
        final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * In one trace the calls come as onPatternCleared and onPatternStart on touch down,
     * onPatternCellAdded per dot with a fresh copy of the list, then onPatternDetected on lift if
     * any dot was reached; a cancelled gesture ends with onPatternCleared.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }
}
