package unnamed;

public class EaseInQuad extends com.daimajia.easing.u1511 {
  /**
   * With t = time / duration, returns change * t² + start. For example, 5/10 of 100 gives 25.
   * duration must be nonzero.
   */
  @Override public Float ກ(float time, float start, float change, float duration) {
    return change * (time /= duration) * time + start;
  }
}
