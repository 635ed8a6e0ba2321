package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快速降温界面
 */
public class WiFiCoolAltFragment extends BaseFragment implements View.OnClickListener, SensorEventListener {

    /**
     * Tag for the debug log written in onSensorChanged.
     */
    private static final String TAG = "WiFiCoolFragment";
    private Activity activity;
    private FeedAdPresenter adLoader;
    private SensorManager sensorManager;
    private Sensor sensor;
    private double temperature;
    private View coolLayout;
    private View finishLayout;
    private TextView tempView;
    private TextView tipsView;
    private LottieAnimationView lottieView;
    private FrameLayout adContainer;

    private void initView(View mRootView) {
        ImageView ivBack = mRootView.findViewById(R.id.back_iv);
        coolLayout = mRootView.findViewById(R.id.coolLay);
        finishLayout = mRootView.findViewById(R.id.coolFinishLay);
        lottieView = mRootView.findViewById(R.id.wifiCoolLav);
        TextView scanDeviceText = mRootView.findViewById(R.id.scanDeviceText);
        adContainer = mRootView.findViewById(R.id.tt_express_container);

        tempView = mRootView.findViewById(R.id.tempTv);
        tipsView = mRootView.findViewById(R.id.tipsTv);
        FrameLayout flCooling = mRootView.findViewById(R.id.coolingLay);

        ivBack.setOnClickListener(this);

        // The ambient temperature sensor may be null on devices without one. It is registered in
        // onResume and unregistered in onPause.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        // 清理5分钟内
        boolean isFast = System.currentTimeMillis() - Hawk.get("KEY_COOL_CLEAN_LIST_TIME", 0L) < 300000L;

        // 开始降温
        startAll();
    }

    /*
     * 检查跳转到主页面
     * */
    private void checkAndNavigate() {
        // The delayed task can fire after the user has left the screen, so nothing is shown once
        // the host or the fragment is gone.
        if (isViewInvalid()) {
            return;
        }
        // Defaults to 1 when nothing is stored. AppConfigLoader writes 1 or 0 here from the
        // server's tool switch.
        int toMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (toMainActivity == 1 && AppApplication.netFlowWindowVisible) {
            navigateToMain();
            return;
        }
        // With the flag at 1, go straight on when the window flag is set or daily record 33 is
        // done today. Any other case, including a flag of 0, shows the tips dialog first, and
        // confirming it continues.
        if (toMainActivity == 1
                && DailyRecordUtils.isTodayDone(33)) {
            navigateToMain();
        } else {
            TipsDialog dialog = TipsDialog.newInstance();
            dialog.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    navigateToMain();
                }
            });
            dialog.showWithType(getChildFragmentManager(), "showTipsDialog", 4);
        }
    }

    /**
     * 跳转到主页面
     */
    private void navigateToMain() {
        if (activity == null) {
            return;
        }
        // This plays the full-screen video rather than opening a page. The finish state only
        // appears once a CloseFullScreenVideoEvent with this same position arrives in
        // onContinueEvent.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_JW);
    }

    private boolean isViewInvalid() {
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()
                || isDetached();
    }

    /**
     * 启动所有操作
     */
    private void startAll() {
        // The animation starts first. The navigation check is queued 2 to 3 seconds later, so the
        // animation and ad run during that delay.
        startCoolAnimation();
        scheduleNavigate();
        loadAd();
    }

    /**
     * 启动降温动画
     */
    private void startCoolAnimation() {
        if (lottieView != null) {
            lottieView.setVisibility(View.VISIBLE);
            lottieView.loop(true);
            lottieView.setImageAssetsFolder("wifi_cool");
            lottieView.setAnimation("wifi_cool.json");
            lottieView.playAnimation();
        }
    }

    /**
     * 调度跳转到主页面
     */
    private void scheduleNavigate() {
        ThreadUtils.runOnMainDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkAndNavigate();
            }
        }, randomBetween(2000, 3000));
    }

    /**
     * 获取范围内的随机整数
     */
    private int randomBetween(int min, int max) {
        // The upper bound is exclusive because Math.random() is below 1. For 2000 and 3000 a roll
        // of 0.5 gives 2500, and the result stays within 2000 to 2999 ms.
        return min + (int) (Math.random() * (max - min));
    }

    public WiFiCoolAltFragment() {
        new ArrayList<>();
    }

    /**
     * 是否需要加载原生广告
     */
    private void loadAd() {
        if (adContainer == null) {
            return;
        }
        if (AppApplication.netFlowWindowVisible) {
            // INVISIBLE keeps the container's space in the layout, so the page does not shift.
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // The presenter is created once and reused on later calls.
        if (adLoader == null) {
            adLoader = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode(), 1);
        }
        adLoader.showFeedAd(adContainer, activity, "手机降温");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isViewInvalid()) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Other positions belong to other screens and are ignored. Delivery is on the main thread,
        // so views can be touched directly.
        if (event != null && event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_JW) {
            showFinishState();

        }
    }

    private void showFinishState() {
        if (isViewInvalid()) {
            return;
        }
        if (coolLayout != null) {
            coolLayout.setVisibility(View.GONE);
        }
        if (finishLayout != null) {
            finishLayout.setVisibility(View.VISIBLE);
        }

        if (tempView != null) {
            // The reading is divided by ten, so 365 displays as 36.5.
            double temp = BatteryUtils.getBatteryTemperature(activity) / 10.0;
            tempView.setText(Html.fromHtml(getString(R.string.wifi_cool_temp, formatTemperature(temp))));
        }

        if (tipsView != null) {
            // A value of exactly 0 is treated as "no reading", and the plain completion text is
            // shown instead of a formatted drop.
            if (temperature == 0) {
                tipsView.setText("完成降温");
            } else {
                tipsView.setText(Html.fromHtml(getString(R.string.wifi_cool_down, formatTemperature(temperature))));
            }
        }

        EventBus.getDefault().post(new EventTipsFinish());
    }

    private String formatTemperature(double temp) {
        // Locale.US forces a '.' separator. In a comma locale "36,5" would make parseDouble throw.
        // The value is rounded to one decimal: 36.46 becomes 36.5.
        double d = Double.parseDouble(String.format(Locale.US, "%.1f", temp));
        // Whole values drop the ".0", so 36.0 shows as "36".
        if (Math.round(d) - d == 0) {
            return String.valueOf((int) d);
        }
        return String.valueOf(d);
    }

    public static WiFiCoolAltFragment newInstance() {
        return new WiFiCoolAltFragment();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "手机降温界面";
        StatisticsUtils.getInstance().recordEvent(AppApplication.getContext(), "count_sjjw");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View mRootView = inflater.inflate(R.layout.activity_wifi_cool, container, false);
        initView(mRootView);
        return mRootView;
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the saved fragment state stops child fragments, such as the tips dialog, from
        // being restored when the activity is recreated.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float ambient_temperature = event.values[0];
        LogUtils.logDebug(TAG, "onSensorChanged ambient_temperature=" + ambient_temperature);
    }
}
