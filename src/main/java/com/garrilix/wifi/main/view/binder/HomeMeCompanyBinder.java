/*
 * Binds the footer of the "me" page by reusing the title layout with centered text. Each bind
 * builds the line from the app-name string and the version name that DeviceUtils2 reads.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeCompany;
import com.garrilix.wifi.utils.DeviceUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The footer of the "me" page: the app's name and version.
 */
public class HomeMeCompanyBinder extends ItemViewBinder<HomeMeCompany, HomeMeCompanyBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This reuses the heading layout, since the footer is a single line of text.
        return new ViewHolder(inflater.inflate(R.layout.home_item_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeMeCompany item) {
        Context context = holder.itemView.getContext();
        // An app name of "App" and a version of "2.0" give "App v2.0".
        holder.titleTv.setText(context.getString(R.string.app_name) + " v" + DeviceUtils2.getAppVersionName(context));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTv;

        ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
            // The text is centered once, when the holder is created, and binding does not change
            // it.
            titleTv.setGravity(Gravity.CENTER);
        }
    }
}
