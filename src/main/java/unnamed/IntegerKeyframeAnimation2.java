/*
 * Produces the integer value of a keyframe animation at a given progress within one keyframe,
 * letting an optional value callback override the interpolated result.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation2 extends BaseKeyframeAnimation<Integer> {
  public IntegerKeyframeAnimation2(List<Keyframe2<Integer>> keyframes) {
    super(keyframes);
  }

  @Override public Integer getValue(Keyframe2<Integer> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    int startValue = keyframe.startValue;
    int endValue = keyframe.endValue;

    // The callback gets the frame range, both end values and three progress values; if it returns
    // null, MiscUtils.lerp is used instead.
    if (valueCallback != null) {
      Integer value = valueCallback
          .getValue(keyframe.startFrame, keyframe.endFrame, startValue, endValue, keyframeProgress,
              getLinearCurrentKeyframeProgress(), getOverallProgress());
      if (value != null) {
        return value;
      }
    }

    return MiscUtils.lerp(keyframeProgress, startValue, endValue);
  }
}
