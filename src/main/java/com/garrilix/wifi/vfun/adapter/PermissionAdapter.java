/*
 * Shows a list of Config.PERMISSION_DANGEROUS entries as rows of title and description text. The
 * list is held by reference and its entries are bound one to one by position.
 */
package com.garrilix.wifi.vfun.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.Config;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    /**
     * Held by reference; getItemCount reads its size on each call.
     */
    private List<Config.PERMISSION_DANGEROUS> permissions;

    public PermissionAdapter(List<Config.PERMISSION_DANGEROUS> permissions) {
        this.permissions = permissions;
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        // A null entry is skipped, so a recycled row keeps the text it showed before.
        if (permissions.get(position) != null) {
            holder.bind(permissions.get(position));
        }
    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_app, parent, false);
        return new PermissionViewHolder(view);
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {

        TextView title, content;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);

            this.title = itemView.findViewById(R.id.tv_title);
            this.content = itemView.findViewById(R.id.tv_content);
        }

        public void bind(Config.PERMISSION_DANGEROUS permissionDangerous) {

            // Both values are set on every bind, so a reused row never keeps the previous entry's
            // text.
            this.title.setText(permissionDangerous.title);
            this.content.setText(permissionDangerous.description);

        }
    }
}
