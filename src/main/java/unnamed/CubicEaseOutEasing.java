package unnamed;

public class CubicEaseOutEasing extends com.daimajia.easing.BaseEasingMethod {
    public CubicEaseOutEasing(float duration) { super(duration); }

    /**
     * Easing equation function for a cubic ease-out animation: `f(t) = (t - 1)^3 + 1`.
     *
     * @param t  Animation progress (elapsed time).
     * @param b  The value of the animated property at the start of the animation.
     * @param c  Total change in the value of the animated property over the course of
     *           the animation.
     * @param d  Duration of the animation.
     * @return   The value of the property to set on this iteration of the animation.
     */
    @Override
    public Float calculate(float t, float b, float c, float d) {
        float x = t / d;
        return c * ((x - 1) * (x - 1) * (x - 1) + 1) + b;
    }
}
