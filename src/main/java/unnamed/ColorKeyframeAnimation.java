/*
 * Interpolates gradient colors between keyframes, writing every frame into one reused gradient
 * object that is sized from the first keyframe's start value.
 */
package unnamed;

import com.airbnb.lottie.model.content.GradientColor;

import java.util.List;

public class ColorKeyframeAnimation extends BaseKeyframeAnimation<GradientColor> {

  private final GradientColor cachedColor;

  public ColorKeyframeAnimation(List<Keyframe<GradientColor>> keyframes) {
    super(keyframes);
    int initialColorSize = 0;
    if (keyframes.get(0).startValue != null) {
      initialColorSize = keyframes.get(0).startValue.getSize();
    }
    // Arrays take the first keyframe's stop count, or zero length when its start value is null.
    cachedColor = new GradientColor(new float[initialColorSize], new int[initialColorSize]);
  }

  @Override GradientColor getValue(Keyframe<GradientColor> keyframe, float keyframeProgress) {
    // The shared object is overwritten, so each call returns the same instance.
    cachedColor.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
    return cachedColor;
  }
}
