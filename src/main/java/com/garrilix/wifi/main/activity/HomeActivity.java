/*
 * Runs the app's bottom-tab home screen and coordinates the pop-ups, rewards and background work
 * around it. onCreate builds the tab bar from the cached app config, may start keep-alive
 * services, handles the app-status notice and the launch intent, and schedules the update check
 * and ad presenters. Later tab configs come in through loadTabConfig and onSuccess, and they
 * rebuild the bar only when the config has changed. Tab positions resolved from tab ids are kept
 * in fields that the click, hint-dot, page-switch and reward-view logic all read. EventBus
 * handlers, registered in onCreate and removed in onDestroy, drive the guide, red-packet, exit and
 * update dialogs on the main thread, and the static redDialogState tells onResume whether a reward
 * or guide flow is still open.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.keep.service.ForegroundService;
import com.garrilix.keep.service.JlJobService;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.DpRewardEvent;
import com.garrilix.wifi.bean.EventBellsGuide;
import com.garrilix.wifi.bean.EventShowNewUserRed;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.bean.ExitAppRedEvent;
import com.garrilix.wifi.bean.FloatOpenPerEvent;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.GuideEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.SignEvent;
import com.garrilix.wifi.bean.StartGuideEvent;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.bean.ToolFlowNetEvent;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.AppManager;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.CacheUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.RomUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.bean.RedPacketBean;
import com.garrilix.wifi.view.BaseContentDialog;
import com.garrilix.wifi.view.FloatOpenPreView;
import com.garrilix.wifi.web.WebViewActivity;
import com.next.easynavigation.view.EasyNavigationBar;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigLoader;
import unnamed.CalendarHelper;
import unnamed.CalendarReminder;
import io.reactivex.ObservableEmitter;
import unnamed.ConfirmCallback;
import unnamed.DataCallback3;
import unnamed.DelayedTask;
import unnamed.DpRewardPresenter;
import unnamed.ExitRedDialogFragment;
import unnamed.FeedAdPresenter2;
import unnamed.FloatWindowManager;
import io.reactivex.Observable;
import unnamed.GoldDialogFragment;
import unnamed.GoldDoubleModel;
import unnamed.HomeTabProvider;
import unnamed.InteractionAdPresenter;
import io.reactivex.schedulers.Schedulers;
import unnamed.NewUserCallback;
import unnamed.NewUserRedDialog;
import unnamed.PermissionDeniedHelper;
import unnamed.RedPacketDialogFragment;
import unnamed.RedPacketModel;
import unnamed.RewardVideoPresenter;
import unnamed.SignRemindDialogFragment;
import unnamed.StopAppServiceDialog;
import io.reactivex.ObservableOnSubscribe;
import unnamed.TabConfigModel;
import unnamed.Tagged;
import unnamed.ThreadUtils;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Serves as the tab click listener for its own navigation bar. It is also the DataCallback3 that
 * receives the tab configs requested through TabConfigModel in loadTabConfig.
 */
