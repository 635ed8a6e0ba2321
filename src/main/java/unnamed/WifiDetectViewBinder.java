/*
 * Binds one detection step to a recycled row. The holder looks up its title, content, status and
 * spinner views once and builds a looping rotation. Each bind then picks the running or finished
 * look from the step's end flag. Holders are reused, so each branch sets every view, and a
 * finished row's text or stopped spinner never carries into a running row.
 */
package unnamed;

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
import com.garrilix.wifi.bean.WifiDetectBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of one detection step: its title with a spinner while it runs, and the items it checked
 * once it is finished.
 */
public class WifiDetectViewBinder extends ItemViewBinder<WifiDetectBean, WifiDetectViewBinder.StepViewHolder> {

    @NonNull
    @Override
    protected StepViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new StepViewHolder(inflater.inflate(R.layout.item_wifi_net_tool, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull StepViewHolder holder, @NonNull WifiDetectBean item) {
        holder.title.setText(item.getTitle());
        if (item.isEnd()) {
            // clearAnimation stops the infinite rotation started by the other branch before the
            // spinner is hidden.
            holder.loadingView.clearAnimation();
            holder.loadingView.setVisibility(View.GONE);
            // A null list shows empty text. Otherwise the items are shown one per line, so items a
            // and b read "a\nb".
            holder.content.setText(item.getItems() == null ? "" : TextUtils.join("\n", item.getItems()));
            holder.status.setText("已完成");
        } else {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.startAnimation(holder.loadingAnimation);
            holder.content.setText("");
            holder.status.setText("检测中");
        }
    }

    static class StepViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView content;
        private final TextView status;
        private final ImageView loadingView;
        private final RotateAnimation loadingAnimation;

        StepViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titleTv);
            content = itemView.findViewById(R.id.contentTv);
            status = itemView.findViewById(R.id.statusTv);
            loadingView = itemView.findViewById(R.id.loadingIv);
            // Pivots at 0.5 of the view's own size turn it around its centre. Each turn takes 800
            // ms at an even speed and repeats without end.
            loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingAnimation.setDuration(800);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
        }
    }
}
