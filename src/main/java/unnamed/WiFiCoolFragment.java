/*
 * Runs a simulated phone-cooling screen. startCooling derives a displayed temperature from the
 * battery temperature. It adds a random bump of 6 to 9 degrees only when the last finished cooling
 * is over three minutes old. It then plays a looping Lottie animation and shows three checklist
 * rows that tick off one at a time through chained delayed tasks. After the first row it may open
 * a full-screen video page; after the third it shows the finished state, an ad and the lowered
 * temperature. Every delayed task first checks isGone, so nothing runs once the activity ends or
 * the fragment detaches.
 */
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
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.WiFiCoolBean;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机降温
 */
public class WiFiCoolFragment extends BaseFragment implements View.OnClickListener, SensorEventListener {
    private RecyclerView recyclerView;
    private BaseListAdapter<WiFiCoolBean> adapter;
    /**
     * Rebuilt with three loading rows on every startCooling; the delayed steps clear loading on
     * indexes 0, 1 and 2 in that order.
     */
    private List<WiFiCoolBean> itemList;


    private TextView tempTv;
    private TextView coolTv;
    private TextView tempDesTv;
    private TextView reStartTv;
    private View newsFrame;

    private LottieAnimationView animationView;
    private FrameLayout adContainer;

    //Sensor 传感器
    private SensorManager sensorManager;
    private Sensor tempSensor;

    private RotateAnimation rotateAnim;

    /**
     * Degrees added at the start and subtracted at the finish: 6 to 9 when the bump applies,
     * otherwise 0.
     */
    private double tempDrop;
    /**
     * Battery reading divided by 10 plus tempDrop; for example, a reading of 352 becomes 35.2, and
     * adding 7 gives 42.2.
     */
    private double currentTemp;

    private Activity activity;

    private FeedAdPresenter adHelper;
    /**
     * The three step delays are drawn again on each run in scheduleFirstStep and read by the later
     * steps.
     */
    private int firstDelay;
    private int secondDelay;
    private int thirdDelay;
    /**
     * Set by the first step when the net-flow window flag is off, and consumed by the third step
     * to show the finished state.
     */
    private boolean needsFinish;

