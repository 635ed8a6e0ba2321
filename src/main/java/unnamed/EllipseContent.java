/*
 * Builds a closed ellipse path for a Lottie shape from two keyframe animations. The size
 * animation's value is the full width and height, and the position animation's value is the
 * centre. The path is cached and rebuilt only after a change is reported by either animation or by
 * a linked trim path. Any such change clears the flag and invalidates the drawable. setContents
 * links simultaneous trim paths that come earlier in the content list. addValueCallback lets
 * ELLIPSE_SIZE and POSITION overrides replace the animated values.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.CircleShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

public class EllipseContent implements HasPath, BaseKeyframeAnimation.AnimationListener, ComboListener {
  private final Path path = new Path();
  private final String name;
  private final LottieDrawable drawable;
  private final CircleShape ellipse;
  private final BaseKeyframeAnimation<?, PointF> positionAnimation;
  private final BaseKeyframeAnimation<?, PointF> offsetAnimation;
  /**
   * True while path holds the current geometry; invalidate sets it false so the next getPath
   * rebuilds it.
   */
  private boolean dirty;

  @Nullable
  private ShapeTrimPathContent trimPath;

  public EllipseContent(LottieDrawable drawable, BaseLayer parent,
      CircleShape ellipse) {
    this.name = ellipse.getName();
    this.drawable = drawable;
    this.positionAnimation = ellipse.getSize().createAnimation();
    this.offsetAnimation = ellipse.getPosition().createAnimation();
    this.ellipse = ellipse;
    // Registering with the parent layer lets both animations advance with the layer's progress.
    parent.addAnimation(positionAnimation);
    parent.addAnimation(offsetAnimation);
    positionAnimation.addUpdateListener(this);
    offsetAnimation.addUpdateListener(this);
  }

  private void invalidate() {
    dirty = false;
    drawable.invalidateSelf();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Path getPath() {
    if (dirty) {
      return path;
    }
    path.reset();

    PointF position = positionAnimation.getValue();
    // The size is halved to give the radii, e.g. a size of 100×60 yields x = 50, y = 30.
    float x = position.x / 2f;
    float y = position.y / 2f;

    // Bezier control point factor for approximating a quarter ellipse
    float cp = 0.55228f;
    // With x = 50, cpx ≈ 27.6: control points sit that far along the tangent from each quadrant
    // end point.
    float cpx =x * cp;
    float cpy =y * cp;
    path.reset();
    // Both branches start at the top point (0, −y). Reversed visits left, bottom, right; the
    // normal branch visits right, bottom, left.
    if (ellipse.isReversed()) {
      path.moveTo(0f, -y);
      path.cubicTo(0f - cpx, -y, -x, 0f - cpy, -x, 0f);
      path.cubicTo(-x, 0f + cpy, 0f - cpx, y, 0f, y);
      path.cubicTo(0f + cpx, y, x, 0f + cpy, x, 0f);
      path.cubicTo(x, 0f - cpy, 0f + cpx, -y, 0f, -y);
    } else {
      path.moveTo(0f, -y);
      path.cubicTo(0f + cpx, -y, x, 0f - cpy, x, 0f);
      path.cubicTo(x, 0f + cpy, 0f + cpx, y, 0f, y);
      path.cubicTo(0f - cpx, y, -x, 0f + cpy, -x, 0f);
      path.cubicTo(-x, 0f - cpy, 0f - cpx, -y, 0f, -y);
    }

    PointF size = offsetAnimation.getValue();
    // The ellipse is built around the origin, then moved so its centre lands on the animated
    // position.
    path.offset(size.x, size.y);
    path.close();
    PathUtils.applyTrimPath(path, trimPath);
    dirty = true;
    return path;
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      // Only simultaneous trim paths are linked. With several, this object listens to each, but
      // trimPath keeps the last one found.
      if (content instanceof ShapeTrimPathContent
          && ((ShapeTrimPathContent) content).getType() == ShapeTrimPath.Type.Simultaneously) {
        trimPath = (ShapeTrimPathContent) content;
        trimPath.addListener(this);
      }
    }
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Other properties are ignored.
    if (property == LottieProperty.ELLIPSE_SIZE) {
      positionAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
    } else if (property == LottieProperty.POSITION) {
      offsetAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
    }
  }

  @Override
  public void onValueChanged() {
    invalidate();
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MathUtils.collectKeyPathMatches(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }
}
