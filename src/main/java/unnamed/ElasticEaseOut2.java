/*
 * Elastic ease-out: returns start at time 0 and start+amount at full duration. In between, a sine
 * damped by 2^(−10t) overshoots the target and settles on it.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class ElasticEaseOut2 extends BaseEasingMethod {
    public ElasticEaseOut2(float duration) { super(duration); }

    @Override
    public Float calculate(float normalizedTime, float startValue, float amount, float duration) {
        if (normalizedTime == 0) {
            return startValue;
        }
        if ((normalizedTime /= duration) == 1) {
            return startValue + amount;
        }

        // The period is 0.3 of duration and the shift is a quarter period, so at t=0 the sine is
        // −1 and the formula yields startValue.
        final float p = duration * (0.3f);
        float s = (p / 4.0f);

        return (amount * (float) Math.pow(2.0f, -10.0f * normalizedTime) * (float) Math
                .sin((normalizedTime * duration - s) * (float) (Math.PI * 2) / p) + amount + startValue);
    }
}