public class HomeActivity extends BaseActivity2 implements EasyNavigationBar.OnTabClickListener,
        DataCallback3<TabConfigList>, Tagged {
    /**
     * Static, so every instance shares it. It is set to 1 while a new-user or red-packet dialog
     * flow runs and to 5 by the guide methods when a guide has not been seen. The red-packet
     * confirm or the new-user callback sets it back to 0. onResume re-runs the update check only
     * at 0.
     */
    public static int redDialogState = 0;
    public static String tabToLLFlag = "toLLTab";
    public static boolean launchFlag = true;
    /**
     * This is the value of the "JumpPage" intent extra that handleIntentMode compares against.
     */
    public static String tabToSJJSFlag = "toSJJS";
    private EasyNavigationBar navigationBar;
    private int mainMode;
    /**
     * Holds the time of the last back press that showed the exit toast. Because it starts at 0,
     * the first press always shows the toast rather than exiting.
     */
    private long lastBackPressTime = 0;
    private ExitRedDialogFragment exitDialog;
    private SignRemindDialogFragment remindDialog;
    private GoldDialogFragment goldDialog;
    private DpRewardPresenter dpRewardPresenter;
    private GoldDoubleModel exitRedPresenter;
    private PollingService pollingService;
    // 首次进入获取配置tab
    private boolean firstTabConfig = true;
    /**
     * resolveTabIndexes fills these positions from the tab config, and -1 means the tab is absent.
     * Several checks test > 0, so a tab at position 0 is treated like an absent one for hint dots
     * and video-page selection.
     */
    private int videoTabIndex = -1;
    private int zqTabIndex = -1;
    private int wifiTabIndex = -1;
    private int newsTabIndex = -1;
    private int ccyTabIndex = -1;
    private int ccyPageIndex = -1;
    private int dtPageIndex = -1;
    private int hbqPageIndex = -1;
    /**
     * Unlike the other indexes, this one defaults to 2. It is reset to 2, not -1, when the config
     * has no tab with id 14.
     */
    private int chbTabIndex = 2;
    /**
     * Holds the last position reported by onTabSelectEvent. It starts at 0 and showDpRewardView
     * compares it with newsTabIndex.
     */
    private int currentTab;
    private RedPacketModel newUserRedPresenter;
    private RedPacketDialogFragment redPacketDialog;
    /**
     * Holds the red-packet id from the last successful red-packet response.
     */
    private String did;
    private FloatOpenPreView floatOpenPreView;
    private AppUpdatePresenter updatePresenter;
    /**
     * onStop sets this and nothing clears it, so after the first stop every onResume is eligible
     * to re-run the update check.
     */
    private boolean stopped;
    private HomeTabProvider tabPresenter;
    private TabConfigModel tabConfigModel;
    private NewUserRedDialog newUserDialog;
    private String tag = "JLHomeActivity";

    /**
     * 启动JL常驻保活前台服务
     */
    private void startService() {
        // Only startKeepAlive calls this helper, after the keep-alive switch has been checked. The
        // one-argument call on the next line resolves to the Activity's Context.startService, not
        // back to this no-argument method.
        Intent intent = new Intent(this, ForegroundService.class);
        startService(intent);
    }

    /**
     * app停用通知
     */
    private void showAppStopNotice() {
        // Status 2 shows a stop-service dialog carrying the stop URL. Status 3 opens that URL in
        // WebViewActivity and then closes every activity. Any other status shows nothing. Both
        // branches need a non-empty URL before they show anything.
        if (AppConfigLoader.config.getApp_status() == 2) {
            String app_stop_url = AppConfigLoader.config.getApp_stop_url();
            if (!TextUtils.isEmpty(app_stop_url)) {
                StopAppServiceDialog stopDialog = StopAppServiceDialog.newInstance();
                if (!stopDialog.isShowing()) {
                    stopDialog.showWithMessage(getSupportFragmentManager(), tag, app_stop_url);
                }
            }
        } else if (AppConfigLoader.config.getApp_status() == 3) {
            String app_stop_url = AppConfigLoader.config.getApp_stop_url();
            if (!TextUtils.isEmpty(app_stop_url)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", app_stop_url);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // For status 3 this exit runs even when the URL is empty. When there is a URL, the web
            // page is started first and then the tracked activities are finished.
            exitApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNewUserRedEvent(EventShowNewUserRed event) {
    }

    private void showGoldDialog(int gold) {
        // No dialog is shown once the activity is finishing or destroyed. It is also skipped
        // whenever AppStateUtils refuses a gold dialog.
        if (this.isActivityGone()) {
            return;
        }

        if (!AppStateUtils.canShowGold()) {
            return;
        }
        // The dialog is created once and reused. An existing instance gets the new amount and is
        // shown again only if it is not already on screen, so a reward arriving while it is
        // visible does not change the amount shown.
        if (goldDialog == null) {
            goldDialog = GoldDialogFragment.newInstance();
            goldDialog.setData(gold + "", 0, true, "首页界面弹窗");
            goldDialog.show(getSupportFragmentManager(), tag);

        } else {
            if (!goldDialog.isDialogShown()) {
                goldDialog.setData(gold + "", 0, true, "首页界面弹窗");
                goldDialog.show(getSupportFragmentManager(), tag);
            }
        }
        goldDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
            }
        });
    }

    private void initNavigation() {
        // The provider must exist before setupTabBar runs, because setupTabBar returns early when
        // tabPresenter or navigationBar is null. setContentView must also have run first, so that
        // findViewById finds the bar.
        tabPresenter = new HomeTabProvider();
        navigationBar = findViewById(R.id.navigationBar);
        // The first build uses the tab list cached in the loaded app config. A server config
        // fetched later replaces it only if HomeTabProvider reports a change.
        TabConfigList cachedTabConfig = new TabConfigList();
        cachedTabConfig.setList(AppConfigLoader.config.getTabList());
        setupTabBar(cachedTabConfig);
    }

    /**
     * 显示领取金币的视图
     */
    private void showDpRewardView() {
        // The reward view is shown only when the news tab is current and initRewardPresenter
        // actually created the presenter.
        if (newsTabIndex == currentTab && dpRewardPresenter != null) {
            LogUtils.logDebug(tag, "onResume mDpRewardPresenter showView ");
            dpRewardPresenter.showView(this);
        }
    }

    /**
     * 启动保活前台服务
     */
    private void startKeepAlive() {
        // Both services start only when the config's keep-alive flag is true. Any exception,
        // including one from reading the config, is caught and printed, so onCreate carries on.
        try {
            if (AppConfigLoader.config.getKeepAlive()) {
                startJobService();
                startService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePolling() {
        // This acts only while a polling service reference is held, and it then sets the
        // flow-running flag on that service to true.
        if (null != pollingService) {
            pollingService.setFlowRunning(true);
        }
    }

    /**
     * 检查app升级
     */
    private void checkAppUpdateDelayed() {
        // The update check runs 2000 ms after onCreate with an empty source string.
        // onAppUpdateEvent uses the same delay but passes source "3".
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                LogUtils.logDebug(tag, "postUIDelay updateApp");
                initUpdateApp("");
            }
        }, 2000);
    }

    private void handleIntentMode() {
        if (mainMode == 1) {
        }
        // The float window and push links hand on JumpPage; tabToSJJSFlag opens 手机加速 as the
        // feed's "wifi_sjjs" task does.
        if (tabToSJJSFlag.equals(getIntent().getStringExtra("JumpPage"))) {
            // InnerSplashActivity receives position 6 under its positionExtraKey; tab clicks in
            // onTabSelectEvent pass 13 instead. onNewIntent calls this method again, so a JumpPage
            // sent to the already-running activity is handled too.
            Intent intent = new Intent(this, InnerSplashActivity.class);
            intent.putExtra(InnerSplashActivity.positionExtraKey, 6);
            startActivity(intent);
        }
    }

    private void closeGuide2(BaseContentDialog dialog, View view) {
        // Closing guide 2 posts the guide-finish event and stores the seen flag, so showGuide22
        // will not show this dialog again. It then posts the bells guide event and dismisses the
        // dialog.
        EventBus.getDefault().post(new GuideFinishEvent());
        Hawk.put("KEY_WIFI_GUIDE_2", true);
        postBellsGuideEvent();
        dialog.dismiss();
    }

    /**
     * 初始化打点奖励presenter
     */
    private void initRewardPresenter() {
        // A red switch value of 1 skips the reward presenter entirely and leaves dpRewardPresenter
        // null. Every reward path in this class checks for null before using it.
        if (AppConfigLoader.config.getRedSwitch() == 1) {
            return;
        }

        // The presenter is created only while daily task 8 is not done today. It starts hidden
        // with no callback; tab selection, onResume on the news tab or a video page switch show it
        // later.
        if (!DailyRecordUtils.isTodayDone(8)) {
            dpRewardPresenter = DpRewardPresenter.create(this);
            dpRewardPresenter.setCallback(null);
            dpRewardPresenter.hideView();
        }
    }

    private void postBellsGuideEvent() {
        EventBus.getDefault().post(new EventBellsGuide());
    }

    private void hideFloatPreview() {
        // The preview is looked up and hidden here but kept, and dismissFloatPreview destroys it
        // in onDestroy.
        floatOpenPreView = findViewById(R.id.floatOpenPreView);
        floatOpenPreView.setVisibility(View.INVISIBLE);
        pausePolling();
    }

    private void showExitRedDialog() {
        // The model is built only once, with callbacks that either save today's date under
        // KEY_EXIT_RED and show the returned gold, or toast the error. Every call still sends a
        // new add-gold request for the current uid.
        if (exitRedPresenter == null) {
            exitRedPresenter = new GoldDoubleModel(new DataCallback3<GoldBean>() {
                @Override
                public void onSuccess(GoldBean goldBean, int code) {
                    Hawk.put("KEY_EXIT_RED", DailyRecordUtils.getTodayDate());
                    int gold = goldBean.getGold();
                    showGoldDialog(gold);
                }

                @Override
                public void onFailure(String errMsg, int code) {
                    ToastUtils.showShort(errMsg);
                }
            });
        }
        exitRedPresenter.requestAddGold(UidManager.getInstance().getUid());
    }

    private boolean isActivityGone() {
        // This becomes true once finish() has been called or the activity is destroyed. Dialog
        // code and delayed tasks use it to avoid touching an activity that is gone.
        return isFinishing() || isDestroyed();
    }

    private void checkNewUserReward() {

        // The new-user path needs user data, a non-zero isNew value and no stored KEY_NEW_USER_RED
        // flag. If any of these fails, a SignEvent(true) is posted after 1000 ms instead.
        if (AppConfigLoader.config.getUserData() != null
                && AppConfigLoader.config.getUserData().getIsNew() != 0
                && !Hawk.get("KEY_NEW_USER_RED", false)) {
            // 新用户显示红包弹窗，发放奖励
            AppConfigBean.UserDataBean config = AppConfigLoader.config.getUserData();
            // The first-time flow and recharge gold amounts from the config are stored, and the
            // flow counter is set to 0, before the dialog is scheduled.
            Hawk.put("KEY_FLOW_REWARD_GOLD", config.getFlow_first_gold());
            Hawk.put("KEY_FLOW_COUNT", 0L);
            Hawk.put("KEY_POWER_REWARD_GOLD", config.getRecharge_first_gold());

            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_show_new_user_red");
            showNewUserRedDialog();
        } else {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SignEvent(true));
                }
            }, 1000);
        }

    }

    private void exitApp() {
        // This closes every activity that AppManager tracks, not only this one.
        AppManager.getInstance().finishAllActivities();
    }

    private void resolveTabIndexes(TabConfigList data) {
        // All indexes are reset first, so a tab dropped from the new config does not keep its
        // position from the previous build.
        videoTabIndex = -1;
        newsTabIndex = -1;
        zqTabIndex = -1;
        ccyTabIndex = -1;
        chbTabIndex = 2;
        wifiTabIndex = -1;
        ccyPageIndex = -1;
        dtPageIndex = -1;
        hbqPageIndex = -1;
        // With a null or empty list, the only fallback is videoTabIndex 1 when the config's
        // video-tab value is 0. Every other index stays -1, and chbTabIndex stays 2.
        if (null == data || null == data.getList() || data.getList().isEmpty()) {
            if (AppConfigLoader.config.getVideoTab() == 0) {
                videoTabIndex = 1;
            }
            return;
        }

        // Each tab id maps to one index, and null entries are skipped. Ids 2 and 16 both map to
        // the wifi tab, and for a repeated id the later position wins. Example: ids [2, 3, 1, 4]
        // give wifi 0, video 1, zq 2 and news 3.
        for (int i = 0; i < data.getList().size(); i++) {
            TabBean tabBean = data.getList().get(i);
            if (null == tabBean) {
                continue;
            }
            if (tabBean.getId() == 3) {
                videoTabIndex = i;
            } else if (tabBean.getId() == 4) {
                newsTabIndex = i;
            } else if (tabBean.getId() == 14) {
                chbTabIndex = i;
            } else if (tabBean.getId() == 5) {
                ccyTabIndex = i;
            } else if (tabBean.getId() == 1) {
                zqTabIndex = i;
            } else if (tabBean.getId() == 2 || tabBean.getId() == 16) {
                wifiTabIndex = i;
            } else if (tabBean.getId() == 19) {
                ccyPageIndex = i;
            } else if (tabBean.getId() == 20) {
                dtPageIndex = i;
            } else if (tabBean.getId() == 21) {
                hbqPageIndex = i;
            }

        }
        LogUtils.logDebug(tag, "VideoPosition = " + videoTabIndex + " NewsPosition = "
                + newsTabIndex + " mCHBPosition = " + chbTabIndex + " mZQPosition = " + zqTabIndex);

    }

    private void cleanupTempFiles() {
        // Cache size is measured in whatever unit CacheUtils reports and cleared above 120.
        // Failures while measuring or clearing are only printed, because this runs during
        // onDestroy.
        try {
            // 缓存超过120时清理缓存
            if (CacheUtils.getCacheSize(this) > 120) {
                CacheUtils.clearCache(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTabSelected(int index, boolean isReset) {
        // Manages the small hint dots on the video and zq tabs. Nothing happens before the bar
        // exists or when neither of those tabs is in the config.
        if (null == navigationBar) {
            return;
        }
        if (videoTabIndex == -1 && zqTabIndex == -1) {
            return;
        }
        // On a normal selection, the selected tab of the pair loses its dot and the other tab
        // shows one; selecting any other tab shows both dots. Example: with video 1 and zq 3,
        // index 1 clears the dot at 1 and shows the dot at 3. The > 0 tests skip positions -1 and
        // 0.
        if (!isReset) {
            if (index == videoTabIndex) {
                navigationBar.setHintPoint(videoTabIndex, false);
                if (zqTabIndex > 0) {
                    navigationBar.setHintPoint(zqTabIndex, true);
                }
            } else if (index == zqTabIndex) {
                navigationBar.setHintPoint(zqTabIndex, false);
                if (videoTabIndex > 0) {
                    navigationBar.setHintPoint(videoTabIndex, true);
                }
            } else {
                if (videoTabIndex > 0) {
                    navigationBar.setHintPoint(videoTabIndex, true);
                }
                if (zqTabIndex > 0) {
                    navigationBar.setHintPoint(zqTabIndex, true);
                }
            }
        } else {
            // Reset mode is used after the tabs load. It shows the dot on the given index if that
            // index is the video or zq tab, and clears it on any other tab.
            if (index != videoTabIndex && index != zqTabIndex) {
                navigationBar.setHintPoint(index, false);
            } else {
                navigationBar.setHintPoint(index, true);
            }

        }
    }

    /**
     * 显示引导弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideEvent event) {
        // Only step 1 is acted on, and it starts the wifi guide chain in showGuide12.
        if (event == null) {
            return;
        }
        if (event.getStep() == 1) { //wifi 引导
            showGuide12();
        }
    }

    private void skipGuide() {
    }

    private void closeGuide1(BaseContentDialog dialog, View view) {
        // Closing guide 1 posts the guide-finish event and stores the seen flag that showGuide12
        // checks. It then requests the bells guide and dismisses the dialog.
        EventBus.getDefault().post(new GuideFinishEvent());
        Hawk.put("KEY_WIFI_GUIDE_1", true);
        postBellsGuideEvent();
        dialog.dismiss();

    }

    /**
     * 显示离开提醒
     */
    private void showRemindDialog() {

        // The remind dialog shares its AppStateUtils gate with the exit dialog. It is created once
        // and shown again only when it is not already visible.
        if (!AppStateUtils.canShowRemind()) {
            return;
        }
        if (remindDialog == null) {
            remindDialog = SignRemindDialogFragment.newInstance();
            remindDialog.show(getSupportFragmentManager(), tag);
        } else {
            if (!remindDialog.isDialogShown()) {
                remindDialog.show(getSupportFragmentManager(), tag);
            }

        }

        // The confirm callback is replaced on every call, so only the latest one is active.
        remindDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // The first confirm, with the calendar switch on, asks CalendarReminder to add a
                // reminder and stores the added flag. Later confirms, or any confirm with the
                // switch off, close every activity. The code 39321 here is the same request code
                // that onRequestPermissionsResult checks.
                if (!Hawk.get("添加提醒", false) && AppConfigLoader.config.isRili_switch()) {
                    // 添加日历提醒
                    new CalendarReminder().setupCalendar(39321, HomeActivity.this, true);
                    Hawk.put("添加提醒", true);
                } else {
                    exitApp();
                }

            }
        });
    }

    private void startJobService() {
        // Only startKeepAlive calls this, and the job service start receives this activity as its
        // context.
        JlJobService.start(this);
    }

    private void initUpdateApp(String source) {
        LogUtils.logInfo("AppUpdatePresenter", "initUpdateApp ");
        // The presenter is created on the first check and then reused, which lets onResume read
        // its hasNewVersion flag later.
        if (updatePresenter == null) {
            updatePresenter = new AppUpdatePresenter(this);
        }
        updatePresenter.checkUpdate(source);
    }

    private void dismissFloatPreview() {
        // This releases the float preview found in hideFloatPreview, and it is skipped if onCreate
        // never reached that lookup.
        if (null != floatOpenPreView) {
            floatOpenPreView.destroy();
        }
    }

    private void refreshTabs(TabConfigList data) {
        setupTabBar(data);
    }

    private void setupTabBar(TabConfigList data) {
        // Calls that arrive before initNavigation has created the bar and the provider do nothing.
        if (navigationBar == null || tabPresenter == null) {
            return;
        }
        // 配置未变化时不重建tab
        if (!firstTabConfig && !tabPresenter.checkTabConfig(data)) {
            return;
        }
        // The first call always builds the bar; later calls build only when HomeTabProvider
        // reports a changed config. Indexes are resolved before the provider takes the config, so
        // tab positions and fragments come from the same list.
        firstTabConfig = false;
        resolveTabIndexes(data);
        tabPresenter.setTabConfig(data);
        // The bar is reset, given texts, icons and fragments from the provider plus a fixed style,
        // and build() applies it all at the end.
        navigationBar.defaultSetting();
        navigationBar.titleItems(tabPresenter.getTabTexts());
        navigationBar.normalIconItems(tabPresenter.getNormalIcons());
        navigationBar.selectIconItems(tabPresenter.getSelectIcons());
        navigationBar.fragmentList(tabPresenter.getFragments());
        navigationBar.fragmentManager(getSupportFragmentManager());
        navigationBar.iconSize(24);
        navigationBar.tabTextSize(11);
        navigationBar.selectTextSize(12);
        navigationBar.selectTextBold(true);
        navigationBar.tabTextTop(2);
        navigationBar.normalTextColor(Color.parseColor("#282828"));
        navigationBar.selectTextColor(Color.parseColor("#38C06E"));
        navigationBar.scaleType(ImageView.ScaleType.CENTER_INSIDE);
        navigationBar.navigationBackground(Color.parseColor("#FFFFFF"));
        // This activity receives both onTabSelectEvent and onTabReSelectEvent.
        navigationBar.setOnTabClickListener(this);
        navigationBar.smoothScroll(false);
        navigationBar.canScroll(true);
        navigationBar.mode(0);
        navigationBar.navigationHeight(60);
        navigationBar.lineHeight(2);
        navigationBar.lineColor(Color.parseColor("#e5e5e5"));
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
        navigationBar.setMsgPointMoreWidth(50.0F);
        navigationBar.setMsgPointMoreHeight(40.0F);
        navigationBar.textSizeType(2);
        navigationBar.setOnTabLoadListener(new EasyNavigationBar.OnTabLoadListener() {
            @Override
            public void onTabLoadCompleteEvent() {
                // Once the tabs have loaded, the provider reloads and setTabSelected in reset mode
                // shows the hint dots on the video and zq tabs.
                if (tabPresenter != null) {
                    tabPresenter.reload();
                }
                if (videoTabIndex > 0) {
                    setTabSelected(videoTabIndex, true);
                }
                if (zqTabIndex > 0) {
                    setTabSelected(zqTabIndex, true);
                }
            }
        });
        navigationBar.build();
    }

    @Override
    public boolean onTabSelectEvent(View v, int position) {
        // The position is stored for showDpRewardView, and the hint dots are updated before any
        // other check runs.
        currentTab = position;
        setTabSelected(position, false);
        // With the open-screen switch on, the first click each day on positions 1 to 4 opens
        // InnerSplashActivity at position 13 and saves today's date under a key for that position.
        // These are fixed positions, not the resolved tab indexes.
        if (AppConfigLoader.config.isAppOpenScreenSwitch()) {
            if (position == 1) {
                if (!DailyRecordUtils.isTodayDone(19)) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 13);
                    startActivity(intent);
                    Hawk.put("KEY_HOME_TAB_WIFI", DailyRecordUtils.getTodayDate());
                }
            } else if (position == 2) {
                if (!DailyRecordUtils.isTodayDone(20)) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 13);
                    startActivity(intent);
                    Hawk.put("KEY_HOME_TAB_VIDEO", DailyRecordUtils.getTodayDate());
                }
            } else if (position == 3) {
                if (!DailyRecordUtils.isTodayDone(21)) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 13);
                    startActivity(intent);
                    Hawk.put("KEY_HOME_TAB_CCY", DailyRecordUtils.getTodayDate());
                }
            } else if (position == 4) {
                if (!DailyRecordUtils.isTodayDone(22)) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 13);
                    startActivity(intent);
                    Hawk.put("KEY_HOME_TAB_ME", DailyRecordUtils.getTodayDate());
                }
            }
        }

        // The statistic event is chosen by resolved index, and the chain stops at the first match.
        // An absent tab has index -1, so a real click position never matches it.
        if (position == wifiTabIndex) {
            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab");
        } else if (position == zqTabIndex) {
            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_click_llz");
        } else if (position == videoTabIndex) {
            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_video_tab");
        } else if (position == ccyTabIndex) {
            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_click_tab_ccy");
        } else if (position == newsTabIndex) {
            StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_click_news");
        }

        // Without a reward presenter, or when neither the video nor the news tab exists, nothing
        // more happens.
        if (dpRewardPresenter == null || (videoTabIndex == -1 && newsTabIndex == -1)) {
            return false;
        }
        if (position == videoTabIndex) {
            // The overlay-permission flag is true only on API 23 or higher, outside the
            // special-ROM 8.1.0 case, and when overlay permission is missing. Any other tab sends
            // false and calls pausePolling.
            boolean showPer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !(RomUtils.isSpecialRom() && "8.1.0".equals(DeviceUtils2.getOsVersion()))
                    && !PermissionUtils.hasOverlayPermission(this);
            onHomeOpenPerEvent(new FloatOpenPerEvent(showPer));
        } else {
            onHomeOpenPerEvent(new FloatOpenPerEvent(false));
            pausePolling();
        }
        // The reward view is visible only on the video and news tabs and hidden on every other
        // tab.
        if (position == videoTabIndex || position == newsTabIndex) {
            dpRewardPresenter.showView(this);
        } else {
            dpRewardPresenter.hideView();
        }
        // Every path through this method returns false.
        return false;
    }

    @Override
    public boolean onTabReSelectEvent(View v, int position) {
        return false;
    }

    @Override
    public void onSuccess(TabConfigList data, int code) {
        // Responses that arrive after the activity has ended, and null configs, are dropped.
        if (isFinishing() || isDestroyed() || data == null) {
            return;
        }
        refreshTabs(data);
    }

    @Override
    public void onFailure(String msg, int code) {
        // Failures are only logged, and the tabs already built stay as they are.
        Log.e(tag, "errMsg = " + msg + " status = " + code);
    }

    /**
     * 切换到指定的首页tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewPageEvent(HomeViewPageEvent event) {
        if (isFinishing() || isDestroyed() || event == null || navigationBar == null) {
            return;
        }
        // Named pages map to indexes resolved from the tab config. When the config has no such
        // page, its index is -1 and is passed to selectTab unchanged.
        if (event.getPosition() == HomeViewPageEvent.HOME_CCY_PAGE) {
            navigationBar.selectTab(ccyPageIndex, false);
        } else if (event.getPosition() == HomeViewPageEvent.HOME_DT_PAGE) {
            navigationBar.selectTab(dtPageIndex, false);
        } else if (event.getPosition() == HomeViewPageEvent.HOME_HBQ_PAGE) {
            navigationBar.selectTab(hbqPageIndex, false);
        } else if (event.getPosition() == HomeViewPageEvent.HOME_VIDEO_PAGE) {
            // The video page selects the resolved video tab and shows the reward view. If no video
            // tab sits above position 0, the event's own position value is used as the tab index,
            // as it is for every unnamed position.
            if (videoTabIndex > 0) {
                navigationBar.selectTab(videoTabIndex, false);
                if (dpRewardPresenter != null) {
                    dpRewardPresenter.showView(this);
                }
            } else {
                navigationBar.selectTab(event.getPosition(), false);
            }

        } else {
            navigationBar.selectTab(event.getPosition(), false);
        }
        LogUtils.logInfo(tag, "onHomeViewPageEvent Position = " + event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDpRewardEvent(DpRewardEvent event) {
        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        if (dpRewardPresenter == null) {
            return;
        }
        // Type 2 dismisses the reward and refreshes it 400 ms later, re-checking the activity and
        // presenter because either may be gone by then. Type 1 passes the event's aid to the
        // presenter, and other types are ignored.
        if (event.getType() == 2) {
            dpRewardPresenter.dismissReward();
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed() || dpRewardPresenter == null) {
                        return;
                    }
                    dpRewardPresenter.refresh();
                }
            }, 400);
        } else if (event.getType() == 1) {
            dpRewardPresenter.onAidEvent(event.getAid());
        }
    }

    /**
     * 显示红包弹窗，领取奖励
     */
    private void showRedPacketDialog(RedPacketBean bean) {

        LogUtils.logVerbose("NewUserToAds ", "---新用户获得奖励，红包弹窗---");
        // The dialog appears 200 ms later, after re-checking that the activity is alive and that
        // AppStateUtils allows a red packet.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed() || !AppStateUtils.canShowRedPacket()) {
                    return;
                }
                // Marks a reward dialog as open, so onResume holds back the update check until
                // confirm resets the state.
                redDialogState = 1;
                if (redPacketDialog == null) {
                    redPacketDialog = RedPacketDialogFragment.newInstance();
                    redPacketDialog.show(getSupportFragmentManager(), "RedPacketDialog", bean);

                } else {
                    redPacketDialog.show(getSupportFragmentManager(), "RedPacketDialog", bean);
                }

                // Confirm resets the state, refreshes sign-in through SignEvent, and refreshes the
                // home main page 200 ms later.
                redPacketDialog.setConfirmCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // 重置状态并刷新签到状态
                        redDialogState = 0;
                        EventBus.getDefault().post(new SignEvent(true));

                        ThreadUtils.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                            }
                        }, 200);
                    }
                });
            }
        }, 200);

    }

    /**
     * 显示新用户红包弹窗
     */
    private void showNewUserRedDialog() {
        LogUtils.logVerbose("NewUserToAds ", "---显示新人红包弹窗---");
        // After a 500 ms delay, the task re-checks that the activity is alive, that user data
        // exists and that AppStateUtils allows the new-user dialog.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (HomeActivity.this.isFinishing() || HomeActivity.this.isDestroyed() ||
                        AppConfigLoader.config.getUserData() == null || !AppStateUtils.canShowNewUser()) {
                    return;
                }
                redDialogState = 1;
                if (newUserDialog == null) {
                    newUserDialog = NewUserRedDialog.newInstance();
                    newUserDialog.show(getSupportFragmentManager(), "NewUserDialog");

                } else {
                    newUserDialog.show(getSupportFragmentManager(), "NewUserDialog");
                }
                // isNew is cleared only in the in-memory config, so a later checkNewUserReward in
                // this process will not show the dialog again.
                if (AppConfigLoader.config.getUserData() != null) {
                    AppConfigLoader.config.getUserData().setIsNew(0);
                }

                // When the double-red-packet value is 0, the flow ends here: the state is reset,
                // the update check runs, and home refreshes after 200 ms. Otherwise redDialogState
                // stays 1 until another path resets it, such as the red-packet dialog's confirm.
                newUserDialog.setCallback(new NewUserCallback() {
                    @Override
                    public void onNewUserReward(int status, String msg) {
                        if (AppConfigLoader.config.getNuser_double_red_packet() == 0) {
                            redDialogState = 0;
                            initUpdateApp("");
                            ThreadUtils.postDelayed(new DelayedTask() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                                }
                            }, 200);
                        }
                    }
                });
            }
        }, 500);


    }

    /**
     * 退出app或弹出离开提醒弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent event) {

        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        // An exit event closes every activity at once. Otherwise the exit dialog is scheduled for
        // 300 ms later.
        if (event.isExit()) {
            exitApp();
            LogUtils.logInfo(tag, "ExitAppEvent");
        } else {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    // Showing a DialogFragment after the state has been saved throws
                    // IllegalStateException. The delayed task therefore gives up in that case, as
                    // well as when the activity is gone.
                    if (isActivityGone() || getSupportFragmentManager().isStateSaved()) {
                        return;
                    }
                    showExitDialog();
                }
            }, 300);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEventEvent(LogoutEvent event) {
        // Any non-null logout event closes every tracked activity.
        if (event != null) {
            exitApp();
        }
    }

    /**
     * 弹出退出app领取金币弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppRedEvent(ExitAppRedEvent event) {
        if (event == null) {
            return;
        }
        // Each event sends a new add-gold request through showExitRedDialog.
        showExitRedDialog();
    }

    /**
     * 流量统计事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeOpenPerEvent(FloatOpenPerEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolFlowNetEvent(ToolFlowNetEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserRedPacketEvent(NewUserRedPacketEvent event) {
        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        // The red-packet model is built once. On success it stores the did and shows the
        // red-packet dialog; on failure it posts SignEvent(true). A null success body is ignored
        // and posts nothing.
        String uid = UidManager.getInstance().getUid();
        if (newUserRedPresenter == null) {
            newUserRedPresenter = new RedPacketModel(new DataCallback3<RedPacketBean>() {
                @Override
                public void onSuccess(RedPacketBean bean, int code) {
                    if (bean == null) {
                        return;
                    }
                    did = bean.getDid();
                    LogUtils.logDebug(tag, "did = " + bean.getDid() + " gold = " + bean.getHongbao_gold());
                    showRedPacketDialog(bean);
                }

                @Override
                public void onFailure(String errMsg, int code) {
                    LogUtils.logDebug(tag, "errMsg = " + errMsg);
                    EventBus.getDefault().post(new SignEvent(true));
                }
            });
        }
        newUserRedPresenter.requestRedPacket(uid);
        // The new-user dialog is dismissed allowing state loss, so the call does not throw if the
        // state has already been saved.
        if (newUserDialog != null && newUserDialog.isDialogShown()) {
            newUserDialog.dismissAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent event) {
        if (isFinishing() || isDestroyed() || event == null) {
            return;
        }
        loadTabConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10033 acts: it stores KEY_WIFI_TO_SPEEDUP and then posts the bells
        // guide event.
        if (requestCode != 10019 && requestCode == 10033) {
            Hawk.put("KEY_WIFI_TO_SPEEDUP", true);
            postBellsGuideEvent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 日历提醒权限
        if (requestCode == 39321) {
            // On a grant, the calendar check runs on the io scheduler. If the query works, the
            // reminder is added; if it fails, the denial helper runs back on the main thread. On a
            // refusal or empty results, the added flag is cleared so the next remind confirm tries
            // again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                                if (!CalendarHelper.eventQueryFailed(HomeActivity.this)) {
                                    new CalendarReminder().setupCalendar(39321, HomeActivity.this, true);
                                    emitter.onNext(true);
                                } else {
                                    emitter.onNext(false);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (!aBoolean) {
                                    PermissionDeniedHelper.onDenied(HomeActivity.this);
                                }
                            }
                        });

            } else {
                Hawk.put("添加提醒", false);
                PermissionDeniedHelper.onDenied(this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replacing the support library's fragment entry with null means a re-created activity
        // gets its tab fragments from initNavigation, not from the saved state.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.skipNextSplash = false;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        AppUtils.init(getApplication(), this);
        // The layout must be set before initNavigation and hideFloatPreview look up their views.
        setContentView(R.layout.activity_home);
        initNavigation();
        findViewById(R.id.guideView);
        startKeepAlive();
        showAppStopNotice();
        // The main mode is read from Hawk and defaults to 1 when nothing is stored.
        mainMode = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        handleIntentMode();
        checkAppUpdateDelayed();
        StatisticsUtils.getInstance().onEvent(HomeActivity.this, "count_into_home");
        // Non-sticky events posted before this registration are not delivered to this activity.
        EventBus.getDefault().register(HomeActivity.this);
        checkNewUserReward();//新用户奖励逻辑检查
        // The float window is marked visible only when overlay permission is granted and the
        // stored window type is 1 or 2.
        if (PermissionUtils.hasOverlayPermission(this)) {
            int floatWindowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
            if (floatWindowType == 1 || floatWindowType == 2) {
                FloatWindowManager.visible = true;
            } else {
                FloatWindowManager.visible = false;
            }
        } else {
            FloatWindowManager.visible = false;
        }
        // The ad presenters are created 600 ms later, and only when the application has not
        // initialised ads yet. onDestroy destroys the reward video and feed presenters.
        if (!AppApplication.adsInitialized) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    Log.e(tag, "VideoPresenter getInstance ... ");
                    RewardVideoPresenter.getInstance(HomeActivity.this);
                    FeedAdPresenter2.getInstance(HomeActivity.this);
                    InteractionAdPresenter.getInstance(HomeActivity.this);
                }
            }, 600);
        }
        Log.e(tag, "VideoPresenter Activity onCreate ");
        hideFloatPreview();
        initRewardPresenter();
        // Sets the launcher badge count to 0 through JPush.
        JPushInterface.setBadgeNumber(this, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so handleIntentMode reads the new
        // JumpPage extra instead of the one from the launch.
        setIntent(intent);
        handleIntentMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(tag, "VideoPresenter Activity onResume ");
        // The update check is re-run only when a new version is known, the activity has been
        // stopped at least once, and no reward or guide flow holds redDialogState.
        if (updatePresenter != null && updatePresenter.hasNewVersion && stopped && redDialogState == 0) {
            LogUtils.logDebug(tag, "onResume mUpdatePresenter");
            initUpdateApp("");
        }
        showDpRewardView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        LogUtils.logDebug(tag, "onStop mUpdatePresenter");
    }

    @Override
    protected void onDestroy() {
        // Teardown releases the float preview, the reward presenter, the EventBus registration and
        // two ad singletons, and trims the cache last.
        super.onDestroy();
        dismissFloatPreview();
        if (dpRewardPresenter != null) {
            dpRewardPresenter.destroy();
        }
        EventBus.getDefault().unregister(this);
        RewardVideoPresenter.getInstance(this).destroy();
        FeedAdPresenter2.getInstance(this).destroy();
        cleanupTempFiles();
    }

    private void showExitDialog() {
        // Uses the same AppStateUtils gate as the remind dialog. The dialog is created once and
        // shown again only when it is not visible.
        if (!AppStateUtils.canShowRemind()) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = ExitRedDialogFragment.newInstance();
            exitDialog.show(getSupportFragmentManager(), tag);
        } else {
            if (!exitDialog.isDialogShown()) {
                exitDialog.show(getSupportFragmentManager(), tag);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(AppUpdateEvent event) {
        // Only events with isUpdate true on a live activity start a check, which runs 2000 ms
        // later with source "3".
        if (isFinishing() || isDestroyed() || event == null || !event.isUpdate()) {
            return;
        }
        LogUtils.logDebug(tag, "onAppUpdateEvent mUpdatePresenter");
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                initUpdateApp("3");
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // Back handling follows a fixed priority. While daily task 30 is not done and the xjhb
        // switch is on, the remind dialog appears. Otherwise, if the no-remind flag is set and
        // notifications are enabled, a double press exits. In every other case, the exit dialog
        // appears.
        if (!DailyRecordUtils.isTodayDone(30) && AppConfigLoader.config.isXjhb_switch()) {
            showRemindDialog();
        } else if (Hawk.get("KEY_NO_SHOW_REMIND_DIALOG", false)
                && PermissionUtils.isNotificationEnabled()) { // 双击退出
            // Example: a press at 10000 ms with the stored time at 0 shows the toast and stores
            // 10000. A press at 11500 ms falls within 2000 ms and exits, while a press at 12500 ms
            // would show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showResource(R.string.biz_exit_app);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }

        } else {
            showExitDialog();
        }
    }

    public void loadTabConfig() {
        // Does nothing when AppStateUtils blocks tab loading. The model is created once with this
        // activity as its callback, so the result arrives in onSuccess or onFailure.
        if (!AppStateUtils.canLoadTabs()) {
            return;
        }
        String uid = UidManager.getInstance().getUid();
        if (tabConfigModel == null) {
            tabConfigModel = new TabConfigModel(this);
        }
        tabConfigModel.requestTabConfig(uid);
    }

    /**
     * 显示引导1弹窗
     */
    public void showGuide12() {
        LogUtils.logVerbose(tag, "---showGuide1()---");
        if (isActivityGone()) {
            return;
        }
        // Without a wifi connection, guide 2 is tried instead and guide 1 is not considered.
        if (!WifiUtils.isWifiConnected(this)) { // 未连接wifi时显示引导2
            showGuide22();
            return;
        }

        String gds = AppConfigLoader.config.getUser_guid_switch();
        if (TextUtils.isEmpty(gds)) {
            skipGuide();
            return;
        }

        // The switch string is split on "_", and guide 1 is enabled when any piece equals "2".
        // Example: "1_2_3" enables it, but "12_21" does not. A string made only of underscores
        // splits into an empty array and is skipped.
        String[] gd_swithes = gds.split("_");
        boolean guide_1_enable = false;

        if (gd_swithes.length == 0) {
            skipGuide();
            return;
        } else {
            for (String str : gd_swithes) {
                if ("2".equals(str)) { //wifi 引导开关
                    guide_1_enable = true;
                    break;
                }
            }
        }
        // redDialogState becomes 5 whenever guide 1 is unseen, even when the switch string leaves
        // it disabled.
        boolean wifi_guide_1 = Hawk.get("KEY_WIFI_GUIDE_1", false);
        if (!wifi_guide_1) {
            redDialogState = 5;
        }
        // The dialog is shown only if the guide is enabled and still unseen. Otherwise the chain
        // moves straight on to the bells guide event.
        if (guide_1_enable && !wifi_guide_1) {
            BaseContentDialog guideDialog = new BaseContentDialog(this, false);
            guideDialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(this, R.layout.dialog_guide_1, null);
            TextView tv_title = view.findViewById(R.id.title);
            TextView tv = view.findViewById(R.id.tv_msg);
            ImageView submitBtn = view.findViewById(R.id.submitBtn);
            ImageView iv_close = view.findViewById(R.id.closeIv);
            tv_title.setText("已检测到风险");
            tv.setText("当前网络有潜在风险");
            Glide.with(this).asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).load(R.mipmap.home_guide_1).into(submitBtn);
            // Submit marks guide 1 as seen and posts StartGuideEvent. Unlike closing, it posts
            // neither the guide-finish event nor the bells guide event.
            submitBtn.setOnClickListener(v -> {
                Hawk.put("KEY_WIFI_GUIDE_1", true);
                EventBus.getDefault().post(new StartGuideEvent("安全检测"));
                submitBtn.clearAnimation();
                guideDialog.dismiss();
            });
            iv_close.setOnClickListener(v -> closeGuide1(guideDialog, v));
            // The dialog was just built, so its view is attached here and it is shown together
            // with the statistic event.
            if (!guideDialog.isShowing()) {
                guideDialog.setCustomView(view);
                guideDialog.show();
                StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_into_wifi_detect_dialog");
            }
        } else {
            postBellsGuideEvent();
        }
    }

    /**
     * 显示引导2弹窗
     */
    public void showGuide22() {
        LogUtils.logVerbose(tag, "---showGuide2()---");
        if (isActivityGone()) {
            return;
        }
        String gds = AppConfigLoader.config.getUser_guid_switch();
        if (TextUtils.isEmpty(gds)) {
            skipGuide();
            return;
        }
        String[] gd_swithes = gds.split("_");
        boolean guide_2_enable = false;
        if (gd_swithes.length == 0) {
            skipGuide();
            return;
        } else {
            for (String str : gd_swithes) {
                // Guide 2 is enabled when any piece equals "3"; for example, "2_3" enables both
                // guides.
                if ("3".equals(str)) { // 引导2开关
                    guide_2_enable = true;
                    break;
                }
            }
        }
        boolean wifi_guide_2 = Hawk.get("KEY_WIFI_GUIDE_2", false);
        if (!wifi_guide_2) {
            // As with guide 1, the state becomes 5 for an unseen guide even when the switch leaves
            // it disabled.
            redDialogState = 5;
        }
        if (guide_2_enable && !wifi_guide_2) {
            BaseContentDialog guideDialog = new BaseContentDialog(this, false);
            guideDialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(this, R.layout.dialog_guide_2, null);
            TextView tv_title = view.findViewById(R.id.title);
            TextView tv = view.findViewById(R.id.tv_msg);
            ImageView submitBtn = view.findViewById(R.id.submitBtn);
            ImageView iv_close = view.findViewById(R.id.closeIv);
            Glide.with(this).asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).load(R.mipmap.home_guide_2).into(submitBtn);
            // Submit marks guide 2 as seen and posts FreeWifiGuideEvent. Closing goes through
            // closeGuide2 instead, which also posts the finish and bells guide events.
            submitBtn.setOnClickListener(v -> {
                Hawk.put("KEY_WIFI_GUIDE_2", true);
                EventBus.getDefault().post(new FreeWifiGuideEvent());
                submitBtn.clearAnimation();
                guideDialog.dismiss();
            });
            iv_close.setOnClickListener(v -> closeGuide2(guideDialog, v));
            if (!guideDialog.isShowing()) {
                guideDialog.setCustomView(view);
                guideDialog.show();
                StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab_dialog");
            }
        } else {
            // When guide 2 is disabled or already seen, the chain goes straight on to the bells
            // guide event.
            postBellsGuideEvent();
        }
    }
}
