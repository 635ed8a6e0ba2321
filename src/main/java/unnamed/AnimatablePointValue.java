/*
 * Wraps a list of point keyframes and turns it into an animation: if the first keyframe is static
 * it builds a PointFKeyframeAnimation, otherwise a PathPointEvaluator. The no-argument form holds
 * a single keyframe at (0, 0).
 */
package unnamed;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

public class AnimatablePointValue implements ValueHolder<PointF, PointF> {

    private final List<Keyframe2<PointF>> keyframes;

    public AnimatablePointValue() {
        this.keyframes = Collections.singletonList(new Keyframe2<>(new PointF(0, 0)));
    }

    public AnimatablePointValue(List<Keyframe2<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public BaseKeyframeAnimation2<PointF, PointF> createAnimation() {
        if (keyframes.get(0).isStatic()) {
            return new PointFKeyframeAnimation(keyframes);
        } else {
            return new PathPointEvaluator(keyframes);
        }
    }
}
