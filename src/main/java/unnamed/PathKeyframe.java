/*
 * Point keyframe that also builds a Path from its start to its end point, shaped by the source
 * keyframe's two control points.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

public class PathKeyframe extends Keyframe<PointF> {
    @Nullable private Path path;

    public PathKeyframe(LottieComposition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator,
                keyframe.startFrame, keyframe.endFrame);

        // No path is built when the keyframe starts and ends at the same point.
        boolean pointEqual = endValue != null && startValue != null && startValue.equals(endValue.x, endValue.y);
        if (endValue != null && !pointEqual) {
            path = Utils.createPath(startValue, endValue, keyframe.pathCp1,
                    keyframe.pathCp2);
        }
    }

    /**
     * Null when the keyframe has no end value or when start and end are the same point.
     */
    @Nullable
    Path getPath() {
        return path;
    }
}
