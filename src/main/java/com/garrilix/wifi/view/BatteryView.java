/*
 * Shows the phone's battery state together with a gold pool earned while charging: status texts,
 * an estimated time, a PowerView battery graphic, a ticking gold counter and an end hint. Callers
 * set the per-second reward and pool size, then call updateRecharge when the gold count changes;
 * it checks BatteryUtils for charging and passes the not-charging case to updateBatteryUI. The
 * gold count is restored from Hawk under KEY_POWER_REWARD_GOLD when the view is built, so the
 * counter resumes from the stored value. Both update methods share the gold count, pool size and
 * per-second reward, which together pick the texts and visibilities shown.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.robinhood.ticker.TickerView;
import com.orhanobut.hawk.Hawk;

import unnamed.RechargeFinishListener;

/**
 * 充电快代码
 */
public class BatteryView extends LinearLayout {

    /**
     * Stays null until initView succeeds; every text helper and update method checks it first.
     */
    private Context context;
    private View rootView;
    private TextView rechargeStatusTv;
    private TextView endHintTv;
    /*充电结束 或 充电金币池满提示/剩余时间提示*/
    private TextView changeTimeTipsTv;
    //充电状态与当前电量提示
    private TextView changeTipsTv;
    private TickerView addGoldTv;
    private LottieAnimationView fingerGuideIv;
    private RelativeLayout batteryBgLay;
    private RelativeLayout timeTipsLay;
    private PowerView powerView;
    private View goldLay;

    /**
     * Only compared against zero here, to tell whether rewards are set up at all.
     */
    private double rewardSecondGold;//充电每一秒奖励的金币数
    /**
     * Zero until setMaxRewardGold is called.
     */
    private int maxRewardGold ; // 充电总金币池数
    /**
     * Kept as a double but shown and returned truncated to an int.
     */
    private double rechargeRewardGoldCount; // 当前金币
    private RotateAnimation rotateAnimation;

    //2 充电
    private int batteryStatus;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Estimates usage time as 12.2 minutes per percent of battery; e.g. level 37 gives 451.4
     * minutes, shown as 7 hours and 31 minutes.
     */
    private String getUsedRemainingTimeText() {
        StringBuilder value = new StringBuilder();
        if (context == null) {
            return value.append(0).append("分钟").toString();
        }
        int leftBattery = BatteryUtils.getBatteryLevel(context);
        double usedRemainingTime = leftBattery * 12.2;
        int used_hour = (int) Math.floor((usedRemainingTime * 1.0f / 60));
        // The int cast binds before %, so 451.4 becomes 451 and then 31 minutes.
        int used_minute = (int) usedRemainingTime % 60;

        // Zero parts are left out, so a level of 0 yields an empty string.
        if (used_hour > 0) {
            value.append(used_hour);
            value.append("小时");
        }
        if (used_minute > 0) {
            value.append(used_minute);
            value.append("分钟");
        }
        LogUtils.logError("BatteryView", "UsedRemainingTime  leftBattery = "+ leftBattery +" BatteryStatus = "+batteryStatus);
        return value.toString();
    }

    /**
     * Estimates time to full as 1.5 minutes for each percent between getBatteryScale and
     * getBatteryLevel; e.g. scale 100 and level 20 give 120 minutes, shown as "2小时" with no
     * minutes part.
     */
    private String getChangingRemainingTimeText() {
        StringBuilder value = new StringBuilder();
        if (context == null) {
            return value.append(0).append("分钟").toString();
        }

        int batteryFull = BatteryUtils.getBatteryScale(context);
        int leftBattery = batteryFull - BatteryUtils.getBatteryLevel(context);
        double missingRemainingTime = leftBattery * 1.5;
        int missing_hour = (int) Math.floor((missingRemainingTime * 1.0f / 60));
        int missing_minute = (int) missingRemainingTime % 60;

        if (missing_hour > 0) {
            value.append(missing_hour);
            value.append("小时");
        }
        if (missing_minute > 0) {
            value.append(missing_minute);
            value.append("分钟");
        }
        LogUtils.logError("BatteryView", "ChangingRemainingTime  leftBattery = "+ leftBattery +" BatteryStatus = "+batteryStatus);
        return value.toString();
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // With attachToRoot true the layout's children join this LinearLayout and the returned
        // view is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.battery_view_layout, this,true);
        if (rootView == null) {
            return;
        }

        batteryBgLay = rootView.findViewById(R.id.battery_bg_lay);
        timeTipsLay = rootView.findViewById(R.id.battery_time_tips_lay);
        changeTipsTv = rootView.findViewById(R.id.battery_change_tips);
        rechargeStatusTv = rootView.findViewById(R.id.rechargeStatusTv);
        changeTimeTipsTv = rootView.findViewById(R.id.battery_change_time_tips);
        addGoldTv = rootView.findViewById(R.id.add_gold_tv);
        fingerGuideIv = rootView.findViewById(R.id.finger_click_guide_iv);
        powerView = rootView.findViewById(R.id.powerView);
        endHintTv = rootView.findViewById(R.id.endHintTv);
        goldLay = rootView.findViewById(R.id.goldLay);

        /**
         * 设置动画
         */
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // One full turn around the view's centre every 800 ms, repeating forever at constant
        // speed.
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);

