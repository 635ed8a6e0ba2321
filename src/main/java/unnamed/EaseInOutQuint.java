/*
 * Quintic ease-in-out curve: accelerates as time to the fifth power over the first half, then
 * mirrors it to decelerate.
 */
package unnamed;

public class EaseInOutQuint extends com.daimajia.easing.BaseEasingMethod {
    public EaseInOutQuint(float duration) { super(duration); }

    @Override
    public Float calculate(float time, float start, float end, float duration) {
        if ((time /= duration / 2) < 1) return end / 2 * time * time * time * time * time + start;
        // At time equal to duration this gives start + end.
        return end / 2 * ((time -= 2) * time * time * time * time + 2) + start;
    }
}
