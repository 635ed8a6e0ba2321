/*
 * Shows a list of auto-lock durations in a dialog and reports the tapped entry by broadcast rather
 * than through a callback. initView pairs each label from a string array, by index, with a fixed
 * table of millisecond values, hands the list to LockTimeAdapter, marks the entry matching
 * selectedValue, and on each item click sends a broadcast with action on_item_click_action
 * carrying the item and an isLast flag. Width, layout and the absence of show or dismiss
 * animations come from the BaseDialog hooks at the end.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.adapter.LockTimeAdapter;
import com.garrilix.wifi.vfun.model.LockAutoTime;

import java.util.ArrayList;
import java.util.List;

public class LockTimeDialog extends BaseDialog {

    private Context context;

    private LockTimeAdapter adapter;

    private List<LockAutoTime> lockTimes;

    private RecyclerView recyclerView;
    private String selectedValue;

    public LockTimeDialog(@NonNull Context context, String selectedValue) {
        super(context);
        this.context = context;
        this.selectedValue = selectedValue;
    }


    @Override
    public void show() {
        super.show();
    }



    @Override
    protected void initView() {
        // Only outside taps are blocked here; this call does not by itself stop the back key.
        setCanceledOnTouchOutside(false);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // ListView布局样式
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        String[] labels = context.getResources().getStringArray(R.array.lock_time_array);
        // Values are in milliseconds, so 3 * 60000L is three minutes, and the last entry is 0. The
        // loop runs over the label count, so the string array must have at most eight entries or
        // durations[i] throws.
        Long[] durations = {15000L, 30000L, 60000L, 3 * 60000L, 5 * 60000L, 10 * 60000L, 30 * 60000L, 0L};
        lockTimes = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            LockAutoTime autoTime = new LockAutoTime();
            autoTime.setLabel(labels[i]);
            autoTime.setDuration(durations[i]);
            lockTimes.add(autoTime);
        }
        adapter = new LockTimeAdapter(lockTimes, context);
        // 设置适配器
        recyclerView.setAdapter(adapter);
        // The adapter only receives selectedValue here, so a later setSelectedValue call has no
        // effect until initView runs again.
        adapter.setSelected(selectedValue);

        adapter.setOnItemClickListener(new LockTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LockAutoTime autoTime, boolean isLast) {
                Intent intent = new Intent();
                intent.putExtra("info", autoTime);
                intent.putExtra("isLast", isLast);
                intent.setAction("on_item_click_action");
                // Anything that wants the choice must register a receiver for on_item_click_action
                // and read the "info" and "isLast" extras.
                context.sendBroadcast(intent);
            }
        });
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    protected float getWidthPercent() {
        return 0.9f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lock_select_time;
    }

    @Nullable
    @Override
    protected AnimatorSet getShowAnimator() {
        return null;
    }

    @Nullable
    @Override
    protected AnimatorSet getDismissAnimator() {
        return null;
    }
}
