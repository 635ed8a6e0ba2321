/*
 * Shows a caller-owned list of TaskInfo as rows with an icon, a title and, in CHECK_BOX mode, a
 * check box. The adapter keeps the list reference rather than a copy: getItemCount and
 * onBindViewHolder read it directly, so the caller must notify the adapter after changing it. A
 * tap on a box writes the new state back into that TaskInfo, so the caller reads the selection
 * from its own list.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

/**
 * A list of apps with their icon and name; in CHECK_BOX mode each row has a box that sets the
 * app's checked flag. The list is the caller's own, shown as it changes once notified.
 */
public class AppSelectAdapter extends RecyclerView.Adapter<AppSelectAdapter.AppViewHolder> {
    private final PackageManager packageManager;
    private final TYPE_SELECT type;
    private final List<TaskInfo> tasks;

    public enum TYPE_SELECT {
        CHECK_BOX
    }

    public AppSelectAdapter(Context context, TYPE_SELECT type, List<TaskInfo> tasks) {
        // Taken once so that each bind can load icons without holding the context.
        this.packageManager = context.getPackageManager();
        this.type = type;
        this.tasks = tasks;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        TaskInfo task = tasks.get(position);
        holder.name.setText(task.getTitle());
        // Entries without an ApplicationInfo skip the icon load.
        if (task.getAppinfo() != null) {
            holder.icon.setImageDrawable(task.getAppinfo().loadIcon(packageManager));
        }
        // Only CHECK_BOX shows the box; a null type hides it.
        holder.checkBox.setVisibility(type == TYPE_SELECT.CHECK_BOX ? View.VISIBLE : View.GONE);
        // The state comes from the model on every bind, so a recycled row never keeps another
        // item's check.
        holder.checkBox.setChecked(task.isChceked());
        // A click listener, not a change listener, so the setChecked call above never writes back.
        // By the time onClick runs the box has already toggled, so isChecked gives the new value.
        holder.checkBox.setOnClickListener(v -> task.setChceked(holder.checkBox.isChecked()));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            checkBox = itemView.findViewById(R.id.cb_app_select);
        }
    }
}
