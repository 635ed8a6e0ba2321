package unnamed;

/**
 * Ease-in curve: change * t * t * ((overshoot + 1) * t - overshoot) + begin, with t = time / duration.
 */
public class EaseInBackEasing extends com.daimajia.easing.BaseEasingMethod {
    public EaseInBackEasing(float duration) { super(duration); }

    private float overshoot = 1.70158f;

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        float t = time / duration;
        // The overshoot of 1.70158 first dips below begin by about a tenth of change, then rises.
        return change * t * t * ((overshoot + 1) * t - overshoot) + begin;
    }
}
