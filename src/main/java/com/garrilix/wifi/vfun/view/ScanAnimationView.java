package com.garrilix.wifi.vfun.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The animated picture of a phone tool's screen: an icon over a line of text. While scanning the
 * icon turns; once the scan is done the view steps aside for the list (showResult); when the user
 * starts the tool it comes back and plays its finishing move once, then reports the end.
 */
public abstract class ScanAnimationView extends LinearLayout {
    protected final ImageView iconView;
    protected final TextView textView;
    private ValueAnimator scanAnimator;
    private ValueAnimator endAnimator;

    /**
     * Told when the finishing move has played.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    protected ScanAnimationView(Context context, AttributeSet attrs, int iconRes) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setImageResource(iconRes);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Turns the icon without end until showResult.
     */
    public void startAnimation() {
        stopScan();
        scanAnimator = ValueAnimator.ofFloat(0f, 360f);
        scanAnimator.setDuration(1200);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(animation -> iconView.setRotation((float) animation.getAnimatedValue()));
        scanAnimator.start();
    }

    /**
     * The scan is over: the turning stops and the view hides so the found list shows.
     */
    public void showResult() {
        stopScan();
        iconView.setRotation(0f);
        setVisibility(GONE);
    }

    /**
     * Shows the view again and plays the finishing move (the icon rises out of sight over 1.5 s);
     * the listener is told at its end.
     */
    public void setOnAnimationEnd(OnAnimationEndListener listener) {
        setVisibility(VISIBLE);
        onFinishStarted();
        if (endAnimator != null) {
            endAnimator.removeAllListeners();
            endAnimator.cancel();
        }
        endAnimator = ValueAnimator.ofFloat(0f, 1f);
        endAnimator.setDuration(1500);
        endAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            iconView.setTranslationY(-fraction * getHeight());
            iconView.setAlpha(1f - fraction);
        });
        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        endAnimator.start();
    }

    /**
     * Hook for the text shown while the finishing move plays.
     */
    protected void onFinishStarted() {
    }

    private void stopScan() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();
        if (endAnimator != null) {
            endAnimator.removeAllListeners();
            endAnimator.cancel();
        }
    }
}
