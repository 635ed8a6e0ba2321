/*
 * Lists apps for locking, each row an app label, icon and switch; flipping a switch updates that
 * CommLockInfo, tells AppLockManager to lock or unlock the package by name, then redraws the row.
 * The adapter keeps its own list, which setData replaces in full. The PackageManager and
 * AppLockManager both come from the constructor's Context and live as long as the adapter.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLockManager;

public class LockAdapter extends RecyclerView.Adapter<LockAdapter.LockViewHolder> {
    @NonNull
    private List<CommLockInfo> apps = new ArrayList<>();
    private PackageManager packageManager;
    private AppLockManager lockManager;

    public LockAdapter(Context context) {
        packageManager = context.getPackageManager();
        lockManager = new AppLockManager(context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public LockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lock_main_list, parent, false);
        return new LockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LockViewHolder holder, int position) {
        final CommLockInfo info = apps.get(position);
        bindAppInfo(holder.appName, holder.lockSwitch, holder.appIcon, info);

        // A new listener per bind so the captured info and position match the row now shown;
        // position is fixed at bind time.
        holder.lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLockToggled(holder.lockSwitch, info, position);
            }
        });
    }

    private void bindAppInfo(TextView appName, SwitchCompat switchCompat,
                             ImageView appIcon, CommLockInfo info) {
        appName.setText(packageManager.getApplicationLabel(info.getAppInfo()));
        // setChecked does not trigger the click listener, so binding never locks or unlocks an
        // app.
        switchCompat.setChecked(info.isLocked());

        ApplicationInfo appInfo = info.getAppInfo();
        appIcon.setImageDrawable(packageManager.getApplicationIcon(appInfo));
    }

    public void setData(@NonNull List<CommLockInfo> data) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not show until setData runs again.
        apps.clear();
        apps.addAll(data);
        notifyDataSetChanged();
    }

    public void onLockToggled(@NonNull SwitchCompat sw, @NonNull CommLockInfo info, int position) {
        // The switch toggles before the click is delivered, so checked means the user just turned
        // locking on.
        if (sw.isChecked()) {
            info.setLocked(true);
            lockManager.lockApp(info.getPackageName());
        } else {
            info.setLocked(false);
            lockManager.unlockApp(info.getPackageName());
        }

        // Rebinds the row so the switch reflects the updated model.
        notifyItemChanged(position);
    }

    public class LockViewHolder extends RecyclerView.ViewHolder {

        private ImageView appIcon;
        private TextView appName;
        private SwitchCompat lockSwitch;

        public LockViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
            lockSwitch = itemView.findViewById(R.id.switch_compat);
        }
    }
}
