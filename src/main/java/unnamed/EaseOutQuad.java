/*
 * Quadratic ease-out that reaches start + end at time equal to duration, e.g. the midpoint gives
 * start + 0.75·end.
 */
package unnamed;

public class EaseOutQuad extends com.daimajia.easing.BaseEasingMethod {
    public EaseOutQuad(float duration) { super(duration); }

    @Override public Float calculate(float time, float start, float end, float duration) {
        return -end * (time /= duration) * (time - 2) + start;
    }
}
