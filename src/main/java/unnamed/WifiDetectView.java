/*
 * Drives a timed two-stage WiFi detection screen: a WiFi check and then a status check, each added
 * as a WifiDetectBean at the top of a RecyclerView while a CircleProgress runs 0→50, 50→60 and
 * 60→100. Stage lengths are random, and when a stage's time is up the DetectStepListener gets the
 * bean. The host must then call onWifiCheckFinished or onStatusCheckFinished to advance, and the
 * latter ends by calling DetectHost.onDetectDone. onCreate picks a layout by whether WiFi is
 * connected, and a banner ad loaded through PageAdModel comes back through onSuccess or onFail.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.CircleProgress;
import com.garrilix.wifi.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class WifiDetectView implements View.OnClickListener, BannerAdListener {
    private BannerAdView bannerAdView;
    private Activity activity;
    private RelativeLayout topLayout;
    private RelativeLayout rootView;
    private ImageView backIcon;
    /**
     * Stays null in the no-WiFi layout, where initViews never runs, so every use checks it.
     */
    private TextView signalText;
    private CircleProgress circleProgress;
    private View completeIcon;
    private View completeText;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private final String tag = "WifiDetectView";
    /**
     * Index 0 titles the status check and index 1 titles the WiFi check.
     */
    private final String[] stepTitles = new String[]{"检测情况", "WiFi检测"};
    private final String[] moduleItems = new String[]{"无线模块", "信号模块", "网络模块"};
    private final String[] wifiCheckItems = new String[]{"检测WiFi链接引擎", "检测网络多线程", "检测WiFi内存", "检测WiFi网络选择"};
    /**
     * Newest item first; the same list is passed to the adapter on every insert.
     */
    private List<Object> items = new ArrayList();
    /**
     * Both durations are drawn once in initViews and reused by restartDetect.
     */
    private int statusCheckDuration;
    private int wifiCheckDuration;
    /**
     * Null until onSuccess receives a non-empty list; only the first ad is kept.
     */
    private BannerAdInfo bannerAdInfo;
    private DetectStepListener stepListener;
    private DetectHost detectHost;

    public WifiDetectView(Activity activity, DetectStepListener detectStepListener, DetectHost detectHost) {
        this.activity = activity;
        this.stepListener = detectStepListener;
        this.detectHost = detectHost;
    }

    private void continueAfterWifiCheck() {
        circleProgress.animateProgress(50, 60, 500L);
        // The ad joins the list only if it has already arrived when the WiFi stage ends; an ad
        // arriving later is only stored here, because bannerAdView is never set in the connected
        // layout.
        if (!AppApplication.netFlowWindowVisible) {
            if (this.bannerAdInfo != null) {
                addItem(this.bannerAdInfo);
            }
        }
        ThreadUtils.postDelayed(new DelayedRunnable() {
            @Override
            public void run() {
                WifiDetectView.this.startStatusCheck();
            }
        }, 500L);
    }

    private void initViews() {
        topLayout = (RelativeLayout) rootView.findViewById(R.id.topLay);
        backIcon = (ImageView) rootView.findViewById(R.id.back_iv);
        TextView textView = (TextView) rootView.findViewById(R.id.titleTv);
        circleProgress = (CircleProgress) rootView.findViewById(R.id.animationIv);
        completeIcon = rootView.findViewById(R.id.completeIv);
        completeText = rootView.findViewById(R.id.completeTv);
        signalText = (TextView) rootView.findViewById(R.id.wifi_signal_tv);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        backIcon.setOnClickListener(this);
        textView.setText(WifiUtils.getSsid());
        this.recyclerView.setLayoutManager(new XLinearLayoutManager(this.activity));
        RecyclerView.ItemAnimator fadeItemAnimator = new FadeItemAnimator();
        fadeItemAnimator.setAddDuration(800);
        this.recyclerView.setItemAnimator(fadeItemAnimator);
        initAdapter();
        // For example, a wifiCheckDuration of 5000 runs the bar 0→50 over 5300 ms, covering the
        // 300 ms start delay and then the check, so it reaches 50 as the listener fires.
        this.wifiCheckDuration = randomBetween(4200, 6200);
        this.statusCheckDuration = randomBetween(3200, 5200);
        circleProgress.animateProgress(0, 50, this.wifiCheckDuration + 300);
        ThreadUtils.postDelayed(new DelayedRunnable() {
            @Override
            public void run() {
                WifiDetectView.this.startWifiCheck();
            }
        }, 300L);
    }

    private void initAdapter() {
        this.adapter = new MultiTypeAdapter();
        this.adapter.register(WifiDetectBean.class, new WifiDetectViewBinder());
        this.adapter.register(BannerAdInfo.class, new BannerAdViewBinder());
        this.recyclerView.setAdapter(this.adapter);
    }

    private void loadBannerAd() {
        if (!AppApplication.netFlowWindowVisible) {
            // The result comes back to this object through onSuccess or onFail.
            new PageAdModel(this).loadAd(UidManager.getInstance().getUid(), "8");
        }
    }

    /**
     * Returns a value in [min, max): Math.random() is below 1, so the upper bound is never reached.
     * For example, (4200, 6200) adds 0..1999 to 4200.
     */
    private int randomBetween(int min, int max) {
        return ((int) (Math.random() * (max - min))) + min;
    }

    private void startStatusCheck() {
        // The final bean is handed to the listener after the delay, and that same instance must
        // come back to onStatusCheckFinished.
        final WifiDetectBean wifiDetectBean = new WifiDetectBean();
        wifiDetectBean.setItemType(0);
        wifiDetectBean.setItemStatus(0);
        wifiDetectBean.setItemText("");
        wifiDetectBean.setTitle(this.stepTitles[0]);
        addItem(wifiDetectBean);
        // The bar runs over the same time as the listener delay, so it reaches 100 when
        // onStatusCheck fires.
        circleProgress.animateProgress(60, 100, this.statusCheckDuration);
        ThreadUtils.postDelayed(new DelayedRunnable() {
            @Override
            public void run() {
                if (WifiDetectView.this.stepListener != null) {
                    WifiDetectView.this.stepListener.onStatusCheck(wifiDetectBean);
                }
            }
        }, this.statusCheckDuration);
    }

    // Newest entries are shown at the top of the list
    private void addItem(Object obj) {
        // Inserting at 0 and notifying only position 0 animates the new row in without rebinding
        // the rest.
        this.items.add(0, obj);
        // The adapter is null before initViews has run, so an early call only updates the list.
        if (this.adapter != null) {
            this.adapter.setItems(this.items);
            this.adapter.notifyItemInserted(0);
        }
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
    }

    private void startWifiCheck() {
        if (this.signalText != null) {
            this.signalText.setText("信号检测中");
        }
        final WifiDetectBean wifiDetectBean = new WifiDetectBean();
        wifiDetectBean.setItemType(0);
        wifiDetectBean.setItemStatus(0);
        wifiDetectBean.setItemText("");
        wifiDetectBean.setTitle(this.stepTitles[1]);
        addItem(wifiDetectBean);
        ThreadUtils.postDelayed(new DelayedRunnable() {
            @Override
            public void run() {
                if (WifiDetectView.this.stepListener != null) {
                    WifiDetectView.this.stepListener.onWifiCheck(wifiDetectBean);
                }
            }
        }, (long) this.wifiCheckDuration);
    }

    /**
     * circleProgress is not null-checked here, so this must only be called after onCreate has
     * built the connected layout.
     */
    public void restartDetect() {
        circleProgress.animateProgress(0, 50, this.wifiCheckDuration + 300);
        ThreadUtils.postDelayed(new DelayedRunnable() {
            @Override
            public void run() {
                WifiDetectView.this.startWifiCheck();
            }
        }, 300L);
    }

    public void onWifiCheckFinished(WifiDetectBean wifiDetectBean) {
        // The bean is filled in place, so the whole list is rebound because no single insert
        // position describes the change.
        wifiDetectBean.setItems(Arrays.asList(this.wifiCheckItems));
        wifiDetectBean.setEnd(true);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
        // The short pause lets the finished item show before the progress moves from 50 to 60.
        ThreadUtils.postDelayed(new DelayedRunnable() {
            @Override
            public void run() {
                WifiDetectView.this.continueAfterWifiCheck();
            }
        }, 300L);
    }

    public void onStatusCheckFinished(WifiDetectBean wifiDetectBean) {
        wifiDetectBean.setItems(Arrays.asList(this.moduleItems));
        wifiDetectBean.setEnd(true);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        ThreadUtils.postDelayed(new DelayedRunnable() {
            @Override
            public void run() {
                if (WifiDetectView.this.recyclerView != null) {
                    WifiDetectView.this.recyclerView.scrollToPosition(0);
                }
            }
        }, 300L);
        // The host is told at once, without waiting for the delayed scroll above.
        if (this.detectHost != null) {
            this.detectHost.onDetectDone();
        }
    }

    public View getView() {
        return this.rootView;
    }

    public void onCreate(Bundle bundle) {
        // Without an activity rootView stays null, and getView then returns null.
        if (this.activity == null) {
            return;
        }
        if (WifiUtils.isWifiConnected(this.activity)) {
            // Inflated without a parent, so the caller must attach getView() to a hierarchy
            // itself.
            this.rootView = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.wifi_signal_view, null);
            loadBannerAd();
            initViews();
            return;
        }
        this.rootView = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.wifi_detect_no_wifi_view, null);
        this.rootView.findViewById(R.id.back_iv).setOnClickListener(this);
        ((TextView) this.rootView.findViewById(R.id.titleTv)).setText("WiFi信号检测");
        ((TextView) this.rootView.findViewById(R.id.textTv)).setText("您当前未连接WiFi\n无法为您提供信号检测");
        // The banner view is only looked up in this layout, which is why onSuccess shows it only
        // when WiFi is off.
        this.bannerAdView = (BannerAdView) this.rootView.findViewById(R.id.bannerAdView);
        loadBannerAd();
    }

    @Override
    public void onSuccess(List<BannerAdInfo> list) {
        // 8 is View.GONE, so a missing or empty ad list hides the banner; 0 below is View.VISIBLE.
        if (list == null || list.isEmpty()) {
            if (this.bannerAdView != null) {
                this.bannerAdView.setVisibility(8);
                return;
            }
            return;
        }
        this.bannerAdInfo = list.get(0);
        if (this.bannerAdView != null) {
            this.bannerAdView.setVisibility(0);
            this.bannerAdView.setBannerAdInfo(this.bannerAdInfo);
            this.bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bannerAdInfo is read at click time, so the page opened belongs to the most
                    // recent successful load.
                    Intent intent = new Intent(WifiDetectView.this.activity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", WifiDetectView.this.bannerAdInfo.getUrl());
                    bundle.putString("Title", WifiDetectView.this.bannerAdInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", WifiDetectView.this.bannerAdInfo.getViewTime());
                    bundle.putBoolean("HasGot", WifiDetectView.this.bannerAdInfo.isHasGot());
                    bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                    intent.putExtras(bundle);
                    WifiDetectView.this.activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        // A failure is only logged, and the banner keeps its layout default visibility.
        LogUtils.logError(this.tag, "errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled, and it closes the hosting activity.
        switch (view.getId()) {
            case R.id.back_iv:
                if (this.activity != null) {
                    this.activity.finish();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Safe to call in either layout, since every view is null-checked; each call posts a new
     * EventTipsFinish on the default EventBus.
     */
    public void showComplete() {
        if (this.circleProgress != null) {
            this.circleProgress.clearAnimation();
            this.circleProgress.setVisibility(8);
        }
        if (this.completeText != null) {
            this.completeText.setVisibility(0);
        }
        if (this.completeIcon != null) {
            this.completeIcon.setVisibility(0);
        }
        if (this.signalText != null) {
            this.signalText.setText("已完成您的信号检测至100%");
        }
        EventBus.getDefault().post(new EventTipsFinish());
    }

    public void stopAnimation() {
        if (this.circleProgress != null) {
            this.circleProgress.clearAnimation();
        }
    }
}
