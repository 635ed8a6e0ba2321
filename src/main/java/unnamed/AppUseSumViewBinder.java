/*
 * Binds an AppUseSum summary into a list row for the multitype adapter. onCreateViewHolder
 * inflates the row layout, and its holder caches the two text views; onBindViewHolder later writes
 * the usage count and approximate minutes into them.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUseSum;

import me.drakeet.multitype.ItemViewBinder;

public class AppUseSumViewBinder extends ItemViewBinder<AppUseSum, AppUseSumViewBinder.UseSumViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull UseSumViewHolder holder, @NonNull AppUseSum sumOfUse) {
        if (sumOfUse == null) {
            return;
        }
        // A count of 5 and a time of 12 show as 使用次数5次 and 约12分钟; both numbers are printed as the
        // getters return them, with no rounding here.
        holder.useSumText.setText("使用次数" + sumOfUse.getSumNumber() + "次");
        holder.useTimeSumText.setText("约" + sumOfUse.getSumTime() + "分钟");
    }

    @NonNull
    @Override
    protected UseSumViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false lets the RecyclerView attach the row itself.
        return new UseSumViewHolder(inflater.inflate(R.layout.item_app_use_detail_sum, parent, false));
    }

    static class UseSumViewHolder extends RecyclerView.ViewHolder {
        private TextView useSumText;
        private TextView useTimeSumText;

        UseSumViewHolder(@NonNull View itemView) {
            super(itemView);
            useSumText = itemView.findViewById(R.id.useSumTv);
            useTimeSumText = itemView.findViewById(R.id.useTimeSumTv);
        }
    }
}
