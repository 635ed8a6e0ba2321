/*
 * Draws the wheel and spins it by rotating the whole view. Settings come from XML attributes or
 * the setters into fields. applyConfig turns the image resources into bitmaps and redraws, and
 * onDraw reads the fields on every pass. startRotate works out a clockwise end angle from the slot
 * index and drives setRotation through a ValueAnimator, passing each frame to the listener. At the
 * end it folds the rotation back below 360 degrees and then reports the slot.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.garrilix.wifi.R;

import java.util.List;

/**
 * The disc of the lucky wheel: mTypeNum equal slots drawn clockwise from the top, slot 1 first,
 * each with its colour, name and icon (or the main image when mType is 2). startRotate spins the
 * disc at least mMinTimes full turns and stops with the middle of the given slot under the
 * pointer at the top, then reports the slot and its name to the RotateListener.
 */
public class WheelView2 extends View {
    private Integer[] mColors;
    private String[] mDeses;
    private List<Bitmap> mIcons;
    private Integer mHuanImgRes = 0;
    private Integer mMainImgRes = 0;
    private int mMinTimes = 3;
    private int mTextColor = Color.WHITE;
    private float mTextSize = 14;
    private int mType = 1;
    /** Milliseconds of one full turn. */
    private int mVarTime = 500;
    /**
     * Slot count used both for drawing and for the spin target. The XML names array sets it, but
     * setmDeses does not, so code that changes the names must also call setmTypeNum to keep them
     * in step.
     */
    private int mTypeNum = 8;

