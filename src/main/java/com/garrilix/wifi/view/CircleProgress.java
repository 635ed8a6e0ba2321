/*
 * Draws a circular progress indicator: a faint full ring, a centered percentage label, a progress
 * arc from the bottom of the circle sweeping clockwise, and a scaled bitmap with a small dot at
 * the arc's end point. Progress is held as a float against max (default 100). setProgress sets it
 * directly and cancels any running animation; animateProgress instead builds a ValueAnimator whose
 * frames feed integer values through updateProgress. onSizeChanged takes size and center from the
 * width alone, so drawing treats the view as a square and needs a layout pass first.
 */
package com.garrilix.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ScreenUtils;

public class CircleProgress extends View {
    private Paint backPaint, progressPaint, textPaint, bitmapPaint;
    private RectF rect;
    private int center, size, max, backColor, progressColor, textColor;
    private float padding, strokeWidth, textSize, progressWidth;
    /**
     * Kept as a float so progress / max in onDraw is a float division; as an int, 50 / 100 would
     * truncate to 0.
     */
    private float progress = 0;
    private Bitmap bitmap;
    private ValueAnimator animator;
    private Path path;
    private PathMeasure pathMeasure;
    /**
     * posTan receives the x,y of the arc's end point from getPosTan; tan receives the tangent
     * there, which drawing does not use.
     */
    private float[] posTan, tan;
    private Matrix matrix;

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called on each animator frame; the animator is built with ofInt, so the animated value is an
     * Integer and this cast relies on that.
     */
    private void updateProgress(ValueAnimator animation) {
        progress = (int) animation.getAnimatedValue();
        invalidate();
    }

    private void init(Context context) {
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backColor = Color.parseColor("#33FFFFFF");
        strokeWidth = ScreenUtils.dipToPx(context, 2);
        progressWidth = ScreenUtils.dipToPx(context, 3);
        progressColor = Color.WHITE;
        textColor = Color.WHITE;
        textSize = ScreenUtils.spToPx(context, 28);
        max = 100;
        padding = ScreenUtils.dipToPx(context, 8);

        matrix = new Matrix();
        posTan = new float[2];
        tan = new float[2];

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.white_round);

        rect = new RectF();
        path = new Path();
        pathMeasure = new PathMeasure();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        backPaint.setColor(backColor);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);
        backPaint.setAntiAlias(true);
        // Radius subtracts half the stroke and the padding so the ring stays inside the view: a
        // 200 px view with a 4 px stroke and 16 px padding gives 100 - 2 - 16 = 82.
        canvas.drawCircle(center, center, center - strokeWidth / 2 - padding, backPaint);

        textPaint.setStrokeWidth(0);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.MONOSPACE);
        // Progress 37 of 100 gives 37, and 250 of 1000 gives 25; the cast truncates, so 999 of
        // 1000 shows 99.
        int percent = (int) (((progress / max) * 100));
        String str;
        if (percent == 0) {
            str = "0%";
        } else {
            str = percent + "%";
        }
        float textWidth = textPaint.measureText(str);
        textPaint.setTextSize(textSize);
        // x centers the measured text; drawText positions by baseline, so adding a third of the
        // text size moves the glyphs roughly onto the vertical center.
        canvas.drawText(str, center - textWidth / 2, center + textSize / 3, textPaint);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColor);
        // Bounds are inset by half the progress stroke plus padding so the thicker progress stroke
        // stays inside the view.
        rect.left = progressWidth / 2 + padding;
        rect.top = progressWidth / 2 + padding;
        rect.right = size - progressWidth / 2 - padding;
        rect.bottom = size - progressWidth / 2 - padding;
        // 90 degrees is the bottom and positive sweeps run clockwise: progress 25 of 100 sweeps 90
        // degrees, ending at the left side.
        canvas.drawArc(rect, 90, 360 * progress / max, false, progressPaint);
        // The arc is rebuilt as a path so PathMeasure can find its end point; reset comes first
        // because addArc appends.
        path.reset();
        path.addArc(rect, 90, 360 * progress / max);
        pathMeasure.setPath(path, false);
        // Asking for the position at the full length gives the arc's end, where the marker is
        // drawn.
        pathMeasure.getPosTan((float) (pathMeasure.getLength() * 1.0f), posTan, tan);
        matrix.reset();
        matrix.postScale(2f, 2f);
        // The bitmap is drawn at twice its size and shifted back by its unscaled width and height,
        // half its drawn size, so it is centered on the end point: a 20 px bitmap is drawn at 40
        // px and shifted by 20.
        matrix.postTranslate(posTan[0] - bitmap.getWidth(), posTan[1] - bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        bitmapPaint.setColor(Color.WHITE);
        canvas.drawCircle(posTan[0], posTan[1], 5, bitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height is ignored; the view is laid out as a square of its width.
        size = w;
        center = size / 2;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Cancelling first stops a running animation's next frame from overwriting this value.
     */
    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * Replaces any earlier animator; values step linearly from from to to over duration
     * milliseconds.
     */
    public void animateProgress(int from, int to, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(
                animation -> {
                    updateProgress(animation);
                });
        animator.start();
    }
}
