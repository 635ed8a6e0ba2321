/*
 * Draws one header card for two kinds of item and routes its buttons by the item last bound.
 * onBindViewHolder stores the item in the holder and fills the same views differently: a
 * HomeMeUserInfo shows head, nickname, gold, balance and the marquee, while a HomeMainUserInfo
 * shows the shared network figures in the nickname line, the sign-in state and, when present, the
 * battery. The constructor used decides the rest: the first keeps the "me" callback, the second
 * the page callback, and the third the sign callback and turns on the battery view, which each
 * holder adds when it is created. The holder's onClick reads the stored item to pick which
 * callback to call.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.view.BatteryView;

import java.util.Random;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.ActivityRef;
import unnamed.HomePageCallback;
import unnamed.HomeSignCallback;
import unnamed.MarqueeAdapter2;
import unnamed.ResultCallback5;

/**
 * The user header of the home pages, registered for both header beans: HomeMeUserInfo on the "me"
 * page (nickname, gold, money, the marquee of ad words; "设置" reports onCancel to the callback,
 * which opens the settings) and HomeMainUserInfo on the Wi-Fi pages (gold, money and the network
 * figures; "签到" signs in through the page; on the charging page also the battery and the charge
 * reward). "提现" opens the withdraw page.
 */
public class HomeUserInfoBinder extends ItemViewBinder<Object, HomeUserInfoBinder.ViewHolder> {

    /**
     * The network figures shown in the Wi-Fi page header; the optimise page lowers them.
     */
    public static int pingMs = 60 + new Random().nextInt(60);
    /**
     * Static and drawn once per process, like pingMs (60 to 119): optPercent falls in 40 to 79 and
     * netStatusPercent in 40 to 89, since nextInt(n) returns 0 to n-1; every instance and every
     * bind shows the same values until they are reassigned.
     */
    public static int optPercent = 40 + new Random().nextInt(40);
    public static int netStatusPercent = 40 + new Random().nextInt(50);

    /**
     * Each constructor sets exactly one of these three callbacks; onClick checks them for null, so
     * the other two stay unused.
     */
    private ResultCallback5 meCallback;
    private HomePageCallback pageCallback;
    private HomeSignCallback signCallback;
    /**
     * ViewHolder is an inner class so its constructor can read this flag; it is true only for the
     * four-argument constructor.
     */
    private boolean showBattery;

    public HomeUserInfoBinder(ResultCallback5 callback) {
        this.meCallback = callback;
    }

    public HomeUserInfoBinder(Context context, HomePageCallback callback, ActivityRef activityRef) {
        this.pageCallback = callback;
    }

    public HomeUserInfoBinder(Context context, HomeSignCallback callback, ActivityRef primaryRef, ActivityRef secondaryRef) {
        this.signCallback = callback;
        this.showBattery = true;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_user_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Object item) {
        Context context = holder.itemView.getContext();
        // Stored before the null-data returns, so a tap still routes by the item's type even when
        // its data is missing.
        holder.item = item;
        if (item instanceof HomeMeUserInfo) {
            HomeMeUserInfo.DataBean data = ((HomeMeUserInfo) item).getData();
            if (data == null) {
                return;
            }
            Glide.with(context).load(data.getUserhead()).into(holder.headIv);
            holder.nicknameTv.setText(data.getNickname());
            holder.goldTv.setText("金币 " + data.getGold());
            holder.moneyTv.setText("余额 " + NumberUtils.formatGoldRatio(data.getGold()) + "元");
            holder.actionTv.setText("设置");
            // The marquee shows only for a non-empty ad-word list; otherwise it is hidden so a
            // reused holder doesn't keep the previous adapter on screen.
            if (data.getAd_word() != null && !data.getAd_word().isEmpty()) {
                holder.marqueeView.setVisibility(View.VISIBLE);
                holder.marqueeView.setAdapter(new MarqueeAdapter2(data.getAd_word(), context, "1"));
            } else {
                holder.marqueeView.setVisibility(View.GONE);
            }
        } else if (item instanceof HomeMainUserInfo) {
            HomeMainUserDataBean data = ((HomeMainUserInfo) item).getData();
            if (data == null) {
                return;
            }
            // The nickname line carries the static network figures, e.g. "延迟75ms  可优化52%  网络状态60%"
            // for pingMs 75, optPercent 52 and netStatusPercent 60.
            holder.nicknameTv.setText("延迟" + pingMs + "ms  可优化" + optPercent + "%  网络状态" + netStatusPercent + "%");
            holder.goldTv.setText("金币 " + data.getGold());
            holder.moneyTv.setText("余额 " + NumberUtils.formatGoldRatio(data.getGold()) + "元");
            // isSigned_finish only picks the button text; the click handler does not read this
            // flag.
            holder.actionTv.setText(data.isSigned_finish() ? "已签到" : "签到");
            holder.marqueeView.setVisibility(View.GONE);
            // batteryView exists only in holders made by the sign-callback constructor; the
            // recharge cap is cast from the bean's value to int before it is passed.
            if (holder.batteryView != null) {
                HomeMainUserInfo info = (HomeMainUserInfo) item;
                holder.batteryView.setMaxRewardGold((int) data.getRecharge_gold());
                holder.batteryView.setRewardSecondGold(data.getRecharge_second());
                holder.batteryView.updateRecharge(info.getRechargeGoldCount(), info.getRechargeAddGold());
                holder.batteryView.setBatteryStatus(info.getBatteryStatus());
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView headIv;
        private final TextView nicknameTv;
        private final TextView actionTv;
        private final TextView goldTv;
        private final TextView moneyTv;
        private final com.garrilix.wifi.view.XMarqueeView marqueeView;
        private final BatteryView batteryView;
        private Object item;

        ViewHolder(View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.headIv);
            nicknameTv = itemView.findViewById(R.id.nicknameTv);
            actionTv = itemView.findViewById(R.id.actionTv);
            goldTv = itemView.findViewById(R.id.goldTv);
            moneyTv = itemView.findViewById(R.id.moneyTv);
            marqueeView = itemView.findViewById(R.id.xMarqueeView);
            // Only the charging page's header shows the battery, below the gold line.
            batteryView = showBattery ? new BatteryView(itemView.getContext(), null) : null;
            if (batteryView != null) {
                ((ViewGroup) itemView).addView(batteryView, 2);
            }
            actionTv.setOnClickListener(this);
            itemView.findViewById(R.id.withdrawTv).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Withdraw is matched first, by view id, so it works for either item type;
            // InnerSplashActivity receives position 10 under its positionExtraKey.
            if (v.getId() == R.id.withdrawTv) {
                Context context = v.getContext();
                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionExtraKey, 10);
                context.startActivity(intent);
            } else if (item instanceof HomeMeUserInfo) {
                if (meCallback != null) {
                    meCallback.onCancel();
                }
            } else if (item instanceof HomeMainUserInfo) {
                HomeMainUserInfo info = (HomeMainUserInfo) item;
                // The page callback takes precedence when set. The sign path runs only for the
                // third constructor: it walks daily_gold and reports each entry marked as today
                // whose is_signed is not 1, so a list with no such entry reports nothing.
                if (pageCallback != null) {
                    pageCallback.onSignClick(info.getHomeSignTask());
                } else if (signCallback != null && info.getData() != null && info.getData().getDaily_gold() != null) {
                    for (HomeMainSignBean sign : info.getData().getDaily_gold()) {
                        if (sign.isIs_today() && sign.getIs_signed() != 1) {
                            signCallback.onSignResult(sign);
                        }
                    }
                }
            }
        }
    }
}
