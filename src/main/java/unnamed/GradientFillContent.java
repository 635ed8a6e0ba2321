/*
 * Draws a Lottie gradient fill. The paths of later sibling contents are merged under the parent
 * matrix and painted with a linear or radial shader built from four keyframe animations: color
 * stops, opacity, start point and end point. Shaders are cached per gradient type, keyed by a hash
 * of the three gradient animations' progress quantised into cacheSteps buckets, so frames in the
 * same bucket reuse one shader. Every animation change invalidates the LottieDrawable. An optional
 * color filter can be attached through addValueCallback.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.model.content.GradientFill;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

public class GradientFillContent implements ContentDrawable, BaseKeyframeAnimation.AnimationListener, ComboListener {

    @NonNull private final String   name;
    /**
     * Keyed by getGradientHash; this class only ever adds entries.
     */
    private final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    private final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();

    private final Matrix                gradientMatrix = new Matrix();
    /**
     * A shared scratch path that both draw and getBounds rebuild from scratch.
     */
    private final Path                  path           = new Path();
    private final Paint                 paint          = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF                 boundsRect     = new RectF();
    /**
     * Filled by setContents with the later sibling contents that have a path.
     */
    private final List<HasPath>         contents       = new ArrayList<>();
    private final GradientType          gradientType;
    private final int                   cacheSteps;
    private final BaseKeyframeAnimation<GradientColor, GradientColor>      colorStopsAnimation;
    private final BaseKeyframeAnimation<Integer, Integer>      opacityAnimation;
    private final BaseKeyframeAnimation<PointF, PointF>        startPointAnimation;
    private final BaseKeyframeAnimation<PointF, PointF>        endPointAnimation;
    private final LottieDrawable              lottieDrawable;
    @Nullable
    private BaseKeyframeAnimation<ColorFilter, ColorFilter>      colorFilterAnimation;
    private final BaseLayer               layer;

    public GradientFillContent(LottieDrawable lottieDrawable, BaseLayer layer, GradientFill fill) {
        this.layer = layer;
        this.name = fill.getName();
        this.lottieDrawable = lottieDrawable;
        gradientType = fill.getGradientType();
        path.setFillType(fill.getFillType());
        // One bucket per 32 ms of composition duration, truncated. A 2000 ms composition gives
        // 2000 / 32 = 62.5, so 62 buckets.
        cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / 32f);

        colorStopsAnimation = fill.getGradientColor().createAnimation();
        // Each animation is added to the layer, which drives its progress. Listening to it makes
        // every value change trigger a redraw through onValueChanged.
        colorStopsAnimation.addUpdateListener(this);
        layer.addAnimation(colorStopsAnimation);

        opacityAnimation = fill.getOpacity().createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);

        startPointAnimation = fill.getStartPoint().createAnimation();
        startPointAnimation.addUpdateListener(this);
        layer.addAnimation(startPointAnimation);

        endPointAnimation = fill.getEndPoint().createAnimation();
        endPointAnimation.addUpdateListener(this);
        layer.addAnimation(endPointAnimation);
    }

    private int getGradientHash() {
        // Each progress is scaled to a bucket index, and each nonzero index multiplies the hash by
        // 31 times itself. Example with cacheSteps 62, start progress 0.5, end 0 and color 1:
        // start gives 31, so the hash becomes 17*31*31 = 16337. End is skipped. Color gives 62, so
        // the hash becomes 16337*31*62 = 31399714.
        int startPointProgress = Math.round(startPointAnimation.getProgress() * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.getProgress() * cacheSteps);
        int colorStopProgress = Math.round(colorStopsAnimation.getProgress() * cacheSteps);
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorStopProgress != 0) {
            hash = hash * 31 * colorStopProgress;
        }
        return hash;
    }

    private LinearGradient getLinearGradient() {
        int gradientHash = getGradientHash();
        // A hit returns the cached shader even if the current values moved within the same bucket,
        // so colors and points only refresh when a bucket changes.
        LinearGradient gradient = linearGradientCache.get(gradientHash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();

        GradientColor gradientColor = colorStopsAnimation.getValue();
        int[] colors = gradientColor.getColors();
        float[] positions = gradientColor.getPositions();

        gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x,
                endPoint.y, colors, positions, Shader.TileMode.CLAMP);

        linearGradientCache.put(gradientHash, gradient);
        return gradient;
    }

    private RadialGradient getRadialGradient() {
        int gradientHash = getGradientHash();
        RadialGradient gradient = radialGradientCache.get(gradientHash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();

        GradientColor gradientColor = colorStopsAnimation.getValue();
        int[] colors = gradientColor.getColors();
        float[] positions = gradientColor.getPositions();

        // Centred on the start point, with a radius equal to the start-to-end distance; start
        // (0,0) and end (3,4) give radius 5.
        gradient = new RadialGradient(startPoint.x, startPoint.y, (float) Math.hypot(
                (double) (endPoint.x - startPoint.x),
                (double) (endPoint.y - startPoint.y)),
                colors, positions, Shader.TileMode.CLAMP);

        radialGradientCache.put(gradientHash, gradient);
        return gradient;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        L.beginSection("GradientFillContent#draw");
        // Paths are added already transformed by parentMatrix, so the fill is in canvas space.
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(boundsRect, false);

        Shader shader;
        if (gradientType == GradientType.Linear) {
            shader = getLinearGradient();
        } else {
            shader = getRadialGradient();
        }
        // Gradient points are in the layer's own coordinates, so the parent matrix is set on the
        // shader to move the gradient with the transformed path.
        gradientMatrix.set(parentMatrix);
        shader.setLocalMatrix(gradientMatrix);
        paint.setShader(shader);
        // The filter value is read on every draw, so callback changes show on the next frame.
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        // Combines parent alpha (0-255) with opacity (0-100) back into 0-255. For example,
        // parentAlpha 255 and opacity 50 give 255/255*50/100*255 = 127.5, truncated to 127. The
        // clamp keeps any result within 0 to 255.
        int alpha = (int) (parentAlpha / 255f * opacityAnimation.getValue() / 100f * 255f);
        paint.setAlpha(MathUtils.clampInt(alpha, 0, 255));

        canvas.drawPath(path, paint);
        L.endSection("GradientFillContent#draw");
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only contents after this one are collected; earlier ones, and any without a path, are
        // ignored.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof HasPath) {
                contents.add((HasPath) content);
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // Only COLOR_FILTER is handled, and a null callback removes the filter animation. Other
        // properties are ignored.
        if (property == LottieProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                // The wrapper animation is registered and listened to like the other four, so its
                // changes also trigger a redraw.
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }

    @Override
    public void onValueChanged() {
        // Any change in a listened animation requests a redraw of the whole drawable.
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MathUtils.collectKeyPathMatches(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(outBounds, false);
        // Add padding to account for rounding errors.
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
    }
}
