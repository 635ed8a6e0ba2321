/*
 * Builds the outline of an animated star or regular polygon for a Lottie shape layer and caches it
 * as an android.graphics.Path. The constructor turns each shape property into a keyframe
 * animation, registers it with the layer and listens to it. Any value change then marks the cache
 * stale and asks the drawable to redraw. getPath rebuilds the path on the next call: it draws the
 * shape around the origin, moves it to the animated position and applies any simultaneous trim
 * path found by setContents. addValueCallback lets callers override single properties.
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
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

public class PolystarContent implements HasPath, BaseKeyframeAnimation.AnimationListener, ComboListener {
    /**
     * Scales the length of the star's curve handles, multiplied by the vertex radius and its
     * roundedness.
     */
    private static final float IS_TANGENT_MAGIC_NUMBER = 0.47829f;

    private final Path path = new Path();

    private final LottieDrawable lottieDrawable;
    private final String name;
    /**
     * Star shapes get inner radius and inner roundness animations. For any other type both stay
     * null, so code that uses them must check the type or the field.
     */
    private final PolystarShape.Type starType;
    private final BaseKeyframeAnimation<?, Float> points;
    private final BaseKeyframeAnimation<?, PointF> position;
    private final BaseKeyframeAnimation<?, Float> rotation;
    @Nullable private final BaseKeyframeAnimation<?, Float> innerRadius;
    private final BaseKeyframeAnimation<?, Float> outerRadius;
    @Nullable private final BaseKeyframeAnimation<?, Float> innerRoundness;
    private final BaseKeyframeAnimation<?, Float> outerRoundedness;

    /**
     * True means path holds the current outline and getPath may return it unchanged; invalidate
     * sets it back to false.
     */
    private boolean dirty;
    @Nullable private ShapeTrimPathContent trimPath;

    public PolystarContent(
            LottieDrawable lottieDrawableParam, BaseLayer layer, PolystarShape polystarShape) {
        lottieDrawable = lottieDrawableParam;
        name = polystarShape.getName();
        starType = polystarShape.getType();
        points = polystarShape.getPoints().createAnimation();
        position = polystarShape.getPosition().createAnimation();
        rotation = polystarShape.getRotation().createAnimation();
        outerRadius = polystarShape.getOuterRadius().createAnimation();
        outerRoundedness = polystarShape.getOuterRoundedness().createAnimation();
        if (starType == PolystarShape.Type.Star) {
            innerRadius = polystarShape.getInnerRadius().createAnimation();
            innerRoundness = polystarShape.getInnerRoundedness().createAnimation();
        } else {
            innerRadius = null;
            innerRoundness = null;
        }

        // Adding the animations to the layer lets the layer's progress drive their values; the
        // listeners below turn each new value into a rebuild.
        layer.addAnimation(points);
        layer.addAnimation(position);
        layer.addAnimation(rotation);
        layer.addAnimation(outerRadius);
        layer.addAnimation(outerRoundedness);
        if (starType == PolystarShape.Type.Star) {
            layer.addAnimation(innerRadius);
            layer.addAnimation(innerRoundness);
        }

        points.addUpdateListener(this);
        position.addUpdateListener(this);
        rotation.addUpdateListener(this);
        outerRadius.addUpdateListener(this);
        outerRoundedness.addUpdateListener(this);
        if (starType == PolystarShape.Type.Star) {
            innerRadius.addUpdateListener(this);
            innerRoundness.addUpdateListener(this);
        }
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    /**
     * Only marks the cached path stale and requests a redraw; the path itself is rebuilt lazily in
     * getPath.
     */
    private void invalidate() {
        dirty = false;
        lottieDrawable.invalidateSelf();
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

        // Starts from an empty path; a type other than Star or Polygon leaves it empty apart from
        // the close.
        path.reset();

        switch (starType) {
            case Star:
                addStarPath();
                break;
            case Polygon:
                addPolygonPath();
                break;
            default:
                break;
        }

        path.close();

        // The trim is applied last, after the shape has been moved to its position.
        PathUtils.applyTrimPath(path, trimPath);

        dirty = true;
        return path;
    }
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only a trim path listed before this content and of type Simultaneously is used. If
        // several match, the last one wins, and this object is registered as its listener.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof ShapeTrimPathContent) {
                ShapeTrimPathContent trimPathContent = (ShapeTrimPathContent) content;
                if (trimPathContent.getType() == ShapeTrimPath.Type.Simultaneously) {
                    trimPath = trimPathContent;
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override public void resolveKeyPath(
            KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MathUtils.collectKeyPathMatches(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * Routes each supported property to its animation. Inner radius and inner roundness are
     * ignored when their fields are null, and any other property is ignored.
     */
    @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        if (property == LottieProperty.POLYSTAR_POINTS) {
            points.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_ROTATION) {
            rotation.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.POSITION) {
            position.setValueCallback((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperty.POLYSTAR_INNER_RADIUS && innerRadius != null) {
            innerRadius.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_OUTER_RADIUS) {
            outerRadius.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_INNER_ROUNDEDNESS && innerRoundness != null) {
            innerRoundness.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_OUTER_ROUNDEDNESS) {
            outerRoundedness.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }

    /**
     * The point count is floored, so 5.7 draws a pentagon. Each loop step draws one edge from the
     * previous vertex to the next, and the last step returns to the starting vertex. With 5 points
     * the step is 72 degrees and the vertices sit at -90, -18, 54, 126 and 198 degrees.
     */
    private void addPolygonPath() {
        int pointCount = (int) Math.floor(points.getValue().floatValue());

        // Start from the top.
        double currentAngle = Math.toRadians((rotation == null ? 0.0 : rotation.getValue().floatValue()) - 90.0);

        // Roundedness arrives as a percentage, so 50 becomes 0.5.
        float outerRoundedness = this.outerRoundedness.getValue().floatValue() / 100f;
        float outerRadius = this.outerRadius.getValue().floatValue();
        float x = (float) (outerRadius * Math.cos(currentAngle));
        float y = (float) (outerRadius * Math.sin(currentAngle));
        path.moveTo(x, y);
        double polygonAngle = (float) (2.0 * Math.PI / pointCount);
        currentAngle += polygonAngle;
        for (int i = 0; i < Math.ceil(pointCount); i++) {
            float previousX = x;
            float previousY = y;
            x = (float) (outerRadius * Math.cos(currentAngle));
            y = (float) (outerRadius * Math.sin(currentAngle));
            // Rounded edges use a cubic curve whose handles lie along the tangent at each vertex,
            // perpendicular to its radius. Each handle is a quarter of radius times roundedness
            // long: radius 100 at 50 percent gives handles of 12.5.
            if (outerRoundedness != 0) {
                final double cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
                final float cp1Dx = (float) Math.cos(cp1Theta);
                final float cp1Dy = (float) Math.sin(cp1Theta);
                final double cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
                final float cp2Dx = (float) Math.cos(cp2Theta);
                final float cp2Dy = (float) Math.sin(cp2Theta);

                final float r = outerRadius * outerRoundedness * .25f;

                final float cp1x = previousX - r * cp1Dx;
                final float cp1y = previousY - r * cp1Dy;
                final float cp2x = x + r * cp2Dx;
                final float cp2y = y + r * cp2Dy;

                path.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
            } else {
                path.lineTo(x, y);
            }
            currentAngle += polygonAngle;
        }

        PointF position = this.position.getValue();
        // Vertices are computed around the origin; the offset moves the whole outline to the
        // animated position.
        path.offset(position.x, position.y);
        path.close();
    }

    /**
     * Called only for Star shapes, because it reads innerRadius without a null check. Segments
     * alternate between the inner and the outer radius, each turning half an angle step. A
     * fractional point count adds a shorter partial point.
     */
    private void addStarPath() {
        float points = this.points.getValue().floatValue();

        // Start from the top.
        double currentAngle = Math.toRadians((rotation == null ? 0.0 : rotation.getValue().floatValue()) - 90.0);

        float angleStep = (float) (2 * Math.PI / points);

        float halfAngleStep = angleStep / 2.0f;
        // With 5.5 points the step is about 65.45 degrees, the half step about 32.73 and the
        // fraction 0.5. The start angle then moves by 32.73 × 0.5, about 16.36 degrees.
        float partialPointAmount = (points - (int) points);
        float partialPointRadius = 0;
        if (partialPointAmount != 0) {
            currentAngle += halfAngleStep * (1f - partialPointAmount);
        }

        float outerRadius = this.outerRadius.getValue().floatValue();
        float innerRadius = this.innerRadius.getValue().floatValue();
        float innerRoundedness = 0f;
        float outerRoundedness = 0f;
        if (innerRoundness != null) {
            innerRoundedness = innerRoundness.getValue().floatValue() / 100f;
        }

        if (this.outerRoundedness != null) {
            outerRoundedness = this.outerRoundedness.getValue().floatValue() / 100f;
        }

        float x;
        float y;
        float previousX;
        float previousY;

        if (partialPointAmount != 0) {
            // The partial point lies between the radii in proportion to the fraction: outer 100,
            // inner 40 and fraction 0.5 give 70. Without a fraction, the outline starts on an
            // outer vertex half a step before the first inner one.
            partialPointRadius = (outerRadius - innerRadius) * partialPointAmount + innerRadius;
            x = (float) (partialPointRadius * Math.cos(currentAngle));
            y = (float) (partialPointRadius * Math.sin(currentAngle));
            path.moveTo(x, y);
            currentAngle += angleStep * partialPointAmount / 2f;
        }else {
            x = (float) (outerRadius * Math.cos(currentAngle));
            y = (float) (outerRadius * Math.sin(currentAngle));
            path.moveTo(x, y);
            currentAngle += halfAngleStep;
        }

        boolean longSegment = false;
        // Two segments per point, counting a partial point as a whole: 5.5 points gives 12
        // segments and 5 points gives 10.
        double numPoints = Math.ceil(points) * 2;
        for (int i = 0; i < numPoints; i++) {
            float radius = longSegment ? outerRadius : innerRadius;
            float dTheta = halfAngleStep;
            // With a partial point, the turn after the second-to-last segment is only the partial
            // angle, and the last segment ends at the partial radius, so the outline closes on its
            // starting point.
            if (partialPointRadius != 0 && i == numPoints - 2) {
                dTheta = angleStep * partialPointAmount / 2.f;
            }
            if (partialPointRadius != 0 && i == numPoints - 1) {
                radius = partialPointRadius;
            }
            previousX = x;
            previousY = y;
            x = (float) (radius * Math.cos(currentAngle));
            y = (float) (radius * Math.sin(currentAngle));

            if (innerRoundedness == 0 && outerRoundedness == 0) {
                path.lineTo(x, y);
            } else {
                final double cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
                final float cp1Dx = (float) Math.cos(cp1Theta);
                final float cp1Dy = (float) Math.sin(cp1Theta);
                final double cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
                final float cp2Dx = (float) Math.cos(cp2Theta);
                final float cp2Dy = (float) Math.sin(cp2Theta);

                // On a segment that ends at an outer vertex, the start handle uses the inner
                // vertex's radius and roundedness and the end handle the outer ones; the roles
                // swap on the other segments.
                final float cp1Roundedness = longSegment ? innerRoundedness : outerRoundedness;
                final float cp2Roundedness = longSegment ? outerRoundedness : innerRoundedness;
                final float cp1Radius = longSegment ? innerRadius : outerRadius;
                final float cp2Radius = longSegment ? outerRadius : innerRadius;

                float cp1x = cp1Radius * cp1Roundedness * IS_TANGENT_MAGIC_NUMBER *
                        cp1Dx;
                float cp1y =
                        cp1Radius * cp1Roundedness * IS_TANGENT_MAGIC_NUMBER * cp1Dy;
                float cp2x = cp2Radius * cp2Roundedness * IS_TANGENT_MAGIC_NUMBER *
                        cp2Dx;
                float cp2y =
                        cp2Radius * cp2Roundedness * IS_TANGENT_MAGIC_NUMBER * cp2Dy;

                // On the first and last segments the handles at the partial point shrink by the
                // fraction, so a half point gets half-length handles.
                if (partialPointAmount != 0) {
                    if (i == 0) {
                        cp1x *= partialPointAmount;
                        cp1y *= partialPointAmount;
                    } else if (i == numPoints - 1) {
                        cp2x *= partialPointAmount;
                        cp2y *= partialPointAmount;
                    }
                }

                path.cubicTo(previousX - cp1x, previousY - cp1y,
                        x + cp2x, y + cp2y, x, y);
            }

            currentAngle += dTheta;
            longSegment = !longSegment;
        }

        PointF position = this.position.getValue();
        path.offset(position.x, position.y);
        path.close();
    }
}
