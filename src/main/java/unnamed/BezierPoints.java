/*
 * Mutable holder for three PointF values, limited to use inside the library.
 */
package unnamed;

import android.graphics.PointF;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BezierPoints {
    private final PointF firstPoint;
    private final PointF secondPoint;
    private final PointF thirdPoint;

    /**
     * Allocates three new points at (0, 0); the setters then update these instances in place.
     */
    public BezierPoints() {
        this.firstPoint = new PointF();
        this.secondPoint = new PointF();
        this.thirdPoint = new PointF();
    }

    public void setThirdPoint(float x, float y) {
        this.thirdPoint.set(x, y);
    }

    public void setSecondPoint(float x, float y) {
        this.secondPoint.set(x, y);
    }

    /**
     * Getters return the stored instances, so changing a returned point changes this holder.
     */
    public PointF getSecondPoint() {
        return this.secondPoint;
    }

    public PointF getFirstPoint() {
        return this.firstPoint;
    }

    public PointF getThirdPoint() {
        return this.thirdPoint;
    }

    public void setFirstPoint(float x, float y) {
        this.firstPoint.set(x, y);
    }

    /**
     * Keeps the given references rather than copies, so the caller and this object share the
     * points.
     */
    public BezierPoints(PointF firstPoint, PointF secondPoint, PointF thirdPoint) {
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        this.thirdPoint = thirdPoint;
    }
}
