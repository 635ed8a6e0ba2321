/*
 * Draws a ring with a round-capped progress arc over it, both fitted in onMeasure to a square
 * centered inside the padding. Styled attributes give stroke widths, colors, optional gradient
 * start and end colors and the initial progress. Progress 100 is a full circle; count-down mode
 * negates the sweep. The arc uses either a solid color or a vertical LinearGradient, and the color
 * setters switch between them by setting or clearing the shader. onDraw needs rect, which exists
 * only after onMeasure has run.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.garrilix.wifi.R;

public class CircleStepProgressView extends View {
    private Paint backPaint;
    private Paint progPaint;
    private RectF rect;
    /**
     * When true the sweep is negated so the arc grows counter-clockwise from the bottom.
     */
    private boolean countDown;
    private LinearGradient gradient;
    /**
     * Measured width the cached gradient was built for; a change in width makes onMeasure rebuild
     * it.
     */
    private int gradientWidth;

    /**
     * Null means a solid color; two or more entries mean a gradient shader.
     */
    private int[] gradientColors;
    private int progress;

    public CircleStepProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleStepProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The numeric indexes below are positions in the CircleStepProgressView styleable array
        // and must match its declared order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleStepProgressView);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(array.getDimension(1, 5f));
        backPaint.setColor(array.getColor(0, Color.LTGRAY));

        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        progPaint.setStrokeWidth(array.getDimension(6, 10f));
        progPaint.setColor(array.getColor(5, Color.BLUE));

        // -1 is the fallback, so if either color is absent the solid progress color is used;
        // opaque white is also -1 and is handled the same way.
        int progStartColor = array.getColor(3, -1);
        int progEndColor = array.getColor(2, -1);
        if (progStartColor == -1 || progEndColor == -1) {
            gradientColors = null;
        } else {
            gradientColors = new int[]{progStartColor, progEndColor};
        }
        progress = array.getInteger(4, 0);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(rect, 0, 360, false, backPaint);
        // Multiplying before the later division by 100 keeps integer precision: progress 33 gives
        // 11880, then 118 degrees.
        int sweepAngle = countDown ? (progress * (-360)) : (progress * 360);
        // Starts at 90 degrees, the bottom of the ring.
        canvas.drawArc(rect, 90, sweepAngle / 100, false, progPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content size excludes padding so the ring is fitted inside it.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Despite its name this is the square's side: the smaller content dimension minus the
        // wider stroke, leaving half a stroke of room on each side. Content 300 x 200 with strokes
        // 5 and 10 gives 190.
        int radius = (int) (Math.min(width, height) - Math.max(backPaint.getStrokeWidth(), progPaint.getStrokeWidth()));
        // Centers the square in the content area: width 300 and side 190 give left = 55 plus the
        // left padding.
        int left = (width - radius) / 2 + getPaddingLeft();
        int top = (height - radius) / 2 + getPaddingTop();
        if (rect == null) {
            rect = new RectF(left, top, left + radius, top + radius);
        } else {
            rect.set(left, top, left + radius, top + radius);
        }
        if (gradientColors != null && gradientColors.length > 1) {
            // The gradient is built on the first measure and then kept until the measured width
            // changes.
            if (gradient == null || gradientWidth != getMeasuredWidth()) {
                gradientWidth = getMeasuredWidth();
                // The gradient runs vertically from y = 0 to y = measured width; MIRROR reflects
                // it beyond that span.
                gradient = new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors,
                        null, Shader.TileMode.MIRROR);
            }
            progPaint.setShader(gradient);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgWidth(int progWidth) {
        progPaint.setStrokeWidth(progWidth);
        invalidate();
    }

    /**
     * Takes a color resource id; clearing gradientColors stops onMeasure from reinstalling a
     * gradient, so the solid color stays in effect.
     */
    public void setProgColor(@ColorRes int val) {
        progPaint.setColor(ContextCompat.getColor(getContext(), val));
        gradientColors = null;
        gradient = null;
        progPaint.setShader(null);
        invalidate();
    }

    public void setProgColor(@ColorRes int[] val) {
        // Null or fewer than two ids is ignored and the current coloring stays.
        if (null == val || val.length < 2) {
            return;
        }
        this.gradientColors = new int[val.length];
        for (int index = 0; index < val.length; index++) {
            gradientColors[index] = ContextCompat.getColor(getContext(), val[index]);
        }
        // Clearing the cache makes the next onMeasure rebuild and cache a gradient for the
        // measured width; the shader set now uses the current measured width.
        gradient = null;
        progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors,
        null, Shader.TileMode.MIRROR));
        invalidate();
    }

    public void setBackWidth(int backWidth) {
        backPaint.setStrokeWidth(backWidth);
        invalidate();
    }

    public void setBackColor(@ColorRes int backColor) {
        backPaint.setColor(ContextCompat.getColor(getContext(), backColor));
        invalidate();
    }

    /**
     * Takes effect on the next redraw, since this setter does not invalidate.
     */
    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }
}
