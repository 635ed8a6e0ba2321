/*
 * Binds a list of AccessPoint rows for a RecyclerView. Each row shows the network name, a signal
 * image chosen by security and level, and state icons or text that depend on whether the point is
 * saved or connected and on displayMode. When the free-WiFi switch in AppConfigLoader.config is 1,
 * the first few unconnected rows are marked freeConn and shown with the alternate icon.
 * setAccessPoints replaces the list and redraws every row. Row taps and arrow taps go to their own
 * listeners, and saved points with a status other than saved are reported to the
 * WifiStatusListener on each bind.
 */
package unnamed;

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

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
    /**
     * Held by reference, exactly as passed to setAccessPoints; null means no rows.
     */
    private List<AccessPoint> accessPoints;

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemSelected(AccessPoint accessPoint);
    }

    private void onItemClick(AccessPoint accessPoint, View view) {
        // Taps are dropped when no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(accessPoint);
        }
    }

    private OnArrowClickListener arrowClickListener;

    public void setArrowClickListener(OnArrowClickListener arrowClickListener) {
        this.arrowClickListener = arrowClickListener;
    }

    public interface OnArrowClickListener {
        void onArrowSelected(AccessPoint accessPoint);
    }

    private void onArrowClick(AccessPoint accessPoint, View view) {
        if (arrowClickListener != null) {
            arrowClickListener.onArrowSelected(accessPoint);
        }
    }

    // 0, 1 or 2: selects the item layout (1 = short) and how the state views are shown
    private int displayMode;

    public WifiListAdapter() {
        this(0);
    }

    /**
     * Mode 1 picks the short layout when rows are created; modes 0 and 2 change view visibility in
     * onBindViewHolder.
     */
    public WifiListAdapter(int mode) {
        this.displayMode = mode;
    }

    @NonNull
    @Override
    public WifiListAdapter.WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(displayMode == 1 ? R.layout.item_wifi_short : R.layout.item_wifi, parent, false);
        return new WifiListAdapter.WifiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder viewHolder, int position) {
        AccessPoint ap = accessPoints.get(position);
        viewHolder.nameView.setText(ap.ssid);

        // freeNum grows with the list size: up to 9 points gives 3, up to 15 gives 4, up to 20
        // gives 5, and more gives 6. The test position <= freeNum is inclusive, so with 12 points
        // rows 0 to 4 qualify, five rows in all.
        int freeNum = 3;
        if (accessPoints.size() <= 9) {
            freeNum = 3;
        } else if (accessPoints.size() <= 15) {
            freeNum = 4;
        } else if (accessPoints.size() <= 20) {
            freeNum = 5;
        } else {
            freeNum = 6;
        }

        // A connected point is never free. This first value drives the saved branch below, and the
        // same test is applied again further down.
        ap.freeConn = AppConfigLoader.config.getFree_wifi_switch() == 1 && !ap.getStatusSummary().contains(viewHolder.itemView.getContext().getString(R.string.network_wifi_status_connected)) && position <= freeNum;
        if (ap.isSaved()) {
            // Non-free saved rows show the icon in mode 2 and the text in the other modes.
            if (!ap.freeConn) {
                if (displayMode == 2) {
                    viewHolder.stateIcon.setVisibility(View.VISIBLE);
                    viewHolder.stateView.setVisibility(View.GONE);
                } else {
                    viewHolder.stateIcon.setVisibility(View.GONE);
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                }
            }
            // An exact match with the connected string shows the connected icon, and mode 0 also
            // hides its extra state line.
            if (viewHolder.itemView.getContext().getString(R.string.network_wifi_status_connected).equals(ap.getStatusSummary())) {
                viewHolder.stateIcon.setImageResource(R.mipmap.market_icon_list_conn);
                viewHolder.stateView.setText(ap.getStatusSummary());
                if (displayMode == 0) {
                    // wifiStateView is null when the inflated layout lacks that view, so it is
                    // checked before each use.
                    if (viewHolder.wifiStateView != null) {
                        viewHolder.wifiStateView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (displayMode == 0) {
                    if (viewHolder.wifiStateView != null) {
                        viewHolder.wifiStateView.setVisibility(View.VISIBLE);
                        if (ap.freeConn) {
                            viewHolder.wifiStateView.setText("免费WiFi");
                        } else {
                            viewHolder.wifiStateView.setText(ap.getStatusSummary());
                        }
                    }
                }
                // Free rows keep their icon and text untouched here; the final block sets them.
                if (!ap.freeConn) {
                    viewHolder.stateIcon.setImageResource(R.mipmap.market_icon_list_save);
                    viewHolder.stateView.setText(ap.getStatusSummary());
                }
            }

            // Any saved point whose status is non-empty and differs from the saved string is
            // reported on every bind, so the same point can be reported more than once.
            if (!ap.getStatusSummary().isEmpty() && !viewHolder.itemView.getContext().getString(R.string.network_wifi_status_saved).equals(ap.getStatusSummary())) {
                if (statusListener != null) {
                    statusListener.onStatusUpdate(ap);
                }
            }
        } else {
            // Unsaved rows lose the icon and the text. The text view stays visible only for free
            // rows, until the final block hides it.
            viewHolder.stateIcon.setVisibility(View.GONE);
            viewHolder.stateView.setText("");
            if (!ap.freeConn) {
                viewHolder.stateView.setVisibility(View.GONE);
            }
        }

        // Has the final say on free rows. It overrides the visibility set above and rewrites
        // freeConn, clearing it for every other row.
        if (AppConfigLoader.config.getFree_wifi_switch() == 1 && !ap.getStatusSummary().contains(viewHolder.itemView.getContext().getString(R.string.network_wifi_status_connected)) && position <= freeNum) {
            ap.freeConn = true;
            // Mode 2 reuses the main icon with the saved image; the other modes show the alternate
            // icon instead.
            if (displayMode == 2) {
                viewHolder.stateIconAlt.setVisibility(View.GONE);
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
                viewHolder.stateIcon.setImageResource(R.mipmap.market_icon_list_save);
            } else {
                viewHolder.stateIcon.setVisibility(View.GONE);
                viewHolder.stateIconAlt.setVisibility(View.VISIBLE);
            }
            viewHolder.stateView.setVisibility(View.GONE);
        } else {
            viewHolder.stateIconAlt.setVisibility(View.GONE);
            ap.freeConn = false;
        }

        // Secured points get the lock drawable, and setImageLevel then picks the strength from
        // getSignalLevel.
        if (ap.isSecured) {
            viewHolder.signalView.setImageResource(R.drawable.icon_wifi_signal_lock_level);
        } else {
            viewHolder.signalView.setImageResource(R.drawable.icon_wifi_signal_level);
        }
        viewHolder.signalView.setImageLevel(ap.getSignalLevel());
        // Listeners are set again on each bind, so a recycled view reports its current point.
        viewHolder.itemView.setOnClickListener(v -> this.onItemClick(ap, v));
        viewHolder.arrowView.setOnClickListener(v -> this.onArrowClick(ap, v));
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is set, which also keeps onBindViewHolder from reading a null
        // list.
        return accessPoints == null ? 0 : accessPoints.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the point's hashCode.
        return accessPoints.get(position).hashCode();
    }

    public void setAccessPoints(List<AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
        // Redraws every row; no diffing is done.
        notifyDataSetChanged();
    }

    /**
     * Caches the row views found by id when the row is created.
     */
    static class WifiViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView stateView;
        ImageView stateIcon;
        ImageView stateIconAlt;
        ImageView signalView;
        ImageView arrowView;
        TextView wifiStateView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            stateView = itemView.findViewById(R.id.tvState);
            stateIcon = itemView.findViewById(R.id.ivState);
            stateIconAlt = itemView.findViewById(R.id.tvStateIv);
            signalView = itemView.findViewById(R.id.ivSignal);
            arrowView = itemView.findViewById(R.id.arrowIv);
            wifiStateView = itemView.findViewById(R.id.wifiStateTv);
        }
    }

    private WifiStatusListener statusListener;

    public void setStatusListener(WifiStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Called from onBindViewHolder for saved points whose status is non-empty and not the saved
     * string.
     */
    public interface WifiStatusListener {
        void onStatusUpdate(AccessPoint accessPoint);
    }
}
