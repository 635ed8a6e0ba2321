/*
 * Shows LockAutoTime choices as radio rows and keeps the selection as a label string, not a
 * position. setSelected stores the label and redraws every row. onBindViewHolder checks each row
 * whose label equals it, so rows with equal labels would be checked together. A tap calls
 * setSelected first and then the listener.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.LockAutoTime;

import java.util.List;

/**
 * The auto-lock times as a single-choice list: the row whose label is the selected value is
 * marked; a tap marks that row and tells the listener, with whether it is the last row.
 */
public class LockTimeAdapter extends RecyclerView.Adapter<LockTimeAdapter.TimeViewHolder> {
    private final List<LockAutoTime> lockTimes;
    private final Context context;
    /**
     * Null until setSelected is called, and then no row matches, so none is checked.
     */
    private String selected;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(LockAutoTime autoTime, boolean isLast);
    }

    public LockTimeAdapter(List<LockAutoTime> lockTimes, Context context) {
        this.lockTimes = lockTimes;
        this.context = context;
    }

    public void setSelected(String selected) {
        this.selected = selected;
        // Redraws the whole list so the row checked before is cleared as well.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return lockTimes.size();
    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
        LockAutoTime time = lockTimes.get(position);
        holder.radio.setText(time.getLabel());
        // equals is called on the label, so every LockAutoTime here needs a non-null label.
        holder.radio.setChecked(time.getLabel().equals(selected));
        // The selection is updated before the listener runs, so the listener already sees the new
        // row checked.
        holder.radio.setOnClickListener(v -> {
            setSelected(time.getLabel());
            if (listener != null) {
                // With five times in the list, only position 4 gives isLast true.
                listener.onItemClick(time, position == lockTimes.size() - 1);
            }
        });
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {
        RadioButton radio;

        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.rb_lock_time);
        }
    }
}
