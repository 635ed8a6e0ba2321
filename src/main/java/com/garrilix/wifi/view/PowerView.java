/*
 * Draws a row of rounded bars with a bitmap laid over the whole view. The first bars fill in green
 * as a looping animation, or all of them turn red on error. onSizeChanged derives the bar size
 * from the view size and the fixed paddings. onDraw paints every slot in translucent white, then
 * the filled slots, then the bitmap on top. startAnimation builds a fresh repeating ValueAnimator
 * whose values feed setProgress while running is true; stopAnimation and showError clear that flag
 * so later updates no longer change the fill.
 */
package com.garrilix.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DensityUtils;

/**
 * 能量条视图
 * 5个圆角块，绘制在电池背景图下方
 * 动画时从第一个块开始逐个点亮，出错时全部块显示为红色
 */
public class PowerView extends View {
    /**
     * Number of bar slots; the layout, the animator's range and showError's full fill all derive
     * from it.
     */
    private int barCount = 5;
    private Paint bgPaint;
    private Paint progressPaint;
    /**
     * How many bars from the left are drawn with progressPaint; 0 draws none.
     */
    private int progress;
    private ValueAnimator animator;
    private int leftPadding; // 左侧空白
    private int rightPadding;
    private int verticalPadding; // 上下空白
    private int gapWidth; // 5条之间的空白
    private int barWidth; // 单个条宽度
    private int barHeight; // 单个条高度
    /**
     * Gates animator updates; it is true only between startAnimation and stopAnimation.
     */
    private boolean running;
    private Rect bounds;
    private Bitmap backgroundBitmap;

    public PowerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#33FFFFFF")); // 半透明白色
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#1EF053")); // 绿色
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.battery_white_bg);
        leftPadding = DensityUtils.dp2px(context,10);
        rightPadding = DensityUtils.dp2px(context,16);
        verticalPadding = DensityUtils.dp2px(context,8);
        gapWidth = DensityUtils.dp2px(context,4.5f);
    }

    private void setupAnimator() {
        // Values run from 0 up to barCount + 1 over each 2-second cycle, so the fill steps through
        // the bars one at a time and starts again from 0 on each repeat.
        animator = ValueAnimator.ofInt(0, barCount + 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                if (running) {
                    setProgress(value);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < barCount; i++) {
            // Slot i starts after i full bars and i gaps, so the last slot ends close to w -
            // rightPadding given the sizes from onSizeChanged.
            int x = leftPadding + i * (barWidth + gapWidth);
            int right = x + barWidth;
            int top = verticalPadding;
            int bottom = top + barHeight;
            canvas.drawRoundRect(x, top, right, bottom, 10, 10, bgPaint);
        }
        if (progress > 0) {
            for (int i = 0; i < progress; i++) {
                int x = leftPadding + i * (barWidth + gapWidth);
                int right = x + barWidth;
                int top = verticalPadding;
                int bottom = top + barHeight;
                canvas.drawRoundRect(x, top, right, bottom, 10, 10, progressPaint);
            }
        }
        // Drawn last over the full view bounds so the image sits above both bar layers.
        canvas.drawBitmap(backgroundBitmap,null,bounds,null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new Rect(0,0,w,h);
        // Bar width is what remains after both paddings and the four gaps, split evenly; e.g.
        // w=200, paddings 20 and 32, gap 9: 200-20-32-36=112, and 112/5=22 per bar, with integer
        // division dropping the remainder.
        int emptySpace = w - leftPadding - rightPadding;
        emptySpace = emptySpace - (barCount - 1) * gapWidth;
        barWidth = emptySpace / barCount;
        // Bars fill the height minus padding above and below, e.g. h=60 with padding 16 gives 28.
        barHeight = h - verticalPadding * 2;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this be called from the animator or another thread while the redraw
        // happens on the UI thread.
        postInvalidate();
    }

    public void stopAnimation() {
        // Cleared before cancelling so updates arriving after this point are ignored; the last
        // filled count stays on screen.
        running = false;
        if (animator != null) {
            animator.cancel();
        }
    }

    public void startAnimation() {
        // Prevents building a second animator while one is already driving the bars.
        if (running) {
            return;
        }
        // Restores green because showError may have left the paint red.
        progressPaint.setColor(Color.parseColor("#1EF053")); // 绿色
        setupAnimator();
        // Set before start so the very first update frame is applied.
        running = true;
        animator.start();
        // 开始动画
    }

    public void showError() {
        // 显示错误
        stopAnimation();
        // The animation is stopped first so the animator cannot overwrite the full red fill.
        progressPaint.setColor(Color.parseColor("#FD513C"));
        setProgress(barCount);
    }
}
