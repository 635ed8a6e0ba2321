/*
 * Shows weight records in a vertical list, one row per WeightPlayBean. setSleepDateLists copies
 * new records into the view's own list and refreshes every row. The inner adapter reads that list
 * directly and fills each row with the creation date, a "BMI:" value and a remark whose color
 * depends on the interval type. Tapping a row passes that row's bean to the listener set with
 * setOnClickItemListener.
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
import com.garrilix.wifi.bean.WeightPlayBean;

import java.util.ArrayList;

public class WeightPlayRecycerView extends RecyclerView {

    /**
     * Owned by this view. Callers replace its contents through setSleepDateLists instead of
     * handing over their own list.
     */
    ArrayList<WeightPlayBean> weightList = new ArrayList<>();
    /**
     * May be null, in which case row taps do nothing.
     */
    OnItemClickListener onClickItemListener;

    public interface OnItemClickListener {
        void onItemClick(WeightPlayBean bean);
    }

    public WeightPlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WeightPlayRecycerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The adapter is attached once, in the constructor. Because it reads weightList on every call,
     * it sees each change once notified.
     */
    private void initLayout() {
        LinearLayoutManager layoutManager = new XLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        setAdapter(new WeightAdapter());
    }

    public void setOnClickItemListener(OnItemClickListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * The old records are cleared before the new ones are added, so the list is replaced, not
     * appended to. notifyDataSetChanged then rebinds every visible row.
     */
    public void setSleepDateLists(ArrayList<WeightPlayBean> tempList) {
        if (weightList != null) {
            weightList.clear();
        }
        weightList.addAll(tempList);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    class WeightAdapter extends RecyclerView.Adapter<WeightViewHolder> {

        @Override
        public int getItemCount() {
            return weightList == null ? 0 : weightList.size();
        }

        @Override
        @NonNull
        public WeightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).
                    inflate(R.layout.item_weight_play_layout, parent, false);
            // Clears any padding the row layout declares, so rows sit edge to edge.
            inflate.setPadding(0, 0, 0, 0);

            return new WeightViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull WeightViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // A position outside 0 to size-1 leaves the reused row showing its previous data.
            if (position < 0 || weightList == null || position > weightList.size() - 1) {
                return;
            }

            holder.timeText.setText(weightList.get(position).getCreateDate());
            holder.weightText.setText("BMI:" + weightList.get(position).getBmiStr());
            holder.remarksText.setText(weightList.get(position).getRemarksTip());
            // Interval types "1" to "4" map to blue, teal, orange and red remarks. Any other value
            // sets no color, so the row keeps the color the reused view last had.
            if(weightList.get(position).getIntervalType().equals("1")){
                holder.remarksText.setTextColor(Color.parseColor("#2EB5EF"));
            }
            if(weightList.get(position).getIntervalType().equals("2")){
                holder.remarksText.setTextColor(Color.parseColor("#2EF0C3"));
            }
            if(weightList.get(position).getIntervalType().equals("3")){
                holder.remarksText.setTextColor(Color.parseColor("#FFA127"));
            }
            if(weightList.get(position).getIntervalType().equals("4")){
                holder.remarksText.setTextColor(Color.parseColor("#F03E26"));
            }

            // A new listener is set on each bind. It captures the bind-time position and looks the
            // bean up again when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickItemListener!=null){
                        onClickItemListener.onItemClick(weightList.get(position));
                    }
                }
            });

        }
    }

    class WeightViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView weightText;
        private TextView remarksText;

        public WeightViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.item_weight_Top_time);
            weightText = itemView.findViewById(R.id.item_weight_center_myweight);
            remarksText = itemView.findViewById(R.id.item_weight_right_remarksTip);
        }
    }
}
