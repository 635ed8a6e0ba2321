/*
 * Feeds a two-level list of junk GroupItem headers and their ChildItem rows into
 * AnimatedExpandableListView, recycling rows through convertView with view holders cached in each
 * view's tag. The group list is held by reference, so counts and bound values follow whatever the
 * caller has changed in it. The adapter only reads checked state and never writes it: each header
 * click and checkbox tap goes to the OnJunkActionListener with its positions and the checkbox's
 * new state. Any change to the models must happen on the listener's side and be followed by a
 * refresh.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.ChildItem;
import com.garrilix.wifi.vfun.model.GroupItem;
import com.garrilix.wifi.vfun.utils.FileSizeUtils;
import com.garrilix.wifi.vfun.view.AnimatedExpandableListView;

import java.util.List;

/**
 * Adapter for the list of junk.
 */

public class JunkExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableBaseAdapter {

    /**
     * Built once from the constructor Context and reused for every header and child inflation.
     */
    private LayoutInflater inflater;
    private Context context;
    private List<GroupItem> groups;
    /**
     * Called without a null check by all three click handlers, so it must be non-null.
     */
    private OnJunkActionListener listener;

    public interface OnJunkActionListener {
        /**
         * Called when the check box of a child item is checked or unchecked.
         *
         * @param isChecked true if the check box is checked.
         */
        void onChildChecked(int groupPosition, int childPosition, boolean isChecked);

        /**
         * Called when the check box of a group item is checked or unchecked.
         *
         * @param isChecked true if the check box is checked.
         */
        void onGroupChecked(int groupPosition, boolean isChecked);

        /**
         * Called when a group item is clicked
         */
        void onGroupClicked(int groupPosition);
    }

    public JunkExpandableAdapter(Context context, List<GroupItem> groups, OnJunkActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Reads the group's own children list on each call, so changes to it show after the next
        // refresh.
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        // The cast assumes every element of the children list is a ChildItem; any other element
        // throws ClassCastException here.
        return (ChildItem) groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, so an id names whatever group sits at that index; inserting or
        // reordering groups moves ids to other items.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is its index alone, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;

        final GroupItem groupItem = getGroup(groupPosition);
        // A null convertView means no recycled header: inflate one and cache its views in the tag;
        // otherwise reuse the cached holder.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_junk_header, parent, false);

            groupViewHolder.headerSize = (TextView) convertView.findViewById(R.id.tvHeaderSize);
            groupViewHolder.headerName = (TextView) convertView.findViewById(R.id.item_header_name);
            groupViewHolder.headerCheckBox = (CheckBox) convertView.findViewById(R.id.ckHeader);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Set on every bind, as for the children, so a recycled header reports the group that it
        // shows now.
        convertView.setOnClickListener(v -> onGroupClick(groupPosition, v));

        final GroupViewHolder holder = groupViewHolder;
        // A click listener, not a checked-change one, so the setChecked below does not fire
        // onGroupChecked; only a user tap reports.
        groupViewHolder.headerCheckBox.setOnClickListener(v -> onGroupCheckChanged(groupPosition, holder, v));

        groupViewHolder.headerName.setText(groupItem.getName());
        groupViewHolder.headerSize.setText(FileSizeUtils.formatSize(groupItem.getSize()));
        // The checkbox mirrors groupItem.isChecked on every bind, so a tap's new state lasts only
        // until the next bind unless the listener updates the model.
        groupViewHolder.headerCheckBox.setChecked(groupItem.isChecked());

        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        final ChildItem childItem = getChild(groupPosition, childPosition);
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_junk, parent, false);