    public static WiFiCoolFragment newInstance() {
        WiFiCoolFragment fragment = new WiFiCoolFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Guarded because onCreateView can run again for the same instance, and EventBus throws on
        // a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View rootView = inflater.inflate(R.layout.activity_wifi_cool_tool, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "手机降温界面";
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_sjjw");
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        tempTv = rootView.findViewById(R.id.tempTv);
        coolTv = rootView.findViewById(R.id.coolTv);
        tempDesTv = rootView.findViewById(R.id.tempDesTv);
        reStartTv = rootView.findViewById(R.id.reStartTv);
        newsFrame = rootView.findViewById(R.id.news_frame);
        ImageView backIv = rootView.findViewById(R.id.back_iv);
        animationView = rootView.findViewById(R.id.wifiCoolLav);
        adContainer = rootView.findViewById(R.id.tt_express_container);
        LinearLayout coolingLay = rootView.findViewById(R.id.coolingLay);
        backIv.setOnClickListener(this);
        reStartTv.setOnClickListener(this);

        // getDefaultSensor returns null on devices without an ambient temperature sensor; the
        // sensor only feeds log output here.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        tempSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        long coolCleanTime = System.currentTimeMillis() - Hawk.get("KEY_COOL_CLEAN_LIST_TIME", 0L);

        // Cooling starts as soon as the views are bound, with no user action.
        startCooling();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            // Restarting reruns the whole flow with fresh rows and new random delays.
            case R.id.reStartTv:
                startCooling();
                break;
        }
    }

    /**
     * 开始降温流程
     */
    private void startCooling() {
        long coolCleanTime = System.currentTimeMillis() - Hawk.get("KEY_COOL_CLEAN_LIST_TIME", 0L);

        // The threshold is 180,000 ms. With no stored time, the default of 0 makes the gap huge,
        // so the first run gets the bump; a run within three minutes of the last finish shows no
        // drop.
        if (coolCleanTime > 1000 * 60 * 3) {
            tempDrop = randomInRange(6, 10);
            // The bump is stored as a whole number under KEY_DOWN_TEMPERATURE.
            Hawk.put("KEY_DOWN_TEMPERATURE", (int) tempDrop);
        } else {
            tempDrop = 0;
        }

        int batteryTemptature = BatteryUtils.getBatteryTemperature(activity);
        currentTemp = batteryTemptature / 10.0 + tempDrop;
        // Above 38 the start string is used; at 38 or below, the finished-style string is shown
        // even while cooling runs.
        if (currentTemp > 38) {
            tempTv.setText(Html.fromHtml(getString(R.string.wifi_cool_start_temp_tool, formatTemp(currentTemp))));
        } else {
            tempTv.setText(Html.fromHtml(getString(R.string.wifi_cool_finish_temp_tool, formatTemp(currentTemp))));
        }
        // Reset to the in-progress state: the cooling label is shown, and the result text, restart
        // button, ad and news are hidden.
        if (coolTv != null) {
            coolTv.setVisibility(View.VISIBLE);
        }
        if (tempDesTv != null) {
            tempDesTv.setVisibility(View.GONE);
        }
        if (reStartTv != null) {
            reStartTv.setVisibility(View.GONE);
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (newsFrame != null) {
            newsFrame.setVisibility(View.GONE);
        }
        // Order matters: initItems builds itemList and rotateAnim before refreshList binds them,
        // and the step chain starts last.
        setAnimating(true);
        initItems();
        refreshList();
        scheduleFirstStep();
    }

    private void setAnimating(boolean isAnimating) {
        if (animationView == null) {
            return;
        }
        if (isAnimating) {
            animationView.setVisibility(View.VISIBLE);
            animationView.loop(true);
            // The image folder is set before the JSON is loaded so the animation can resolve its
            // image assets.
            animationView.setImageAssetsFolder("wifi_cool_tool");

            animationView.setAnimation("wifi_cool_tool.json");
            animationView.playAnimation();
        } else {
            animationView.pauseAnimation();
            animationView.setVisibility(View.GONE);
        }
    }

    /**
     * Second link of the chain, called from the first step; isGone is checked both when scheduling
     * and when the task runs.
     */
    private void scheduleSecondStep() {
        if (isGone()) {
            return;
        }
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isGone()) {
                    return;
                }
                // The size check keeps the step from failing if the list was replaced or is
                // shorter.
                if (itemList != null && itemList.size() > 1) {
                    itemList.get(1).setLoading(false);
                }
                refreshList();
                scheduleThirdStep();
            }
        }, secondDelay);
    }

    private void scheduleThirdStep() {
        if (isGone()) {
            return;
        }
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isGone()) {
                    return;
                }
                if (itemList != null && itemList.size() > 2) {
                    itemList.get(2).setLoading(false);
                }
                refreshList();
                // The finished state appears only when the net-flow window flag is on or the first
                // step set needsFinish; otherwise the rows complete but the result is not shown.
                if (AppApplication.netFlowWindowVisible || needsFinish) {
                    needsFinish = false;
                    showCoolFinished();
                }
            }
        }, thirdDelay);
    }

    private void scheduleFirstStep() {
        // randomInRange excludes its upper bound, so the delays fall in 3200–5199, 2200–3199 and
        // 2500–3199, for a chain total between 7900 and 11597.
        firstDelay = randomInRange(3200, 5200);
        secondDelay = randomInRange(2200, 3200);
        thirdDelay = randomInRange(2500, 3200);
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isGone()) {
                    return;
                }
                if (itemList != null && !itemList.isEmpty()) {
                    itemList.get(0).setLoading(false);
                }
                refreshList();
                // When the net-flow window flag is off, the next page is tried now and the finish
                // is deferred to the third step through needsFinish.
                if (!AppApplication.netFlowWindowVisible) {
                    needsFinish = true;
                    tryOpenNextPage();
                }
                scheduleSecondStep();
            }
        }, firstDelay);
    }

    private void tryOpenNextPage() {
        if (isGone()) {
            return;
        }
        // KEY_TO_MAIN_ACTIVITY defaults to 1. With 1 and either the net-flow window flag on or
        // DailyRecordUtils.isTodayDone(33) true, the page opens directly; any other case shows a
        // type 4 TipsDialog whose confirm opens it.
        int value = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (value == 1 && AppApplication.netFlowWindowVisible) {
            openNextPage();
        } else if (value == 1 && DailyRecordUtils.isTodayDone(33)) {
            openNextPage();
        } else {
            TipsDialog dialogFragment = TipsDialog.newInstance();
            dialogFragment.setListener(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    openNextPage();
                }
            });

            dialogFragment.showWithType(getChildFragmentManager(), "showTipsDialog", 4);
        }
    }

    private void openNextPage() {
        if (activity == null) {
            return;
        }
        // Passes POSITION_NET_JW so a CloseFullScreenVideoEvent handler can tell this screen's
        // video apart.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity,CloseFullScreenVideoEvent.POSITION_NET_JW);
    }

    /**
     * The adapter is created once and bound to the RecyclerView. Later calls hand it the current
     * list and bind it again when the RecyclerView is new.
     */
    private void refreshList() {
        if (adapter == null) {
            //创建并设置Adapter
            adapter = new BaseListAdapter<WiFiCoolBean>(activity, R.layout.item_wifi_cool_tool, itemList) {
                @Override
                public void convert(ViewHolder holder, WiFiCoolBean itemBean, int position) {
                    TextView titleTv = holder.getView(R.id.titleTv);
                    ImageView animationIv = holder.getView(R.id.animationIv);
                    titleTv.setText(itemBean.getTitle());
                    boolean loading = itemBean.isLoading();
                    // Finished rows stop spinning and show the check image; loading rows share the
                    // single rotateAnim instance.
                    if (!loading) {
                        animationIv.clearAnimation();
                        animationIv.setImageResource(R.mipmap.wifi_safe_gou_tool);
                    } else {
                        animationIv.setImageResource(R.mipmap.wifi_safe_loading_tool);
                        animationIv.setVisibility(View.VISIBLE);
                        animationIv.setAnimation(rotateAnim);
                    }
                }


            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(itemList);
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private String formatTemp(double currentTemp) {
        //四舍五入后保留一位小数
        double value = Double.parseDouble(String.format(Locale.US, "%.1f", currentTemp));
        String temp;
        // Whole values lose the ".0": 37.04 rounds to 37.0 and prints as 37, while 36.46 prints as
        // 36.5.
        if (Math.round(value) - value == 0) {
            temp = String.valueOf((int) value);
        } else {
            temp = String.valueOf(value);
        }
        return temp;
    }

    private int randomInRange(int from, int to) {
        // The result lies in [from, to) because Math.random is below 1 and the cast truncates;
        // randomInRange(6, 10) yields 6 to 9.
        return (int) (from + (Math.random() * (to - from)));
    }

    private boolean isGone() {
        // True once the activity is finishing or destroyed or the fragment is no longer added;
        // each delayed step checks it before touching views.
        return (activity == null || activity.isFinishing() || activity.isDestroyed()
                || !isAdded() || isDetached());
    }

    private void initItems() {
        itemList = new ArrayList<>();
        itemList.add(new WiFiCoolBean("正在扫描手机硬件", "", true));
        itemList.add(new WiFiCoolBean("关闭导致发热应用", "",true));
        itemList.add(new WiFiCoolBean("手机开始降温", "", true));
        // The rotation is built once and reused: one full turn every 800 ms, repeating forever and
        // pivoting on the view's center.
        if (rotateAnim == null) {
            rotateAnim = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            //设置线性插值器
            rotateAnim.setInterpolator(new LinearInterpolator());
            //设置动画执行周期
            rotateAnim.setDuration(800);
            //设置循环次数
            rotateAnim.setRepeatCount(Animation.INFINITE);
            //动画执行完后是否停留在执行完的状态
            rotateAnim.setFillAfter(true);
            rotateAnim.setStartOffset(10);
        }
    }

    private void showAd() {
        if (adContainer == null) {
            return;
        }
        // The ad stays hidden while the net-flow window flag is on; the presenter is created
        // lazily and reused on later runs.
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.GONE);
            return;
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adHelper == null) {
            adHelper = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode(), 1);
        }
        adHelper.showFeedAd(adContainer, activity, "手机降温");
    }


    private void showCoolFinished() {
        if (isGone()) {
            return;
        }

        // Finishing shows the ad and stops the animation. It displays currentTemp minus tempDrop,
        // which is the plain battery reading; with a drop of 0 the description simply says cooling
        // is done.
        showAd();

        setAnimating(false);
        if (coolTv != null) {
            coolTv.setVisibility(View.GONE);
        }
        if (tempTv != null) {
            tempTv.setText(Html.fromHtml(getString(R.string.wifi_cool_finish_temp_tool, formatTemp(currentTemp - tempDrop))));
        }
        if (tempDesTv != null) {
            tempDesTv.setVisibility(View.VISIBLE);
            if (tempDrop == 0) {
                tempDesTv.setText("完成降温");
            } else {
                tempDesTv.setText(getString(R.string.wifi_cool_finish_temp_des_tool, formatTemp(tempDrop)));
            }
        }
        if (reStartTv != null) {
            reStartTv.setVisibility(View.VISIBLE);
        }

        //降温完成
        Hawk.put("KEY_COOL_CLEAN_LIST_TIME",System.currentTimeMillis());
        EventBus.getDefault().post(new EventTipsFinish());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isGone()) {
            return;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears the child-fragment state saved under the support library's key, so child
        // fragments such as the tips dialog are not recreated on restore.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The ambient reading is only logged; it never changes the displayed temperature.
        float currentTemp = event.values[0];
        LogUtils.logDebug("WiFiCoolFragment","onSensorChanged ambient_temperature=" + currentTemp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the sensor listener is active only while
        // the fragment is resumed.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, tempSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 监听全屏视频关闭事件
     * @param eventEvent 全屏视频关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent eventEvent) {
        if (eventEvent != null){
            int position = eventEvent.getPosition();
            if (position == CloseFullScreenVideoEvent.POSITION_NET_JW){

            }
        }
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with fitsSystemWindows, so content is laid out clear of
        // the system bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }
}
