/*
 * Circular ease-in: with t = time/duration, returns start at t=0 and start+change at t=1,
 * accelerating toward the end.
 */
package unnamed;

public class EaseInCirc extends com.daimajia.easing.BaseEasingMethod {
    public EaseInCirc(float duration) { super(duration); }

  @Override public Float calculate(float time, float start, float change, float duration) {
    return -change * ((float) Math.sqrt(1 - (time /= duration) * time) - 1) + start;
  }
}
