/*
 * Draws a circular progress indicator: a filled disc, plus an arc whose sweep is progress as a
 * fraction of maxProgress, starting at the angle picked by the direction code. Attribute values
 * are read once in the constructor, and the colour and size setters only store fields without
 * redrawing. setProgress adds to a running total in pendingProgress, clamps it at maxProgress and
 * animates the arc toward it. Once the total reaches maxProgress, the end of that animation
 * notifies the reward listener if the app is in the foreground, and the total restarts from zero.
 * Calls that arrive while an animation is pending or running are logged and dropped.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;

import unnamed.RewardListener2;

public class CustomCircleProgressBar extends View {

    private int outsideColor;
    private float outsideRadius;
    private int insideColor;
    private int progressTextColor;
    private float progressTextSize;
    private float progressWidth;
    /**
     * Value the arc is drawn from, in units of maxProgress; while animating it holds the
     * animator's current frame value, not the target total.
     */
    private float progress;
    private int maxProgress;
    /**
     * Integer code resolved through DirectionEnum; the default 3 maps to BOTTOM, so the arc starts
     * at six o'clock.
     */
    private int direction;

    /**
     * Set by setProgress when the total hit maxProgress, and read when the animation for that call
     * ends.
     */
    private boolean needReward;
    private Paint paint;
    private RewardListener2 rewardListener;
    /**
     * Running target total that setProgress adds to; it is the start value of the next animation
     * and is reset to 0 after a reward.
     */
    private int pendingProgress;
    private ValueAnimator progressAnimator;
    /**
     * Written by animateProgress and the animator callbacks, and read by setProgress to reject
     * overlapping updates.
     */
    private volatile boolean isAnimating;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedAttrs = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomCircleProgressBar, defStyleAttr, 0);
        outsideColor = typedAttrs.getColor(R.styleable.CustomCircleProgressBar_outsideColor,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // The fallback sizes are given in dp and converted to pixels for the current screen.
        outsideRadius = typedAttrs.getDimension(R.styleable.CustomCircleProgressBar_outsideRadius,
                DensityUtils.dp2px(getContext(), 60.0F));
        insideColor = typedAttrs.getColor(R.styleable.CustomCircleProgressBar_insideColor,
                ContextCompat.getColor(getContext(), R.color.inside_color));
        progressTextColor = typedAttrs.getColor(R.styleable.CustomCircleProgressBar_progressTextColor,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        progressTextSize = typedAttrs.getDimension(R.styleable.CustomCircleProgressBar_progressTextSize,
                DensityUtils.dp2px(getContext(), 14.0F));
        progressWidth = typedAttrs.getDimension(R.styleable.CustomCircleProgressBar_progressWidth,
                DensityUtils.dp2px(getContext(), 10.0F));
        progress = typedAttrs.getFloat(0, 0);
        maxProgress = typedAttrs.getInt(R.styleable.CustomCircleProgressBar_maxProgress, 100);
        // Default code 3 selects BOTTOM (90 degrees).
        direction = typedAttrs.getInt(R.styleable.CustomCircleProgressBar_direction, 3);
        typedAttrs.recycle();
        paint = new Paint();
    }

    public int getInsideColor() {
        return insideColor;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public int getOutsideColor() {
        return outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }

    public synchronized float getProgress() {
        return progress;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    private String getProgressText() {
        // The float division truncates to a whole percent, e.g. progress 33.7 of 100 gives "33%".
        return (int) (progress / maxProgress * 100) + "%";
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as both centre coordinates, which matches the default measured
        // size where width equals height.
        int x = getWidth() / 2;
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.FILL );
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(x, x, outsideRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(outsideColor);
        RectF oval = new RectF(x - outsideRadius,
                x - outsideRadius,
                x + outsideRadius,
                x + outsideRadius);
        // Canvas angles run clockwise from three o'clock, so progress 25 of maxProgress 100 sweeps
        // 90 degrees clockwise from the direction's start angle.
        canvas.drawArc(oval,
                DirectionEnum.getDegree(direction),
                progress / maxProgress * 360f,
                false,
                paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // The stroke straddles the radius, so half of progressWidth lies outside it on each
            // side; the defaults of 60 dp and 10 dp give 130 dp.
            width = (int) (2 * outsideRadius + progressWidth);
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) (2 * outsideRadius + progressWidth);
        }

        setMeasuredDimension(width, height);
    }


    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    public synchronized void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    /**
     * addProgress is an increment to the running total, not an absolute value, and the whole call
     * is skipped while isAnimating is true.
     */
    public synchronized void setProgress(int addProgress) {
        if(isAnimating){
            LogUtils.logError("DpRewardView","setProgress  isAnimation = " + isAnimating);
            return;
        }
        // With pendingProgress 30 and addProgress 50 the target is 80; with pendingProgress 70 and
        // addProgress 50 it is 120, clamped to maxProgress 100 on the next line.
        int finalProgress = pendingProgress + addProgress;
        if (finalProgress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        }
        finalProgress = finalProgress >= maxProgress ? maxProgress : finalProgress;
        // Zero resets the drawn arc at once without animating, but pendingProgress keeps its value
        // unless it already equals maxProgress.
        if (addProgress == 0) {
            progress = 0;
            postInvalidate();
        } else {
            // This must run before pendingProgress is updated below, because animateProgress reads
            // pendingProgress as the animation's start value.
            animateProgress(finalProgress);
        }
        // Reaching the maximum arms the reward and resets the total, so the next call animates
        // from 0 again.
        if (finalProgress >= maxProgress) {
            needReward = true;
            pendingProgress = 0;
        } else {
            needReward = false;
            pendingProgress = finalProgress;
        }
    }

    /**
     * Sets the drawn value directly and bypasses pendingProgress, the animation guard and the
     * reward; invalidate() has to be called on the UI thread.
     */
    public synchronized void setProgressNormal(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * Maps direction codes to arc start angles in Canvas degrees.
     */
    enum DirectionEnum {
        LEFT(0, 180), TOP(1, 270), RIGHT(2, 0), BOTTOM(3, 90);
        private final int direction;
        private final float degree;

        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        public boolean equalsDescription(int direction) {
            return this.direction == direction;
        }

        public float getDegree() {
            return degree;
        }

        public int getDirection() {
            return direction;
        }

        public static float getDegree(int direction) {
            DirectionEnum directionEnum = getDirection(direction);
            if (directionEnum == null) {
                return 0;
            }
            return directionEnum.getDegree();
        }

        /**
         * A code that matches no constant resolves to RIGHT, i.e. 0 degrees.
         */
        public static DirectionEnum getDirection(int direction) {
            for (DirectionEnum e : DirectionEnum.values()) {
                if (e.equalsDescription(direction)) {
                    return e;
                }
            }
            return RIGHT;
        }

    }

    public void setRewardListener(RewardListener2 rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * 执行进度动画
     */
    private void animateProgress(float toPerformProgress) {
        // Animates from the previous total to the new target, e.g. 30 to 80; each frame copies the
        // value into progress and requests a redraw.
        progressAnimator = ObjectAnimator.ofFloat(pendingProgress, toPerformProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
                LogUtils.logError("DpRewardView", "onAnimationStart needReward = " + needReward + " isAnimation = true");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                LogUtils.logError("DpRewardView", "onAnimationEnd" + " needReward = " + needReward + " isAnimation = false");
                // A run that did not reach maxProgress only clears the flag.
                if(!needReward){
                    return;
                }
                // The reward is dropped if no listener is set or the app is in the background, and
                // pendingProgress has already been reset by then.
                if (rewardListener != null && AppStateUtils.isForeground()) {
                    rewardListener.onRewardTaskDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancelling clears the guard without giving the reward.
                isAnimating = false;

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // After a 100 ms delay, the arc moves at a constant rate for 5 seconds.
        progressAnimator.setStartDelay(100);
        progressAnimator.setDuration(5000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // Setting the flag here keeps the guard in force from the moment start is called, rather
        // than relying on when onAnimationStart fires.
        isAnimating = true;
        progressAnimator.start();

    }
}
