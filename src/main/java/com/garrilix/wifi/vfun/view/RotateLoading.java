/*
 * The start method runs an endless 0 to 360 animator each second, which writes angle and
 * invalidates the view. The onDraw method then paints a 270 degree arc beginning at that angle, so
 * the 90 degree gap appears to turn. The stop method cancels the animator and hides the view.
 */
package com.garrilix.wifi.vfun.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A small turning arc that marks a scan step still running.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // This clears any earlier animator, but stop also makes the view invisible, so the next
        // line must show it again.
        stop();
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Stops turning and hides the arc.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // INVISIBLE rather than GONE keeps the arc's space in the layout.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset keeps the stroke from being clipped at the edges. For example, a 48 px view
        // with an 8 px stroke draws its arc in the box from 8 to 40.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the endless animation from invalidating the view once it is off screen.
        // Unlike stop, it leaves visibility unchanged.
        if (animator != null) {
            animator.cancel();
        }
    }
}
