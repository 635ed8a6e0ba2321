/*
 * Runs a four-row network diagnosis screen: restartDetection fills items with four pending
 * WifiNetBean rows, spins an icon and posts one delayed task per row, and each task writes a
 * result into its row, marks it ended and calls checkAllFinished. Once every row is ended, the
 * banner may be shown, a full-screen video is requested and an EventTipsFinish is posted. Banner
 * data arrives through onSuccess, and EventBus events stop the icon or start another round. On
 * mobile networks the signal row waits for a SignalStrengthMonitor reading taken through
 * TelephonyManager.
 */
package com.garrilix.wifi.s.activity;

import android.animation.ObjectAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import unnamed.WifiNetAdapter;
import unnamed.TipsDialog;

/**
 * Serves as the click listener for the back and restart views, as the BannerCallback that receives
 * banner data and as the listener for banner clicks. Its two subscriber methods receive events
 * only between the EventBus register in onCreate and the unregister in onDestroy.
 */
public class NetActivity extends BaseActivity2 implements View.OnClickListener, BannerCallback, OnBannerListener {

    private RecyclerView recyclerView;
    private TextView restartText;
    private ImageView animationImage;
    private Banner banner;
    private TipsDialog dialogFragment;

    /**
     * Row titles in display order. Index i pairs with icons[i] and with position i in items, which
     * the update methods address by fixed index: 0 is the net type, 1 the signal, 2 connectivity
     * and 3 the server.
     */
    private String[] titles = {"网络设置", "网络信号强度", "网络连通性", "服务器通讯"};

    private int[] icons = {R.mipmap.wlzd_icon_set,
            R.mipmap.wlzd_icon_signal,
            R.mipmap.wlzd_icon_inter,
            R.mipmap.wlzd_icon_server};

