/*
 * Binds marquee items to a row with a title, an icon loaded by Glide and an arrow, and styles the
 * row by the type string given at construction. createView inflates the row, and bindItemView
 * fills it for one position of the inherited dataList and sets its click handling. A tap routes
 * the item's link: links that DispatchUtils marks as virtual become in-app tasks or a reward
 * video. Links with certain app-scheme prefixes open the matching installed app, and any other
 * link opens in WebViewActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.MarqueeViewBean;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.AppLaunchUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.MarqueeAdapter;
import com.garrilix.wifi.view.XMarqueeView;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.List;

public class MarqueeAdapter2 extends MarqueeAdapter<MarqueeViewBean> {
    private final Context context;
    /**
     * Selects the styling branch in bindItemView. "1", "2" and "3" each have their own branch, and
     * any other value, null included, gets the default branch.
     */
    private String type;

    public MarqueeAdapter2(List<MarqueeViewBean> dataList, Context context, String type) {
        super(dataList);
        this.context = context;
        this.type = type;
    }

    @Override
    public void bindItemView(View convertView, View parent, final int position) {
        // Binding is skipped for a null context or list, or for an out-of-range position, so the
        // view keeps whatever it showed before.
        if (context != null && dataList != null && position >= 0 && position < dataList.size()) {
            final MarqueeViewBean bean = dataList.get(position);
            TextView marqueeTv = convertView.findViewById(R.id.marqueeTv);
            ImageView marqueeIv = convertView.findViewById(R.id.marqueeIv);
            ImageView arrowIv = convertView.findViewById(R.id.arrowIv);
            // Each branch sets arrow visibility, text size and icon size itself, so a reused view
            // does not keep the previous binding's values. Type "1" is the only one that shows the
            // arrow, and it uses a 64x18 dp icon with a 10 dp text margin.
            if (TextUtils.equals("1", type)) {
                marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                marqueeTv.setTextColor(context.getResources().getColor(R.color.textColor33));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) marqueeTv.getLayoutParams();
                lp.leftMargin = DensityUtils.dp2px(context, 10.0F);
                LinearLayout.LayoutParams marqueeIvLp = (LinearLayout.LayoutParams) marqueeIv.getLayoutParams();
                marqueeIvLp.width = DensityUtils.dp2px(context, 64.0F);
                marqueeIvLp.height = DensityUtils.dp2px(context, 18.0F);
                arrowIv.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("2", type)) {
                arrowIv.setVisibility(View.GONE);
                marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                marqueeTv.setTextColor(Color.parseColor("#528EFF"));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) marqueeTv.getLayoutParams();
                lp.leftMargin = DensityUtils.dp2px(context, 5.0F);
                LinearLayout.LayoutParams marqueeIvLp = (LinearLayout.LayoutParams) marqueeIv.getLayoutParams();
                marqueeIvLp.width = DensityUtils.dp2px(context, 18.0F);
                marqueeIvLp.height = DensityUtils.dp2px(context, 18.0F);
            } else if (TextUtils.equals("3", type)) {
                arrowIv.setVisibility(View.GONE);
                marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) marqueeTv.getLayoutParams();
                lp.leftMargin = DensityUtils.dp2px(context, 5.0F);
                LinearLayout.LayoutParams marqueeIvLp = (LinearLayout.LayoutParams) marqueeIv.getLayoutParams();
                marqueeIvLp.width = DensityUtils.dp2px(context, 18.0F);
                marqueeIvLp.height = DensityUtils.dp2px(context, 18.0F);
            } else {
                arrowIv.setVisibility(View.GONE);
                marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) marqueeTv.getLayoutParams();
                lp.leftMargin = DensityUtils.dp2px(context, 5.0F);
                marqueeTv.setTextColor(Color.parseColor("#528EFF"));
                LinearLayout.LayoutParams marqueeIvLp = (LinearLayout.LayoutParams) marqueeIv.getLayoutParams();
                marqueeIvLp.width = DensityUtils.dp2px(context, 15.0F);
                marqueeIvLp.height = DensityUtils.dp2px(context, 15.0F);
            }
            marqueeTv.setText(bean.getTitle());
            Glide.with(context).load(bean.getIcon_url()).into(marqueeIv);
            // The link is captured as final for the listener. The listener is replaced on every
            // bind, so a reused view opens the current item's link.
            final String link = bean.getLink();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A virtual link names an in-app task. A link with the app scheme checked next
                    // opens that app if its package is installed, "rewardVideo" plays a reward
                    // video, and any other task name goes to DispatchActivity with the home
                    // position.
                    if (DispatchUtils.isVirtual(link)) {
                        String name = DispatchUtils.getTaskName(link);
                        LogUtils.logDebug("HomeTaskItemViewBinder", "-----" + name + "-----");
                        if (!TextUtils.isEmpty(link) && link.startsWith("openapp.jdmobile:")) {
                            if (AppLaunchUtils.isAppInstalled(context, "com.jingdong.app.mall")) {
                                AppLaunchUtils.openAppByScheme(context, "com.jingdong.app.mall", link);
                                LogUtils.logError("HomeTaskItemViewBinder", "JD mUrl = " + link);
                            } else {
                                // If the target package is not installed, the reward video is
                                // shown instead, the same as for the rewardVideo task.
                                openTaskPage();
                                LogUtils.logError("HomeTaskItemViewBinder", "is not install JD app");
                            }
                        } else if ("rewardVideo".equals(name)) {
                            openTaskPage();
                        } else {
                            DispatchActivity.startWithPosition(context, name, "0", GoldEvent.POSITION_HOME);
                        }
                    } else {
                        // A non-virtual link with any of these four prefixes goes to the package
                        // checked next. An empty or null link, or any other prefix, falls through
                        // to the web page.
                        if (!TextUtils.isEmpty(link) && (link.startsWith("tbopen://") || link.startsWith("tmall://") || link.startsWith("taobao://") || link.startsWith("m.taobao.com"))) {
                            if (AppLaunchUtils.isAppInstalled(context, "com.taobao.taobao")) {
                                AppLaunchUtils.openAppByScheme(context, "com.taobao.taobao", link);
                                LogUtils.logError("HomeTaskItemViewBinder", "taobao mUrl = " + link);
                            } else {
                                openTaskPage();
                                LogUtils.logError("HomeTaskItemViewBinder", "is not install taobao app");
                            }
                        } else {
                            // For the web page, WebViewActivity receives the link, the item title
                            // and the fixed task tag "cashRed" in its extras.
                            Intent intent = new Intent(context, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", link);
                            bundle.putString("Title", bean.getTitle());
                            bundle.putString("Task", "cashRed");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }

                // The adapter's context is cast to Activity, so the adapter must be built with an
                // Activity context for these paths. The reward callback is set to null, so nothing
                // here is told the result.
                private void openTaskPage() {
                    RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance((Activity) context);
                    rewardVideoPresenter.setPosition(GoldEvent.POSITION_HOME, "", "");
                    rewardVideoPresenter.setRewardCallback(null);
                    rewardVideoPresenter.showRewardVideo(9000, (Activity) context, true);
                }
            });
        }
    }

    @Override
    public View createView(XMarqueeView parent) {
        // Inflating with a null root means layout params declared on the row's root element are
        // not applied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.marqueeview_item, null);
    }
}
