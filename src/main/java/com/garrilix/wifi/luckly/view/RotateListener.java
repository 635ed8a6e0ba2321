package com.garrilix.wifi.luckly.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Callbacks for rotation animation frames, the final position with its description text, and taps
 * on the wheel's pointer image.
 */
public interface RotateListener {
    void onRotateUpdate(ValueAnimator valueAnimator);

    void onRotateEnd(int position, String des);

    void onPointerClick(ImageView img);
}
