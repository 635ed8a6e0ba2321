package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Vertical marquee: one child per item of its MarqueeAdapter, flipping every three seconds when
 * there is more than one. The adapter's data changes rebuild the children.
 */
public class XMarqueeView extends ViewFlipper implements MarqueeAdapter.DataChangedListener {

    private MarqueeAdapter adapter;

    public XMarqueeView(Context context) {
        super(context);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(MarqueeAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        stopFlipping();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.createView(this);
            adapter.bindItemView(itemView, this, i);
            addView(itemView);
        }
        if (adapter.getCount() > 1) {
            setFlipInterval(3000);
            startFlipping();
        }
    }
}
