/*
 * Each row's look depends only on the item's loadTime at bind time. Any positive value shows the
 * loading image turning, and zero or less stops it and shows a tick or a cross from isStatus. The
 * binder holds no timer, so a row changes from spinner to result only when it is bound again with
 * a new loadTime.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiSafeBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of one safety check: its name with a spinner while its load time runs, then a tick when it
 * passed or a cross when it did not.
 */
public class SafeItemViewBinder extends ItemViewBinder<WiFiSafeBean.SafeListBean, SafeItemViewBinder.SafeViewHolder> {

    @NonNull
    @Override
    protected SafeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new SafeViewHolder(inflater.inflate(R.layout.item_wifi_detect_item_tool, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SafeViewHolder holder, @NonNull WiFiSafeBean.SafeListBean item) {
        holder.name.setText(item.getName());
        if (item.getLoadTime() <= 0) {
            // Holders are recycled, so a row that was spinning for an earlier item would otherwise
            // keep turning over its result icon.
            holder.state.clearAnimation();
            holder.state.setImageResource(item.isStatus() ? R.mipmap.wifi_safe_gou_tool : R.mipmap.wifi_safe_cha_tool);
        } else {
            holder.state.setImageResource(R.mipmap.wifi_safe_loading_tool);
            holder.state.startAnimation(holder.loadingAnimation);
        }
    }

    static class SafeViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView state;
        private final RotateAnimation loadingAnimation;

        SafeViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.titleTv);
            state = itemView.findViewById(R.id.animationIv);
            // The pivot is at the view's center (0.5 of its width and height). The animation makes
            // one linear turn every 800 ms and repeats without end until it is cleared.
            loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingAnimation.setDuration(800);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
        }
    }
}
