/*
 * Runs a loop every 3 seconds on a SafeHandler. Each pass turns TrafficStats byte deltas into
 * upload and download speeds and shows them in a floating window. It also reads today's and this
 * month's usage at intervals, and adds to two capped reward totals, one for traffic and one for
 * charging. Bound clients get the instance through PollingBinder and call setFlowData/setPowerData
 * or the start and enable methods, which set the shared flags and restart the loop through
 * scheduleUpdate. While a reward is active, each pass posts FlowNetEvent or PowerGoldEvent and
 * writes the totals to Hawk, and onDestroy writes them once more.
 */
package com.garrilix.wifi.main.service;

import android.app.Service;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import unnamed.FloatWindowManager;
import unnamed.SafeHandler;
import unnamed.TrafficStatsHelper;

public class PollingService extends Service implements SafeHandler.MessageListener {
    private String TAG = "PollingService";

    /**
     * These baselines are read when the instance is created. The first poll therefore measures the
     * bytes moved since construction, which need not be exactly 3 seconds.
     */
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    private long lastTxBytes = TrafficStats.getTotalTxBytes();

    /**
     * Starting at -1 makes the first poll skip the usage query; handleMsg traces the full cycle.
     */
    public int notifyCount = -1;//每次轮询加3

    private NetworkStatsManager networkStatsManager;
    private TrafficStatsHelper networkStatsHelper;
    private long dayStartTime;//流量统计日开始时间
    private long monthStartTime;//流量统计月开始时间

    private SafeHandler handler;
    /**
     * The runnable reposts itself 3000 ms ahead before sending message 101, so handleMsg runs
     * about every 3 seconds. The loop continues until stopPolling removes both the runnable and
     * any queued messages.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(pollRunnable, 3000);
            Message message = handler.obtainMessage();
            message.what = 101;
            handler.sendMessage(message);
        }
    };

    //下载速度
    private int getNetDownSpeed() {
        // The byte delta is divided by 3 because polls are 3 seconds apart, which gives bytes per
        // second. For example, 6144 bytes since the last poll gives 2048.
        long curTime = TrafficStats.getTotalRxBytes();
        long diffTime = curTime - lastRxBytes;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        int netSpeed = (int) diffTime / 3;
        return netSpeed;
    }

    //上传速度
    private int getNetUpSpeed() {
        // Works the same way as getNetDownSpeed, but for transmitted bytes.
        long curTime = TrafficStats.getTotalTxBytes();
        long diffTime = curTime - lastTxBytes;
        lastTxBytes = TrafficStats.getTotalTxBytes();
        int netSpeed = (int) diffTime / 3;
        return netSpeed;
    }

    private long flowNetCount;//流量累计
    private boolean isFlowStarted;//是否开始流量计算
    private boolean isFlowMaxReached;//是否达到最大值
    private double flowSecondGold;//每秒金币获取量
    private double flowKb;//1KB对应的金币值
    private double flowRewardGoldCount;//累计加到金币
    private double flowMaxGold;//可获取的最大值
    private int lastFlowGoldInt;//上次金币值更新时的整数：只用来判断是否金币数量加一以上了


    private boolean isPowerStarted;//充电是否开始
    private boolean isPowerMaxReached;//充电是否到达最大值
    private double powerSecondGold;//充电每秒金币数
    private double powerGoldCount;//充电奖励总金币
    private double powerMaxGold;//充电奖励金币最大值
    private int lastPowerGoldInt;//上次金币值更新时的整数：只用来判断是否金币数量加一以上了

    @Override
    public void handleMsg(Message msg) {
        // Only what 101, the value pollRunnable sets, does any work.
        if (msg.what == 101) {
            //计算网速
            int netSpeed = getNetDownSpeed();//下载网速
            int netUpSpeed = getNetUpSpeed();//上传网速
            reportTraffic(netUpSpeed, netSpeed);
            LogUtils.logDebug(TAG, "netSpeed = " + netSpeed + " netUpSpeed = " + netUpSpeed + " notifyCount = " + notifyCount);
            // Trace of notifyCount: -1 skips; 2, 5 … 119 query; 122 … 179 skip; 182 queries,
            // resets to 0 and then becomes 3. From then on 3 … 117 query, 120 … 180 skip, and 183
            // queries and resets. Usage is therefore read for about two minutes, then paused for
            // about one.
            if ((notifyCount >= 0 && notifyCount < 120) || notifyCount > 180) {//统计今日与本月流量
                if (DeviceUtils.hasUsageStatsPermission(this)) {
                    postFlowNetEvent(0, getTodayCount(), getMonthCount());
                    LogUtils.logDebug(TAG, "ToolFlowNetEvent notifyCount = " + notifyCount);
                }
                if (notifyCount > 180) {
                    notifyCount = 0;
                }
            }
            notifyCount += 3;
            if (isFlowStarted) {
                // Above 1024 B/s the bytes for the 3-second interval are added to the count. The
                // shift truncates the speed to whole KB/s: 5000 B/s gives 4, and with flowKb 0.5
                // that adds 2.0 gold. No single poll adds more than 300.
                if (netSpeed > 1024){//大于1KB才计金币
                    flowNetCount += netSpeed * 3L;

                    /**
                     * Megabytes（M或MB）
                     * 1MB=1024KB（1048576字节）
                     * 1M=1024K（1048576）
                     * 1KB=1024B
                     */
                    double addGold = (netSpeed >> 10) * flowKb;//每次增加的金币数量

