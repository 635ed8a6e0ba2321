/*
 * Touch events feed addCellAt, which maps a point to a dot through cellAt and appends new dots to
 * pattern. The onDraw method reads the same list to draw the joining lines, a trailing line to the
 * finger while drawing, and the dots coloured by displayMode. Grid geometry is recomputed from the
 * current size and padding on every call, so it follows layout changes. The listener gets
 * onPatternStart on touch down and a copy of the list on lift.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots the user joins with one stroke to draw an unlock pattern. A dot is taken
 * when the finger comes within a third of a cell of its centre, each dot at most once; lifting the
 * finger hands the drawn dots, in order, to the listener.
 */
public class LockPatternView extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dots in drawn order with no repeats, because addCellAt checks contains. The list is cleared
     * on each new touch down, on cancel and by clearPattern.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedback;
    private boolean drawing;
    /**
     * The last finger position, which onDraw uses as the end of the trailing line.
     */
    private float touchX;
    private float touchY;

    /**
     * One dot of the grid; there is one instance per dot, so equal dots are the same object.
     */
    public static final class PatternCell {
        /**
         * One shared instance per dot, built once. Because of() always returns the same object,
         * contains works on identity without an equals override.
         */
        private static final PatternCell[][] CELLS = new PatternCell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new PatternCell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must be 0 to 2; anything else throws ArrayIndexOutOfBoundsException.
         */
        public static PatternCell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * How the drawn pattern is shown: Correct in the normal colour, Wrong in red.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(List<PatternCell> pattern);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        // A 6 dp stroke converted to pixels, for example 18 px at density 3.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    private float cellWidth() {
        // The content width split into three. For example, width 300 with 15 px padding on each
        // side gives 90.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // With the numbers above, column 1 has its centre at 15 + 90 * 1.5 = 150.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The dot near the point, or null.
     */
    private PatternCell cellAt(float x, float y) {
        // A third of the smaller cell side, so 30 px for 90 x 90 cells. This is less than half a
        // cell, so the circles never overlap and at most one dot matches a point.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    return PatternCell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Points away from every dot and dots already taken are ignored. A dot the finger jumps over
     * between two samples is not filled in.
     */
    private void addCellAt(float x, float y) {
        PatternCell cell = cellAt(x, y);
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (tactileFeedback) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so no further events of it reach this
        // view.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                displayMode = DisplayMode.Correct;
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries batched samples. Checking each one keeps a fast swipe from
                // skipping a dot that lies between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                addCellAt(touchX, touchY);
                drawing = false;
                // The listener gets a copy, so it can keep the list while the view clears or
                // reuses its own. A stroke that touched no dot reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the stroke without telling the listener.
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is chosen once per frame and shared by the lines and the taken dots.
        int color = displayMode == DisplayMode.Wrong ? Color.parseColor("#F66051") : Color.parseColor("#6AD390");
        linePaint.setColor(color);
        // Dot radius is an eighth of the smaller cell side, so 11.25 px for 90 px cells.
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), linePaint);
        }
        // The trailing line is only drawn while the finger is still down.
        if (drawing && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        // Dots are drawn after the lines so they sit on top of them.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(pattern.contains(PatternCell.of(row, column)) ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }
}
