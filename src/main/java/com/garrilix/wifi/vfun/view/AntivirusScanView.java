/*
 * The view builds its two text views in code, a large percentage stacked over the app name, both
 * centred. The setProgress and setContent methods only change text. The background moves from its
 * starting colour to orange and then red, and virusFound makes red a one-way step. The pulse
 * animator fades the percentage and is cancelled by stopAnimation or on detach.
 */
package com.garrilix.wifi.vfun.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * The picture of the antivirus scan: the percentage done, the app being looked at, and a
 * background that turns orange at the first risky app and red at the first virus.
 */
public class AntivirusScanView extends LinearLayout {
    private final TextView progressText;
    private final TextView contentText;
    private ValueAnimator pulse;
    /**
     * Set by showVirusFound and never cleared, so a later showDangerousFound cannot turn the red
     * back to orange.
     */
    private boolean virusFound;

    public AntivirusScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_6ad390));
        progressText = new TextView(context);
        progressText.setTextSize(40);
        progressText.setGravity(Gravity.CENTER);
        addView(progressText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentText = new TextView(context);
        contentText.setGravity(Gravity.CENTER);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Shows "0%" before the first progress update arrives.
        setProgress(0);
    }

    public void setContent(String appName) {
        contentText.setText(appName);
    }

    public void setProgress(int percent) {
        progressText.setText(percent + "%");
    }

    public void showVirusFound() {
        virusFound = true;
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f66051));
    }

    /**
     * Once a virus was found the background stays red.
     */
    public void showDangerousFound() {
        if (!virusFound) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffa800));
        }
    }

    /**
     * The percentage pulses until stopAnimation.
     */
    public void startAnimation() {
        // Cancels any earlier pulse first, so repeated calls never leave an endless animator
        // running.
        stopAnimation();
        // Alpha goes from 1 down to 0.4 and back, each way taking 800 ms.
        pulse = ValueAnimator.ofFloat(1f, 0.4f);
        pulse.setDuration(800);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(animation -> progressText.setAlpha((float) animation.getAnimatedValue()));
        pulse.start();
    }

    public void stopAnimation() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // Restores full alpha, so a cancel in mid-fade does not leave the percentage dim.
        progressText.setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless pulse from updating a view that has left the window.
        stopAnimation();
    }
}
