/*
 * Produces the float value of a keyframe at a given progress. A value callback that is set and
 * returns non-null overrides the result; otherwise the start and end values are interpolated.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation2 extends BaseKeyframeAnimation<Float> {
    public FloatKeyframeAnimation2(List<Keyframe2<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    Float getValue(Keyframe2<Float> keyframe, float keyframeProgress) {
        // Both end values must be present before either the callback or the interpolation runs; a
        // null value throws.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        if(valueCallback != null) {
            // Returning null here falls through to the plain interpolation below.
            Float value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, keyframe.startValue,
                    keyframe.endValue, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }

        return MathUtils.lerpFloat(keyframe.startValue, keyframe.endValue, keyframeProgress);
    }
}