        // Restores the saved gold count, or 0.0 when nothing is stored.
        rechargeRewardGoldCount = Hawk.get("KEY_POWER_REWARD_GOLD", 0.0);
        // Passing 0.0 here only affects the log line; updateAddGold shows just the first argument.
        updateAddGold(rechargeRewardGoldCount, 0.0);
        // Builds the first set of texts before any pool size or reward rate has been set.
        updateBatteryUI(0);
    }

    public RelativeLayout getBatteryTimeTipsLay() {
        return timeTipsLay;
    }

    public LottieAnimationView getFinger_click_guide_iv() {
        return fingerGuideIv;
    }

    /**
     * Fractions are dropped, so 12.9 gold returns 12.
     */
    public int getRechargeRewardGoldCount() {
        return (int) rechargeRewardGoldCount;
    }

    public View getRewardGoldLay() {
        return batteryBgLay;
    }

    /**
     * updateBatteryUI overwrites this with its argument, or with 2 while charging.
     */
    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setMaxRewardGold(int maxRewardGold) {
        this.maxRewardGold = maxRewardGold;
    }

    public void setRewardSecondGold(double rewardSecondGold) {
        this.rewardSecondGold = rewardSecondGold;
    }

    /**
     * Returns without changes if any required view is missing; otherwise the argument is stored
     * and replaced by 2 when the device is charging.
     */
    public void updateBatteryUI(int Status) {
        if (context == null || changeTipsTv == null || powerView == null || rechargeStatusTv == null||changeTimeTipsTv == null|| endHintTv == null || goldLay == null) {
            return;
        }
        batteryStatus = Status;
        int leftBattery = BatteryUtils.getBatteryLevel(context);
        LogUtils.logError("BatteryView", "updateBatteryUI  level = "+ leftBattery +" BatteryStatus = "+batteryStatus);
        boolean isCharging = BatteryUtils.isCharging(context);
        if (isCharging) {
            batteryStatus = 2;
            String remainingTime = getChangingRemainingTimeText();
            /**
             * 主副标题
             */
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                // The pool counts as full only when the count is nonzero and at least the pool
                // size; e.g. count 100 with size 100 is full, but count 0 with size 0 is not.
                changeTimeTipsTv.setText("电量金币池已满");
            } else {
                // At full battery the usage estimate replaces the time-to-full estimate.
                if (leftBattery >= 100) {
                    changeTimeTipsTv.setText("可用" + getUsedRemainingTimeText());
                } else {
                    changeTimeTipsTv.setText("充满电还需" + remainingTime);
                }
            }
            // 100% or more reads as done, 95 to 99 as trickle charging, and anything lower as fast
            // charging; e.g. 96 gives the trickle text.
            if (leftBattery >= 100) {
                changeTipsTv.setText("充电已完成");
            } else if (leftBattery >= 95) {
                changeTipsTv.setText("正在涓流充电：" + leftBattery +"%");
            } else {
                changeTipsTv.setText("正在快速充电：" + leftBattery +"%");
            }

            /**
             * 金币图标
             */
            endHintTv.setVisibility(GONE);
            // With no reward setup and nothing earned, the gold views hide and the end hint shows
            // instead.
            if ((rewardSecondGold == 0 || maxRewardGold == 0) && rechargeRewardGoldCount <= 0) {
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintTv.setVisibility(VISIBLE);
                // The string resource is parsed as HTML so markup in it renders as styled text.
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
            } else {
                // With a zero count the status text and gold layout keep whatever visibility they
                // already had.
                if (rechargeRewardGoldCount > 0) {
                    rechargeStatusTv.setText("点击电池领取金币");
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(VISIBLE);
                }
            }

        } else {
            // Not charging: the three branches below are tested in order, so missing setup wins
            // over a full pool.
            String remainingTime = getUsedRemainingTimeText();

            /**
             * 剩余电池提示
             */
            if ((rewardSecondGold == 0 || maxRewardGold == 0) && rechargeRewardGoldCount <= 0) {
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintTv.setVisibility(VISIBLE);
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
                changeTimeTipsTv.setText("可用" + remainingTime);
            } else if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                rechargeStatusTv.setVisibility(VISIBLE);
                goldLay.setVisibility(VISIBLE);
                endHintTv.setVisibility(GONE);
                changeTimeTipsTv.setText("电量金币池已满");
                rechargeStatusTv.setText("点击电池领取金币");
            } else {
                rechargeStatusTv.setVisibility(VISIBLE);
                goldLay.setVisibility(VISIBLE);
                endHintTv.setVisibility(GONE);
                changeTimeTipsTv.setText("可用" + remainingTime);
                rechargeStatusTv.setText("插入充电线赚金币");
            }

            if (leftBattery >= 100) {
                changeTipsTv.setText("当前手机电量：100%");
            } else {
                // A level of 0 or below is shown as 1%.
                changeTipsTv.setText("当前手机电量：" + (leftBattery <= 0?1:leftBattery) +"%");
            }
            // The charging animation stops before a static level is drawn.
            powerView.stopAnimation();
            // The fill ratio maps to five bands of 0.2; e.g. 50 of 100 gives 0.5 and
            // setProgress(2), while 1.0 or more shows the full-pool state.
            if (rechargeRewardGoldCount/maxRewardGold >= 1) {
                powerView.showError();
            } else if (rechargeRewardGoldCount/maxRewardGold >= 0.8) {
                powerView.setProgress(4);
            } else if (rechargeRewardGoldCount/maxRewardGold >= 0.6) {
                powerView.setProgress(3);
            } else if (rechargeRewardGoldCount/maxRewardGold >= 0.4) {
                powerView.setProgress(2);
            } else if (rechargeRewardGoldCount/maxRewardGold >= 0.2) {
                powerView.setProgress(1);
            } else {
                powerView.setProgress(0);
            }
        }

        // Runs after the texts, so while charging the graphic either shows the full-pool state or
        // animates.
        if (isCharging) {
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                powerView.showError();
            } else {
                powerView.startAnimation();
            }
        }
    }

    public void setRechargeFinishListener(RechargeFinishListener rechargeFinishListener) {
    }

    /**
     * The count is stored before the null check, so it is kept even when the views are not ready.
     */
    public void updateRecharge(double rewardCount, double rewardGold) {
        rechargeRewardGoldCount = rewardCount;
        if (context == null || changeTimeTipsTv == null || changeTipsTv == null || rechargeStatusTv == null || powerView == null) {
            return;
        }
        int leftBattery = BatteryUtils.getBatteryLevel(context);
        boolean isCharging = BatteryUtils.isCharging(context);
        if (isCharging) {
            // The graphic is updated first here, while updateBatteryUI does it last.
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                powerView.showError();
            } else {
                powerView.startAnimation();
            }

            batteryStatus = 2;
            String remainingTime = getChangingRemainingTimeText();
            /**
             * 主副标题
             */
            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                changeTimeTipsTv.setText("电量金币池已满");
            } else {
                if (leftBattery >= 100) {
                    changeTimeTipsTv.setText("可用" + getUsedRemainingTimeText());
                } else {
                    changeTimeTipsTv.setText("充满电还需" + remainingTime);
                }
            }

            if (leftBattery >= 100) {
                changeTipsTv.setText("充电已完成");
            } else if (leftBattery >= 95) {
                changeTipsTv.setText("正在涓流充电：" + leftBattery +"%");
            } else {
                changeTipsTv.setText("正在快速充电：" + leftBattery +"%");
            }

            /**
             * 金币图标
             */
            if ((rewardSecondGold == 0 || maxRewardGold == 0) && rechargeRewardGoldCount <= 0) {
                // Unlike updateBatteryUI, each branch sets all three visibilities, and a zero
                // count with a reward setup shows the plug-in prompt.
                rechargeStatusTv.setVisibility(GONE);
                goldLay.setVisibility(GONE);
                endHintTv.setVisibility(VISIBLE);
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
            } else {
                if (rechargeRewardGoldCount > 0) {
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(VISIBLE);
                    endHintTv.setVisibility(GONE);
                    rechargeStatusTv.setText("点击电池领取金币");
                } else {
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(VISIBLE);
                    endHintTv.setVisibility(GONE);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            }

        } else {
            // Passing 0 still ends with a status of 2 only if charging; here it stays 0.
            updateBatteryUI(0);
        }
        // Runs on both paths, so the counter always shows the latest count.
        updateAddGold(rechargeRewardGoldCount, rewardGold);
    }

    /**
     * Only the truncated count is displayed; e.g. 12.9 shows "12", and rewardGold is used only in
     * the log line.
     */
    public void updateAddGold(double rewardCount, double rewardGold) {
        if (addGoldTv != null) {
            addGoldTv.setText("" + (int) rewardCount);
        }
        LogUtils.logError("BatteryView", "setAddGold maxRewardGold = "+ maxRewardGold +",rechargeRewardGoldCount = "+ rewardCount +",gold = "+ rewardGold +"--" +(rewardCount/maxRewardGold));
    }
}
