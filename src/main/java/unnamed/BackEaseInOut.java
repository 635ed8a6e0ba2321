/*
 * Back ease-in-out easing curve: the first half pulls slightly backward before accelerating, and
 * the second half overshoots the target before settling, scaled by begin and change.
 */
package unnamed;

public class BackEaseInOut extends com.daimajia.easing.BaseEasingMethod {
    public BackEaseInOut(float duration) { super(duration); }

    private float lastOvershoot = 1.70158f;

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        // Time is measured in half-durations, so t below 1 is the first half.
        float t = time/ (duration / 2);
        if (t < 1) {
            // The overshoot is multiplied by 1.525 for the in-out curve.
            float s = (float) (lastOvershoot * 1.525);
            return change/2*(t*t*(((s)+1)*t - s)) + begin;
        }
        // Shifting by 2 maps the second half onto -1 to 0.
        float postFix = t-=2;
        float s = (float) (lastOvershoot * 1.525);
        return change/2*((postFix)*t*(((s)+1)*t + s) + 2) + begin;
    }
}
