/*
 * Shows a vertical list of sleep records and reports row taps to a listener. Each row gives the
 * record's date, start and end time, duration, and a remark colored by interval type. The view
 * creates its own layout manager and inner adapter at construction. Both the adapter and its click
 * handlers read the outer items list directly, so setSleepDateLists refills that list and then
 * notifies the adapter.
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
import com.garrilix.wifi.bean.SleepPlayBean;

import java.util.ArrayList;

public class SleepPlayRecycerView extends RecyclerView {

    ArrayList<SleepPlayBean> items = new ArrayList<>();
    public SleepPlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SleepPlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LinearLayoutManager layoutManager = new XLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(layoutManager);
        SleepPlayAdapter adapter = new SleepPlayAdapter();
        setAdapter(adapter);
    }
    OnClickItemListener listener;
    public void setOnClickItemListener(OnClickItemListener listener){
        this.listener=listener;
    }
    /**
     * Replaces the contents of the existing list rather than storing the argument, so the adapter
     * keeps reading the same list object; a null argument makes addAll throw.
     */
    public void setSleepDateLists(ArrayList<SleepPlayBean> sleepDateLists) {
        if (items!=null)
            items.clear();
        items.addAll(sleepDateLists);
        Adapter adapter = getAdapter();
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }
     class SleepPlayAdapter extends RecyclerView.Adapter<SleepPlayViewHolder> {

        @Override
        public int getItemCount() {
            return items==null?0:items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull SleepPlayViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Ignores any position outside 0 to size-1, so binding never reads past the list.
            if (position<0||items==null||position>items.size()-1){
                return;
            }
            holder.topTimeView.setText(items.get(position).getCreateDate());
            holder.startTimeView.setText(items.get(position).getStartDate() + " - " + items.get(position).getEndDate());
            holder.durationView.setText(items.get(position).getDurationTime());

            holder.remarksView.setText(items.get(position).getRemarksTip());
            // Types 1 to 4 each set a remark color; any other type sets none, so the text keeps
            // whatever color the recycled row last had.
            if (items.get(position).getIntervalType().equals("1"))
            holder.remarksView.setTextColor(Color.parseColor("#2EB5EF"));
            if (items.get(position).getIntervalType().equals("2"))
            holder.remarksView.setTextColor(Color.parseColor("#2EF0C3"));
            if (items.get(position).getIntervalType().equals("3"))
            holder.remarksView.setTextColor(Color.parseColor("#FFA127"));
            if (items.get(position).getIntervalType().equals("4"))
            holder.remarksView.setTextColor(Color.parseColor("#F03E26"));

            // A new listener is attached on every bind and captures that bind's position. The
            // outer listener is looked up at click time, so one registered after binding is still
            // called.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onItemClick(items.get(position));
                    }
                }
            });

        }

         @NonNull
        @Override
        public SleepPlayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflates against the parent to get its layout params without attaching, since
            // RecyclerView adds the row itself. It then clears any padding the layout declared.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_sleep_play_layout, viewGroup, false);
            inflate.setPadding(0,0,0,0);
            return new SleepPlayViewHolder(inflate);
        }
    }

    class SleepPlayViewHolder extends RecyclerView.ViewHolder {


        private TextView topTimeView;
        private TextView startTimeView;
        private TextView durationView;
        private TextView remarksView;

        /**
         * Looks up the four text views once per row, so binding does not repeat findViewById.
         */
        public SleepPlayViewHolder(View inflate) {
            super(inflate);
            topTimeView = inflate.findViewById(R.id.item_sleep_Top_time);
            startTimeView = inflate.findViewById(R.id.item_sleep_center_starttime);
            durationView = inflate.findViewById(R.id.item_sleep_bot_duration);
            remarksView = inflate.findViewById(R.id.item_sleep_right_remarksTip);
        }
    }
    /**
     * Receives the SleepPlayBean of the tapped row.
     */
    public interface OnClickItemListener{
        void onItemClick(SleepPlayBean sleepPlayBean);
    }
}
