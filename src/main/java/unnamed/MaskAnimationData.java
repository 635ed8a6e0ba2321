/*
 * Creates a path animation and an opacity animation for each Lottie mask and keeps three lists
 * aligned by index, so entry i of the paths and opacities belongs to mask i.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimationData {

  private final List<Mask> masks;
  private final List<BaseKeyframeAnimation<ShapeData, Path>> maskPaths;
  private final List<BaseKeyframeAnimation<Integer, Integer>> opacities;

  public MaskAnimationData(List<Mask> masks) {
    this.masks = masks;
    // Both lists are sized to the mask count; an empty mask list gives empty animation lists.
    this.maskPaths = new ArrayList<>(masks.size());
    this.opacities = new ArrayList<>(masks.size());
    for (int i = 0; i < masks.size(); i++) {
      this.maskPaths.add(masks.get(i).getMaskPath().createAnimation());
      this.opacities.add(masks.get(i).getOpacity().createAnimation());
    }
  }

  /**
   * The getters return the internal lists themselves, not copies.
   */
  public List<Mask> getMasks() {
    return masks;
  }

  public List<BaseKeyframeAnimation<ShapeData, Path>> getMaskPaths() {
    return maskPaths;
  }

  public List<BaseKeyframeAnimation<Integer, Integer>> getOpacities() {
    return opacities;
  }
}
