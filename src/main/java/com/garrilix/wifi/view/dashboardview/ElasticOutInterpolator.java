/*
 * Maps animation time to an elastic-out curve, 2^(-10t) times a sine of period 0.4 plus 1, which
 * starts at 0, overshoots, and settles just above 1.
 */
package com.garrilix.wifi.view.dashboardview;

import android.view.animation.Interpolator;

/**
 * 速度和弹动接近的Interpolator
 */
public class ElasticOutInterpolator implements Interpolator {
    private final float factor;

    public ElasticOutInterpolator() {
        this.factor = .4f;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2.0F, -10.0F * input) * Math.sin((input - this.factor / 4.0F) * 6.283185307179586D / (double) this.factor) + 1.0F);
    }
}
