/*
 * Hosts the home screen's bottom EasyNavigationBar, whose titles, icons and fragments come from a
 * HomeTabProvider. The bar is first built from an empty default config in onCreate. It is built
 * again when onSuccess delivers a tab config list that the provider reports as changed. Each build
 * records where the tabs with ids 3 and 4 sit, and those indexes drive the video tab's hint point
 * and the tab chosen for a MainViewPageEvent. A TabConfigEvent makes a logged-in user's tab config
 * be requested through TabConfigModel.
 */
package com.garrilix.wifi.tool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.utils.AppManager;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.next.easynavigation.view.EasyNavigationBar;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DataCallback3;
import unnamed.HomeTabProvider;
import unnamed.TabConfigModel;

/**
 * 首页
 */
public class MainActivity extends FragmentActivity implements DataCallback3<TabConfigList>,
        EasyNavigationBar.OnTabClickListener {

    /**
     * Indexes of the tabs with id 4 and id 3 in the current config. Each is -1 when that tab is
     * absent, and both are reset on every rebuild.
     */
    private int newsPosition = -1;
    private int videoPosition = -1;


    /**
     * Makes the first setupNavigationBar call build the bar even if the provider sees no change.
     * It is cleared on that first build.
     */
    private boolean firstLoad = true;

    private String tag = "JLMainActivity";

    private HomeTabProvider tabHelper;
    private EasyNavigationBar navigationBar;

    /**
     * Created lazily by showPopup and reused for every later request, with this activity passed to
     * its constructor.
     */
    private TabConfigModel popup;
    /**
     * 更新视频tab的选中状态
     */
    private void refreshTabSelection(int index) {
        // 取消掉不需要的tab的选中状态
        if (navigationBar != null && videoPosition != -1) {
            // setHintPoint gets false only when the given index is the video tab itself, and true for any
            // other index.
            if (index == videoPosition){
                // Example with videoPosition 2: selecting tab 2 clears the point, and selecting
                // tab 0 sets it. With no video tab, the outer check skips both branches.
                navigationBar.setHintPoint(videoPosition,false);
            }else {
                navigationBar.setHintPoint(videoPosition,true);
            }

        }
    }


    /**
     * The default config has a null list, so updateTabPositions leaves both positions at -1, and
     * only firstLoad lets this first build happen.
     */
    private void initViews() {
        tabHelper = new HomeTabProvider();
        navigationBar = findViewById(R.id.navigationBar);
        TabConfigList defaultList = new TabConfigList();
        defaultList.setList(null);
        setupNavigationBar(defaultList);
    }

    private void updateTabPositions(TabConfigList configList) {
        // Positions are cleared first, so a config that drops the video or news tab leaves -1
        // rather than a stale index.
        videoPosition = -1;
        newsPosition = -1;

        if (configList == null || configList.getList() == null || configList.getList().isEmpty()) {
            return;
        }

        // Null entries are skipped but still advance i. If several entries share an id, the last
        // one wins.
        for (int i = 0; i < configList.getList().size(); i++) {
            TabBean tabBean = configList.getList().get(i);
            if (tabBean == null) continue;

            if (tabBean.getId() == 3) {
                videoPosition = i;
            } else if (tabBean.getId() == 4) {
                newsPosition = i;
            }
        }

        LogUtils.logError(tag, "VideoPosition = " + videoPosition + " NewsPosition = " + newsPosition);
    }


    /**
     * Exits the app through AppManager. Back presses run this instead of the default back
     * handling.
     */
    private void checkPermissions() {
        AppManager.getInstance().exitApp(MainActivity.this);
    }

    private void setupNavigationBar(TabConfigList configList) {
        if (navigationBar == null || tabHelper == null) return;

        // Rebuilds only on the first call or when the provider reports a different config, so
        // repeated identical configs leave the bar untouched.
        if (firstLoad || tabHelper.needsUpdate(configList)) {
            firstLoad = false;

            // 更新 tab 位置索引
            updateTabPositions(configList);

            // Positions are computed from the same config before the provider takes it, so the
            // hint-point and selection logic match the tabs about to be built.
            tabHelper.setTabs(configList);

            navigationBar.defaultSetting();

            navigationBar.titleItems(tabHelper.getTabTexts());
            navigationBar.normalIconItems(tabHelper.getNormalIcons());
            navigationBar.selectIconItems(tabHelper.getSelectIcons());
            navigationBar.fragmentList(tabHelper.getFragments());
            navigationBar.fragmentManager(getSupportFragmentManager());
            navigationBar.iconSize(30);
            navigationBar.tabTextSize(13);
            navigationBar.tabTextTop(2);
            navigationBar.normalTextColor(Color.parseColor("#999999"));
            navigationBar.selectTextColor(Color.parseColor("#44D7B6"));
            navigationBar.scaleType(ImageView.ScaleType.CENTER_INSIDE);
            navigationBar.navigationBackground(Color.parseColor("#00000000"));
            navigationBar.setOnTabClickListener(this);
            navigationBar.smoothScroll(false);
            navigationBar.canScroll(true);

            navigationBar.mode(0);
            navigationBar.navigationHeight(60);
            navigationBar.lineHeight(2);
            navigationBar.lineColor(Color.parseColor("#F7F7F7"));
            navigationBar.hasPadding(true);
            navigationBar.hintPointLeft(-3);
            navigationBar.hintPointTop(-3);
            navigationBar.hintPointSize(6);
            navigationBar.msgPointLeft(-10);
            navigationBar.msgPointTop(-10);
            navigationBar.msgPointTextSize(9);
            navigationBar.msgPointSize(18);
            navigationBar.setMsgPointColor(Color.parseColor("#F75758"));
            navigationBar.setMsgPointMoreRadius(5);
            navigationBar.setMsgPointMoreWidth(50.0f);
            navigationBar.setMsgPointMoreHeight(40f);
            navigationBar.textSizeType(1);
            navigationBar.setOnTabLoadListener(new EasyNavigationBar.OnTabLoadListener() {
                @Override
                public void onTabLoadCompleteEvent() {
                    if (tabHelper != null) {
                        tabHelper.refresh();
                    }
                    // After the tabs load, the hint point is set as if tab 0 were selected, so it
                    // is cleared only when the video tab is first.
                    refreshTabSelection(0);
                }
            });
            navigationBar.build();
        }
    }

    private void reloadTabs(TabConfigList configList) {
        setupNavigationBar(configList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10034 sets the cached flag. Every other result goes to super alone.
        if(requestCode == 10034){
            Hawk.put("KEY_WIFI_TO_SPEEDUP", true);
        }
    }

    @Override
    public void onBackPressed() {
        checkPermissions();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Each @Subscribe handler also returns early once
        // the activity is finishing or destroyed.
        EventBus.getDefault().register(this);
        // Replaces this thread's StrictMode policy with one built only from permitNetwork.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        AppUtils.init(getApplication(),MainActivity.this);
        // When isTodayDone(34) is false, the open-day counter goes up by one and today's date is
        // stored. A missing key counts as 0, so the first such day stores 1.
        if (!DailyRecordUtils.isTodayDone(34)){
            int clocks = Hawk.get("KEY_TOOL_CLOCK_IN_OPEN_DAY", 0)+1;
            Hawk.put("KEY_TOOL_CLOCK_IN_OPEN_DAY", clocks);
            Hawk.put("KEY_TOOL_SIGN_IN_COUNT", DailyRecordUtils.getTodayDate());
        }
        setContentView(R.layout.activity_market);
        initViews();
        AppApplication.skipNextSplash = false;

        // Clears the launcher badge count and turns push off while the app runs. The callback
        // ignores the result.
        JPushInterface.setBadgeNumber(this, 0);

        /**
         * 应用运行时关闭推送
         * */
        JPushUPSManager.turnOffPush(this, new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTabReSelectEvent(View view, int i) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainViewPageEvent(MainViewPageEvent event) {
        if (isFinishing() || isDestroyed()) return; // 防止 Activity 已销毁后继续处理事件
        if (event == null) return;

        if (navigationBar != null) {
            // News takes priority over video, and the event's own position is used only when
            // neither index is above 0, so a tab at index 0 falls through. For example,
            // newsPosition 3 selects tab 3 whatever the event carries.
            if (newsPosition > 0) {
                navigationBar.selectTab(newsPosition, false);
            } else if (videoPosition > 0) {
                navigationBar.selectTab(videoPosition, false);
            } else {
                navigationBar.selectTab(event.getPosition(), false);
            }
        }
    }



    // 在MainActivity中添加EventBus订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent event) {
        if (isFinishing() || isDestroyed()) return; // 防止 Activity 已销毁后继续处理事件
        if (event == null) return;
        showPopup();
    }

    /**
     * Requests only for a logged-in user, sending the current uid from UidManager each time.
     */
    public void showPopup() {
        if (AppStateUtils.isLoggedIn()) {
            String uid = UidManager.getInstance().getUid();
            if (popup == null) {
                popup = new TabConfigModel(this);
            }
            popup.requestTabConfig(uid);
        }
    }


    @Override
    public boolean onTabSelectEvent(View view, int position) {
        refreshTabSelection(position);
        return false;
    }


    @Override
    public void onSuccess(TabConfigList data, int what) {
        if (isFinishing() || isDestroyed()) return; // 公共防护
        if (data == null) return; // data为空直接return

        Log.d("TabHelp", "onLoadDataSuccess changeNavigationBar ");
        // Goes through setupNavigationBar, which rebuilds only when the provider sees a change.
        reloadTabs(data);
    }


    @Override
    public void onFailure(String errMsg, int what) {
        Log.e(tag, "errMsg = " + errMsg + " status = " + what);
    }
}
