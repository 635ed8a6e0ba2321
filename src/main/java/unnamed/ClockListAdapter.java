/*
 * Binds sport rows into a RecyclerView and drives every running countdown from one main-thread
 * Handler. Each row's bean carries whether it is counting down and how many milliseconds are left.
 * Binding a running row calls startTicking, which posts the shared tick runnable. Each tick takes
 * one second off every running bean, stops those that reach zero, refreshes all rows, and posts
 * itself again only while some bean is still running. The ticking flag keeps at most one tick
 * pending, and detaching from the RecyclerView removes the pending tick and clears the flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.SportClockListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the clock-in tab: a sport's name, its description and a button that starts its
 * countdown. While a row counts down, its remaining time drops once a second; at zero the row
 * stops and can be started again.
 */
public class ClockListAdapter extends RecyclerView.Adapter<ClockListAdapter.ClockViewHolder> {

    /**
     * Delay between ticks in milliseconds, and also the amount each tick takes off every running
     * countdown.
     */
    private static final long TICK = 1000L;

    private List<SportClockListBean> data = new ArrayList<>();
    private OnItemClick onItemClick;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a tick is posted or running, so startTicking never starts a second chain
     * alongside it.
     */
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean running = false;
            for (SportClockListBean bean : data) {
                if (!bean.isCountDownNow()) {
                    continue;
                }
                // For example, 2500 ms left becomes 1500, then 500, then -500; that last value is
                // clamped to 0 and the row stops counting down.
                long remaining = bean.getCountDownRemaining() - TICK;
                if (remaining <= 0) {
                    bean.setCountDownRemaining(0L);
                    bean.setCountDownNow(false);
                } else {
                    bean.setCountDownRemaining(remaining);
                    running = true;
                }
            }
            // Rows are rebound on a later layout pass, after ticking is set below, so running rows
            // find ticking already true and do not post a second chain.
            notifyDataSetChanged();
            ticking = running;
            if (running) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public List<SportClockListBean> getData() {
        return data;
    }

    /**
     * The adapter keeps the given list, so the caller's changes show after a notify.
     */
    public void setData(List<SportClockListBean> list) {
        data = list == null ? new ArrayList<SportClockListBean>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ClockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_clock, parent, false);
        return new ClockViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ClockViewHolder holder, int position) {
        SportClockListBean bean = data.get(position);
        holder.nameTv.setText(bean.getName());
        holder.descTv.setText(bean.getDesc());
        if (bean.isCountDownNow()) {
            // A running row shows only the remaining mm:ss. Binding it also restarts the tick
            // chain if it had stopped, for example after a detach or after setData with a bean
            // that is already running.
            holder.doSportTv.setText(formatTime(bean.getCountDownRemaining()));
            startTicking();
        } else {
            holder.doSportTv.setText("打卡 " + formatTime(bean.getCountDown()));
        }
        holder.doSportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the row may have moved since it was
                // bound; NO_POSITION means the holder is no longer tied to a row.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClick != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClick.onItemClick(ClockListAdapter.this, v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        handler.removeCallbacks(tick);
        ticking = false;
    }

    private void startTicking() {
        if (!ticking) {
            ticking = true;
            handler.postDelayed(tick, TICK);
        }
    }

    /** mm:ss, e.g. 10 minutes gives "10:00". */
    static String formatTime(long millis) {
        // Integer division drops partial seconds, so 90500 ms gives 90 s, shown as 01:30.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A click on a row's button, with the row's position. */
    public interface OnItemClick {
        void onItemClick(ClockListAdapter adapter, View view, int position);
    }

    static class ClockViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView descTv;
        TextView doSportTv;

        ClockViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tvName);
            descTv = itemView.findViewById(R.id.tvDesc);
            doSportTv = itemView.findViewById(R.id.tvDoSport);
        }
    }
}
