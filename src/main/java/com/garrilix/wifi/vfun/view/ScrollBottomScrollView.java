/*
 * After every scroll the view compares the bottom of its content with the bottom of the visible
 * area. The listener fires only on the step from not at the bottom to at the bottom. The atBottom
 * field remembers the last state, so scrolling away and back fires again.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import unnamed.RefreshListener;

/**
 * ScrollView that tells its listener once each time it is scrolled to the bottom of its content.
 */
public class ScrollBottomScrollView extends ScrollView {
    private RefreshListener onBottomReached;
    private boolean atBottom;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReached(RefreshListener listener) {
        onBottomReached = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // For example, content ending at 2000 in an 800 px view counts as the bottom once t
        // reaches 1200. Without a child it never does.
        boolean bottom = content != null && content.getBottom() <= getHeight() + t;
        if (bottom && !atBottom && onBottomReached != null) {
            onBottomReached.onRefresh();
        }
        atBottom = bottom;
    }
}
