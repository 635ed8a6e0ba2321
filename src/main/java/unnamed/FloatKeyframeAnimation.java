/*
 * Holds float keyframes, either a single default of 0 or a given list, and createValue builds a
 * FloatKeyframeAnimation2 from them.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends KeyframeValueHolder<Float, Float> {

    FloatKeyframeAnimation() {
        super(0f);
    }

    public FloatKeyframeAnimation(List<Keyframe2<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation2<Float, Float> createValue() {
        return new FloatKeyframeAnimation2(keyframes);
    }
}
