// Stand-in for the PickerView wheel's WheelView: the scroll state (total scroll, item height,
// loop flag) and the scroll machinery that the wheel's timer tasks (the library copies in package
// unnamed) drive: a fling starts the inertia task, its end snaps to the nearest item through the
// smooth-scroll task, and every step redraws through the view's handler.
package com.contrarywind.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.SmoothScrollTask;
import unnamed.WheelScrollTask;

public class WheelView extends View {
    /** The tasks send 1000 after a step and 3000 at their end (both redraw), 2000 when a fling stops. */
    private static final int FLING_ENDED = 2000;

    public enum DividerType {
        FILL, WRAP
    }

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLING_ENDED) {
                snapToItem();
            }
            invalidate();
        }
    };
    private float totalScrollY;
    private float itemHeight;
    private int initPosition;
    private int itemsCount;
    private boolean loop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One line of 18sp text with 1.6 line spacing.
        itemHeight = 1.6f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public boolean isLoop() {
        return loop;
    }

    /** Stops the running scroll task. */
    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** Starts the inertia scroll of a fling with the given vertical velocity. */
    public void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new WheelScrollTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Scrolls the rest of the way to the nearest whole item. */
    private void snapToItem() {
        cancelFuture();
        float offset = (totalScrollY % itemHeight + itemHeight) % itemHeight;
        int distance = (int) (offset > itemHeight / 2 ? itemHeight - offset : -offset);
        future = executor.scheduleWithFixedDelay(new SmoothScrollTask(this, distance), 0, 10, TimeUnit.MILLISECONDS);
    }
}
