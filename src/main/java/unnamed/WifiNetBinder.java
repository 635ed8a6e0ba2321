/*
 * Binds WifiNetBean items into rows of a multitype RecyclerView list. Each row shows an icon, a
 * title, a text and a colored status, plus a spinning loading icon while the item is not finished.
 * Each view holder builds its own rotation animation once. Binding either attaches that animation
 * to the loading view, or clears it and hides the view.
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

public class WifiNetBinder extends me.drakeet.multitype.ItemViewBinder<WifiNetBean, WifiNetBinder.WifiNetViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull WifiNetViewHolder holder, @NonNull WifiNetBean item) {
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getItemText());
        // A missing or empty status, or one that lacks the marker text, gets #FF5172; only a
        // status containing the marker gets #25F7DF. The text is set afterwards in both cases, so
        // an empty status shows nothing.
        if(TextUtils.isEmpty(item.getItemStatus())||!item.getItemStatus().contains("正常")){
            holder.status.setTextColor(Color.parseColor("#FF5172"));
        }else{
            holder.status.setTextColor(Color.parseColor("#25F7DF"));
        }
        holder.status.setText(item.getItemStatus());
        // Finished items drop the animation and collapse the icon. Unfinished ones make it visible
        // again, because holders are reused for other items.
        if(item.isEnd()){
            holder.loadingView.clearAnimation();
            holder.loadingView.setVisibility(View.GONE);
        }else{
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.setAnimation(holder.loadingAnimation);
        }

    }

    
    @NonNull
    @Override
    protected WifiNetViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WifiNetViewHolder(inflater.inflate(R.layout.item_wifi_net_tool, parent, false));
    }

    static class WifiNetViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView content;
        private TextView status;
        private ImageView loadingView;
        private RotateAnimation loadingAnimation;

        WifiNetViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconIv);
            title = itemView.findViewById(R.id.titleTv);
            content = itemView.findViewById(R.id.contentTv);
            status = itemView.findViewById(R.id.statusTv);
            itemView.findViewById(R.id.lineView);
            loadingView = itemView.findViewById(R.id.loadingIv);
            // The animation makes one full turn about the view's center every 800 ms at constant
            // speed, repeats without end, and waits 10 ms before starting.
            if (null == loadingAnimation) {
                loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                LinearInterpolator interpolator = new LinearInterpolator();
                loadingAnimation.setInterpolator(interpolator);
                loadingAnimation.setDuration(800);
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                loadingAnimation.setFillAfter(true);
                loadingAnimation.setStartOffset(10);
            }
        }
    }

}
