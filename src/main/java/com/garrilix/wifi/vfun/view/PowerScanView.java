package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

/**
 * The battery of the power saving: it turns while the draining apps are gathered, then names the
 * chosen apps one after another as they are stopped.
 */
public class PowerScanView extends ScanAnimationView {
    private final Runnable step = this::showNext;
    private List<TaskInfo> tasks;
    private int index;
    private int stepMillis;
    private OnAnimationEndListener listener;

    public PowerScanView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.function_icon_power_saving);
        textView.setText(R.string.scaning);
    }

    /**
     * Shows each task's name for stepMillis, then tells the listener. An empty list ends at once.
     */
    public void startCleaning(List<TaskInfo> tasks, int stepMillis, OnAnimationEndListener listener) {
        setVisibility(VISIBLE);
        this.tasks = tasks;
        this.stepMillis = stepMillis;
        this.listener = listener;
        index = 0;
        removeCallbacks(step);
        showNext();
    }

    private void showNext() {
        if (index >= tasks.size()) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        textView.setText(getContext().getString(R.string.stopping_app, tasks.get(index).getTitle()));
        index++;
        postDelayed(step, stepMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(step);
    }
}
