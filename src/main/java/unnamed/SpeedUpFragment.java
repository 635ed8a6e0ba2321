/*
 * Runs a staged network optimization screen. When its view is created, it shows the network name,
 * a looping Lottie animation and a three-row checklist, and loads a feed ad. It then marks the
 * rows done one at a time after randomized delays. The second step also brings up a full-screen
 * video, either directly or after a tips dialog. Completion comes back over EventBus as a
 * TaskContinueEvent or a CloseFullScreenVideoEvent, and it swaps the scan view for a finish panel
 * with a random percentage. Each delayed step and event handler checks isActivityGone first, and
 * the start button reruns the whole sequence.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.RefreshNetTimeEvent;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedUpFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Activity activity;
    private LottieAnimationView speedUpAnimation;
    private View scanLayout;
    private TextView netNameTv;
    private TextView netNameEndTv;
    private View finishLayout;
    private List<SpeedUpBean> speedUpItems;
    private BaseListAdapter<SpeedUpBean> adapter;
    private TextView speedUpStartTv;
    private TextView speedUpPercentTv;
    /**
     * Read from the IsWiFiGuide argument; when true, it adds a statistics event before the video
     * and a GuideEnableEvent at completion.
     */
    private boolean isWifiGuide;
    private boolean finished;

    private FeedAdPresenter adHelper;
    private FrameLayout adContainer;

    public static SpeedUpFragment newInstance() {
        SpeedUpFragment speedUpFragment = new SpeedUpFragment();
        return speedUpFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Registration is guarded so that a recreated view does not register twice; onDestroy
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.activity_wifi_speed_up, container, false);
        if (getArguments() != null) {
            // Stays false when the argument is missing or no arguments were passed.
            isWifiGuide = getArguments().getBoolean("IsWiFiGuide", false);
        }
        initViews(view);
        return view;
    }

    private RotateAnimation rotateAnimation;

    private void initViews(View view) {
        ImageView backIv = (ImageView) view.findViewById(R.id.back_iv);
        speedUpAnimation = (LottieAnimationView) view.findViewById(R.id.speedUpLav);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        view.findViewById(R.id.taskLay);
        finishLayout = view.findViewById(R.id.finishLay);
        speedUpPercentTv = view.findViewById(R.id.speedUpPercentTv);
        scanLayout = view.findViewById(R.id.scanLay);
        speedUpStartTv = view.findViewById(R.id.speedUpStartTv);
        adContainer = view.findViewById(R.id.tt_express_container);
        netNameTv = (TextView) view.findViewById(R.id.netNameTv);
        netNameEndTv = (TextView) view.findViewById(R.id.netNameEndTv);

        speedUpStartTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // The layout manager must be set before startScan, because refreshAdapter attaches the
        // adapter to this RecyclerView.
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        startSpeedUpAnimation();
        startScan();
        loadAd();
    }

    /**
     * Builds a fresh list on every call, with all three rows loading. The rotation is built only
     * once and shared by every loading row.
     */
    private void initItems() {
        speedUpItems = new ArrayList<>();
        speedUpItems.add(new SpeedUpBean("清理加速", "清理闲置内存", true));
        speedUpItems.add(new SpeedUpBean("信号优化", "防止信号频段干扰", true));
        speedUpItems.add(new SpeedUpBean("进入智能加速频道", "优化网络节点", true));
        if (rotateAnimation == null) {
            // Spins a full turn around the view's center every 800 ms, repeating without end.
            rotateAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(800);  //设置动画持续周期
            rotateAnimation.setRepeatCount(-1); //设置重复次数
            rotateAnimation.setFillAfter(true);  //动画执行完后是否停留在执行完的状态
            rotateAnimation.setStartOffset(10);  //执行前的等待时间
        }
    }

    /**
     * Shows the SSID on Wi-Fi, a carrier label plus a network-generation suffix on mobile data,
     * and an empty string when there is no network, writing the same text to both labels.
     */
    private void updateNetworkName() {
        if (isActivityGone()) {
            return;
        }
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        String text = "";
        if (type != NetworkUtils.NetworkType.NETWORK_NO) {
            if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                String wifiName = WifiUtils.getSsid();
                text = wifiName;
            } else {
                String operator = DeviceUtils2.getSimOperatorName(activity);
                LogUtils.logError("SpeedManager", "netType = " + operator);
                // The SIM operator code is matched against three groups, each giving its own
                // carrier label; an unmatched code leaves the text empty, so only the suffix
                // shows.
                if ("46000".equals(operator) || "46002".equals(operator)
                        || "46007".equals(operator) || "46004".equals(operator)) {
                    text = "中国移动";
                } else if ("46001".equals(operator) || "46006".equals(operator)
                        || "46009".equals(operator)) {
                    text = "中国联通";
                } else if ("46003".equals(operator) || "46011".equals(operator)
                        || "46005".equals(operator)) {
                    text = "中国电信";
                }
                // The suffix comes from a fresh type lookup: 5G, 4G or a plain network label for
                // anything else.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    text = text + "5G网络";
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    text = text + "4G网络";
                } else {
                    text = text + "网络";
                }
            }
        }
        if (netNameTv != null) {
            netNameTv.setText(text);
        }
        if (netNameEndTv != null) {
            netNameEndTv.setText(text);
        }
    }

    /**
     * Creates and attaches the adapter on the first call only; later calls just hand over the
     * current list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new BaseListAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up, speedUpItems) {
                @Override
                public void convert(ViewHolder viewHolder, SpeedUpBean item, int position) {
                    TextView titleTv = (TextView) viewHolder.getView(R.id.titleTv);
                    TextView desTv = (TextView) viewHolder.getView(R.id.desTv);
                    ImageView ivIcon = (ImageView) viewHolder.getView(R.id.animationIv);
                    titleTv.setText(item.getTitle());
                    desTv.setText(item.getDes());
                    // Finished rows drop the spinning animation and show the check image, while
                    // loading rows show the loading image spinning.
                    if (!item.isLoading()) {
                        ivIcon.clearAnimation();
                        ivIcon.setImageResource(R.mipmap.wifi_safe_gou);
                    } else {
                        ivIcon.setImageResource(R.mipmap.wifi_safe_loading);
                        ivIcon.setVisibility(View.VISIBLE);
                        ivIcon.setAnimation(rotateAnimation);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // Passing the list again is needed because initItems replaces speedUpItems on every
            // scan.
            adapter.updateData(speedUpItems);
        }
    }

    private void startSpeedUpAnimation() {
        if (speedUpAnimation != null) {
            speedUpAnimation.setVisibility(View.VISIBLE);
            speedUpAnimation.loop(true);
            // The image folder must be set before the animation JSON so that the Lottie view can
            // resolve its images.
            speedUpAnimation.setImageAssetsFolder("speed_up");
            speedUpAnimation.setAnimation("speed_up.json");
            speedUpAnimation.playAnimation();
        }
    }

    /**
     * The first stage fills the name and checklist, then marks row 0 done after 2200–3199 ms and
     * chains into step two.
     */
    private void startScan() {
        if (isActivityGone()) {
            return;
        }
        updateNetworkName();
        initItems();
        refreshAdapter();

        ThreadUtils.postDelayed(new DelayedTask() {
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && !speedUpItems.isEmpty()) {
                    speedUpItems.get(0).setLoading(false);
                }
                refreshAdapter();
                scheduleStepTwo();
            }
        }, randomBetween(2200, 3200));
    }

    private void scheduleStepTwo() {
        if (isActivityGone()) {
            return;
        }
        ThreadUtils.postDelayed(new DelayedTask() {
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                // The size checks skip the update if the list holds fewer rows than expected.
                if (speedUpItems != null && speedUpItems.size() > 1) {
                    speedUpItems.get(1).setLoading(false);
                }
                refreshAdapter();
                // The video or tips dialog appears at the same moment as row 1 finishes. Step
                // three then runs on its own 4500–5199 ms delay, whether or not the video has
                // closed.
                showTipsOrFinish();
                finishStepThree();
            }
        }, randomBetween(2200, 3200));
    }

    private void finishStepThree() {
        if (isActivityGone()) {
            return;
        }
        ThreadUtils.postDelayed(new DelayedTask() {
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 2) {
                    speedUpItems.get(2).setLoading(false);
                }
                refreshAdapter();
            }
        }, randomBetween(4500, 5200));
    }

    private void showTipsOrFinish() {
        if (isActivityGone()) {
            return;
        }
        // The stored preference defaults to 1 when it was never written.
        Integer showAd = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // The video is shown directly only when the flag is 1 and the float window is visible;
        // otherwise a type-3 tips dialog comes first, and its confirm shows the video.
        if (showAd == 1 && AppApplication.netFlowWindowVisible) {
            showFullScreenVideo();
        } else {
            final TipsDialog tipsDialog = TipsDialog.newInstance();
            tipsDialog.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    showFullScreenVideo();
                }
            });
            tipsDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 3);
        }
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Only a null activity stops this method. The video is tagged POSITION_NET_JS, so its close
     * event comes back to the matching onContinueEvent handler.
     */
    private void showFullScreenVideo() {
        if (activity == null) {
            return;
        }
        if (isWifiGuide) {
            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_yjjs_yd_video");
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_JS);
    }

    private void loadAd() {
        if (adContainer == null) return;
        if (AppApplication.netFlowWindowVisible) {
            // INVISIBLE keeps the container's space in the layout, so the page does not shift when
            // no ad is loaded.
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        if (adHelper == null) {
            // The presenter is created once and reused if loadAd runs again.
            adHelper = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode(), 1);
        }
        adHelper.showFeedAd(adContainer, activity, "网络优化");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Restarting hides the finish panel and shows the scan view again; startScan rebuilds
            // the items, so all three rows go back to loading.
            case R.id.speedUpStartTv:
                if (finishLayout != null) {
                    finishLayout.setVisibility(View.GONE);
                }
                startSpeedUpAnimation();
                if (scanLayout != null) {
                    scanLayout.setVisibility(View.VISIBLE);
                }

                startScan();
                break;
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the page title and logs a statistics event once for each fragment creation.
        pageTitle = "网络优化界面";
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(),
                "count_yjjs");
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void initStatusBar() {
        // White status and navigation bars with light icons, with the content fitted below the
        // system bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing null under the support library's fragment key drops saved child fragment state,
        // so a tips dialog is not restored after recreation.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    private void onSpeedUpFinished() {
        if (isActivityGone()) {
            return;
        }
        // When the float window is visible, the finish panel appears at once; otherwise it appears
        // after 500 ms, and that path also sets finished.
        if (AppApplication.netFlowWindowVisible) {
            if (speedUpAnimation != null) {
                speedUpAnimation.cancelAnimation();
                speedUpAnimation.setVisibility(View.GONE);

            }
            if (scanLayout != null) {
                scanLayout.setVisibility(View.GONE);
            }
            if (speedUpPercentTv != null && finishLayout != null) {
                finishLayout.setVisibility(View.VISIBLE);
                // The percentage is 20–30 and is formatted into an HTML string resource.
                speedUpPercentTv.setText(Html.fromHtml(getString(R.string.speed_up_finish, randomBetween(20, 31))));
            }
        } else {
            ThreadUtils.postDelayed(new DelayedTask() {
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (speedUpAnimation != null) {
                        speedUpAnimation.cancelAnimation();
                        speedUpAnimation.setVisibility(View.GONE);

                    }
                    if (scanLayout != null) {
                        scanLayout.setVisibility(View.GONE);
                    }

                    if (speedUpPercentTv != null && finishLayout != null) {
                        finishLayout.setVisibility(View.VISIBLE);
                        speedUpPercentTv.setText(Html.fromHtml(getString(R.string.speed_up_finish, randomBetween(20, 31))));
                    }
                    finished = true;
                }
            }, 500);
        }
        // These events are posted right away, even on the delayed path, so listeners hear about
        // completion before the panel appears.
        EventBus.getDefault().post(new RefreshNetTimeEvent());
        if (isWifiGuide) {
            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_MARKET_1"));
        }
        EventBus.getDefault().post(new EventTipsFinish());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        if (event.getPosition() == GoldEvent.POSITION_WIFI_SPEED_UP) {
            if (isActivityGone()) {
                return;
            }
            // Only type 5000 at the speed-up position finishes the flow; other types are ignored.
            if (event.getType() == 5000) {
                onSpeedUpFinished();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        // Closing the video opened by showFullScreenVideo finishes the flow, whatever the video's
        // outcome.
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_JS) {
            onSpeedUpFinished();
        }
    }

    /**
     * The result includes min and excludes max, since Math.random is below 1. For example, with
     * (20, 31), 0.75 * 11 = 8.25 truncates to 8, giving 28.
     */
    private int randomBetween(int min, int max) {
        //第一步：算出差值
        double rang = max - min;
        //第二步：新生成的随机数，默认在0~1之间
        double result = Math.random() * rang;
        //第三步：把生成的随机数限制到min-max之间
        int index = min + (int) result;
        return index;
    }
}
