/*
 * Binds a row that is itself a nested grid. The grid is built in code rather than inflated, and
 * each holder owns one ImageAdTaskAdapter, attached in the constructor. Binding hands the item's
 * list to that adapter and redraws it.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garrilix.wifi.bean.HomeImageAdTask;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.ImageAdTaskAdapter;

/**
 * A grid of picture links, four to a line, drawn by ImageAdTaskAdapter.
 */
public class HomeImageAdBinder extends ItemViewBinder<HomeImageAdTask, HomeImageAdBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The grid fills the row's width and is as tall as its content.
        RecyclerView gridView = new RecyclerView(parent.getContext());
        gridView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setLayoutManager(new GridLayoutManager(parent.getContext(), 4));
        return new ViewHolder(gridView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeImageAdTask item) {
        // With no data or no list, binding stops early, so a recycled holder keeps the items it
        // showed before.
        if (item.getData() == null || item.getData().getList() == null) {
            return;
        }
        holder.adapter.setItems(item.getData().getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * There is one adapter per holder, so rows never share a grid's items.
         */
        private final ImageAdTaskAdapter adapter = new ImageAdTaskAdapter();

        ViewHolder(RecyclerView gridView) {
            super(gridView);
            gridView.setAdapter(adapter);
        }
    }
}