            // Views are looked up once per inflated row; the setSelected call that follows stays
            // on the view across recycling.
            childViewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
            ((TextView) childViewHolder.name).setSelected(true);
            childViewHolder.size = (TextView) convertView.findViewById(R.id.tvSize);
            childViewHolder.appIcon = (ImageView) convertView.findViewById(R.id.imgIconApp);
            childViewHolder.fileIconLayout = (RelativeLayout) convertView.findViewById(R.id.viewIconFile);
            childViewHolder.fileApkIcon = (ImageView) convertView.findViewById(R.id.imgFileApk);
            childViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ckItem);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.name.setText(childItem.getName());
        childViewHolder.size.setText(FileSizeUtils.formatSize(childItem.getSize()));
        // Same pattern as the header: the model's state is applied, and the click listener reports
        // only user taps.
        childViewHolder.checkBox.setChecked(childItem.isChecked());

        final ChildViewHolder holder = childViewHolder;
        // Re-attached each bind so the captured group and child positions match the row the
        // recycled view now shows.
        childViewHolder.checkBox.setOnClickListener(v -> onChildCheckChanged(groupPosition, childPosition, holder, v));

        // Item types: 0 = apk, 1 = app cache, 2 = download, 3 = other file
        switch (childItem.getType()) {
            // Each case sets all four visibilities because a recycled view may carry another
            // type's settings; a type outside 0 to 3 matches no case and keeps whatever icons and
            // visibilities the view last had.
            case 0:
                childViewHolder.fileIconLayout.setVisibility(View.VISIBLE);
                childViewHolder.appIcon.setVisibility(View.GONE);
                childViewHolder.fileApkIcon.setVisibility(View.VISIBLE);
                childViewHolder.fileApkIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_android_white_24dp));
                childViewHolder.checkBox.setVisibility(View.VISIBLE);
                break;
            case 1:
                childViewHolder.fileIconLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the apk icon's space in the layout while the app's own icon from
                // getIcon is shown in its place.
                childViewHolder.fileApkIcon.setVisibility(View.INVISIBLE);
                childViewHolder.appIcon.setVisibility(View.VISIBLE);
                childViewHolder.appIcon.setImageDrawable(childItem.getIcon());
                childViewHolder.checkBox.setVisibility(View.VISIBLE);
                break;
            case 2:
                childViewHolder.fileIconLayout.setVisibility(View.VISIBLE);
                childViewHolder.appIcon.setVisibility(View.GONE);
                childViewHolder.fileApkIcon.setVisibility(View.VISIBLE);
                childViewHolder.fileApkIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file_download_white_24dp));
                childViewHolder.checkBox.setVisibility(View.VISIBLE);
                break;
            case 3:
                childViewHolder.fileIconLayout.setVisibility(View.VISIBLE);
                childViewHolder.appIcon.setVisibility(View.GONE);
                childViewHolder.fileApkIcon.setVisibility(View.VISIBLE);
                childViewHolder.fileApkIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_description_white_24dp));
                childViewHolder.checkBox.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on child rows.
        return true;
    }

    /**
     * Called when the check box of a group item is clicked.
     *
     * @param v the clicked check box.
     */
    private void onGroupCheckChanged(int groupPosition, GroupViewHolder holder, View v) {
        // The click has already toggled the checkbox, so isChecked here is its new state.
        listener.onGroupChecked(groupPosition, holder.headerCheckBox.isChecked());
    }

    /**
     * Called when a group item is clicked.
     */
    private void onGroupClick(int groupPosition, View v) {
        listener.onGroupClicked(groupPosition);
    }

    /**
     * Called when the check box of a child item is clicked.
     *
     * @param v         the clicked check box.
     */
    private void onChildCheckChanged(int groupPosition, int childPosition, ChildViewHolder holder, View v) {
        // Same as the group case: the state read is the one after the tap toggled it.
        listener.onChildChecked(groupPosition, childPosition, holder.checkBox.isChecked());
    }

    /**
     * Holders cached in each view's tag so recycled rows skip findViewById.
     */
    private static class GroupViewHolder {
        private TextView headerSize;
        private TextView headerName;
        private CheckBox headerCheckBox;
    }

    private static class ChildViewHolder {
        private TextView name;
        private TextView size;
        private CheckBox checkBox;
        private RelativeLayout fileIconLayout;
        private ImageView appIcon;
        private ImageView fileApkIcon;
    }
}
