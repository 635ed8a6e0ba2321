/*
 * Shows sign-in days as a horizontal list, one item per entry of signDataList, built by an inner
 * adapter and view holder. setIdiomAnswerLists replaces the entries and asks the adapter to rebind
 * them. Each bound item shows its day number or a signed image with signed text. Today's unsigned
 * day instead shows a sign mark and is the only tappable item, reporting its position to the
 * listener set through setOnClickItemListenerSign.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CashRedPageBean;

import java.util.ArrayList;
import java.util.List;

public class RedPageSingUpRecycerView extends RecyclerView {
    /**
     * Receives the position of today's unsigned item when it is tapped; it must be set before such
     * a tap, since onClick calls it without a null check.
     */
    SignItemClickListener itemClickListener;
    // 数据对象
    List<CashRedPageBean.Sign_data> signDataList = new ArrayList<>();

    public RedPageSingUpRecycerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPageSingUpRecycerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlaceholder();
        setupRecycler();
    }



    private void initPlaceholder(){

    }
    /**
     * 签到天数适配器
     */
    class SignDayAdapter extends RecyclerView.Adapter<SignDayViewHolder> {

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return signDataList == null ? 0 : signDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull SignDayViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Positions outside the list leave the holder unchanged.
            if (position < 0 || signDataList == null || position > signDataList.size() - 1) {
                return;
            }
            // Visibility and the click listener are reset on every bind because recycled holders
            // keep the state of the day they showed before.
            holder.signMark.setVisibility(GONE);
            holder.dayText.setVisibility(VISIBLE);
            holder.itemView.setOnClickListener(null);
            // Default label, replaced by the signed text below when the day is already signed.
            holder.dayText.setText("第" + signDataList.get(position).getUse_day() + "天");

            // 已签到显示签到后的图片和"已签"，未签到显示默认图片
            if (signDataList.get(position).getIs_sign()) {
                holder.icon.setImageResource(R.mipmap.baiyuan_redpacket1_pic);
                holder.dayText.setText("已签");
            } else {
                holder.icon.setImageResource(R.mipmap.xychb_hb_default);
            }
            // Today's unsigned day hides the label, shows the sign mark and is the only case that
            // installs a click listener.
            if (signDataList.get(position).getIs_today() && !signDataList.get(position).getIs_sign()) {
                holder.signMark.setVisibility(VISIBLE);
                holder.dayText.setVisibility(GONE);
                holder.icon.setImageResource(R.mipmap.xychb_hb_default);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when this item was bound.
                        itemClickListener.onItemClick(position);
                    }
                });
            } else if (!signDataList.get(position).getIs_today() && signDataList.get(position).getIs_sign()) {
                holder.icon.setImageResource(R.mipmap.baiyuan_redpacket1_pic);
                holder.dayText.setText("已签");
            }

        }

        @NonNull
        @Override
        public SignDayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches the item itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_red_page_layout, parent, false);

            // Clears any padding the item layout declares.
            view.setPadding(0,0,0,0);
            return new SignDayViewHolder(view);
        }


    }

    /**
     * 签到天数的view
     */
    class SignDayViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView dayText;
        private ImageView signMark;

        public SignDayViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_red_img);
            dayText = itemView.findViewById(R.id.item_red_day);
            signMark = itemView.findViewById(R.id.item_red_day_sign);
        }
    }

    private void setupRecycler() {
        LinearLayoutManager manager = new XLinearLayoutManager(getContext());
        // Days are laid out in a single horizontal row.
        manager.setOrientation(HORIZONTAL);

        setLayoutManager(manager);
        setAdapter(new SignDayAdapter());
    }

    public void setIdiomAnswerLists(List<CashRedPageBean.Sign_data> realList) {
        // Entries are copied into the view's own list rather than keeping the caller's reference,
        // so later changes to realList are not shown until this is called again; realList must not
        // be null, since addAll would throw.
        if (signDataList != null) {
            signDataList.clear();
        }
        signDataList.addAll(realList);

        Adapter adapter = getAdapter();
        if (adapter != null) {
            // Rebinds every item, which also refreshes which item is tappable.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnClickItemListenerSign(SignItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Callback for a tap on today's unsigned day.
     */
    public interface SignItemClickListener {
        //返回一个点击的index
        void onItemClick(int position);

    }
}
