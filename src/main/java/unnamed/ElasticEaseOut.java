/*
 * Easing curve built from powers of two: it returns start at time zero and start plus change at
 * the duration, and otherwise gives each half of the duration half the change.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class ElasticEaseOut extends BaseEasingMethod {
    public ElasticEaseOut(float duration) { super(duration); }

    @Override
    public Float calculate(float time_, float start_, float change_, float duration_) {
        // The formula would leave small offsets at the ends, so both endpoints are pinned exactly.
        if (time_ == 0) {
            return start_;
        }
        if (time_ == duration_) {
            return start_ + change_;
        }
        // 以一半时长为单位：前半段加速，后半段减速
        float halfProgress = time_ / (duration_ / 2);
        // Example: at a quarter of the duration halfProgress is 0.5, giving change/2 × 2^-5 +
        // start, about change/64 + start.
        if (halfProgress < 1) {
            return change_ / 2 * (float) Math.pow(2, (halfProgress - 1) * 10) + start_;
        }
        // At halfProgress 1 this gives start + change/2, the same value the first branch
        // approaches, so the curve is continuous at the midpoint.
        return change_ / 2 * (-(float) Math.pow(2, (halfProgress - 1) * -10) + 2) + start_;
    }
}
