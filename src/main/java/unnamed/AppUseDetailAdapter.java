/*
 * Shows one app-usage session per row, with its start time, exit time and usage duration, as an
 * item binder for a multitype RecyclerView adapter. onCreateViewHolder inflates the row and the
 * holder looks up its three text views once. onBindViewHolder then only fills each view from a
 * string resource template.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DateUtils;

public class AppUseDetailAdapter extends me.drakeet.multitype.ItemViewBinder<AppUseItem, AppUseDetailAdapter.DetailViewHolder> {


    /**
     * Caches the three TextViews when a row is inflated, so rebinding a recycled row does no view
     * lookups.
     */
    static class DetailViewHolder extends RecyclerView.ViewHolder {

        private TextView startTimeTv, exitTimeTv,useTimeTv;

        DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            startTimeTv = itemView.findViewById(R.id.startTimeTv);
            exitTimeTv = itemView.findViewById(R.id.exitTimeTv);
            useTimeTv = itemView.findViewById(R.id.useTimeTv);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull DetailViewHolder holder, @NonNull AppUseItem item) {
        if (item == null) return;
        holder.startTimeTv.setText(holder.itemView.getContext()
                .getString(R.string.app_use_start, item.getStartTime()));
        holder.exitTimeTv.setText(holder.itemView.getContext()
                .getString(R.string.app_use_exit, item.getExitTime()));
        // Only the usage time goes through DateUtils.formatMillisChinese; the start and exit
        // values go into their templates as the item returns them.
        holder.useTimeTv.setText(holder.itemView.getContext()
                .getString(R.string.app_use_time, DateUtils.formatMillisChinese(item.getUseTime())));
    }

    @NonNull
    @Override
    protected DetailViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new DetailViewHolder(
                inflater.inflate(R.layout.item_app_use_detail_item,
                        parent, false));
    }
}
