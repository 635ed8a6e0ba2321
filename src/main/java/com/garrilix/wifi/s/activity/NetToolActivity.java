/*
 * Shows a five-row network diagnosis screen. fillItems puts five placeholder rows into the
 * adapter, and startDiagnosis posts one delayed check per row; each check fills in its row's text
 * and status and marks the row ended. finishIfAllDone runs after every row update, and once all
 * rows are ended it reveals the banner, shows a full-screen video and posts EventTipsFinish.
 * EventBus events then either restart the diagnosis or, when the video closes, swap the header for
 * the restart button. Mobile signal strength is read once through the nested PhoneStateListener,
 * and banner data arrives through the BannerCallback methods.
 */
package com.garrilix.wifi.s.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.base.BaseActivity2;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WifiNetBean;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdRequester;
import unnamed.BannerCallback;
import unnamed.DelayedTask;
import unnamed.FullScreenVideoPresenter;
import unnamed.ThreadUtils;
import unnamed.WifiNetBinder;
import unnamed.TipsDialog;

/**
 * WiFi网络诊断
 */
public class NetToolActivity extends BaseActivity2 implements View.OnClickListener, BannerCallback, OnBannerListener {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * The order of these titles fixes the row indexes 0 to 4 that each refresh method reads back
     * from items.
     */
    private String[] itemTitles = {"网络设置", "信号强度", "DNS", "网络连通性", "服务器通讯"};
    /**
     * Runs parallel to itemTitles, so index i gives the icon for row i.
     */
    private int[] itemIcons = {R.mipmap.wlzd_icon_set, R.mipmap.wlzd_icon_signal, R.mipmap.wlzd_icon_inter,
            R.mipmap.wlzd_icon_server, R.mipmap.wlzd_icon_server};
    /**
     * Shared with the adapter through setItems, so the refresh methods change the beans in place
     * and then only notify the changed position.
     */
    private List<Object> items = new ArrayList<>();
    private Banner banner;
    /**
     * Holds only non-empty photo URLs, so a banner position can differ from the index of its bean
     * in bannerBeans.
     */
    private List<String> bannerImages = new ArrayList<>();
    /**
     * Stays null until onSuccess delivers banner data, and every use checks for null or empty
     * first.
     */
    private List<BannerBean> bannerBeans;
    private TextView restartView;
    private TextView netTipsView;
    private TextView netNameView;
    private RelativeLayout topLayout;
    /**
     * These four delays are drawn once in initViews and reused unchanged by every later restart.
     */
    private int settingsDelay;
    private int shortDelay;
    private int connectDelay;
    private int latencyDelay;
    private TipsDialog dialogFragment;

    /**
     * Receives a dBm reading, or 1 when no reading could be taken, or 2 when location permission
     * is missing.
     */
    interface SignalCallback {
        void onSignalResult(int dbm);
    }