    private RotateListener rotateListener;
    private ValueAnimator animator;
    private Bitmap mainBitmap;
    private Bitmap huanBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public WheelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelSurfView);
            try {
                int colorsRes = a.getResourceId(R.styleable.wheelSurfView_wsv_colors, 0);
                if (colorsRes != 0) {
                    // Each colour of the referenced array is read in order, with white for an
                    // entry that is not a colour. The typed array is recycled once it has been
                    // copied.
                    TypedArray colors = getResources().obtainTypedArray(colorsRes);
                    mColors = new Integer[colors.length()];
                    for (int i = 0; i < mColors.length; i++) {
                        mColors[i] = colors.getColor(i, Color.WHITE);
                    }
                    colors.recycle();
                }
                int desesRes = a.getResourceId(R.styleable.wheelSurfView_wsv_deses, 0);
                if (desesRes != 0) {
                    mDeses = getResources().getStringArray(desesRes);
                    mTypeNum = mDeses.length;
                }
            } finally {
                a.recycle();
            }
        }
        applyConfig();
    }

    /**
     * None of these setters redraws or reloads anything. Image changes take effect only after
     * applyConfig, and other changes show on the next draw.
     */
    public void setmColors(Integer[] colors) {
        mColors = colors;
    }

    public void setmDeses(String[] deses) {
        mDeses = deses;
    }

    public void setmHuanImgRes(Integer huanImgRes) {
        mHuanImgRes = huanImgRes;
    }

    public void setmIcons(List<Bitmap> icons) {
        mIcons = icons;
    }

    public void setmMainImgRes(Integer mainImgRes) {
        mMainImgRes = mainImgRes;
    }

    public void setmMinTimes(int minTimes) {
        mMinTimes = minTimes;
    }

    public void setmTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setmTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setmType(int type) {
        mType = type;
    }

    public void setmVarTime(int varTime) {
        mVarTime = varTime;
    }

    public void setmTypeNum(int typeNum) {
        mTypeNum = typeNum;
    }

    /**
     * Loads the images of the current settings and redraws.
     */
    public void applyConfig() {
        // A null or zero resource id clears the bitmap, so onDraw then skips the main image or the
        // ring.
        mainBitmap = mMainImgRes != null && mMainImgRes != 0 ? BitmapFactory.decodeResource(getResources(), mMainImgRes) : null;
        huanBitmap = mHuanImgRes != null && mHuanImgRes != 0 ? BitmapFactory.decodeResource(getResources(), mHuanImgRes) : null;
        invalidate();
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * Spins to the given slot (1 to mTypeNum). The disc turns clockwise, at least mMinTimes full
     * turns, and stops at the slot's angle: slot 1 of 8, whose middle is drawn 22.5 degrees right
     * of the top, stops at 337.5 degrees.
     */
    public void startRotate(final int position) {
        // While a spin is running, a new request is dropped, so no second animator fights over the
        // rotation.
        if (animator != null && animator.isRunning()) {
            return;
        }
        float sector = 360f / mTypeNum;
        float target = 360f - ((position - 1) * sector + sector / 2);
        float start = getRotation() % 360f;
        float end = mMinTimes * 360f + target;
        // Adding a turn when the target lies behind the start keeps the travel at least mMinTimes
        // full turns. For example, start 300, target 247.5 and 3 turns give end 1327.5, which is
        // only 2 turns plus 307.5 away, so the end becomes 1687.5.
        if (target < start) {
            end += 360f;
        }
        animator = ValueAnimator.ofFloat(start, end);
        // Duration scales with the distance at mVarTime per full turn: 1417.5 degrees from 0 at
        // 500 ms per turn lasts 1968 ms.
        animator.setDuration((long) ((end - start) / 360f * mVarTime));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
                if (rotateListener != null) {
                    rotateListener.onRotateUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Folding the angle back below 360 leaves the disc where it stopped but lets the
                // next spin start from a small value.
                setRotation(getRotation() % 360f);
                if (rotateListener != null) {
                    // A position with no matching name reports an empty string instead of failing.
                    String des = mDeses != null && position >= 1 && position <= mDeses.length ? mDeses[position - 1] : "";
                    rotateListener.onRotateEnd(position, des);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling also runs onAnimationEnd, so the listener still receives onRotateEnd for
            // the requested slot when the view leaves the window mid-spin.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wheel fills the largest centred square of the view. An unmeasured view or a zero
        // slot count draws nothing.
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0 || mTypeNum <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        if (mType == 2 && mainBitmap != null) {
            canvas.drawBitmap(mainBitmap, null, oval, paint);
        } else {
            float sector = 360f / mTypeNum;
            float radius = size / 2f;
            paint.setTextSize(mTextSize * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < mTypeNum; i++) {
                // Slot i + 1 spans clockwise from the top (-90 degrees) on.
                float startAngle = -90 + i * sector;
                // Colours repeat when there are fewer colours than slots. With none set, slots
                // alternate between two fixed colours.
                paint.setColor(mColors != null && mColors.length > 0 ? mColors[i % mColors.length]
                        : (i % 2 == 0 ? Color.parseColor("#FFD36B") : Color.parseColor("#FF6B5B")));
                canvas.drawArc(oval, startAngle, sector, true, paint);
                double middle = Math.toRadians(startAngle + sector / 2);
                // Icon and label are centred on the slot's middle line at 65% of the radius.
                float cx = oval.centerX() + (float) (Math.cos(middle) * radius * 0.65);
                float cy = oval.centerY() + (float) (Math.sin(middle) * radius * 0.65);
                if (mIcons != null && i < mIcons.size() && mIcons.get(i) != null) {
                    // The icon is a square 30% of the radius wide, and the text baseline moves up
                    // 1.4 half-widths to sit above it. For example, radius 200 gives a 60 px icon
                    // and a baseline 42 px higher.
                    float half = radius * 0.15f;
                    canvas.drawBitmap(mIcons.get(i), null, new RectF(cx - half, cy - half, cx + half, cy + half), paint);
                    cy -= half * 1.4f;
                }
                if (mDeses != null && i < mDeses.length) {
                    paint.setColor(mTextColor);
                    canvas.drawText(mDeses[i], cx, cy, paint);
                }
            }
        }
        if (huanBitmap != null) {
            // The ring image is drawn last, over the slots or the main image, in the same square.
            canvas.drawBitmap(huanBitmap, null, oval, paint);
        }
    }
}
