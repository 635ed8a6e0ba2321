/*
 * Draws a grey full ring and, over it, a green arc with round ends that starts at twelve o'clock
 * and covers the share of maxProgress that currentProgress has reached. Each setter stores its
 * value and calls invalidate, so the next onDraw repaints with the new share.
 */
package com.garrilix.wifi.vfun.view.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in the share that the current progress is of the
 * maximum.
 */
public class CircularProgressIndicator extends View {
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private double maxProgress = 100;
    private double currentProgress;

    public CircularProgressIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp turned into pixels, so a screen density of 3 gives a 24 px stroke for
        // both paints.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#0BD79B"));
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so pulling the bounds in by half its width
        // keeps the whole ring inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // When maxProgress is zero or below, only the grey ring is drawn, which also avoids
        // dividing by zero.
        if (maxProgress > 0) {
            // Progress above the maximum is capped, so the arc never passes a full circle. For
            // example, 30 of 120 gives 360 * 30 / 120 = 90 degrees, and 150 of 120 gives 360.
            float sweep = (float) (360 * Math.min(currentProgress, maxProgress) / maxProgress);
            canvas.drawArc(bounds, -90, sweep, false, progressPaint);
        }
    }
}
