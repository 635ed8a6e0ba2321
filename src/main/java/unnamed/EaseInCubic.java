/*
 * Cubic ease-in: with t = time/duration, calculate returns end·t³ + begin, so end acts as the
 * total change; e.g. t = 0.5, begin 10, end 80 gives 80·0.125 + 10 = 20.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInCubic extends BaseEasingMethod {
    public EaseInCubic(float duration) { super(duration); }

    @Override
    public Float calculate(float time, float begin, float end, float duration) {
        return end * (time /= duration) * time * time + begin;
    }
}