                    //最大值为300
                    if (addGold > 300){
                        addGold = 300;
                    }

                    flowRewardGoldCount += addGold;
                    LogUtils.logDebug(TAG, "网速增加金币 = " + addGold);
                } else{
                    // At 1024 B/s or less, accrual falls back to the time rate of flowSecondGold
                    // per second.
                    flowRewardGoldCount += flowSecondGold * 3;
                    LogUtils.logDebug(TAG, "无网速时，每3秒时间增加金币 = " + flowSecondGold * 3);
                }

                //流量获取到最大值之后，取最大值
                isFlowMaxReached = false;
                // The cap flag is recomputed on every poll. With a max of 0 the total is clamped
                // to 0 but not flagged; that case is stopped separately below.
                if (flowRewardGoldCount >= flowMaxGold){
                    flowRewardGoldCount = flowMaxGold;
                    if (flowMaxGold > 0){
                        //如果支持最大值才真的有最大值
                        isFlowMaxReached = true;
                    }
                }

                // The delta is measured against the integer part saved at the last whole-gold
                // notification. Example: last 10, total 11.4 gives 1.4 and last becomes 11; a
                // later total of 11.9 gives 0.9, so the event carries 0 added. An event is posted
                // on every active poll either way.
                double addGold = flowRewardGoldCount - lastFlowGoldInt;
                if (addGold >= 1) {//有大于1的金币才通知
                    EventBus.getDefault().post( new FlowNetEvent(flowRewardGoldCount, flowNetCount, addGold,flowMaxGold,isFlowMaxReached));
                    lastFlowGoldInt = (int) flowRewardGoldCount;
                }else {
                    //小于1的时候，单独通知一下最大值
                    EventBus.getDefault().post( new FlowNetEvent(flowRewardGoldCount, flowNetCount, 0,flowMaxGold,isFlowMaxReached));
                }

                //奖励流量最大值限制，达到最大值之后，停止流量奖励计算。
                if (isFlowMaxReached) {
                    // Once this flag is cleared, only setFlowData, setFlowRunning, setFlowEnabled
                    // or startFlow set it again.
                    isFlowStarted = false;
                }
                if (flowMaxGold == 0){
                    isFlowStarted = false;
                }

                // The total and the byte count are saved on each active poll so that setFlowData
                // can resume from them.
                saveFlowData();
            }
            if (isPowerStarted) {
                // Charging gold accrues only while the device is charging, at powerSecondGold × 3
                // per poll.
                boolean isCharging = BatteryUtils.isCharging(this);
                if (isCharging) {
                    powerGoldCount += powerSecondGold * 3;
                }
                //充电奖励达到最大值后，取最大值
                isPowerMaxReached = false;
                if (powerGoldCount >= powerMaxGold){
                    powerGoldCount = powerMaxGold;
                    if (powerMaxGold > 0){
                        //如果支持最大值才真的有最大值
                        isPowerMaxReached = true;
                    }
                }
                // Uses the same whole-gold notification scheme as the traffic reward.
                double addGold = powerGoldCount - lastPowerGoldInt;
                if (addGold >= 1) {//有大于1的金币才通知
                    EventBus.getDefault().post( new PowerGoldEvent(powerGoldCount, addGold,powerMaxGold,isPowerMaxReached));
                    lastPowerGoldInt = (int) powerGoldCount;
                }else {
                    //小于1的时候，单独通知一下最大值
                    EventBus.getDefault().post( new PowerGoldEvent(powerGoldCount, 0,powerMaxGold,isPowerMaxReached));
                }
                LogUtils.logDebug(TAG, "充电奖励金币powerGoldCount：" + powerGoldCount + ",addGold=" + addGold);

                //充电奖励限制，达到最大值之后，停止充电奖励计算。
                if (isPowerMaxReached) {
                    isPowerStarted = false;
                }
                if (powerMaxGold == 0){
                    isPowerStarted = false;
                }
                //充电奖励不充电，则停止
                if (!isCharging){
                    // Unplugging ends accrual. To resume, setPowerEnabled(true), setPowerData or
                    // startPower must be called.
                    isPowerStarted = false;
                }

                savePowerGold();
            }
            LogUtils.logDebug(TAG, "isStartFlow = " + isFlowStarted + " isStartPower = " + isPowerStarted);
        }
    }

    /**
     * Clears any pending poll and restarts the loop after 300 ms, so only the newly posted loop
     * remains.
     */
    private void scheduleUpdate() {
        stopPolling();
        if (handler != null) {
            LogUtils.logDebug(TAG, "sendMag");
            handler.postDelayed(pollRunnable, 300);
        }
    }

    private void stopPolling() {
        LogUtils.logDebug(TAG, "removeCallbacks");
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            // Passing null also drops queued 101 messages that were sent but not yet handled.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void saveFlowData(){
        Hawk.put("KEY_FLOW_REWARD_GOLD", flowRewardGoldCount);
        Hawk.put("KEY_FLOW_COUNT", flowNetCount);
    }

    private void savePowerGold(){
        Hawk.put("KEY_POWER_REWARD_GOLD", powerGoldCount);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder gives bound clients the instance, so they can call the reward setters below.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new SafeHandler(this);
        // Polling starts as soon as the service is created, while both reward flags are still
        // false. Speed display and usage reading therefore run even when no reward is accruing.
        handler.postDelayed(pollRunnable, 0);

        if (networkStatsManager == null){
            networkStatsManager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
        }
        // The helper wraps NetworkStatsManager and supplies the mobile and Wi-Fi totals used by
        // getTodayCount and getMonthCount.
        networkStatsHelper = new TrafficStatsHelper(networkStatsManager);
        dayStartTime = TrafficStatsHelper.getDayStartTime();
        monthStartTime = TrafficStatsHelper.getMonthStartTime();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy ");
        // Polling is stopped before the totals are saved, so no later poll changes them.
        stopPolling();
        saveFlowData();
        savePowerGold();
        super.onDestroy();
    }

    private PollingBinder binder = new PollingBinder();

    public class PollingBinder extends Binder {
        public PollingService getService() {
            return PollingService.this;
        }
    }


    /** 计算充电奖励金币 开始  */

    public void setPowerData(double power_max_gold, double power_second) {
        powerMaxGold = power_max_gold;
        powerSecondGold = power_second;//充电每秒获得的金币数

        // Resumes from the stored total, which defaults to 0.0. Aligning lastPowerGoldInt to it
        // stops the first poll from reporting the whole stored amount as newly added.
        powerGoldCount = Hawk.get("KEY_POWER_REWARD_GOLD", 00.0);
        lastPowerGoldInt = (int) powerGoldCount;
        scheduleUpdate();
        isPowerStarted = true;
        LogUtils.logDebug(TAG, "setPowerData powerGoldCount = " + powerGoldCount + "--power_max_gold = "  + power_max_gold + "--power_second = " + powerSecondGold);
    }

    /**
     * The call has no effect once the cap has been reached, or when the max is not positive.
     * Passing false pauses accrual without resetting the total.
     */
    public void setPowerEnabled(boolean isEnabled) {
        if (isPowerMaxReached){
            //奖励达到最大值时则停止计时
        }else {
            if (powerMaxGold > 0){
                //如果最大值小于等于0，则不支持计时。
                isPowerStarted = isEnabled;
                if (isEnabled) {
                    scheduleUpdate();
                }
            }
        }
    }

    /**
     * Unlike setPowerData, this discards the stored total, clears the cap flag and saves the zero
     * straight away.
     */
    public void startPower() {
        lastPowerGoldInt = 0;
        powerGoldCount = 0;
        scheduleUpdate();
        isPowerMaxReached = false;
        isPowerStarted = true;
        savePowerGold();
    }

    /** 计算充电奖励金币 结束  */


    /**
     * 设置当前流量信息：最大金币值与单位时间增长因子
     * @param flow_max_gold
     * @param flow_second，每秒获取的金币数
     * @param flow_kb Megabytes（M或MB）
     * 1MB=1024KB（1048576字节）
     * 1M=1024K（1048576）
     * 1KB=1024B
     */
    public void setFlowData(double flow_max_gold, double flow_second, double flow_kb){
        flowMaxGold = flow_max_gold;
        flowSecondGold = flow_second;//每秒获得的金币数
        flowKb = flow_kb;
        // Restores both the gold total and the byte count from Hawk, defaulting to zero.
        flowRewardGoldCount = Hawk.get("KEY_FLOW_REWARD_GOLD", 00.0);
        lastFlowGoldInt = (int) flowRewardGoldCount;
        flowNetCount = Hawk.get("KEY_FLOW_COUNT", 0L);
        scheduleUpdate();
        isFlowStarted = true;
        LogUtils.logDebug(TAG, "setFlowData flow_max_gold = " + flow_max_gold + "--flow_second = " + flow_second + "--flow_kb = " + flow_kb + "--flowRewardGoldCount = " + flowRewardGoldCount + "--flowNetCount = " + flowNetCount);
    }

    /**
     * Unlike setFlowEnabled, this sets the flag without checking the cap or the max.
     */
    public void setFlowRunning(boolean running) {
        isFlowStarted = running;
        if (running) {
            scheduleUpdate();
        }
    }

    /**
     * Resets the gold, the byte count and the cap flag, then writes the zeros so a later
     * setFlowData does not restore old values.
     */
    public void startFlow() {
        lastFlowGoldInt = 0;
        flowRewardGoldCount = 0;
        flowNetCount = 0;
        scheduleUpdate();
        isFlowMaxReached = false;
        isFlowStarted = true;
        saveFlowData();
    }

    public void setFlowEnabled(boolean isEnabled) {
        if (isFlowMaxReached){
            //奖励达到最大值时则停止计时
        }else {
            if (flowMaxGold > 0){
                //如果最大值小于等于0，则不支持计时。
                isFlowStarted = isEnabled;
                if (isEnabled) {
                    scheduleUpdate();
                }
            }
        }
    }



    private void reportTraffic(long up, long down) {
        // On Android M and later the floating window needs overlay permission; without it, nothing
        // is shown or updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasOverlayPermission(this)) {
                return;
            }
        }
        // The first time, updateTrafficBase is called and the window is shown; after that, each
        // poll only updates the displayed speeds.
        if (!FloatWindowManager.getInstance().isShowing()) {
            FloatWindowManager.getInstance().updateTrafficBase();
            FloatWindowManager.getInstance().showWindow(AppApplication.getContext());
        }
        FloatWindowManager.getInstance().updateSpeed(up, down);
    }

    private long getTodayCount() {
        if (networkStatsHelper == null){
            return 0;
        }
        // The day start is recomputed on each call, so the total follows the current day. It is
        // the sum of mobile and Wi-Fi bytes from that start until now.
        dayStartTime = TrafficStatsHelper.getDayStartTime();
        long todayMobileCount = networkStatsHelper.getMobileTraffic(this, dayStartTime, System.currentTimeMillis());
        long todayWifiCount = networkStatsHelper.getWifiTraffic(dayStartTime, System.currentTimeMillis());
        LogUtils.logError(TAG, "todayMobileCount = " + todayMobileCount + " todayWifiCount = " + todayWifiCount);
        return todayMobileCount + todayWifiCount;
    }

    private long getMonthCount() {
        if (networkStatsHelper == null){
            return 0;
        }
        // Works the same way as getTodayCount, but counts from the start of the current month.
        monthStartTime = TrafficStatsHelper.getMonthStartTime();
        long monthMobileCount = networkStatsHelper.getMobileTraffic(this, monthStartTime, System.currentTimeMillis());
        long monthWifiCount = networkStatsHelper.getWifiTraffic(monthStartTime, System.currentTimeMillis());
        LogUtils.logError(TAG, "monthMobileCount = " + monthMobileCount + " monthWifiCount = " + monthWifiCount);
        return monthMobileCount + monthWifiCount;
    }

    private void postFlowNetEvent(int type, long todayCount, long monthCount) {
    }

}
