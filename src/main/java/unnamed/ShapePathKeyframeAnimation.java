/*
 * Produces an animated Path for shape keyframes: each call blends the keyframe's start and end
 * ShapeData at the given progress into one reused ShapeData, then rebuilds one reused Path from it
 * with MathUtils.buildPath.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;

import java.util.List;

public class ShapePathKeyframeAnimation extends BaseKeyframeAnimation2<ShapeData, Path> {
  /**
   * Both objects are reused on every call, so each returned Path is the same instance and is
   * overwritten by the next call.
   */
  private final ShapeData tempShapeData = new ShapeData();
  private final Path tempPath = new Path();

  public ShapePathKeyframeAnimation(List<Keyframe2<ShapeData>> keyframes) {
    super(keyframes);
  }

  @Override public Path getValueInternal(Keyframe2<ShapeData> keyframe, float keyframeProgress) {
    ShapeData startValue = keyframe.startValue;
    ShapeData endValue = keyframe.endValue;

    tempShapeData.interpolateBetween(startValue, endValue, keyframeProgress);
    MathUtils.buildPath(tempShapeData, tempPath);
    return tempPath;
  }
}
