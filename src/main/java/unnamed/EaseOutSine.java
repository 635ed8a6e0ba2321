/*
 * Sine ease-out easing that returns end·sin(π/2·time/d)+start, so half the duration gives about
 * 0.71·end+start.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutSine extends BaseEasingMethod {
    public EaseOutSine(float duration) { super(duration); }

    @Override
    public Float calculate(float time, float start, float end, float d) {
        return end * (float)Math.sin(time/d * (Math.PI/2)) + start;
    }
}
