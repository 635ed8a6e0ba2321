/*
 * Animates a fling on a WheelView as a timer task. Each run shifts the total scroll by
 * velocity/100 and then moves velocity 20 closer to zero. When the wheel does not loop, it pins
 * the scroll at the first and last item and bounces back with a small opposite velocity. Once the
 * speed is at most 20, it cancels the future and posts one handler message; otherwise each run
 * posts a different message.
 */
package unnamed;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {
    private final float initialVelocity;
    private final WheelView wheelView;
    private float velocity;

    public WheelScrollTask(WheelView wheelViewIn, float initialVelocityIn) {
        wheelView = wheelViewIn;
        initialVelocity = initialVelocityIn;
        // Integer.MAX_VALUE marks the velocity as not set yet, and the first run sets it from the
        // initial value clamped to ±2000, so 3500 becomes 2000 and -150 stays -150.
        velocity = 2147483647;
    }

    @Override
    public final void run() {
        if (velocity == 2147483647) {
            if (Math.abs(initialVelocity) > 2000) {
                velocity = initialVelocity > 0 ? 2000 : -2000;
            } else {
                velocity = initialVelocity;
            }
        }
        if (Math.abs(velocity) >= 0 && Math.abs(velocity) <= 20) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        int offset = (int) (velocity / 100);

        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - offset);

        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + offset;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + offset;
            }

            // The bounce velocity of 40 decays to 20 in this same run, and its offset rounds to 0,
            // so the next run stops the wheel at the pinned edge.
            if (wheelView.getTotalScrollY() <= top) {
                velocity = 40;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                velocity = -40;
            }
        }
        if (velocity < 0) {
            velocity = velocity + 20;
        } else {
            velocity = velocity - 20;
        }
        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
