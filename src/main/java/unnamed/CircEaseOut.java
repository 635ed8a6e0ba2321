/*
 * Circular ease-out: start + amount·sqrt(1−(t/d−1)²). For example, at half the duration it reaches
 * about 87% of amount.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class CircEaseOut extends BaseEasingMethod {
    public CircEaseOut(float duration) { super(duration); }

    @Override
    public Float calculate(float normalizedTime, float startValue, float amount, float duration) {
        return amount * (float) Math.sqrt(1 - ((normalizedTime = (normalizedTime / duration) - 1) * normalizedTime)) + startValue;
    }
}
