/*
 * Binds WifiNetBean items to rows of a multitype RecyclerView list. Each row shows an icon, a
 * title and text, a status line coloured by its content, and a spinning loading icon until the
 * item is marked finished. Each view holder looks up its views once and builds its own endless
 * rotate animation. Binding attaches that animation or clears it depending on the item's end flag.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiNetBean;

import me.drakeet.multitype.ItemViewBinder;

public class WifiNetAdapter extends ItemViewBinder<WifiNetBean, WifiNetAdapter.WifiNetViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull WifiNetViewHolder holder, @NonNull WifiNetBean item) {
        holder.iconView.setImageResource(item.getIcon());
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getItemText());

        // A status counts as normal only when it contains "正常". An empty status or any other text
        // shows red, while a normal one shows green.
        if (TextUtils.isEmpty(item.getItemStatus()) || !item.getItemStatus().contains("正常")) {
            holder.statusView.setTextColor(Color.parseColor("#FF584A"));
        } else {
            holder.statusView.setTextColor(Color.parseColor("#1AC047"));
        }
        holder.statusView.setText(item.getItemStatus());

        if (item.isEnd()) {
            // Rows are recycled, so both branches set visibility; a finished row drops the
            // animation and hides the spinner.
            holder.loadingView.clearAnimation();
            holder.loadingView.setVisibility(View.GONE);
        } else {
            holder.loadingView.setVisibility(View.VISIBLE);
            // Reattaches the holder's single animation instance instead of creating a new one for
            // each bind.
            holder.loadingView.setAnimation(holder.loadingAnimation);
        }
    }

    @NonNull
    @Override
    protected WifiNetViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WifiNetViewHolder(inflater.inflate(R.layout.item_wifi_net, parent, false));
    }


    static class WifiNetViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private TextView statusView;
        private ImageView loadingView;
        private RotateAnimation loadingAnimation;

        WifiNetViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iconIv);
            titleView = itemView.findViewById(R.id.titleTv);
            contentView = itemView.findViewById(R.id.contentTv);
            statusView = itemView.findViewById(R.id.statusTv);
            View lineView = itemView.findViewById(R.id.lineView);
            loadingView = itemView.findViewById(R.id.loadingIv);
            // The field is per holder and still null here, so each holder builds its own
            // animation.
            if (loadingAnimation == null) {
                // Makes one full turn about the view's centre every 800 ms, at linear speed,
                // repeating without end.
                loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                loadingAnimation.setDuration(800);
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                loadingAnimation.setFillAfter(true);
                loadingAnimation.setStartOffset(10);
            }
        }
    }
}
