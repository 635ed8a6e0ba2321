package unnamed;

/**
 * Ease-in curve: change * t * t * ((overshoot + 1) * t - overshoot) + begin, with t = time / duration.
 */
public class EaseInBackEasing extends com.daimajia.easing.BaseEasingMethod {
    public EaseInBackEasing(float duration) { super(duration); }

    private float overshoot;

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        float t = time / duration;
        // With overshoot 0 this becomes change * t³ + begin. For example, t = 0.5 gives begin +
        // change / 8.
        return change * t * t * ((overshoot + 1) * t - overshoot) + begin;
    }
}
