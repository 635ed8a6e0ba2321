/*
 * Holds PointF keyframes and returns a new PointFKeyframeAnimation over them on each
 * createAnimation call.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimator extends KeyframeValueHolder<PointF, PointF> {

    public PointKeyframeAnimator(List<Keyframe2<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation2<PointF, PointF> createAnimation() {
        return new PointFKeyframeAnimation(keyframes);
    }
}
