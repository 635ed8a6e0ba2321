/*
 * Shows flagged apps from a TaskInfo list, each row with app name, package name, virus name and
 * icon, plus Ignore and Uninstall actions passed to OnVirusActionListener as adapter positions.
 * onCreateViewHolder takes the PackageManager from the parent's Context, and bind needs it to load
 * the icon, so binding relies on a holder having been created first. The task list is held by
 * reference, so the caller's changes show after a notify.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class VirusAdapter extends RecyclerView.Adapter<VirusAdapter.VirusViewHolder> {

    private List<TaskInfo> tasks;
    private OnVirusActionListener listener;
    /**
     * Null until the first onCreateViewHolder; bind relies on it to load icons.
     */
    private PackageManager packageManager;

    public interface OnVirusActionListener {
        void onIgnoreClick(int adapterPosition);

        void onUninstallClick(int adapterPosition);
    }

    public VirusAdapter(List<TaskInfo> tasks, OnVirusActionListener listener) {
        this.tasks = tasks;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @NonNull
    @Override
    public VirusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_virus, parent, false);
        packageManager = parent.getContext().getPackageManager();

        return new VirusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VirusViewHolder holder, int position) {
        // A null entry is skipped, so a recycled row keeps the previous app's content.
        if (tasks.get(position) != null) {
            holder.bind(tasks.get(position));
        }
    }

    public class VirusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView appName, packageName, virusName;
        RoundedImageView icon;

        public VirusViewHolder(@NonNull View itemView) {
            super(itemView);

            this.appName = itemView.findViewById(R.id.tv_appname);
            this.packageName = itemView.findViewById(R.id.tv_pkgname);
            this.icon = itemView.findViewById(R.id.im_iconApp);
            this.virusName = itemView.findViewById(R.id.tv_virus_name);

            View ignoreView = itemView.findViewById(R.id.tv_ignore);
            View uninstallView = itemView.findViewById(R.id.tv_uninstall);

            // The holder itself handles both buttons and tells them apart by view id in onClick.
            ignoreView.setOnClickListener(this);
            uninstallView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int id = v.getId();
                if (id == R.id.tv_ignore) {
                    // getAdapterPosition is read at click time so the index follows moves;
                    // RecyclerView returns NO_POSITION (-1) for a row being removed or not yet
                    // laid out.
                    listener.onIgnoreClick(getAdapterPosition());
                } else if (id == R.id.tv_uninstall) {
                    listener.onUninstallClick(getAdapterPosition());
                }
            }
        }

        public void bind(TaskInfo taskInfo) {

            // Each text is set only when non-empty; an empty value leaves whatever the recycled
            // row showed before.
            if (!TextUtils.isEmpty(taskInfo.getTitle())) {
                this.appName.setText(taskInfo.getTitle());
            }
            if (!TextUtils.isEmpty(taskInfo.getPackageName())) {
                this.packageName.setText(taskInfo.getPackageName());
            }
            if (!TextUtils.isEmpty(taskInfo.getVirusName())) {
                this.virusName.setText(taskInfo.getVirusName());
            }

            // Not guarded like the texts: getAppinfo must be non-null, and the icon is loaded
            // again on every bind.
            this.icon.setImageDrawable(taskInfo.getAppinfo().loadIcon(packageManager));
        }
    }
}
