package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.ChildItem;

import java.util.List;

/**
 * The cleaning picture of the junk clean: it covers the list and names each chosen item in turn,
 * then tells its listener, which deletes them.
 */
public class CleanJunkFileView extends FrameLayout {
    private final TextView nameText;
    private final Runnable step = this::showNext;
    private List<ChildItem> items;
    private int index;
    private int stepMillis;
    private CleanListener listener;

    public interface CleanListener {
        void onCleanFinished();
    }

    public CleanJunkFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameText = new TextView(context);
        nameText.setGravity(Gravity.CENTER);
        addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows each item's name for stepMillis, then calls the listener once.
     */
    public void startClean(List<ChildItem> items, int stepMillis, CleanListener listener) {
        this.items = items;
        this.stepMillis = stepMillis;
        this.listener = listener;
        index = 0;
        setVisibility(VISIBLE);
        removeCallbacks(step);
        showNext();
    }

    private void showNext() {
        if (index >= items.size()) {
            if (listener != null) {
                listener.onCleanFinished();
            }
            return;
        }
        nameText.setText(getContext().getString(R.string.cleaning_item, items.get(index).getName()));
        index++;
        postDelayed(step, stepMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(step);
    }
}
