/*
 * Draws a Lottie shape fill: the paths of the contents after it, merged into one path and painted
 * with an animated color and opacity. The constructor registers the color and opacity keyframe
 * animations with the layer and listens for their updates, and each update invalidates the
 * drawable. setContents gathers the path-bearing contents, and both draw and getBounds rebuild the
 * shared path from them under the parent matrix. If the shape fill has no color or no opacity,
 * both animations stay null and draw paints nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapeFill;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements ContentDrawable, BaseKeyframeAnimation.AnimationListener, ComboListener {
    private final Path path = new Path();
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private final Paint paint = new Paint(1);
    @Nullable
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    /**
     * Filled by setContents and read by draw and getBounds, each of which resets the shared path
     * and rebuilds it from this list.
     */
    private final List<HasPath> pathContents = new ArrayList<>();
    private final BaseLayer layer;
    private final String name;

    public FillContent(LottieDrawable drawable, BaseLayer baseLayer, ShapeFill shapeFill) {
        this.layer = baseLayer;
        this.name = shapeFill.getName();
        this.lottieDrawable = drawable;
        // Without color or opacity, both animations are left null and the fill type is never set,
        // so draw returns at once.
        if (shapeFill.getColor() == null || shapeFill.getOpacity() == null) {
            this.colorAnimation = null;
            this.opacityAnimation = null;
            return;
        }
        this.path.setFillType(shapeFill.getFillType());
        this.colorAnimation = shapeFill.getColor().createAnimation();
        this.colorAnimation.addUpdateListener(this);
        baseLayer.addAnimation(this.colorAnimation);
        this.opacityAnimation = shapeFill.getOpacity().createAnimation();
        this.opacityAnimation.addUpdateListener(this);
        baseLayer.addAnimation(this.opacityAnimation);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (this.colorAnimation == null || this.opacityAnimation == null) {
            return;
        }
        L.beginSection("FillContent#draw");
        this.paint.setColor(this.colorAnimation.getValue().intValue());
        // Scales the 0–255 parent alpha by the 0–100 opacity. For example, parentAlpha 255 and
        // opacity 50 give 255/255*50/100*255 = 127.5, which is truncated to 127 and clamped to
        // 0..255.
        this.paint.setAlpha(MathUtils.clampInt((int) ((((((float) parentAlpha) / 255.0f) * ((float) this.opacityAnimation.getValue().intValue())) / 100.0f) * 255.0f), 0, 255));
        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter(this.colorFilterAnimation.getValue());
        }
        // The shared path is rebuilt on every draw, so paths that changed since the last frame are
        // picked up in parent coordinates.
        this.path.reset();
        for (int i = 0; i < this.pathContents.size(); i++) {
            this.path.addPath(this.pathContents.get(i).getPath(), parentMatrix);
        }
        canvas.drawPath(this.path, this.paint);
        L.endSection("FillContent#draw");
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only contents after this fill are collected, and contentsBefore is ignored. Each call
        // appends to the existing list.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof HasPath) {
                this.pathContents.add((HasPath) content);
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        if (property == LottieProperty.COLOR) {
            this.colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.OPACITY) {
            this.opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            if (callback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            // The callback is wrapped in a keyframe animation and registered on the layer, so it
            // advances with the layer and triggers redraws like the color and opacity animations.
            this.colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
            this.colorFilterAnimation.addUpdateListener(this);
            this.layer.addAnimation(this.colorFilterAnimation);
        }
    }

    @Override
    public void onValueChanged() {
        // Any change to color, opacity or color filter redraws the whole drawable.
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MathUtils.collectKeyPathMatches(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        this.path.reset();
        for (int i = 0; i < this.pathContents.size(); i++) {
            this.path.addPath(this.pathContents.get(i).getPath(), parentMatrix);
        }
        this.path.computeBounds(outBounds, false);
        // Grows the bounds by one unit on each side. For example, a path spanning 10..20
        // horizontally reports 9..21.
        outBounds.set(outBounds.left - 1.0f, outBounds.top - 1.0f, outBounds.right + 1.0f, outBounds.bottom + 1.0f);
    }
}
