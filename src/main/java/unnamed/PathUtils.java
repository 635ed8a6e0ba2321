package unnamed;

import android.graphics.Path;
import android.support.annotation.Nullable;

import com.airbnb.lottie.utils.Utils;

/**
 * Path helpers for the shape contents.
 */
class PathUtils {

    /**
     * Trims path to the trim content's current start and end (in percent) and offset (in
     * degrees). A null trim leaves the path as it is.
     */
    static void applyTrimPath(Path path, @Nullable ShapeTrimPathContent trimPath) {
        if (trimPath == null) {
            return;
        }
        float start = trimPath.getStartAnimation().getValue();
        float end = trimPath.getEndAnimation().getValue();
        float offset = trimPath.getOffsetAnimation().getValue();
        Utils.applyTrimPathIfNeeded(path, start / 100f, end / 100f, offset / 360f);
    }
}