    /**
     * init must run before startListening, because onSignalStrengthsChanged uses context,
     * telephonyManager and callback without null checks.
     */
    public static class SignalStrengthListener extends PhoneStateListener {
        private Context context;
        private TelephonyManager telephonyManager;
        private SignalCallback callback;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Stays 1 when no cell produced a reading, which is the same value reported when there
            // is no TelephonyManager.
            int dbm = 1;
            // From Android M on, reading cell info needs coarse location permission; without it
            // the listener reports 2 and reads no cells.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                callback.onSignalResult(2);
                return;
            }
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
            List<Integer> strengthList = new ArrayList<>();
            if (cellInfos != null) {
                for (CellInfo cellInfo : cellInfos) {
                    // An exception from one cell skips only that cell, so the other readings are
                    // still collected.
                    try {
                        if (cellInfo instanceof CellInfoGsm) {
                            CellInfoGsm gsmInfo = (CellInfoGsm) cellInfo;
                            strengthList.add(gsmInfo.getCellSignalStrength().getDbm());
                        } else if (cellInfo instanceof CellInfoCdma) {
                            CellInfoCdma cdmaInfo = (CellInfoCdma) cellInfo;
                            strengthList.add(cdmaInfo.getCellSignalStrength().getDbm());
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            CellInfoWcdma wcdmaInfo = (CellInfoWcdma) cellInfo;
                            strengthList.add(wcdmaInfo.getCellSignalStrength().getDbm());
                        } else if (cellInfo instanceof CellInfoLte) {
                            CellInfoLte lteInfo = (CellInfoLte) cellInfo;
                            strengthList.add(lteInfo.getCellSignalStrength().getDbm());
                        } else {
                            // A cell of any other type adds the value 1, so it competes with real
                            // readings when the largest value is picked.
                            strengthList.add(1);
                        }
                    } catch (Exception e) {

                    }

                }
            }
            // Sorts readings in ascending order. With one or more readings, the last (largest)
            // value is reported; otherwise dbm keeps its initial 1.
            Collections.sort(strengthList);
            if (strengthList.size() > 0) {
                dbm = strengthList.get(strengthList.size() - 1);
            }
            callback.onSignalResult(dbm);
        }

        public void startListening() {
            if (telephonyManager == null) {
                callback.onSignalResult(1);
                return;
            }
            // Registration triggers onSignalStrengthsChanged, which may fire repeatedly until
            // stopListening is called.
            telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        public void init(@NonNull Context context, @NonNull SignalCallback callback) {
            this.context = context;
            this.callback = callback;
            this.telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }

        public void stopListening() {
            if (telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }

        }
    }

    /**
     * Returns a value from min up to max minus one; for example, Math.random() returning 0.5 with
     * 1500 and 2200 gives 1500 + 350 = 1850.
     */
    private int randomInRange(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    private void initViews() {
        topLayout = findViewById(R.id.topLay);
        ImageView backView = findViewById(R.id.back_iv);
        LottieAnimationView animationIv = findViewById(R.id.animationIv);
        recyclerView = findViewById(R.id.recyclerView);
        banner = findViewById(R.id.banner);
        restartView = findViewById(R.id.reStartTv);
        netTipsView = findViewById(R.id.net_tips);
        netNameView = findViewById(R.id.net_name);
        backView.setOnClickListener(this);
        restartView.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        setupAdapter();

        // Signal and DNS both use shortDelay, so those two checks start together.
        settingsDelay = randomInRange(1500, 2200);
        shortDelay = randomInRange(1500, 2200);
        connectDelay = randomInRange(1500, 2200);
        latencyDelay = randomInRange(1500, 2200);

        // Starts the first run right after the views and adapter are ready, because the refresh
        // methods need adapter and the text views.
        startDiagnosis();
        // The banner ad is requested only while the flow window flag is off, which matches the
        // check in startBanner.
        if (!AppApplication.netFlowWindowVisible) {
            new AdRequester(this).requestBanner(UidManager.getInstance().getUid(), "10");
        }
    }

    /**
     * Resets the screen to its running state and schedules the five checks. It is called from
     * initViews, from the restart button and from the continue event, and each call posts five new
     * tasks.
     */
    private void startDiagnosis() {
        clearPending();
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        // The banner is shown again here only if earlier data exists, because onSuccess does not
        // change visibility itself.
        if (banner != null && !AppApplication.netFlowWindowVisible
                && bannerBeans != null && !bannerBeans.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
        }
        if (restartView != null) {
            restartView.setVisibility(View.GONE);
        }
        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
        // Puts in fresh beans that are not ended, so finishIfAllDone cannot pass until all five
        // checks of this run have reported.
        fillItems();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // 各项检测按随机延迟依次执行
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                refreshNetworkType();
            }
        }, settingsDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                refreshSignal();
            }
        }, shortDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                refreshDns();
            }
        }, shortDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                refreshConnectivity();
            }
        }, connectDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                refreshLatency();
            }
        }, latencyDelay);
    }

    private void clearPending() {

    }

    /**
     * Must run before fillItems results are shown, since items is bound through the WifiNetBinder
     * registered for WifiNetBean.
     */
    private void setupAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiNetBean.class, new WifiNetBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the list in place instead of replacing it, so the reference already held by the
     * adapter stays valid.
     */
    private void fillItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new WifiNetBean(itemTitles[0], "正在诊断...", itemIcons[0]));
        items.add(new WifiNetBean(itemTitles[1], "正在诊断...", itemIcons[1]));
        items.add(new WifiNetBean(itemTitles[2], "正在诊断...", itemIcons[2]));
        items.add(new WifiNetBean(itemTitles[3], "正在诊断...", itemIcons[3]));
        items.add(new WifiNetBean(itemTitles[4], "正在诊断...", itemIcons[4]));
    }

    @Override
    public void onClick(View v) {
        // The back arrow only finishes the activity, so it skips the home redirect done in
        // onBackPressed.
        if (v.getId() == R.id.back_iv) {
            finish();
        } else if (v.getId() == R.id.reStartTv) {
            startDiagnosis();
        }
    }


    /**
     * Only a continue event whose position is the WiFi detect slot and whose type is 5000 restarts
     * the diagnosis; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_DETECT
                && event.getType() == 5000) {
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            // 继续流程：重新触发诊断
            startDiagnosis();
        }
    }


    /**
     * Runs when the full-screen video closes: the header is hidden and the restart button shown,
     * which startDiagnosis later reverses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            dismissAd();
            if (topLayout != null) {
                topLayout.setVisibility(View.GONE);
            }
            if (restartView != null) {
                restartView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dismissAd() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views start the diagnosis so events posted during the run are
        // received; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Keeps the display on while the timed checks run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_net_tool);
        initViews();
        StatisticsUtils.getInstance().onEvent(this, "count_into_net_zd");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissAd();
    }

    /**
     * Fills row 0 from the current connection type: no network, WiFi with or without an SSID, or
     * mobile data labelled by operator and generation.
     */
    private void refreshNetworkType() {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        String ssid = WifiUtils.getSsid();
        if (items != null && items.size() > 0 && items.get(0) instanceof WifiNetBean) {
            WifiNetBean bean = (WifiNetBean) items.get(0);
            if (type == NetworkUtils.NetworkType.NETWORK_NO) {
                bean.setItemText("连接网络失败");
                bean.setItemStatus("连接异常");
                // Without a connection netNameView is left unchanged and only the tip text
                // changes.
                netTipsView.setText("网络不可用");
            } else {
                if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    if (TextUtils.isEmpty(ssid)) {
                        bean.setItemText("已连接WiFi网络");
                    } else {
                        bean.setItemText("已连接" + ssid);
                        // The name view is set only when an SSID is known; an empty SSID leaves
                        // its earlier text.
                        netNameView.setText("" + ssid);
                    }
                    netTipsView.setText("正在诊断当前WiFi");
                    bean.setItemStatus("连接正常");
                } else {
                    String operatorStr = "";
                    String netType = DeviceUtils2.getSimOperatorName(NetToolActivity.this);
                    LogUtils.logDebug("SpeedManager", "netType = " + netType);

                    // Matches the SIM operator value exactly against three groups of codes, each
                    // choosing one label; any other value leaves operatorStr empty, so the text
                    // shows only the generation.
                    if ("46000".equals(netType) || "46002".equals(netType)
                            || "46007".equals(netType) || "46004".equals(netType)) {
                        operatorStr = "中国移动";
                    } else if ("46001".equals(netType) || "46006".equals(netType)
                            || "46009".equals(netType)) {
                        operatorStr = "中国联通";
                    } else if ("46003".equals(netType) || "46011".equals(netType)
                            || "46005".equals(netType)) {
                        operatorStr = "中国电信";
                    }
                    // The network type is read again here rather than reusing type, so each branch
                    // sees the state at this moment.
                    if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                        bean.setItemText("已连接" + operatorStr + "5G");
                        netNameView.setText(operatorStr + "5G");
                    } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                        bean.setItemText("已连接" + operatorStr + "4G");
                        netNameView.setText(operatorStr + "4G");
                    } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                        bean.setItemText("已连接" + operatorStr + "3G");
                        netNameView.setText(operatorStr + "3G");
                    } else {
                        // Other mobile generations update the row text but leave netNameView
                        // unchanged.
                        bean.setItemText("已连接" + operatorStr + "网络");
                    }
                    bean.setItemStatus("连接正常");
                }
            }
            // The bean must be marked ended before finishIfAllDone, which otherwise would still
            // see this row as pending.
            bean.setEnd(true);
            if (adapter != null) {
                adapter.notifyItemChanged(0);
            }
            finishIfAllDone();
        }
    }

    /**
     * Fills row 4. Without a connection it ends the row at once; otherwise it waits a further
     * second and writes a random delay value.
     */
    private void refreshLatency() {
        if (items != null && items.size() > 4 && items.get(4) instanceof WifiNetBean) {
           WifiNetBean bean = (WifiNetBean) items.get(4);
           if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
               bean.setItemText("连接网络失败");
               bean.setItemStatus("异常");
               bean.setEnd(true);
               if (adapter != null) {
                   adapter.notifyItemChanged(4);
               }
               finishIfAllDone();
           } else {
               ThreadUtils.postDelayed(new DelayedTask() {
                   @Override
                   public void run() {
                       // The value ranges from 80 to 149; for example, Math.random() returning 0.5
                       // gives 80 + 35 = 115.
                       bean.setItemText("网络延迟" + (int) (80 + Math.random() * 70));
                       bean.setItemStatus("正常");
                       bean.setEnd(true);
                       if (adapter != null) {
                           adapter.notifyItemChanged(4);
                       }
                       finishIfAllDone();
                   }
               }, 1000L);
           }

        }
    }

    /**
     * Fills row 2 in the same two-way pattern as refreshLatency, with its own value range.
     */
    private void refreshDns() {
        if (items != null && items.size() > 2 && items.get(2) instanceof WifiNetBean) {
            WifiNetBean bean = (WifiNetBean) items.get(2);
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                bean.setItemText("连接网络失败");
                bean.setItemStatus("异常");
                bean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(2);
                }
                finishIfAllDone();
            } else {
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        // The value ranges from 60 to 119; for example, Math.random() returning
                        // 0.25 gives 60 + 15 = 75.
                        bean.setItemText("网络延迟" + (int) (60 + Math.random() * 60));
                        bean.setItemStatus("正常");
                        bean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(2);
                        }
                        finishIfAllDone();
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Fills row 3 in the same pattern and with the same range as refreshDns.
     */
    private void refreshConnectivity() {
        if (items != null && items.size() > 3 && items.get(3) instanceof WifiNetBean) {
            WifiNetBean bean = (WifiNetBean) items.get(3);
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                bean.setItemText("连接网络失败");
                bean.setItemStatus("异常");
                bean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(3);
                }
                finishIfAllDone();
            } else {
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        bean.setItemText("网络延迟" + (int) (60 + Math.random() * 60));
                        bean.setItemStatus("正常");
                        bean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(3);
                        }
                        finishIfAllDone();
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Fills row 1 in one of three ways: synchronously for no network or WiFi, or asynchronously
     * through measureSignal on mobile data.
     */
    private void refreshSignal() {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        String wifiSignal = WifiUtils.getWifiSignalText(NetToolActivity.this);
        if (items != null && items.size() > 1 && items.get(1) instanceof WifiNetBean) {
            WifiNetBean bean = (WifiNetBean) items.get(1);
            if (type == NetworkUtils.NetworkType.NETWORK_NO) {
                bean.setItemText("连接网络失败");
                bean.setItemStatus("信号异常");
                bean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                finishIfAllDone();
            } else if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                // A WiFi signal text equal to this failure message sets the status to abnormal,
                // but the message itself is still shown as the row text.
                if (TextUtils.equals("获取信号强度失败", wifiSignal)) {
                    bean.setItemStatus("异常");
                } else {
                    bean.setItemStatus("正常");
                }
                bean.setItemText(wifiSignal);
                bean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                finishIfAllDone();
            } else {
                // The row stays pending until the listener reports, so on mobile data
                // finishIfAllDone depends on a signal callback arriving.
                measureSignal(NetToolActivity.this, new SignalCallback() {
                    @Override
                    public void onSignalResult(int dbm) {
                        bean.setItemText(WifiUtils.getSignalText(dbm));
                        bean.setItemStatus("正常");
                        bean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(1);
                        }
                        finishIfAllDone();
                    }
                });
            }
        }
    }

    /**
     * Is called after every row update, and only the call that sees all five beans ended goes on
     * to show the banner and the ad.
     */
    private void finishIfAllDone() {
        boolean allEnd = true;
        // An empty or null list counts as all done, because allEnd starts true and the loop never
        // clears it.
        if (items != null && !items.isEmpty()) {
            for (Object o : items) {
                if (o instanceof WifiNetBean) {
                    WifiNetBean item = (WifiNetBean) o;
                    if (!item.isEnd()) {
                        allEnd = false;
                        break;
                    }
                }
            }
        }
        if (!allEnd) {
            return;
        }
        // Shows the banner only when banner data has arrived, so a missing or empty response
        // leaves it hidden.
        if (banner != null && bannerBeans != null && !bannerBeans.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
        }
        // 诊断完成后展示广告
        showAd();
        // The completion event is posted after showAd is called, so subscribers learn of
        // completion once per completed run.
        EventBus.getDefault().post(new EventTipsFinish());
    }

    private void showAd() {
        // Asks the shared presenter to play the full-screen video for slot 1033; its closing is
        // reported back through CloseFullScreenVideoEvent.
        FullScreenVideoPresenter.getInstance(NetToolActivity.this).showFullScreenVideo(NetToolActivity.this, 1033);
    }

    /**
     * Takes one signal reading: the wrapping callback stops the listener before forwarding, so the
     * caller gets the first reported value and the listener is unregistered.
     */
    public void measureSignal(@NonNull Context context, @NonNull SignalCallback callback) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        // With no TelephonyManager it reports 1 at once, so the caller still receives a result and
        // its row can end.
        if (telephonyManager == null) {
            callback.onSignalResult(1);
            return;
        }
        SignalStrengthListener listener = new SignalStrengthListener();
        listener.init(context, new SignalCallback() {
            @Override
            public void onSignalResult(int dbm) {
                listener.stopListening();
                callback.onSignalResult(dbm);
            }
        });
        listener.startListening();
    }

    @Override
    public void onBackPressed() {
        // A stored value other than the default 1 sends the user to HomeActivity before this
        // screen closes.
        int indexType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // 跳转主页面
        if (indexType != 1) {
            Intent intentHome = new Intent(NetToolActivity.this, HomeActivity.class);
            startActivity(intentHome);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    @Override
    protected void initStatusBar() {
        // Sets white status and navigation bars with light icons and makes the layout fit the
        // system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Stores the list and fills the banner, but leaves it hidden until startDiagnosis or
     * finishIfAllDone makes it visible.
     */
    @Override
    public void onSuccess(List<BannerBean> list) {
        bannerBeans = list;
        startBanner();
    }

    @Override
    public void onFail(int error, String msg) {

    }

    private void startBanner() {
        // Nothing is loaded while the flow window flag is on, which matches the request check in
        // initViews.
        if (AppApplication.netFlowWindowVisible) {
            return;
        }

        if (banner == null || bannerImages == null || bannerBeans == null || bannerBeans.isEmpty()) {
            return;
        }
        bannerImages.clear();
        // Skips beans with an empty photo, so bannerImages may be shorter than bannerBeans.
        for (int i = 0; i < bannerBeans.size(); i++) {
            String url = bannerBeans.get(i).getPhoto();
            if (!TextUtils.isEmpty(url)) {
                bannerImages.add(url);
            }
        }
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(bannerImages);
        //设置轮播时间
        banner.setDelayTime(3000);
        // Clicks come back to OnBannerClick with a position in bannerImages, not in bannerBeans.
        banner.setOnBannerListener(this);
        banner.start();
    }

    /**
     * Maps an image position back to its bean by counting only beans with a photo. With photos
     * "a", empty and "b", position 1 skips "a", skips the empty one, and returns index 2; -1 means
     * no match.
     */
    private int beanIndexForImage(int position) {
        for (int i = 0; i < bannerBeans.size(); i++) {
            // Because of short-circuit evaluation, position is decremented only for beans whose
            // photo is non-empty.
            if (!TextUtils.isEmpty(bannerBeans.get(i).getPhoto()) && position-- == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void OnBannerClick(int position) {
        // This bounds check uses the bean count; beanIndexForImage then returns -1 for positions
        // beyond the filtered images.
        if (bannerBeans == null || position < 0 || position >= bannerBeans.size()) {
            return;
        }
        LogUtils.logDebug("OnBannerClick", "position = " + position);
        // A click that arrives while the activity is closing is ignored, so no new screen is
        // started.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        int beanIndex = beanIndexForImage(position);
        if (beanIndex < 0) {
            return;
        }
        String urlPath = bannerBeans.get(beanIndex).getUrl();
        // A URL recognised as virtual opens the named task in DispatchActivity; any other URL
        // opens in WebViewActivity with an empty title.
        if (DispatchUtils.isVirtual(urlPath)) {
            DispatchActivity.start(this, DispatchUtils.getTaskName(urlPath), "");
        } else {
            Intent intent = new Intent(NetToolActivity.this, WebViewActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("Url", urlPath);
            mBundle.putString("Title", "");
            mBundle.putString("Task", "H5");
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }
}
