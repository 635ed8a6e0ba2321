// Stand-in for the CountdownView library's CountdownView: a text view that counts a given time
// down to zero, showing HH:mm:ss, and reports each interval and the end to its listeners.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts a given time down to zero with a one-second Handler tick on the main thread and shows the
 * rounded-up remaining seconds as HH:mm:ss text. Unlike the library's CountdownView, which extends
 * View and draws its own time units with configurable styles, this stub is a TextView with one
 * fixed format. Detaching only removes the pending tick, so a running countdown catches up when
 * the view is attached again.
 */
public class CountdownView extends TextView {
    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private long remainTime;
    private boolean running;
    private OnCountdownEndListener endListener;
    private OnCountdownIntervalListener intervalListener;
    private long interval;
    private long lastIntervalRemain;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts counting down from millis; a running countdown is replaced. */
    public void start(long millis) {
        stop();
        if (millis <= 0) {
            remainTime = 0;
            show(0);
            return;
        }
        remainTime = millis;
        lastIntervalRemain = millis;
        endTime = SystemClock.elapsedRealtime() + millis;
        running = true;
        show(millis);
        handler.postDelayed(tick, Math.min(TICK, millis));
    }

    /** Stops the countdown and keeps the remaining time. */
    public void stop() {
        if (running) {
            remainTime = Math.max(0, endTime - SystemClock.elapsedRealtime());
        }
        running = false;
        handler.removeCallbacks(tick);
    }

    public long getRemainTime() {
        if (running) {
            return Math.max(0, endTime - SystemClock.elapsedRealtime());
        }
        return remainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    /** The listener is called each time another interval (in ms) of the countdown has passed. */
    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        this.interval = interval;
        intervalListener = listener;
    }

    private void update() {
        if (!running) {
            return;
        }
        long remain = Math.max(0, endTime - SystemClock.elapsedRealtime());
        remainTime = remain;
        show(remain);
        if (intervalListener != null && interval > 0 && lastIntervalRemain - remain >= interval) {
            lastIntervalRemain = remain;
            intervalListener.onInterval(this, remain);
        }
        if (remain == 0) {
            running = false;
            if (endListener != null) {
                endListener.onEnd(this);
            }
            return;
        }
        handler.postDelayed(tick, Math.min(TICK, remain));
    }

    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            update();
        }
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }
}
