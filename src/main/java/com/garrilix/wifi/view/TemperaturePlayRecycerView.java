/*
 * Vertical list of temperature records that sets itself up: the constructor installs an
 * XLinearLayoutManager and an inner adapter that reads the outer temperatureItems list directly.
 * setSleepDateLists replaces the list's contents and notifies the adapter, and tapping a row hands
 * that row's bean to the OnClickItemListener if one is set. Each row shows the record's date,
 * temperature text and remark, with the remark coloured by its interval type.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TemperaturePlayBean;

import java.util.ArrayList;

public class TemperaturePlayRecycerView extends RecyclerView {
    /**
     * setSleepDateLists copies entries into this list, so later changes to the caller's list show
     * only when it is called again.
     */
    ArrayList<TemperaturePlayBean> temperatureItems = new ArrayList<>();
    OnClickItemListener onClickItemListener;

    public TemperaturePlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperaturePlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new XLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        TemperatureAdapter adapter = new TemperatureAdapter();
        setAdapter(adapter);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Gets the bean of a tapped row; it is called from the row's click listener on the UI thread.
     */
    public interface OnClickItemListener {
        void onItemClick(TemperaturePlayBean bean);
    }

    class TemperatureViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView,remarksView,startTimeView;

        public TemperatureViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.item_temperature_Top_time);
            startTimeView = itemView.findViewById(R.id.item_temperature_center_starttime);
            remarksView = itemView.findViewById(R.id.item_temperature_right_remarksTip);
        }
    }


    class TemperatureAdapter extends RecyclerView.Adapter<TemperatureViewHolder> {

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the adapter then shows no rows.
            return temperatureItems == null ? 0 : temperatureItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull TemperatureViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // A position outside the list leaves the holder as it was.
            if (position < 0 || temperatureItems == null || position > temperatureItems.size() - 1) {
                return;
            }
            holder.timeView.setText(temperatureItems.get(position).getCreateDate());
            holder.remarksView.setText(temperatureItems.get(position).getRemarksTip());
            holder.startTimeView.setText(temperatureItems.get(position).getTemperatureStr());
            // Types "1" to "6" map to six colours; any other type sets none, so a recycled row
            // keeps the colour it had before.
            if (temperatureItems.get(position).getIntervalType().equals("1")) {
                holder.remarksView.setTextColor(Color.parseColor("#44D7B6"));
            }
            if (temperatureItems.get(position).getIntervalType().equals("2")) {
                holder.remarksView.setTextColor(Color.parseColor("#32C5FF"));
            }
            if (temperatureItems.get(position).getIntervalType().equals("3")) {
                holder.remarksView.setTextColor(Color.parseColor("#F7B500"));
            }
            if (temperatureItems.get(position).getIntervalType().equals("4")) {
                holder.remarksView.setTextColor(Color.parseColor("#FA6400"));
            }
            if (temperatureItems.get(position).getIntervalType().equals("5")) {
                holder.remarksView.setTextColor(Color.parseColor("#E02020"));
            }
            if (temperatureItems.get(position).getIntervalType().equals("6")) {
                holder.remarksView.setTextColor(Color.parseColor("#BD1010"));
            }
            // A new listener is set on every bind, so it uses the position from the latest
            // binding, and the bean is looked up when the click happens.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) onClickItemListener.onItemClick(temperatureItems.get(position));
                }
            });
        }

        @NonNull
        @Override
        public TemperatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false: the parent only supplies layout params, and RecyclerView
            // attaches the view itself.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_temperature_play_layout, parent, false);
            // Padding from the item layout is cleared.
            item.setPadding(0,0,0,0);
            return new TemperatureViewHolder(item);
        }
    }

    /**
     * Clears and refills the same list rather than replacing it, since the adapter reads this
     * field; notifyDataSetChanged then rebinds every row.
     */
    public void setSleepDateLists(ArrayList<TemperaturePlayBean> list) {
        if (temperatureItems != null) temperatureItems.clear();
        temperatureItems.addAll(list);
        RecyclerView.Adapter dateListsAdapter = getAdapter();
        if (dateListsAdapter != null) dateListsAdapter.notifyDataSetChanged();
    }
}
