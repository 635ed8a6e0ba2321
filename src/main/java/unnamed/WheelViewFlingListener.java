/*
 * Turns a fling on the wheel into a scroll: the vertical fling velocity is passed to
 * WheelView.scrollBy, and the gesture is reported as handled.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

public final class WheelViewFlingListener extends GestureDetector.SimpleOnGestureListener {

    private final WheelView wheelView;

    public WheelViewFlingListener(final WheelView wheelViewParam) {
        wheelView = wheelViewParam;
    }

    @Override
    public final boolean onFling(final MotionEvent startEvent, final MotionEvent motionEvent, final float xV, final float yV) {
        wheelView.scrollBy(yV);
        return true;
    }

}
