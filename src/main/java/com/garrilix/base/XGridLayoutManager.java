/*
 * Grid layout manager for RecyclerView lists; spanCount sets how many columns each row holds.
 */
package com.garrilix.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The app's grid layout manager.
 */
public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
