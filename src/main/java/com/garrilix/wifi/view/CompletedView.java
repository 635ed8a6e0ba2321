/*
 * Draws a filled center circle, a ring just outside it and, when progress is positive, an arc over
 * the ring from the bottom, sweeping clockwise by progress / max of a full turn. The constructor
 * reads radius, stroke width and the three colors from styled attributes before initPaints, which
 * copies those values into the paints. The center comes from the current size on every draw.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garrilix.wifi.R;

public class CompletedView extends View {

    // 最大进度
    private int max = 100;
    // 当前进度
    private int progress;
    private int progressColor;
    private int ringColor;
    private int centerColor;
    /**
     * Radius of the stroke's centerline, so the stroke's inner edge meets the center circle:
     * radius 120 and stroke 5 give 122.5.
     */
    private float arcRadius;
    private float radius;
    private float strokeWidth;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint ringPaint;
    private Paint centerPaint;
    private int centerX;
    private int centerY;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 中心圆样式
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);
        centerPaint.setStyle(Paint.Style.FILL);
        // 外部圆环样式
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        // 进度条样式
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // 中心文字样式
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        // Text size follows the radius, which is why attributes are read before the paints are
        // built.
        textPaint.setTextSize(radius / 4);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        double extra = Math.ceil(fm.descent - fm.ascent);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Indexes are positions in the TasksCompletedView styleable array.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TasksCompletedView, 0, 0);
        radius = attributes.getDimension(1, 120);
        strokeWidth = attributes.getDimension(4, 5);
        centerColor = attributes.getColor(0, Color.WHITE);
        progressColor = attributes.getColor(3, Color.WHITE);
        ringColor = attributes.getColor(2, Color.WHITE);
        attributes.recycle();
        // Derived here because it depends on both radius and strokeWidth read just above.
        arcRadius = radius + strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // 圆心
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        // 圆环
        final RectF oval = new RectF();
        // Bounds form a square of side 2 * arcRadius centered on the view.
        oval.left = (centerX - arcRadius);
        oval.top =(centerY - arcRadius);
        oval.right = arcRadius * 2 + (centerX - arcRadius);
        oval.bottom = arcRadius * 2 + (centerY - arcRadius);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // With zero or negative progress only the background ring is drawn.
        if (progress > 0) {
            // 进度条
            final RectF oval2 = new RectF();
            oval2.left = (centerX - arcRadius);
            oval2.top =(centerY - arcRadius);
            oval2.right = arcRadius * 2 + (centerX - arcRadius);
            oval2.bottom = arcRadius * 2 + (centerY - arcRadius);
            // 90 degrees is the bottom; the float cast avoids integer division, so progress 25 of
            // 100 sweeps 90 degrees.
            canvas.drawArc(oval2, 90, 360 * ((float) progress / max), false, progressPaint);
        }
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 设置进度，调用postInvalidate()能在非UI线程刷新界面
     */
    public void setProgress(int max, int progress) {
        this.progress = progress;
        postInvalidate();
    }

}
