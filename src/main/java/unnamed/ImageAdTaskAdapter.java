/*
 * Feeds a RecyclerView with image ad tasks: each row shows the task text and its icon loaded
 * through Glide, and tapping the row acts on the task's link. onBindViewHolder copies the link
 * into the holder, and the holder's click listener reads it at tap time, so a tap uses whatever
 * link the last bind stored. Virtual links are dispatched by task name to in-app screens or an
 * EventBus event, and other links open in WebViewActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * 图片广告数据源Adapter
 */
public class ImageAdTaskAdapter extends RecyclerView.Adapter<ImageAdTaskAdapter.ImageAdViewHolder> {
    /**
     * 广告任务信息
     */
    private List<HomeImageAdTask.DataBean.ListBean> items = Collections.emptyList();

    @Override
    public int getItemCount() {
        // items starts as an empty list, so the count is zero until setItems is called.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdViewHolder holder, int position) {
        // An item that is null or has no link clears the holder's title, image and link.
        HomeImageAdTask.DataBean.ListBean item = items.get(position);
        // Returns before touching the holder's link when the cover view was not found, which
        // leaves any earlier link in place.
        if (holder.coverView == null) {
            return;
        }
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            holder.url = null;
            holder.titleView.setText("");
            // Clearing the Glide request stops a recycled row from showing a previous item's
            // image.
            Glide.with(AppApplication.getContext()).clear(holder.coverView);
            return;
        }
        holder.url = item.getUrl();
        String url = item.getIcon();
        holder.titleView.setText(TextUtils.isEmpty(item.getText()) ? "" : item.getText());
        LogUtils.logError("HomeImageAdTaskAdapter", "image url = " + url);

        //设置动图
        if (null != url && url.endsWith(".gif")) {
            LogUtils.logError("HomeImageAdTaskAdapter", "gif iconUrl = " + url);
            Glide.with(AppApplication.getContext())
                    .asGif()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(url).into(holder.coverView);
        } else {
            Glide.with(AppApplication.getContext())
                    .load(url)
                    .into(holder.coverView);
        }
    }

    @NonNull
    @Override
    public ImageAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflates with attachToRoot false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.home_image_ad_task_item_view, parent, false);
        return new ImageAdViewHolder(view);
    }

    /**
     * 图片视图
     */
    public static class ImageAdViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private ImageView coverView;
        private TextView titleView;
        private String url;

        ImageAdViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            // The title view's ID is taken from the com.kwad.sdk R class, not the app's own.
            titleView = itemView.findViewById(com.kwad.sdk.R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder cleared in bind has a null link, so its taps do nothing.
                    if (itemView == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    Context context = itemView.getContext();
                    if (context == null) {
                        return;
                    }
                    // Task "flop" opens InnerSplashActivity at position 1, "chouhongbao" opens it
                    // at position 3, and "idionsPuzzle" posts a page event. Any other virtual task
                    // name is ignored.
                    if (DispatchUtils.isVirtual(url)) {//虚拟链接
                        String taskName = DispatchUtils.getTaskName(url);
                        if ("flop".equals(taskName)) {
                            Intent intent = new Intent(context, InnerSplashActivity.class);
                            intent.putExtra(InnerSplashActivity.positionExtraKey, 1);
                            context.startActivity(intent);
                        } else if ("idionsPuzzle".equals(taskName)) {
                            EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                        } else if ("chouhongbao".equals(taskName)) {
                            Intent intent = new Intent(context, InnerSplashActivity.class);
                            intent.putExtra(InnerSplashActivity.positionExtraKey, 3);
                            context.startActivity(intent);
                        }
                    } else {//打开链接
                        Intent intent = new Intent(context, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The link goes in the "Url" extra with an empty "Title".
                        bundle.putString("Url", url);
                        bundle.putString("Title", "");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 设置数据源
     *
     * @param items {@link HomeImageAdTask}
     */
    public void setItems(@NonNull List<HomeImageAdTask.DataBean.ListBean> items) {
        // Keeps the given list itself and does not notify observers, so the caller must trigger a
        // refresh. A null list would make getItemCount throw.
        this.items = items;
    }
}
