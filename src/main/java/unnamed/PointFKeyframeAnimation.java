/*
 * Animates a point by linear interpolation between each keyframe's start and end points. A
 * non-null value from a value callback takes precedence over the interpolation.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointFKeyframeAnimation extends BaseKeyframeAnimation<PointF> {
    // Reusable PointF so that getValue doesn't allocate a new one during every frame.
    private final PointF tempPoint = new PointF();

    public PointFKeyframeAnimation(List<Keyframe2<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(Keyframe2<PointF> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        PointF startPoint = keyframe.startValue;
        PointF endPoint = keyframe.endValue;

        if (valueCallback != null) {
            PointF value = valueCallback.getValue(keyframe.startFrame, keyframe.endFrame,
                    startPoint, endPoint, keyframeProgress, getLinearCurrentKeyframeProgress(),
                    getInterpolatedCurrentKeyframeProgress());
            if (value != null) {
                return value;
            }
        }

        // Start (0,10), end (20,30) and progress 0.25 give (0+0.25*20, 10+0.25*20) = (5,15).
        tempPoint.set(
                startPoint.x + (keyframeProgress * (endPoint.x - startPoint.x)),
                startPoint.y + (keyframeProgress * (endPoint.y - startPoint.y)));

        // Every call returns the same PointF, so a caller that keeps a value must copy it before
        // the next call.
        return tempPoint;
    }
}