    /**
     * Backing list shared with the adapter. resetItems refills it in place, so the adapter keeps a
     * valid reference, and the update methods change its beans directly before notifying the
     * matching position.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter adapter;

    /**
     * Per-row delays in milliseconds, each drawn once in initViews from the range 1000 to 1799, so
     * every restart reuses the same timings.
     */
    private int netTypeDelay, signalDelay, latencyDelay, serverDelay;
    /**
     * Created lazily by startAnimation and set back to null by stopAnimation, so a round started
     * after a stop builds a fresh animator.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Stays null until onSuccess delivers banner data, so showing the banner and handling a click
     * both check it first.
     */
    private List<BannerBean> bannerList;
    /**
     * Holds the photo URLs of bannerList entries that have a non-empty photo, in list order.
     * Banner slide positions index this list, and bannerIndexOf maps them back to bannerList.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Runs on the main thread when a CloseFullScreenVideoEvent arrives. It stops the icon and
     * shows the restart text, so the user can start another round.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event){
        if(event != null){
            if(dialogFragment != null){
                dialogFragment.dismissAllowingStateLoss();
            }

            stopAnimation();
            if (restartText != null) {
                restartText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event){
        if(event != null){
            // Only a task-continue event for the wifi-detect position with type 5000 starts a new
            // round. Other positions and types are ignored.
            if(event.getPosition() == GoldEvent.POSITION_WIFI_DETECT && event.getType() == 5000){
                if(dialogFragment != null){
                    dialogFragment.dismissAllowingStateLoss();
                }
                restartDetection();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before initViews, so events posted during the first round already
        // reach the subscribers.
        EventBus.getDefault().register(this);
        // Keeps the screen on while the delayed checks are running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_net);
        initViews();
        StatisticsUtils.getInstance().onEvent(this, "count_into_net_zd");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopAnimation();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .fitsSystemWindows(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    private void initViews() {
        RelativeLayout topLay = findViewById(R.id.topLay);
        ImageView backIv = findViewById(R.id.back_iv);
        animationImage = findViewById(R.id.animationIv);
        recyclerView = findViewById(R.id.recyclerView);
        banner = findViewById(R.id.banner);
        restartText = findViewById(R.id.reStartTv);

        backIv.setOnClickListener(this);
        restartText.setOnClickListener(this);

        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        setupAdapter();

        // Each delay is 1000 plus a random share of 800. For example, Math.random() = 0.5 gives
        // 1400 ms.
        netTypeDelay = randomInt(1000, 1800);
        signalDelay = randomInt(1000, 1800);
        latencyDelay = randomInt(1000, 1800);
        serverDelay = randomInt(1000, 1800);

        restartDetection();

        // The ad request is skipped while AppApplication.netFlowWindowVisible is true, and
        // setupBanner checks the same flag.
        if(!AppApplication.netFlowWindowVisible){
            new AdRequester(this).request(UidManager.getInstance().getUid(),"10");
        }
    }

    private void setupAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiNetBean.class, new WifiNetAdapter());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts one detection round and needs the adapter set up first, because it refreshes the
     * adapter with the reset items. The four tasks run independently, so rows finish in the order
     * of their delays, not in the order of their positions.
     */
    private void restartDetection() {
        startAnimation();
        if(recyclerView != null){
            // Clears the child views right away, before notifyDataSetChanged rebinds the rows as
            // pending.
            recyclerView.removeAllViews();
        }

        // At the start of a round the banner is shown only if banner data has already arrived and
        // the floating-window flag is off.
        if (banner != null && !AppApplication.netFlowWindowVisible
                && bannerList != null && !bannerList.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
        }

        if (restartText != null) {
            restartText.setVisibility(View.GONE);
        }

        // 重置数据
        resetItems();

        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        // 模拟各项检测耗时
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                updateNetType();
            }
        }, netTypeDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                updateSignal();
            }
        }, signalDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                updateLatency();
            }
        }, latencyDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                updateServer();
            }
        }, serverDelay);
    }

    /**
     * Rebuilds exactly four pending rows, one for each titles and icons index. The list is cleared
     * rather than replaced, so the reference held by the adapter stays current.
     */
    private void resetItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new WifiNetBean(titles[0], "正在诊断...", icons[0]));
        items.add(new WifiNetBean(titles[1], "正在诊断...", icons[1]));
        items.add(new WifiNetBean(titles[2], "正在诊断...", icons[2]));
        items.add(new WifiNetBean(titles[3], "正在诊断...", icons[3]));
    }

    /**
     * Fills row 0. With no network the row is marked failed. On Wi-Fi it shows the SSID, or a
     * generic label when the SSID is empty. Any other type is treated as mobile and labelled with
     * an operator name and a generation.
     */
    private void updateNetType() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        String wifiName = WifiUtils.getSsid();

        // The index and type checks skip the update if the list no longer holds a bean at position
        // 0.
        if (items != null && items.size() > 0 && items.get(0) instanceof WifiNetBean) {
            WifiNetBean wifiNetBean = (WifiNetBean) items.get(0);
            if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
                wifiNetBean.setItemText("连接网络失败");
                wifiNetBean.setItemStatus("连接异常");
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                if (TextUtils.isEmpty(wifiName)) {
                    wifiNetBean.setItemText("已连接WiFi网络");
                } else {
                    wifiNetBean.setItemText("已连接" + wifiName);
                }
                wifiNetBean.setItemStatus("连接正常");
            } else {
                String netType = DeviceUtils2.getSimOperatorName(NetActivity.this);
                LogUtils.logError("SpeedManager", "netType = " + netType);
                String netTypeStr = "";
                // The SIM operator value is matched against three fixed lists, and each list gives
                // one operator label. An unmatched value leaves the label empty, so the text
                // carries only the generation suffix.
                if ("46000".equals(netType)
                        || "46002".equals(netType)
                        || "46007".equals(netType)
                        || "46004".equals(netType)) {
                    netTypeStr = "中国移动";
                } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                    netTypeStr = "中国联通";
                } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                    netTypeStr = "中国电信";
                }
                // NetworkUtils.getNetworkType is called again here. 5G, 4G and 3G each get a
                // suffix, and any other mobile type gets a generic network word.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    wifiNetBean.setItemText("已连接" + netTypeStr + "5G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    wifiNetBean.setItemText("已连接" + netTypeStr + "4G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                    wifiNetBean.setItemText("已连接" + netTypeStr + "3G");
                } else {
                    wifiNetBean.setItemText("已连接" + netTypeStr + "网络");
                }
                wifiNetBean.setItemStatus("连接正常");
            }
            // The row is marked ended before checkAllFinished, so this row already counts as done
            // in that check.
            wifiNetBean.setEnd(true);
            if (adapter != null) {
                adapter.notifyItemChanged(0);
            }
            checkAllFinished();
        }
    }

    /**
     * Fills row 1. The no-network and Wi-Fi branches finish at once. Any other type finishes later
     * inside the monitor callback, so this row counts as ended only after a reading or a fallback
     * value arrives.
     */
    private void updateSignal() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // On this path wifiName holds the Wi-Fi signal text, not an SSID.
        String wifiName = WifiUtils.getWifiSignalText(NetActivity.this);

        if (items != null && items.size() > 1 && items.get(1) instanceof WifiNetBean) {
            WifiNetBean wifiNetBean = (WifiNetBean) items.get(1);

            if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
                wifiNetBean.setItemText("连接网络失败");
                wifiNetBean.setItemStatus("信号异常");
                wifiNetBean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                checkAllFinished();
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                // WifiUtils.getWifiSignalText returns this text on failure, and it is also shown as the
                // row text.
                if (TextUtils.equals("获取信号强度失败", wifiName)) {
                    wifiNetBean.setItemStatus("信号异常");
                } else {
                    wifiNetBean.setItemStatus("信号正常");
                }
                wifiNetBean.setItemText(wifiName);
                wifiNetBean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                checkAllFinished();
            } else {
                // The callback writes to the bean taken from items above. WifiUtils.getSignalText
                // turns the reported value, which may be the fallback 1 or 2, into the row text,
                // and the status on this path is always set to normal.
                detectSignal(this, new SignalCallback() {
                    @Override
                    public void onSignalResult(int signalStrength) {
                        wifiNetBean.setItemText(WifiUtils.getSignalText(signalStrength));
                        wifiNetBean.setItemStatus("信号正常");
                        wifiNetBean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(1);
                        }

                        checkAllFinished();
                    }
                });
            }
        }
    }

    /**
     * Fills row 2. With no network it finishes at once. Otherwise it waits a further 1000 ms after
     * latencyDelay and writes a random number instead of a measured one.
     */
    private void updateLatency() {
        if ((items != null && items.size() > 2) && items.get(2) instanceof WifiNetBean) {
            WifiNetBean wifiNetBean = (WifiNetBean) items.get(2);

            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                wifiNetBean.setItemText("连接网络失败");
                wifiNetBean.setItemStatus("网络异常");
                wifiNetBean.setEnd(true);

                if (adapter != null) {
                    adapter.notifyItemChanged(2);
                }

                checkAllFinished();
            } else {
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        // (int)(Math.random() * 60) ranges from 0 to 59, so temp ranges from 60 to
                        // 119. For example, 0.5 gives 30 + 60 = 90.
                        int temp = (int) (Math.random() * 60) + 60;
                        wifiNetBean.setItemText("网络延迟" + temp);
                        wifiNetBean.setItemStatus("网络正常");
                        wifiNetBean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(2);
                        }
                        checkAllFinished();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Fills row 3 the same way updateLatency fills row 2, with its own range for the random value.
     */
    private void updateServer() {
        if ((items != null && items.size() > 3) && items.get(3) instanceof WifiNetBean) {
            WifiNetBean wifiNetBean = (WifiNetBean) items.get(3);
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                wifiNetBean.setItemText("连接网络失败");
                wifiNetBean.setItemStatus("服务器异常");
                wifiNetBean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(3);
                }
                checkAllFinished();
            } else {
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        // The value ranges from 80 to 149. For example, Math.random() = 0.25 gives
                        // 17 + 80 = 97.
                        int temp = (int) (Math.random() * 70) + 80;
                        wifiNetBean.setItemText("网络延迟" + temp);
                        wifiNetBean.setItemStatus("服务器正常");
                        wifiNetBean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(3);
                        }
                        checkAllFinished();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Called after every row update. The completion steps run only when all four rows are ended,
     * which within one round happens at whichever row finishes last.
     */
    private void checkAllFinished() {
        // Delayed tasks can fire after the user has left the screen. Returning here keeps the
        // video and the event from being triggered on an activity that is finishing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        boolean allFinished = true;
        // A null or empty list counts as finished, because allFinished starts as true.
        if (items != null && !items.isEmpty()) {
            for (Object item : items) {
                if (item instanceof WifiNetBean) {
                    if (!((WifiNetBean) item).isEnd()) {
                        allFinished = false;
                        break;
                    }
                }
            }
        }

        if (allFinished) {
            if (banner != null && bannerList != null && !bannerList.isEmpty()) {
                banner.setVisibility(View.VISIBLE);
            }

            // The banner is revealed first, then the full-screen video is requested through
            // requestPermission.
            requestPermission();

            //发送tips结束消息
            EventBus.getDefault().post(new EventTipsFinish());
        }
    }

    /**
     * Delivers one value to callback: 1 with no TelephonyManager or no reading, 2 without
     * coarse location permission on API 23+, otherwise a cell reading. The monitor stops listening
     * on its first result.
     */
    public void detectSignal(@NonNull Context context, @NonNull SignalCallback callback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        if (tm == null) {
            callback.onSignalResult(1);
            return;
        }

        // A new monitor is made for each call. The wrapping callback stops listening before it
        // forwards, so later signal-strength updates do not rewrite the row.
        SignalStrengthMonitor monitor = new SignalStrengthMonitor();

        monitor.init(context, new SignalCallback() {
            @Override
            public void onSignalResult(int signalStrength) {
                monitor.stopListening();
                callback.onSignalResult(signalStrength);
            }
        });

        monitor.startListening();
    }

    /**
     * Returns a value in the range min up to, but not including, max. For example, (1000, 1800)
     * with Math.random() = 0.999 gives 1799. When max equals min, the result is always min.
     */
    private int randomInt(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Shows the full-screen video through the presenter singleton with request code 1033. In this
     * activity only checkAllFinished calls it.
     */
    private void requestPermission(){
        FullScreenVideoPresenter.getInstance(NetActivity.this).showFullScreenVideo(this, 1033);
    }

    @Override
    public void OnBannerClick(int position) {
        // The slide position is mapped to its bannerList entry; unmatched positions and a null list are ignored.
        position = bannerIndexOf(position);
        if (bannerList != null && position >= 0 && position < bannerList.size()) {
            LogUtils.logDebug("OnBannerClick", "position = " + position);

            if (isDestroyed() || isFinishing()) {
                return;
            }

            String url = bannerList.get(position).getUrl();
            // Non-virtual URLs open in WebViewActivity with the URL, an empty title and the task
            // H5 as extras. Virtual ones go to DispatchActivity with the task name that
            // DispatchUtils takes from the URL.
            if (!DispatchUtils.isVirtual(url)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                DispatchActivity.start(this, DispatchUtils.getTaskName(url), "");
            }
        }
    }

    /**
     * Counts only entries with a non-empty photo, the same entries setupBanner puts into
     * imageUrls, so slide n maps to the nth such entry. Example: for photos [a, empty, b], slide 1
     * skips index 1 and returns 2. A slide past the last photo returns -1.
     */
    private int bannerIndexOf(int slide) {
        if (bannerList == null) {
            return -1;
        }
        for (int i = 0; i < bannerList.size(); i++) {
            // Because && short-circuits, slide is decremented only for entries that have a photo.
            if (!TextUtils.isEmpty(bannerList.get(i).getPhoto()) && slide-- == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // With the default of 1, an empty store leads straight to finish. Any other stored value
        // first opens HomeActivity with a fade transition.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) != 1) {
            Intent intent = new Intent(NetActivity.this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }

        finish();
    }

    @Override
    public void onClick(View view) {
        // The back icon finishes directly, without the HomeActivity check that onBackPressed
        // makes.
        if (view.getId() == R.id.back_iv) {
            finish();
        } else if (view.getId() == R.id.reStartTv) {
            restartDetection();
        }
    }

    /**
     * Builds an animator only when none exists: a 2-second linear counter-clockwise turn from 0 to
     * -360 degrees that repeats without end.
     */
    private void startAnimation() {
        if (rotateAnimator == null) {
            if (animationImage != null) {
                rotateAnimator = ObjectAnimator.ofFloat(animationImage, "rotation", 0f, -360f);
                rotateAnimator.setDuration(2000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
        }

        rotateAnimator.start();
    }

    /**
     * Cancels and drops the animator, then sets the image to a fixed icon resource. A second call
     * finds no animator and only resets the image.
     */
    private void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.setDuration(0);
            rotateAnimator.setRepeatCount(0);
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        if (animationImage != null) {
            // clearAnimation affects only view animations, not the ObjectAnimator cancelled above.
            animationImage.clearAnimation();
            animationImage.setImageResource(R.mipmap.wlzd_icon_zhuan);
        }
    }

    /**
     * Runs only after onSuccess. The banner stays unconfigured while the floating-window flag is
     * set or the list is empty.
     */
    private void setupBanner() {
        if (AppApplication.netFlowWindowVisible) {
            return;
        }

        if (banner == null || imageUrls == null || bannerList == null || bannerList.isEmpty()) {
            return;
        }

        // The URL list is rebuilt from scratch, so repeated onSuccess calls do not add duplicate
        // slides.
        imageUrls.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            String photo = bannerList.get(i).getPhoto();
            if (!TextUtils.isEmpty(photo)) {
                imageUrls.add(photo);
            }
        }

        // 设置Banner图片加载器
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imageUrls);

        // Waits 3000 ms between slides.
        int third = 3000;
        banner.setDelayTime(third);

        // 设置监听器
        banner.setOnBannerListener(this);

        // 开始轮播
        banner.start();
    }

    /**
     * Replaces the list and reconfigures the banner. Banner visibility changes only in
     * restartDetection and checkAllFinished.
     */
    @Override
    public void onSuccess(List<BannerBean> bannerBeans) {
        bannerList = bannerBeans;
        setupBanner();
    }

    @Override
    public void onFail(int code, String desc) {

    }

    /**
     * Receives one int: either a cell dBm reading, or 1 or 2 as fallback values from
     * SignalStrengthMonitor and detectSignal.
     */
    interface SignalCallback {
        void onSignalResult(int signalStrength);
    }

    /**
     * init must run before startListening, because startListening and onSignalStrengthsChanged use
     * the fields that init sets.
     */
    public static class SignalStrengthMonitor extends PhoneStateListener {

        private Context context;
        private TelephonyManager telephonyManager;
        private SignalCallback callback;

        public void init(@NonNull Context context, @NonNull SignalCallback listener) {
            this.context = context;
            this.callback = listener;
            telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        }

        public void startListening() {
            // 将通过这个 TelephonyManager 监听网络信号强度变化
            if (telephonyManager == null) {
                // Without a TelephonyManager the fallback 1 is reported at once and no listener is
                // registered.
                callback.onSignalResult(1);
                return;
            }

            int event = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
            telephonyManager.listen(this, event);
        }

        public void stopListening() {
            // 停止监听
            if (telephonyManager != null) {
                // LISTEN_NONE unregisters this listener from signal updates.
                telephonyManager.listen(this, LISTEN_NONE);
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            int strength;
            // On API 23 and later, without coarse location permission it reports 2 and skips
            // getAllCellInfo. Listening continues until the wrapper in detectSignal stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    callback.onSignalResult(2);
                    return;
                }
            }
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();

            List<Integer> result = new ArrayList<>();
            if (cellInfos != null) {
                for (final CellInfo info : cellInfos) {
                    // A cell whose reading throws is dropped by the catch and adds nothing to
                    // result.
                    try {
                        // unknown cell types count as 1
                        int dbm = 1;
                        if (info instanceof CellInfoGsm) {
                            dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                        } else if (info instanceof CellInfoCdma) {
                            dbm = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                        } else if (info instanceof CellInfoWcdma) {
                            dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                        } else if (info instanceof CellInfoLte) {
                            dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                        }
                        result.add(dbm);
                    } catch (Exception e) {

                    }
                }
            }

            // The ascending sort puts the largest value last. For example, [-110, -95, 1] yields 1
            // when an unknown cell type is present, and without one the strongest dBm, such as
            // -95, is reported.
            Collections.sort(result);

            // With no reading the fallback 1 is reported.
            if (result.size() > 0) {
                strength = result.get(result.size() - 1);
                callback.onSignalResult(strength);
            } else {
                callback.onSignalResult(1);
            }
        }
    }
}
