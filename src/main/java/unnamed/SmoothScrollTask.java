/*
 * Timer task that scrolls a WheelView in shrinking steps. Each run moves 10% of the remaining
 * distance, at least 1 in the right direction, and posts handler message 1000. It stops with
 * cancelFuture and message 3000 once within 1 of the target or, for a wheel that doesn't loop, on
 * reaching an edge.
 */
package unnamed;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class SmoothScrollTask extends TimerTask {

    // 初始需要滚动的距离
    private int totalDistance;

    // 剩余需要滚动的距离，Integer.MAX_VALUE 表示尚未开始
    private int remainingDistance;
    private final WheelView wheelView;

    private int step;

    public SmoothScrollTask(final WheelView wheelView, final int n) {
        this.wheelView = wheelView;
        totalDistance = n;
        remainingDistance = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = totalDistance;
        }
        //后面会根据remainingDistance来确定是上滑还是下滑
        step = (int) (remainingDistance * 0.1f);
        // The int cast truncates toward zero. For example, 100 gives steps of 10 then 9 (81 left),
        // 5 gives 0 and is bumped to 1, and -15 gives -1.
        if (step == 0) {
            step = remainingDistance < 0 ? -1 : 1;
        }

        // Checked after step is computed, so a remaining distance of ±1 counts as arrived and the
        // last step is never applied.
        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                // With initPosition 2, 5 items and itemHeight 40, top is -80 and bottom is 80; a
                // step landing on or past either edge is undone and scrolling ends.
                float top = (float) (-wheelView.getInitPosition()) * itemHeight;
                float bottom = (float) (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // 超出边界时回退本次位移并停止滚动
                if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.getHandler().sendEmptyMessage(1000);
            // Reduced only after a step is kept, so an undone step never counts as distance
            // travelled.
            remainingDistance -= step;
        }
    }
}
