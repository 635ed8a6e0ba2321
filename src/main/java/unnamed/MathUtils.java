package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.FloatRange;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.List;

public class MathUtils {


    /**
     * Fractions are dropped toward zero first, so (-2.5, 2) becomes (-2, 2) and gives 0. A y
     * between -1 and 1 becomes 0 and makes the division throw.
     */
    static int floorModFloat(float x, float y) {
        return floorModInt((int) x, (int) y);
    }

    /**
     * Returns the {@code floorDiv} of the arguments.
     */
    private static int floorDiv(int x, int y) {
        // Example: x=-7, y=2 gives r=-3. The signs differ and -6 != -7, so r becomes -4.
        int r = x / y;
        // if the signs are different and modulo not zero, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;
    }

    /**
     * Returns the {@code floorMod} of the arguments.
     */
    private static int floorModInt(int x, int y) {
        // The result takes the sign of y: floorModInt(-7, 2) = -7 - 2*(-4) = 1, while -7 % 2 = -1.
        return x - (y * floorDiv(x, y));
    }

    /**
     * Adds the child's resolved path only when its name matches at this depth; otherwise the
     * accumulator is unchanged.
     */
    public static void collectKeyPathMatches(
            KeyPath fullyResolvedKeyPath, int depth, List<KeyPath> accumulator,
            KeyPath currentPartialKeyPath, ComboListener child) {
        if (fullyResolvedKeyPath.matches(child.getName(), depth)) {
            KeyPath newCurrentPartialKeyPath = currentPartialKeyPath.addKey(child.getName());
            accumulator.add(newCurrentPartialKeyPath.resolve(child));
        }
    }


    /**
     * If min > max, the result is always min.
     */
    public static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }


    public static void buildPath(ShapeData shapeData, Path path) {
        // Reset first, so any earlier contents of path are discarded.
        path.reset();

        PointF initialPoint = shapeData.getInitialPoint();
        path.moveTo(initialPoint.x, initialPoint.y);
        PointF currentPoint = new PointF(initialPoint.x, initialPoint.y);

        for (int i = 0; i < shapeData.getCurves().size(); i++) {
            CubicCurveData curveData = shapeData.getCurves().get(i);
            PointF cp1 = curveData.getControlPoint1();
            PointF cp2 = curveData.getControlPoint2();
            PointF vertex = curveData.getVertex();

            // a segment whose control points lie on its ends is drawn as a straight line
            if (cp1.equals(currentPoint) && cp2.equals(vertex)) {
                path.lineTo(vertex.x, vertex.y);
            } else {
                path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, vertex.x, vertex.y);
            }

            // The next segment starts where this one ended, which the straight-line check above
            // depends on.
            currentPoint.set(vertex.x, vertex.y);
        }

        // Closing adds a straight line from the last vertex back to the initial point.
        if (shapeData.isClosed()) {
            path.close();
        }
    }

    /**
     * Adds two points. Neither input is modified.
     */
    public static PointF addPoints(PointF p1, PointF p2) {
        return new PointF(p1.x + p2.x, p1.y + p2.y);
    }

    /**
     * Ensures that the input value is within the provided range.
     * <p>
     * value < min ? min : value > max ? max : value
     */
    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Linearly interpolate between a and b by amount t.
     */
    public static int lerpInt(int a, int b, @FloatRange(from = 0D, to = 1D) float t) {
        // The result is truncated toward zero: lerpInt(0, 10, 0.25f) gives 2.5, which becomes 2.
        return (int) (a + (b - a) * t);
    }

    /**
     * Linearly interpolate between a and b by amount t.
     */
    public static double lerpDouble(double a, double b, @FloatRange(from = 0D, to = 1D) double t) {
        return a + (b - a) * t;
    }

    /**
     * Linearly interpolate between a and b by amount t.
     */
    public static float lerpFloat(float a, float b, @FloatRange(from = 0D, to = 1D) float t) {
        return a + (b - a) * t;
    }

    /**
     * Both ends are inclusive.
     */
    public static boolean isInRange(final float value, final float min, final float max) {
        return value >= min && value <= max;
    }


}
