/*
 * Quadratic ease-in: change times the square of time/duration, plus start, so half the duration
 * gives start plus a quarter of change.
 */
package unnamed;

public class EaseInQuad extends com.daimajia.easing.BaseEasingMethod {
    public EaseInQuad(float duration) { super(duration); }

  @Override public Float calculate(float time, float start, float change, float duration) {
    return change * (time /= duration) * time + start;
  }
}
