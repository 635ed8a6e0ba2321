package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The expandable list of the junk clean. A group slides open when expanded: each child row fades
 * and drops into place, one after another.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter of this list: subclasses give their rows through getRealChildView and
     * getRealChildrenCount; rows of a group just expanded are animated in.
     */
    public abstract static class AnimatedExpandableBaseAdapter extends BaseExpandableListAdapter {
        private final SparseBooleanArray animated = new SparseBooleanArray();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (!animated.get(groupPosition)) {
                view.setAlpha(0f);
                view.setTranslationY(-view.getResources().getDisplayMetrics().density * 24);
                view.animate().alpha(1f).translationY(0f).setStartDelay(40L * childPosition).setDuration(250).start();
                if (isLastChild) {
                    animated.put(groupPosition, true);
                }
            }
            return view;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
            animated.delete(groupPosition);
        }
    }
}
