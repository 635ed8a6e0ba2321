/*
 * Gives the fixed-entry rows of the home lists one shared binder. A subclass passes its icon and
 * three texts to the constructor and says, through target, which screen a tap opens.
 * onCreateViewHolder inflates the row and attaches the click once per holder. onBindViewHolder
 * then writes the same four values into every row it binds, whatever the item holds.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * An entry of the home lists (home_item_entry): the icon and texts given here never change (a
 * subclass may bind its own), and a tap opens the screen that target gives.
 */
public abstract class EntryBinder<T> extends ItemViewBinder<T, EntryBinder.ViewHolder> {
    /**
     * These are set once per binder and shared by all rows it binds.
     */
    private final int icon;
    private final String title;
    private final String content;
    private final String button;

    protected EntryBinder(int icon, String title, String content, String button) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.button = button;
    }

    /**
     * This is called on every tap, with the tapped view's context, so each tap builds a new
     * intent.
     */
    protected abstract Intent target(Context context);

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_item_entry, parent, false));
        // The listener is set once per holder, not per bind; because target does not read the
        // item, a recycled holder still opens the right screen.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(target(v.getContext())));
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull T item) {
        // The item is not read; every row gets the same icon and texts.
        holder.iconIv.setImageResource(icon);
        holder.titleTv.setText(title);
        holder.contentTv.setText(content);
        holder.btnTv.setText(button);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView titleTv;
        final TextView contentTv;
        final TextView btnTv;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iconIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            btnTv = itemView.findViewById(R.id.btnTv);
        }
    }
}
