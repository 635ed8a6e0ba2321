/*
 * Shows the current network (icon, name, connection text) next to three figures: latency,
 * optimisation rate and status rate. These figures live in static fields of HomeUserInfoBinder, so
 * they are shared outside this fragment. onCreateView registers with EventBus, binds views and
 * creates a WifiScanHelper; onLoadData writes the figures and network info; each
 * RefreshNetTimeEvent only lowers the figures, which show on the next onLoadData. onDestroy
 * releases the helper and unregisters. Two buttons open a free-traffic web page or a speed-up
 * splash.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RefreshNetTimeEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.view.binder.HomeUserInfoBinder;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.WifiScanHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetOptFragment extends BaseFragment implements View.OnClickListener, StatusBarHost {
    private ImageView netStatusIcon; // 网络状态图标
    private TextView netNameText; // 网络名称
    private TextView netConnText; // 网络状态

    private TextView netTimeText; // 网络延时
    private TextView optText; // 优化率
    private TextView netStatusText; // 当前网络状态

    private WifiScanHelper netRefresher; // 网络状态工具类
    private Activity activity;

    /**
     * 减小速度
     */
    private void reduceSpeedValues() {
        // Each figure drops by a random step only while it is above its floor, so it can end below
        // that floor once: a latency of 55 minus a step of 15 gives 40, and after that it stops
        // dropping.
        if(HomeUserInfoBinder.pingMs > 50) {
            HomeUserInfoBinder.pingMs -= DensityUtils2.randomInt(10, 20);
        }

        if(HomeUserInfoBinder.optPercent > 20) {
            HomeUserInfoBinder.optPercent -= DensityUtils2.randomInt(5, 10);
        }

        if(HomeUserInfoBinder.netStatusPercent > 20) {
            HomeUserInfoBinder.netStatusPercent -= DensityUtils2.randomInt(5, 15);
        }

    }

    /**
     * 刷新速度
     */
    private void updateSpeedTexts() {
        // Shows the static values as they stand; the onRefresh changes appear only when this runs
        // again.
        netTimeText.setText(HomeUserInfoBinder.pingMs + "MS");
        optText.setText(HomeUserInfoBinder.optPercent + "%");
        netStatusText.setText(HomeUserInfoBinder.netStatusPercent + "%");
    }

    public static NetOptFragment newInstance() {
        return new NetOptFragment();
    }

    /**
     * 组件赋值
     * @param view 组件
     */
    private void initViews(View view) {
        // If views are built again, the earlier helper is released first, so only one helper is
        // active at a time.
        ImageView freeLLimageView = view.findViewById(R.id.freeLLIv);

        netStatusIcon = view.findViewById(R.id.netStatusIv);
        netNameText = view.findViewById(R.id.netNameTv);
        netConnText = view.findViewById(R.id.netConnTv);

        netTimeText = view.findViewById(R.id.netTimeTv);
        optText = view.findViewById(R.id.netOptTv);
        netStatusText = view.findViewById(R.id.netStaTv);

        TextView speedUpText = view.findViewById(R.id.speedUpTv);

        freeLLimageView.setOnClickListener(this);
        speedUpText.setOnClickListener(this);

        if(netRefresher != null) {
            netRefresher.release();
        }
        netRefresher = new WifiScanHelper(activity, this);
    }

    /**
     * 显示网络状态
     */
    private void updateNetworkInfo() {
        // There are three cases: no network, Wi-Fi, or anything else, which is treated as
        // cellular.
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        String wifiName = WifiUtils.getSsid();
        if(netType == NetworkUtils.NetworkType.NETWORK_NO) {
            netStatusIcon.setImageResource(R.mipmap.market_icon_net_liuliang);
            netNameText.setText("网络未开启");
            netConnText.setText("连接已断开");
        } else if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            netStatusIcon.setImageResource(R.mipmap.market_icon_net_wifi);
            netConnText.setText("WiFi已连接");

            // An empty SSID shows a fixed placeholder label instead.
            if(TextUtils.isEmpty(wifiName)){
                netNameText.setText("未知WiFi网络");
            }else{
                netNameText.setText(wifiName);
            }
        } else {
            String strNetType = DeviceUtils2.getSimOperatorName(activity);
            LogUtils.logError("SpeedManager", "netType = " + strNetType);
            String netName = "";
            // Compares the SIM operator code against three fixed lists. A code that matches none
            // leaves the name empty, so only a generation suffix, or nothing at all, is shown.
            if ("46000".equals(strNetType) || "46002".equals(strNetType) || "46007".equals(strNetType) || "46004".equals(strNetType)) {
                // 中国移动
                netName = "中国移动";
            } else if ("46001".equals(strNetType) || "46006".equals(strNetType) || "46009".equals(strNetType)) {
                // 中国联通
                netName = "中国联通";
            } else if ("46003".equals(strNetType) || "46011".equals(strNetType) || "46005".equals(strNetType)) {
                // 中国电信
                netName = "中国电信";
            }
            // Queries the network type again and appends 5G, 4G or 3G; other types add no suffix.
            if(NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G){
                netName = netName + "5G";
            }else if(NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G){
                netName = netName + "4G";
            } else if(NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G){
                netName = netName + "3G";
            }

            netStatusIcon.setImageResource(R.mipmap.market_icon_net_liuliang);
            netNameText.setText(netName);
            netConnText.setText("移动网络已连接");

        }
    }


    /**
     * Handles clicks by view id; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.freeLLIv) {
            // 免费流量
            Intent intent = new Intent(activity, WebViewActivity.class);
            // The URL, title and task go into a Bundle as extras under the keys "Url", "Title" and
            // "Task".
            Bundle bundle = new Bundle();
            bundle.putString("Url", AdUrls.AD_URL);
            bundle.putString("Title", "免费流量");
            bundle.putString("Task", "H5AD");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (view.getId() == R.id.speedUpTv) {
            // 网络加速
            Intent intent = new Intent(activity, InnerSplashActivity.class);
            // Starts the splash screen with position 12 and swaps the default transition for
            // fades.
            intent.putExtra(InnerSplashActivity.positionExtraKey, 12);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "网络优化界面";
    }

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_net_opt, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(netRefresher != null) {
            netRefresher.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新网络数据
     * @param event 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshNetTimeEvent event) {
        // Runs on the main thread and changes only the numbers, not the texts.
        if(event != null) {
            reduceSpeedValues();
        }
    }

    /**
     * White status and navigation bars with light icons, with content fitted inside the system
     * windows.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false).navigationBarDarkIcon(false).fitsSystemWindows(true)
                     .statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        updateSpeedTexts();
        updateNetworkInfo();
    }

    /**
     * Only statuses 1 and 3 cause a refresh, and it runs after 1500 ms; all other statuses are
     * ignored.
     */
    @Override
    public void onWifiStateChanged(int curStatus) {
        if(curStatus == 1 || curStatus == 3) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateNetworkInfo();
                }
            }, 1500);
        }
    }
}
