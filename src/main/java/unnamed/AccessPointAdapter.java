/*
 * Shows a list of access points in a RecyclerView, one row per point with its SSID, a status
 * badge, a signal icon and an arrow. The list and three optional listeners are set from outside.
 * Each bind reads the point at its position, styles the badge from its saved, free and
 * status-summary state, and wires row and arrow clicks back to the listeners. Binding can also
 * fire the connect listener, so that callback runs whenever a qualifying row is bound, not only on
 * a user action.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

public class AccessPointAdapter extends RecyclerView.Adapter<AccessPointAdapter.WifiViewHolder> {

    /**
     * Held by reference as passed to setAccessPoints; null counts as an empty list in
     * getItemCount.
     */
    private List<AccessPoint> accessPoints;
    private OnItemClickListener onItemClickListener;
    private OnConnectListener onConnectListener;
    private OnArrowClickListener onArrowClickListener;

    private void onItemClick(AccessPoint accessPoint, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(accessPoint);

        }
    }

    private void onArrowClick(AccessPoint accessPoint, View view) {
        // Forwards only for saved points, so arrow taps on unsaved rows do nothing.
        if (onArrowClickListener != null && accessPoint.isSaved()) {
            onArrowClickListener.onArrowClick(accessPoint);
        }
    }

    @Override
    public int getItemCount() {
        return accessPoints == null ? 0 : accessPoints.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the point's hashCode, so they are only as stable and distinct as that
        // method makes them.
        return accessPoints.get(position).hashCode();
    }

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WifiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_free_and_near, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder holder, int position) {
        AccessPoint accessPoint = accessPoints.get(position);
        holder.ssidView.setText(accessPoint.ssid);
        // A connected summary gives a grey badge showing the summary; saved but not connected
        // hides the badge; free but unsaved shows a fixed red label. E.g. a saved point whose
        // summary equals the saved-status text: no connected match, saved, so the badge is
        // invisible.
        if (accessPoint.isSaved() || accessPoint.freeConn) {
            if (accessPoint.getStatusSummary().contains(holder.itemView.getContext().getString(R.string.network_wifi_status_connected))) {
                holder.stateView.setTextColor(Color.parseColor("#999999"));
                holder.stateView.setBackgroundResource(R.drawable.bg_shape_gary_3);
                holder.stateView.setText(accessPoint.getStatusSummary());
                holder.stateView.setVisibility(View.VISIBLE);
            } else if (accessPoint.isSaved()) {
                holder.stateView.setVisibility(View.INVISIBLE);
            } else {
                holder.stateView.setTextColor(Color.parseColor("#FF2626"));
                holder.stateView.setBackgroundResource(R.drawable.bg_shape_pink_3);
                holder.stateView.setText("爆满");
                holder.stateView.setVisibility(View.VISIBLE);
            }
            // Fires onConnect during binding when the summary is non-empty and not exactly the
            // saved-status text. It repeats on every rebind of that row.
            if (!accessPoint.getStatusSummary().isEmpty() && !holder.itemView.getContext().getString(R.string.network_wifi_status_saved).equals(accessPoint.getStatusSummary())
                    && onConnectListener != null) {
                onConnectListener.onConnect(accessPoint);
            }
        } else {
            // Clears text and background as well as hiding the badge, since a recycled holder may
            // still carry another row's badge.
            holder.stateView.setText("");
            holder.stateView.setBackgroundResource(0);
            holder.stateView.setVisibility(View.INVISIBLE);
        }
        if (accessPoint.isSecured) {
            holder.signalView.setImageResource(R.drawable.icon_wifi_signal_lock_level);
        } else {
            holder.signalView.setImageResource(R.drawable.icon_wifi_signal_level);
        }
        // The level is applied after choosing the locked or open icon, so it acts on whichever
        // drawable is now set.
        holder.signalView.setImageLevel(accessPoint.getSignalLevel());
        // Listeners are replaced on each bind so they capture the point now at this position, not
        // the one a recycled holder showed before.
        holder.itemView.setOnClickListener(view -> onItemClick(accessPoint, view));
        holder.arrowView.setOnClickListener(view -> onArrowClick(accessPoint, view));
    }



    public void setAccessPoints(List<AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
        // Full refresh with no diffing, so every visible row rebinds and may fire onConnect again.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        this.onConnectListener = listener;
    }

    public void setOnArrowClickListener(OnArrowClickListener listener) {
        this.onArrowClickListener = listener;
    }

    static class WifiViewHolder extends RecyclerView.ViewHolder {

        TextView ssidView;
        TextView stateView;
        ImageView signalView;
        ImageView arrowView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            ssidView = itemView.findViewById(R.id.tvName);
            stateView = itemView.findViewById(R.id.tvState);
            signalView = itemView.findViewById(R.id.ivSignal);
            arrowView = itemView.findViewById(R.id.arrowIv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AccessPoint accessPoint);
    }

    public interface OnConnectListener {
        void onConnect(AccessPoint accessPoint);
    }

    public interface OnArrowClickListener {
        void onArrowClick(AccessPoint accessPoint);
    }
}
