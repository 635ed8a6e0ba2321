/*
 * Shows a fixed array of Config.FUNCTION entries in a RecyclerView, inflating one of three row
 * layouts picked by the display type given to the constructor. onCreateViewHolder stores the
 * parent's Context in a field that bind later uses to resolve string and color resource ids, so
 * binding relies on a holder having been created first. Each row click goes through the view
 * holder to the optional OnFunctionClickListener set by setOnFunctionClickListener.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.Config;
import com.makeramen.roundedimageview.RoundedImageView;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

    /**
     * Held by reference; getItemCount reads its length on every call, so the array must not be
     * null.
     */
    private Config.FUNCTION[] functions;
    private OnFunctionClickListener listener;
    private Config.TYPE_DISPLAY_ADAPTER displayType;
    private Context context;

    public interface OnFunctionClickListener {
        public void onFunctionClick(Config.FUNCTION FUNCTION);
    }

    public FunctionAdapter(Config.FUNCTION[] functions, Config.TYPE_DISPLAY_ADAPTER displayType) {
        this.functions = functions;
        this.displayType = displayType;
    }

    @Override
    public int getItemCount() {
        return functions.length;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept in a field because bind needs a Context to turn the title, descrition, action and
        // color ids into text and colors.
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = null;

        // Only these three values pick a layout; any other displayType leaves view null for the
        // holder.
        if (this.displayType == Config.TYPE_DISPLAY_ADAPTER.HORIZOLTAL) {
            view = layoutInflater.inflate(R.layout.item_function_horizontal, parent, false);
        } else if (this.displayType == Config.TYPE_DISPLAY_ADAPTER.VERTICAL) {
            view = layoutInflater.inflate(R.layout.item_function_vertical, parent, false);
        } else if (this.displayType == Config.TYPE_DISPLAY_ADAPTER.SUGGEST) {
            view = layoutInflater.inflate(R.layout.item_function_suggest, parent, false);
        }

        return new FunctionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
        holder.bind(functions[position]);
    }

    public void setOnFunctionClickListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }


    public class FunctionViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title, description, action;
        RoundedImageView suggestLeftImage;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);

            // findViewById returns null for ids missing from the inflated layout; bind checks
            // description and action for null, so only those two may be absent, while icon and
            // title must exist.
            this.icon = itemView.findViewById(R.id.im_icon);
            this.title = itemView.findViewById(R.id.tv_title);
            this.description = itemView.findViewById(R.id.tv_description);
            this.action = itemView.findViewById(R.id.tv_action);
            this.suggestLeftImage = itemView.findViewById(R.id.view_suggest_left);

        }
        private void onItemClick(Config.FUNCTION FUNCTION, View view) {
            // Clicks that arrive before a listener is set are dropped.
            if (FunctionAdapter.this.listener != null) {
                FunctionAdapter.this.listener.onFunctionClick(FUNCTION);
            }
        }

        public void bind(Config.FUNCTION function) {
            if (function != null) {
                this.icon.setImageResource(function.icon);
                this.title.setText(context.getString(function.title));
                if (description != null) {
                    this.description.setText(context.getString(function.descrition));
                }

                // A row with an action label is treated as the suggest style: it also sets the
                // left image from function.background and hides the icon, so any layout with
                // tv_action must also contain view_suggest_left.
                if (action != null) {
                    this.action.setTextColor(context.getResources().getColor(function.color));
                    this.action.setText(context.getString(function.action));
                    suggestLeftImage.setImageResource(function.background);
                    icon.setVisibility(View.GONE);
                }
            }

            // Set outside the null check, so a null entry still reports null on click; reset on
            // each bind so a recycled row reports the function it shows now.
            itemView.setOnClickListener(v -> onItemClick(function, v));
        }
    }

}
