/*
 * Gives RecyclerView grid items spacing: each column's share of the horizontal gap comes from its
 * column index, and vertical gaps use edgeSpacing.
 */
package com.garrilix.wifi.luckly.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int edgeSpacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); //获取item对应下标
        int column = position % spanCount;                  //获取item对应列
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: column 0 gets 30/10, column 1 gets 20/20,
            // column 2 gets 10/30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = edgeSpacing;     //第一行设置顶部间距
            }
            outRect.bottom = edgeSpacing;      //设置底部间距

        } else {
            // Example with spanCount 3 and spacing 30: column 0 gets 0/20, column 1 gets 10/10,
            // column 2 gets 20/0; only rows after the first get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = edgeSpacing;    //设置item网格模式竖向间隔
            }
        }
    }
}
