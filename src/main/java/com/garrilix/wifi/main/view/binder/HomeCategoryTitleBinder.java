/*
 * Binds the heading row of the task list from the title layout, with one fixed text.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The heading above the task rows of the home list.
 */
public class HomeCategoryTitleBinder extends ItemViewBinder<HomeTaskCategoryTitle, HomeCategoryTitleBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTaskCategoryTitle item) {
        // The item's fields are not read, so every heading shows this same text.
        holder.titleTv.setText("做任务 赚金币");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTv;

        ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
        }
    }
}
