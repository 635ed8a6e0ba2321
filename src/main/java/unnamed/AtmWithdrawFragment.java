/*
 * Runs an Android withdrawal screen. It shows the user's gold and balance, a grid of withdrawal
 * options, up to two H5 ad entries with live countdowns, and a feed ad and a banner-style ad.
 * refreshGold asks WithdrawPresenter2 for fresh data, and bindUserInfo then fills the views,
 * builds both adapters and selects the first rule. A withdrawal goes from the WeChat icon through
 * tryWithdraw and canSubmitWithdraw, then to submitWithdraw, and the result comes back in
 * onWithdrawResponse. Reward, full-screen and interstitial videos are chained around the
 * submission, and EventBus events tie their completion back to the selectedRule, pendingResult and
 * pendingTaskId fields the methods share.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.binioter.guideview.GuideBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.BindWXEvent;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawNoteRulesBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.MoneyUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.BaseContentDialog;
import com.garrilix.wifi.view.ProgressDialog2;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AtmWithdrawFragment extends BaseFragment implements View.OnClickListener, RewardCallback, UMTokenResultListener, WeChatBindCallback {
    /**
     * Used both as the log tag and as the fragment tag for every child dialog shown through
     * getChildFragmentManager.
     */
    private final String logTag = "AtmWithDrawFragment";
    /**
     * Captured in onCreateView. Most methods check it for null, or go through isActivityGone or
     * isFragmentInvalid, before they touch it.
     */
    private FragmentActivity activity;
    /**
     * Holds the same list that ruleAdapter shows. selectRule flips each item's select flag in
     * place, and the adapter reads that flag to style the selected cell.
     */
    private List<WithdrawNoteRulesBean> withdrawRules;
    /**
     * Set once by startCountdown. stopCountdown does not reset it, so after the timer is stopped a
     * later refreshH5Ads does not start a new one.
     */
    private boolean countdownStarted;

    //当前选中的提现规则
    private WithdrawNoteRulesBean selectedRule;

    /**
     * Holds the full H5 list from the user info, not the trimmed two-item view. The countdown
     * timer decrements every entry in it.
     */
    private List<BannerAdInfo> h5AdList;


    private UserInfo userInfo;
    /**
     * Amount string of the most recent submitWithdraw call. showWechatAccountDialog formats it and
     * returns early while it is null or empty.
     */
    private String moneyText;
    /**
     * Repeating timer that drives the H5 countdowns. It is created in startCountdown and cancelled
     * and nulled in stopCountdown.
     */
    private Timer countdownTimer;

    /**
     * Created on the first refreshWithdrawRules call with the rules list. Later binds call
     * replaceItems instead of building a new adapter.
     */
    private BaseViewAdapter<WithdrawNoteRulesBean> ruleAdapter;
    /**
     * Built lazily in refreshH5Ads around at most two ads. Its presence is also the countdown's
     * signal to keep running.
     */
    private BaseViewAdapter<BannerAdInfo> h5Adapter;


    /**
     * Sends the recorded pendingTaskId when a GoldEvent reports an ad finished at the ATM
     * position. Its reward comes back through onGoldReceived.
     */
    private HomeMainPresenter adTaskPresenter;

    private ImageView wxIconIv;
    private GridView h5AdGridView;

    private GlideImageLoader imageLoader;
    /**
     * Screen-level views that bindUserInfo and onWithdrawResponse write into. atmMoneyCountTv is
     * shown only when showAtmMoney is true.
     */
    private TextView goldCountTv, moneyTv, precautionsTv, precautionsDesTv, atmMoneyCountTv;
    /**
     * Reloaded with the same slot on start, whenever a rule is tapped, and from onPageShow.
     */
    private TuiAAdView tuiAdView;
    private GridView withdrawGridView;

    /**
     * Built fresh on each startPhoneVerify call. onResume forwards to it, and both token callbacks
     * release it.
     */
    private TokenLoginController controller;
    private UMVerifyHelper verifyHelper;
    /**
     * Switches the ATM-balance views and the record link in initViews. It also changes how the
     * adapter renders ltv and default rule items.
     */
    private boolean showAtmMoney;
    /**
     * Withdrawal response kept back while a reward video plays. onContinueEvent shows it when the
     * new-user video position reports completion.
     */
    private WithdrawResult pendingResult;
    /**
     * Copied from the config in initViews. When true, closing the success dialog plays a
     * full-screen video instead of leaving at once.
     */
    private boolean fullVideoEnabled;
    /**
     * Copied from the config in initViews. Together with the user's today_is_tx flag, it sends a
     * withdrawal down the transition-dialog and reward-video path.
     */
    private boolean txVideoEnabled;

    /**
     * 引导
     */
    private boolean guideShown = false;

    /**
     * Created on first use in loadExpressAd with a count of one.
     */
    private FeedAdPresenter expressAdManager;

    /**
     * Kept across calls so the same dialog instance is reused and not stacked.
     */
    private AdDialogFragment transitionDialog;

    /**
     * Reused between gold rewards. It is shown again only when it is not already on screen.
     */
    private GoldDialogFragment withdrawDialogManager;


    /**
     * Replaced by a new instance on every showLoadingDialog call. The dismiss and text methods act
     * only on the most recent one.
     */
    private ProgressDialog2 loadingDialog;

    private WithdrawPresenter2 withdrawPresenter;

    // 待提交的任务id
    private String pendingTaskId;

    /**
     * Starts WeChat authorization and exchanges the returned code. It reports back through
     * onBindSuccess, onBindError and onWxAuthSuccess.
     */
    private WeChatBindPresenter wechatPresenter;


    /**
     * Sets the page title that the base fragment holds.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.pageTitle = "提现界面";
    }

    /**
     * The isRegistered check keeps a second onCreateView from registering this subscriber twice.
     * onDestroy unregisters it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_atm_withdraw_layout, container, false);
        // Read before initViews so the flag is already set by the time the rules are bound and the
        // guide may be scheduled.
        guideShown = Hawk.get("KEY_TX_GUIDE_SHOW", false);

        initViews(view);

        // Called only to get the full-screen video singleton for this activity. The return value
        // is dropped here.
        FullScreenVideoPresenter.getInstance(activity);
        return view;
    }


    /**
     * Lookups come first, then presenters, then the config switches, and then the refresh and ad
     * requests. refreshGold does nothing until withdrawPresenter exists, so this order must hold.
     */
    private void initViews(View view) {
        if (activity == null) {
            return;
        }


        ImageView backIv = view.findViewById(R.id.backIv);
        TextView ruleTv = view.findViewById(R.id.ruleTv);
        goldCountTv = view.findViewById(R.id.goldCountTv);
        moneyTv = view.findViewById(R.id.moneyTv);
        tuiAdView = view.findViewById(R.id.TMAw1);
        withdrawGridView = view.findViewById(R.id.withdrawGv);
        wxIconIv = view.findViewById(R.id.atm_withdraw_wx);
        h5AdGridView = view.findViewById(R.id.h5AdGv);
        precautionsTv = view.findViewById(R.id.precautionsTv);
        precautionsDesTv = view.findViewById(R.id.precautionsDesTv);
        TextView withdrawRecordTv = view.findViewById(R.id.withdrawRecordTv);
        TextView withdrawRecordTv1 = view.findViewById(R.id.withdrawRecordTv1);
        TextView atmMoneyTv = view.findViewById(R.id.atmMoneyTv);
        atmMoneyCountTv = view.findViewById(R.id.atmMoneyCountTv);
        TextView atmMoneyUnitTv = view.findViewById(R.id.atmMoneyUnitTv);
        // With showAtmMoney false, the ATM labels stay INVISIBLE and keep their space, while
        // withdrawRecordTv is GONE and withdrawRecordTv1 takes its place.
        atmMoneyTv.setVisibility(showAtmMoney ? View.VISIBLE : View.INVISIBLE);
        atmMoneyCountTv.setVisibility(showAtmMoney ? View.VISIBLE : View.INVISIBLE);
        atmMoneyUnitTv.setVisibility(showAtmMoney ? View.VISIBLE : View.INVISIBLE);
        withdrawRecordTv.setVisibility(showAtmMoney ? View.VISIBLE : View.GONE);
        withdrawRecordTv1.setVisibility(showAtmMoney ? View.GONE : View.VISIBLE);


        atmMoneyTv.setOnClickListener(this);
        withdrawRecordTv.setOnClickListener(this);
        withdrawRecordTv1.setOnClickListener(this);
        wxIconIv.setOnClickListener(this);
        backIv.setOnClickListener(this);


        ruleTv.setOnClickListener(this);

        //---------------------------初始化presenter-----------------------------------
        adTaskPresenter = new HomeMainPresenter(activity, this, null);
        withdrawPresenter = new WithdrawPresenter2(activity, this);

        wechatPresenter = new WeChatBindPresenter(activity, this);


        // 提现激励视频开关
        txVideoEnabled = AppConfigLoader.config.isTx_jlsp_switch();

        // 提现全屏视频开关
        fullVideoEnabled = AppConfigLoader.config.isTx_qpsp_switch();

        loadExpressAd(view);

        // Opened before the refresh. bindUserInfo, onRequestFailed and the other result paths
        // dismiss it.
        showLoadingDialog();

        refreshGold();

        refreshTuiAd();

        //非引导跳转过来，直接显示插屏广告
        Bundle arguments = getArguments();
        // Example: on the first arrival from the guide, the flag is false, so it is stored as true
        // and no ad plays. On the second arrival from the guide, the ad is shown. Any arrival not
        // from the guide goes straight to showCpAd, which still applies its own gates.
        if (arguments != null && arguments.getBoolean("from_guide")) {
            boolean showCp = Hawk.get("KEY_ATM_WITH_DRAW_SHOW_CP", false);
            if (showCp) {
                showCpAd();
            } else {
                //第一次引导过来
                Hawk.put("KEY_ATM_WITH_DRAW_SHOW_CP", true);
            }
        } else {
            showCpAd();
        }


    }

    /**
     * Opens the SMS verification screen. onTokenFailed uses it as the fallback when one-tap phone
     * login fails.
     */
    private void openMessageAuth() {
        Intent intent = new Intent(activity, MessageAuthActivity.class);
        startActivity(intent);
    }

    /**
     * 启动phone verify登录
     */
    private void startPhoneVerify() {

        // When this returns early, or when phone verification is off, canSubmitWithdraw has
        // already returned false, so the withdrawal simply stops with no message.
        if (isActivityGone()) {
            return;
        }

        boolean phoneVerifyEnabled = AppStateUtils.isPhoneVerifyEnabled();
        if (!phoneVerifyEnabled) {
            return;
        }

        // This fragment is the token listener, so results arrive in onTokenSuccess or
        // onTokenFailed.
        verifyHelper = UMVerifyHelper.getInstance(activity, this);


        String secretKey = "YOUR_UMVERIFY_AUTH_SDK_INFO";
        verifyHelper.setAuthSDKInfo(secretKey);
        // Replaces any earlier controller without releasing it here. Only the token callbacks
        // release one.
        controller = TokenLoginFactory.create(activity, verifyHelper);
        controller.start();
        // Passes 5000 as the timeout argument of the token request.
        verifyHelper.getLoginToken(activity, 5000);


    }


    /**
     * Informational dialog whose only button closes it. It is reached through the public
     * openUnlockDialog.
     */
    private void showUnlockDialog() {
        final BaseContentDialog dialog = new BaseContentDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);

        View customView = View.inflate(activity, R.layout.dialog_withdraw_unlock, null);

        TextView unLockTv = customView.findViewById(R.id.unLockTv);

        unLockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCustomView(customView);
        dialog.show();
    }

    /**
     * 显示插屏广告
     */
    private void showCpAd() {
        // Three gates must pass in order: a loaded config, the interstitial switch, and daily
        // record 46 not yet done today. Only then is the interstitial requested with position
        // 1008.
        AppConfigBean appConfig = AppConfigLoader.config;
        if (appConfig == null) {
            return;
        }
        boolean cpggSwitch = appConfig.isCpggSwitch();
        if (!cpggSwitch) {
            return;
        }

        boolean todayPlayed = DailyRecordUtils.isTodayDone(46);
        if (todayPlayed) {
            return;
        }
        InteractionAdPresenter.getInstance(activity).showAd(activity, 1008);
    }

    /**
     * 显示提现广告弹窗
     */
    private void showWithdrawAd(int gold) {
        // Skipped when the host is gone or the withdraw-ad switch is off. In that case the gold
        // reward passes with no pop-up.
        if (isActivityGone()) {
            return;
        }

        boolean withdrawAdEnabled = AppStateUtils.isWithdrawEnabled();
        if (!withdrawAdEnabled) {
            return;
        }

        //广告弹窗
        // 首次请求提现广告
        if (withdrawDialogManager == null) {
            withdrawDialogManager = GoldDialogFragment.newInstance();
            withdrawDialogManager.show(getChildFragmentManager(), logTag, "" + gold,
                    RefreshHomeEvent.POSITION_HOME_OTHER, "提现界面弹窗");
        } else if (!withdrawDialogManager.isShowing()) {
            withdrawDialogManager.show(getChildFragmentManager(), logTag, "" + gold,
                    RefreshHomeEvent.POSITION_HOME_OTHER, "提现界面弹窗");
        }

        // The confirm callback is set after every show and does nothing on confirm.
        withdrawDialogManager.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The rule and ATM-balance links depend on userInfo, so taps made before bindUserInfo runs
        // are ignored.
        switch (v.getId()) {
            case R.id.backIv:
                if (activity != null) {
                    activity.finish();
                }
                break;

            //去提现
            case R.id.atm_withdraw_wx:
                // false means canSubmitWithdraw runs its full set of checks before anything is
                // submitted.
                tryWithdraw(false);
                break;
            case R.id.ruleTv:
                //展示规则链接
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_gzsm());
                }
                break;

            case R.id.atmMoneyTv:
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_tkjzcsm());
                }
                break;

            case R.id.withdrawRecordTv:
            case R.id.withdrawRecordTv1:
                //提现记录
                if (activity != null) {
                    Intent intent = new Intent(activity, WithDrawDataActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * skipNextSplash is set before the launch attempt, so it is set even when WeChat is not
     * installed. The share statistic is reported after every attempt, whatever the outcome.
     */
    private void shareToWechat() {
        if (activity == null) {
            return;
        }
        try {
            AppApplication.skipNextSplash = true;
            PackageManager pm = activity.getPackageManager();
            // getLaunchIntentForPackage returns null when no launchable WeChat package is
            // installed, and that case shows the same toast as the exception.
            Intent launchIntentForPackage = pm.getLaunchIntentForPackage("com.tencent.mm");
            if (launchIntentForPackage == null) {
                ToastUtils.postShort("检查到您手机没有安装微信，请安装后使用该功能");
            } else {
                startActivity(launchIntentForPackage);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.postShort("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatisticsUtils.getInstance().reportEvent(activity, "count_share");
    }

    /**
     * Anchors the guide on the first grid cell. It needs the grid to have laid out at least one
     * child, which is why refreshWithdrawRules calls it after a 300 ms delay.
     */
    private void showRuleGuideIfNeeded() {
        if (withdrawGridView != null) {
            boolean guideMade = Hawk.get("KEY_TX_GUIDE", false);
            if (!guideMade && withdrawGridView.getChildCount() > 0) {
                showRuleGuide(withdrawGridView.getChildAt(0));
            }
        }
    }

    /**
     * Starts the reward video and the submission together. onWithdrawResponse then keeps the
     * result in pendingResult, and onContinueEvent shows it once the video at
     * POSITION_WITH_DRAW_NEW_USER completes.
     */
    private void showNewUserVideo() {
        if (isFragmentInvalid()) {
            return;
        }

        if (selectedRule == null) {
            return;
        }

        //显示激励
        LogUtils.logDebug("NewUserToAds ",
                "---显示提现激励视频，同时提交提现申请---");

        StatisticsUtils.getInstance().reportEvent(AppApplication.getContext(), "count_show_tx_dz_video");

        requestRewardVideo(GoldEvent.POSITION_WITH_DRAW_NEW_USER);

        //提交申请
        showLoadingDialog();
        submitWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
    }

    /**
     * Keeps exactly one item selected. Example: position 2 in four rules marks only index 2 and
     * makes it selectedRule. A position out of range clears every flag but leaves selectedRule as
     * it was.
     */
    private void selectRule(int position) {
        for (int i = 0; i < withdrawRules.size(); i++) {
            if (position == i) {
                withdrawRules.get(i).setSelect(true);
                selectedRule = withdrawRules.get(i);
            } else {
                withdrawRules.get(i).setSelect(false);
            }
        }
        ruleAdapter.notifyDataSetChanged();
    }

    /**
     * moneyText is recorded even when the presenter is null, so a later contact dialog shows the
     * last amount the user attempted.
     */
    private void submitWithdraw(String money, String id, String type) {

        moneyText = money;
        if (withdrawPresenter != null) {
            withdrawPresenter.submit(money, id, type);
        }
    }

    /**
     * Expects bindUserInfo to have set userInfo already. Example: three ads show the first two,
     * but h5AdList keeps all three, so the countdown ticks all of them. subList is a view of the
     * same list, so the shown items are the same objects being decremented.
     */
    private void refreshH5Ads() {
        h5AdList = userInfo.getApp_h5();
        if (h5AdList == null || h5AdList.isEmpty()) {
            h5AdGridView.setVisibility(View.GONE);
        } else {

            //最多支持2个h5
            List<BannerAdInfo> finalH5AdList;
            if (h5AdList.size() > 2) {
                finalH5AdList = h5AdList.subList(0, 2);
            } else {
                finalH5AdList = h5AdList;
            }

            //开启倒计时
            startCountdown();

            h5AdGridView.setVisibility(View.VISIBLE);

            if (h5Adapter == null) {
                // Each row's button opens the ad URL in WebViewActivity and passes its view time,
                // claimed state and the ATM position, so a completed view reports back as a
                // GoldEvent at that position.
                h5Adapter = new BaseViewAdapter<BannerAdInfo>(activity, R.layout.item_withdraw_h5_ad, finalH5AdList) {
                    @Override
                    public void onResult(ViewHolder holder, final BannerAdInfo item, int position) {
                        ImageView adIv = holder.findViewById(R.id.adIconIv);
                        imageLoader.displayImage(activity, item.getIcon(), adIv);
                        TextView adContentTv = holder.findViewById(R.id.adContentTv);
                        TextView adDesTv = holder.findViewById(R.id.adDesTv);
                        TextView adBtnTv = holder.findViewById(R.id.adBtnTv);
                        adContentTv.setText(item.getTitle());
                        adDesTv.setText(item.getContent());
                        adBtnTv.setText(item.getBtnContent());

                        adBtnTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("Url", item.getUrl());
                                bundle.putString("Title", item.getTitle());
                                bundle.putString("Task", "H5AD");
                                bundle.putInt("ViewTime", item.getViewTime());
                                bundle.putBoolean("HasGot", item.isHasGot());
                                bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW_ATM);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);

                                //记录id
                                pendingTaskId = item.getTask_id();

                                //统计
                                StatisticsUtils.getInstance().reportEvent(activity, "count_click_atm_ti_xian_h5_ad");
                            }
                        });
                    }
                };
                h5AdGridView.setAdapter(h5Adapter);
            } else {
                h5Adapter.replaceItems(finalH5AdList);
            }
        }
    }


    /**
     * viewAd true skips canSubmitWithdraw entirely. With the reward-video switch on and the user
     * already flagged today_is_tx, submitting waits for the transition dialog, or goes with the
     * reward video at once when the transition is switched off; otherwise it submits at once.
     * The statistic is reported whether or not anything was submitted.
     */
    private void tryWithdraw(boolean viewAd) {
        if (viewAd || canSubmitWithdraw()) {

            // Only users already flagged today_is_tx take the transition path. The same condition
            // in onWithdrawResponse then holds back the result until the video ends.
            if (txVideoEnabled) {
                if (userInfo != null && userInfo.isToday_is_tx()) {
                    //过渡弹窗
                    showTransitionDialog(selectedRule.getMoney());
                } else {
                    showLoadingDialog();
                    submitWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
                }
            } else {
                showLoadingDialog();
                submitWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
            }
        }

        StatisticsUtils.getInstance().reportEvent(activity, "count_into_money");
    }

    /**
     * Converts the shared slot id to a string for the ad view. The method is null-safe so it can
     * run from onPageShow before the view exists.
     */
    private void refreshTuiAd() {
        if (tuiAdView != null) {
            tuiAdView.loadAd(AdCodeUtils.adSlotIdA + "");
        }
    }

    /**
     * Both this and onWithdrawDialogClosed leave the page: directly, or, with the full-screen
     * switch on, after the video at position 1044 closes and onContinueEvent calls onBackPressed.
     */
    private void onSubmitDialogClosed(BaseContentDialog dialog, View view) {
        dialog.dismiss();
        if (fullVideoEnabled) {
            //显示全屏视频广告
            showFullVideoAd();
        } else {
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * No reward callback is set. This fragment reacts to the video through TaskContinueEvent
     * carrying the same position value, handled in onContinueEvent.
     */
    private void requestRewardVideo(int position) {
        //显示视频广告
        RewardVideoPresenter videoPresenter = RewardVideoPresenter.getInstance(activity);
        videoPresenter.setPosition(position, "", "");
        videoPresenter.setRewardCallback(null);
        videoPresenter.showRewardVideo(5000, activity, false);
    }

    /**
     * Returns true when the activity is missing, finishing or destroyed, or when the fragment is
     * detached or not added. isFragmentInvalid makes the same checks.
     */
    private boolean isActivityGone() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isDetached() || !isAdded()) {
            return true;
        }
        return false;
    }

    /**
     * 加载信息流广告
     */
    private void loadExpressAd(View view) {
        // A layout with no feed container skips the feed ad silently.
        FrameLayout expressContainer = view.findViewById(R.id.tt_express_container);
        if (expressContainer == null) {
            return;
        }
        // While the network-flow window is up, the container is hidden but keeps its space, and no
        // ad is requested.
        if (AppApplication.netFlowWindowVisible) {
            expressContainer.setVisibility(View.INVISIBLE);
            return;
        }

        if (expressAdManager == null) {
            expressAdManager = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode(), 1);
        }
        expressAdManager.showFeedAd(expressContainer, activity, "提现界面");
    }


    /**
     * The lock button plays a reward video at POSITION_WITH_DRAW_LOCK and closes the dialog. When
     * that video completes, onContinueEvent calls submitLockedTask.
     */
    private void showLockDialog() {
        final BaseContentDialog dialog = new BaseContentDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);

        View customView = View.inflate(activity, R.layout.dialog_withdraw_lock, null);

        TextView lockTv = customView.findViewById(R.id.lockTv);
        ImageView lockCloseIv = customView.findViewById(R.id.lockCloseIv);
        lockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRewardVideo(GoldEvent.POSITION_WITH_DRAW_LOCK);
                dialog.dismiss();
            }
        });
        lockCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCustomView(customView);
        dialog.show();
    }

    /**
     * Reads selectedRule when the video completion event arrives, not when the lock dialog opened,
     * so a selection changed in between submits the new rule's id.
     */
    private void submitLockedTask() {
        if (withdrawPresenter != null) {
            //提交
            withdrawPresenter.submitLocked(selectedRule.getWithdraw_id());
        }
    }

    /**
     * Both buttons end in the same way: the dialog closes and the page either plays the
     * full-screen video or goes back.
     */
    private void showWithdrawSuccess(WithdrawResult bean) {
        final BaseContentDialog dialog = new BaseContentDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);

        View customView = View.inflate(activity, R.layout.dialog_withdraw_cash, null);

        TextView titleTv = customView.findViewById(R.id.titleTv);
        TextView moneyTv = customView.findViewById(R.id.moneyTv);
        ImageView closeBtn = customView.findViewById(R.id.close_btn);
        TextView submitBtnTv = customView.findViewById(R.id.submitBtnTv);
        TextView targetTv = customView.findViewById(R.id.targetTv);
        TextView tipsTv = customView.findViewById(R.id.tipsTv);

        // The title is the app_name string resource followed by a fixed arrival suffix.
        titleTv.setText(getString(com.qq.e.R.string.app_name) + "提现到账");

        moneyTv.setText("+" + bean.getMoney());
        // Non-empty withdraw tips are shown as a newly unlocked task. Empty tips show a fixed
        // all-done message.
        if (!TextUtils.isEmpty(bean.getWithdraw_tips())) {
            tipsTv.setText("收到一个新的提现任务");
            targetTv.setText(bean.getWithdraw_tips());

        } else {
            tipsTv.setText("提现任务");
            targetTv.setText("已全部完成");
        }


        closeBtn.setOnClickListener(v -> onWithdrawDialogClosed(dialog, v));
        submitBtnTv.setOnClickListener(v -> onSubmitDialogClosed(dialog, v));

        dialog.setCustomView(customView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Needs both userInfo and a recorded amount. Example: a moneyText of "0.3" parses to 0.3
     * before formatting, and a non-numeric amount becomes 0. Closing the dialog finishes the
     * activity, and its copy action opens WeChat.
     */
    private void showWechatAccountDialog(String account) {
        if (userInfo == null || TextUtils.isEmpty(moneyText)) {
            return;
        }
        AddKfDialogFragment dialog = AddKfDialogFragment.newInstance();
        if (!dialog.isShowing()) {
            // Falls back to the WeChat nickname when the user name is empty.
            String uname = TextUtils.isEmpty(userInfo.getUname())
                    ? userInfo.getNickName() : userInfo.getUname();
            dialog.showWithInfo(getChildFragmentManager(), logTag,
                    MoneyUtils.formatMoney(NumberUtils.parseFloatOrZero(moneyText)), uname, account);
        }

        dialog.setDismissListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        dialog.setCopyListener(new ClickCallback() {
            @Override
            public void onClick() {
                shareToWechat();
            }
        });
    }

    /**
     * 显示引导界面
     */
    @SuppressLint("ResourceType")
    private void showRuleGuide(View anchor) {
        // On dismiss the guide selects the first rule and sets KEY_TX_GUIDE, which stops
        // showRuleGuideIfNeeded from showing it again.
        LogUtils.logDebug("NewUserToAds ", "---显示提现item引导---");
        if (anchor == null) {
            return;
        }

        GuideBuilder guideBuilder = new GuideBuilder();

        guideBuilder.setTargetView(anchor);
        guideBuilder.setAlpha(180);
        guideBuilder.setHighTargetCorner(20);
        guideBuilder.setHighTargetPadding(10);
        guideBuilder.setExitAnimationId(R.anim.anim_fade_out);
        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                selectRule(0);
                Hawk.put("KEY_TX_GUIDE", true);
            }

            @Override
            public void onOutsideClick() {
            }

            @Override
            public void onHighClick() {
            }
        });
        guideBuilder.addComponent(new TxGuideComponent());

        guideBuilder.createGuide().show(activity);

    }


    /**
     * The same checks as isActivityGone, written in a different order. Both names are used by
     * different callbacks.
     */
    private boolean isFragmentInvalid() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return true;
        }

        return false;
    }

    /**
     * Position 1044 is the value onContinueEvent looks for in CloseFullScreenVideoEvent before it
     * calls onBackPressed.
     */
    private void showFullVideoAd() {
        if (activity == null) {
            return;
        }

        LogUtils.logDebug("NewUserToAds ", "---提现完成弹窗关闭，显示全屏视频---");

        StatisticsUtils.getInstance().reportEvent(AppApplication.getContext(), "count_show_tx_dz_full_video");

        FullScreenVideoPresenter fullScreenVideoHelper = FullScreenVideoPresenter.getInstance(activity);
        //显示全屏视频广告
        fullScreenVideoHelper.showFullScreenVideo(activity, 1044);

    }

    /**
     * 显示过渡弹窗
     */
    private void showTransitionDialog(String amount) {

        // With the transition switch off, the reward video and submission start at once. Otherwise
        // they start when the transition dialog is dismissed.
        boolean transitionEnabled = AppStateUtils.isTransitionEnabled();
        if (!transitionEnabled) {
            showNewUserVideo();
            return;
        }

        LogUtils.logDebug("NewUserToAds ", "---显示提现过渡弹窗---");

        if (transitionDialog == null) {
            transitionDialog = AdDialogFragment.newInstance();
        }

        if (!transitionDialog.isAdShowing()) {
            transitionDialog.showWithAmount(getChildFragmentManager(), logTag, amount);
        }

        // The callback is set on every call, so only the latest registration runs when the dialog
        // is dismissed.
        transitionDialog.setDismissCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                showNewUserVideo();
            }
        });

    }


    /**
     * Reached from the flag 7 result dialog. It does nothing without a course URL.
     */
    private void openVideoCourse() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getVideo_course_url())) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", userInfo.getVideo_course_url());
            bundle.putString("Title", "赚钱秘籍");
            bundle.putBoolean("showHead", true);
            bundle.putBoolean("isShowClose", false);
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Close-button twin of onSubmitDialogClosed, with the same full-video-or-back behaviour.
     */
    private void onWithdrawDialogClosed(BaseContentDialog dialog, View view) {
        dialog.dismiss();
        if (fullVideoEnabled) {
            //显示全屏视频广告
            showFullVideoAd();
        } else {
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Empty or null content opens no dialog.
     */
    private void showHtmlDialog(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }

        RulesDialogFragment dialog = RulesDialogFragment.newInstance();
        dialog.showWithContent(getChildFragmentManager(), logTag, html);

    }


    /**
     * Expects userInfo to be set. A null rule list leaves the grid, its click listener and the
     * selection untouched.
     */
    private void refreshWithdrawRules() {
        //提现规则等
        withdrawRules = userInfo.getWithdraw_note_rules();

        if (withdrawRules != null) {

            if (ruleAdapter == null) {
                ruleAdapter = new BaseViewAdapter<WithdrawNoteRulesBean>(activity, R.layout.item_withdraw_atm, withdrawRules) {
                    @Override
                    public void onResult(ViewHolder holder, WithdrawNoteRulesBean item, int position) {
                        if (holder == null || item == null) {
                            return;
                        }

                        RelativeLayout itemView = (RelativeLayout) holder.findViewById(R.id.itemView);
                        TextView moneyTv = holder.findViewById(R.id.moneyTv);
                        TextView rightTopTipTv = holder.findViewById(R.id.rightTopTipTv);
                        TextView bottomTipTv = holder.findViewById(R.id.bottomTipTv);
                        String desText = item.getDesc_text();
                        // The unlock text only replaces the bottom tip when it is present.
                        // Unlocked rules hide the tip entirely.
                        if (!TextUtils.isEmpty(item.getUnlock_text())) {
                            bottomTipTv.setText(item.getUnlock_text());
                        }
                        bottomTipTv.setSelected(item.isSelect());
                        bottomTipTv.setVisibility(item.isUnlock() ? View.GONE : View.VISIBLE);
                        if ("1".equals(item.getIs_nuser()) || (!TextUtils.isEmpty(desText) && desText.contains("新人"))) {
                            //新人
                            rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_new_item);
                            rightTopTipTv.setTextColor(Color.parseColor("#ae5501"));
                            rightTopTipTv.setVisibility(View.VISIBLE);
                            rightTopTipTv.setText(desText);
                            moneyTv.setText(item.getMoney() + "元");

                        } else if (TextUtils.equals("video", item.getType())) {
                            //视频
                            rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_day_item);
                            rightTopTipTv.setTextColor(Color.parseColor("#FFFFFF"));
                            rightTopTipTv.setVisibility(View.VISIBLE);
                            rightTopTipTv.setText(desText);
                            moneyTv.setText(item.getMoney() + "元");

                        } else if (TextUtils.equals("ltv", item.getType())) {
                            rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_old_item);
                            rightTopTipTv.setTextColor(Color.parseColor("#FFFFFF"));
                            rightTopTipTv.setVisibility(showAtmMoney ? View.VISIBLE : View.INVISIBLE);
                            rightTopTipTv.setText(desText);
                            moneyTv.setText(item.getMoney() + "元");

                        } else {
                            rightTopTipTv.setVisibility(View.GONE);
                            if (showAtmMoney) {
                                moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money_item, item.getMoney(), (TextUtils.isEmpty(desText) ? "金币提现" : desText))));

                            } else {
                                moneyTv.setText(item.getMoney() + "元");
                            }
                        }

                        moneyTv.setSelected(item.isSelect());
                    }
                };

                withdrawGridView.setAdapter(ruleAdapter);


            } else {
                ruleAdapter.replaceItems(withdrawRules);
            }

            // Every bind resets the selection to the first rule, so the choice made before a
            // refresh is lost.
            if (withdrawRules.size() > 0) {
                selectRule(0);
            }

            // Registered again on each bind, replacing the previous listener. Tapping a cell also
            // reloads the banner ad.
            withdrawGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectRule(position);
                    //更新tui按钮
                    refreshTuiAd();

                }
            });

            if (guideShown) {
                // The 300 ms delay gives the grid time to create the child view the guide anchors
                // to.
                withdrawGridView.postDelayed(() -> showRuleGuideIfNeeded(), 300L);

            }
        }
    }

    /**
     * The checks run in order: rule unlocked, rule list non-empty, WeChat bound, balance enough
     * for non-ltv rules, ATM balance enough for ltv rules, phone verify not required, and account
     * status not 2. The first one that fails shows its own prompt and returns false. Example: with
     * WeChat bound, a non-ltv rule of "1" against a balance of "0.5" shows result flag 1.
     */
    private boolean canSubmitWithdraw() {
        if (userInfo != null && selectedRule != null) {

            if (!selectedRule.isUnlock()) {
                //解锁对话框
                showLockDialog();
                return false;
            } else {
                if (userInfo != null) {
                    //规则列表
                    List<WithdrawNoteRulesBean> withDrawRules = userInfo.getWithdraw_note_rules();
                    if (withDrawRules != null && !withDrawRules.isEmpty()) {
                        //选中的item
                        String money = selectedRule.getMoney();
                        String type = selectedRule.getType();

                        if (!userInfo.isBind_wx()) {
                            if (wechatPresenter != null) {
                                wechatPresenter.startWechatAuth("" + GoldEvent.POSITION_WITH_DRAW_ATM);
                            }
                            return false;
                        } else if (!"ltv".equals(type) && Double.parseDouble(money) > Double.parseDouble(userInfo.getMoney())) {
                            //非ltv，提现大于自己的余额
                            showWithdrawResult(1);
                            return false;
                        } else if ("ltv".equals(type) && Double.parseDouble(money) > userInfo.getRemain_withdraw_ltv()) {
                            //提款机余额不足
                            showWithdrawResult(7);
                            return false;
                        } else if (selectedRule.getIsVerifyPhone() != 0) {
                            //启动phone verify登录
                            startPhoneVerify();
                            return false;
                        } else if (userInfo.getStatus() == 2) {
                            //账号状态异常
                            showWithdrawResult(5);
                            return false;
                        } else {
                            return true;
                        }

                    } else {
                        showWithdrawResult(2);
                        return false;
                    }
                }
            }
        }
        // A missing userInfo or selectedRule gets the generic failure dialog, flag 2.
        showWithdrawResult(2);
        return false;
    }

    /**
     * Only codes for this screen's position go on to the token exchange, so WeChat binds started
     * elsewhere do not trigger a withdrawal here. Success leads to onBindSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWXEvent(BindWXEvent bindWXEvent) {
        if (isPageInvalid()) {
            return;
        }

        if (wechatPresenter != null && bindWXEvent != null && !TextUtils.isEmpty(bindWXEvent.getCode())
                && TextUtils.equals(bindWXEvent.getPosition(), "" + GoldEvent.POSITION_WITH_DRAW_ATM)) {
            wechatPresenter.requestAccessToken(bindWXEvent.getCode());
        }
    }


    /**
     * Only position 1044 leaves the page, the value showFullVideoAd uses. Full-screen videos from
     * other positions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }

        if (event.getPosition() == 1044) {
            if (activity != null) {
                activity.onBackPressed();
            }
        }

    }

    /**
     * Only events that are shown, of type ad, at the ATM withdraw position trigger a reward
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event == null || !event.isShow()) {
            return;
        }

        // pendingTaskId is set when an H5 ad button is tapped and cleared in onGoldReceived. So one
        // tap leads to at most one request while it is pending.
        if (event.getPosition() == GoldEvent.POSITION_WITH_DRAW_ATM
                && "ad".equals(event.getType())) {
            if (pendingTaskId != null && !TextUtils.isEmpty(pendingTaskId)) {
                //请求
                if (adTaskPresenter != null) {
                    adTaskPresenter.requestData(pendingTaskId);
                }
            }
        }
    }


    /**
     * Stopping the timer first keeps its main-thread task from touching the adapter after
     * destruction. The ad presenter is released and the subscriber unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountdown();
        if (adTaskPresenter != null) {
            adTaskPresenter.release();
        }

        EventBus.getDefault().unregister(this);
    }


    /**
     * Forwards resume to the phone-login controller, which exists only after startPhoneVerify.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (controller != null) {
            controller.onResume();
        }
    }

    /**
     * Closes the login page and its spinner. Every code except "700000" falls back to SMS
     * verification. A parse failure only prints, and the controller is released in every case.
     */
    @Override
    public void onTokenFailed(String s) {
        if (isActivityGone()) {
            return;
        }

        LogUtils.logError(logTag, "获取token失败：" + s);
        dismissLoadingDialog();
        verifyHelper.quitLoginPage();
        verifyHelper.hideLoginLoading();
        try {
            UMTokenRet umTokenRet = UMTokenRet.fromJson(s);
            String code = umTokenRet.getCode();
            if (!"700000".equals(code)) {
                //打开短信认证页面
                openMessageAuth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (controller != null) {
            controller.release();
        }
    }


    /**
     * Only code "600000" carries a token and starts server verification. "600001" is only logged.
     * Other codes leave the login page and controller as they are.
     */
    @Override
    public void onTokenSuccess(String s) {
        if (isActivityGone()) {
            return;
        }

        LogUtils.logError(logTag, "获取token成功");
        dismissLoadingDialog();

        try {
            UMTokenRet umTokenRet = UMTokenRet.fromJson(s);
            String code = umTokenRet.getCode();
            if ("600001".equals(code)) {
                LogUtils.logInfo(logTag, "唤起授权页成功：" + code);
            }
            if ("600000".equals(code)) {
                LogUtils.logInfo(logTag, "获取token成功：" + code);

                String token = umTokenRet.getToken();
                if (withdrawPresenter != null) {
                    // Reuses the instance dismissed just above. If no loading dialog was ever
                    // created, verification runs with no spinner.
                    showLoadingDialogWithText("认证中...");
                    withdrawPresenter.verifyToken(token);
                }

                // The login page is closed and its spinner hidden on the main thread, after
                // verifyToken has been called.
                ThreadUtils.runOnMain(new DelayedTask() {
                    @Override
                    public void run() {
                        if (verifyHelper != null) {
                            verifyHelper.quitLoginPage();
                            verifyHelper.hideLoginLoading();
                        }
                    }
                });

                if (controller != null) {
                    controller.release();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();

            if (verifyHelper != null) {
                verifyHelper.quitLoginPage();
                verifyHelper.hideLoginLoading();
            }

            if (controller != null) {
                controller.release();
            }

        }
    }

    /**
     * Any verification event refreshes the data, which rebinds the screen through bindUserInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerityEvent(UserVerityEvent userVerityEvent) {
        if (isFragmentInvalid()) {
            return;
        }

        if (userVerityEvent != null) {
            refreshGold();
        }
    }

    /**
     * White status bar with dark icons, a dark navigation bar with light icons, and
     * fitsSystemWindows so content sits below the bar. init applies all of it.
     */
    @Override
    public void initStatusBar() {

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#3d3d3d");
        immersionBar.navigationBarEnable(true);
        immersionBar.barColor("#ffffff");
        immersionBar.keyboardEnable(true);
        immersionBar.init();
    }


    /**
     * 常用弹窗
     */
    public void showWithdrawResult(final int flag) {
        if (flag == 5) {
            ToastUtils.showLong("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            return;
        }
        final BaseContentDialog dialog = new BaseContentDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);

        View customView = View.inflate(activity, R.layout.dialog_withdraw, null);
        TextView title = (TextView) customView.findViewById(com.kwad.sdk.R.id.title);
        TextView tv_msg = (TextView) customView.findViewById(R.id.tv_msg);
        ImageView iv_type = (ImageView) customView.findViewById(R.id.iv_type);
        ImageView closeIv = (ImageView) customView.findViewById(R.id.closeIv);
        Button three_bei_btn = (Button) customView.findViewById(R.id.three_bei_btn);

        if (flag == 0) {
            three_bei_btn.setText("立即绑定");
            tv_msg.setText("绑定微信");
            iv_type.setBackgroundResource(R.drawable.shibai);
        } else if (flag == 1 || flag == 3) {
            three_bei_btn.setText("做任务");
            tv_msg.setText("提交失败，余额不足");
            iv_type.setBackgroundResource(R.drawable.shibai);

        } else if (flag == 2) {
            three_bei_btn.setText("知道了");
            tv_msg.setText("提交失败，请稍后再试");
            iv_type.setBackgroundResource(R.drawable.shibai);

        } else if (flag == 5) {
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            three_bei_btn.setText("知道了");
            tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            tv_msg.setText("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            iv_type.setBackgroundResource(R.drawable.tx_icon_remind);
            three_bei_btn.setBackgroundResource(R.drawable.bg_shape_main_color_30);
        } else if (flag == 6) {
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");

            three_bei_btn.setText("好的");
            tv_msg.setText("您今日已经提现过一次，平台规则为每天只能提现一次，请明日再来");
            iv_type.setBackgroundResource(R.drawable.shibai);

        } else if (flag == 7) {
            closeIv.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");

            three_bei_btn.setText("视频教程");
            tv_msg.setText("提款机资产不足，请参与天天提款机活动。如需了解天天提款机活动详情，请点击下方视频查看活动介绍。");
            iv_type.setBackgroundResource(R.drawable.shibai);
        } else {
            three_bei_btn.setText("知道了");
            tv_msg.setText("提交成功");
            iv_type.setBackgroundResource(R.drawable.tijiaochenggong);

        }

        // Flag 1 finishes the activity and posts a HomeViewPageEvent for the home main page. Flag
        // 7 opens the course and leaves the dialog open. Every other flag dismisses it.
        three_bei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flag == 0) {
                    //去进行微信授权
                    if (wechatPresenter != null) {
                        wechatPresenter.startWechatAuth("" + GoldEvent.POSITION_WITH_DRAW_ATM);
                    }
                    dialog.dismiss();
                } else if (flag == 1) {
                    dialog.dismiss();
                    activity.finish();
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
                } else if (flag == 5) {
                    dialog.dismiss();
                } else if (flag == 7) {
                    //播放视频教程
                    openVideoCourse();
                } else {
                    dialog.dismiss();
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flag 7 makes the close icon visible, and only then does tapping it close
                // the dialog.
                if (flag == 7) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCustomView(customView);
        dialog.show();
    }

    /**
     * Each call creates and shows a new dialog and overwrites the field, so earlier instances are
     * not dismissed through it.
     */
    public void showLoadingDialog() {
        loadingDialog = new ProgressDialog2(activity, "加载中...", true, true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }


    /**
     * A timer thread fires immediately and then every 1100 ms, and posts the decrement to the main
     * thread. Example: a countdown of 3 reads 2, 1 and 0 over three ticks and is skipped after
     * that. The timer stops itself once the adapter or list is missing or empty.
     */
    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtils.logDebug(logTag, "countdown== startTime");
        countdownStarted = true;

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //在主线程递减各条目的倒计时
                ThreadUtils.runOnMain(new DelayedTask() {
                    @Override
                    public void run() {
                        if (h5Adapter == null || h5AdList == null || h5AdList.isEmpty()) {
                            stopCountdown();
                            return;
                        }
                        for (int i = 0; i < h5AdList.size(); i++) {
                            BannerAdInfo bannerAdInfo = h5AdList.get(i);
                            if (bannerAdInfo == null) {
                                continue;
                            }

                            int counter = bannerAdInfo.getCountdown();
                            if (counter <= 0) {
                                continue;
                            }
                            counter--;
                            bannerAdInfo.setCountdown(counter);
                            // Refreshes the grid once for each decremented item, so two active
                            // countdowns cause two refreshes per tick.
                            h5Adapter.notifyDataSetChanged();

                        }
                    }
                });

            }
        }, 0, 1100);


    }

    public void bindUserInfo(UserInfo userInfo) {
        if (isActivityGone()) {
            return;
        }

        // userInfo is assigned before the texts and sub-refreshes because both refreshH5Ads and
        // refreshWithdrawRules read the field.
        dismissLoadingDialog();
        //绑定用户信息
        this.userInfo = userInfo;
        precautionsTv.setText(Html.fromHtml(userInfo.getWithdraw_note_item_title()));
        precautionsDesTv.setText(Html.fromHtml(this.userInfo.getWithdraw_note_item_content()));

        goldCountTv.setText(userInfo.getGold());

        moneyTv.setText("约" + userInfo.getMoney() + "元");
        // The ATM balance is stringified and inserted into the money format resource.
        atmMoneyCountTv.setText(getString(R.string.money, userInfo.getRemain_withdraw_ltv() + ""));

        // Created before refreshH5Ads because the H5 adapter uses it to load each icon.
        imageLoader = new GlideImageLoader();
        //更新h5 ads
        refreshH5Ads();

        //更新规则
        refreshWithdrawRules();


    }


    /**
     * Shows the reward pop-up and clears pendingTaskId so a repeat GoldEvent sends no second
     * request. It refreshes from the server, and after 500 ms adds the reward to the stored gold.
     * Example: a stored "120" plus 30 becomes "150", and an unparseable stored value counts as 0,
     * giving "30".
     */
    @Override
    public void onGoldReceived(int goldToAdd, String msg) {
        if (isActivityGone()) {
            return;
        }

        showWithdrawAd(goldToAdd);
        pendingTaskId = "";

        refreshGold();

        //更新原来的金币和钱
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                String gold = Hawk.get("KEY_USER_GOLD", "0");
                int goldCount = NumberUtils.parseIntOrZero(gold);
                int newGold = goldCount + goldToAdd;
                Hawk.put("KEY_USER_GOLD", String.valueOf(newGold));

                EventBus.getDefault().post(new GoldUpdateEvent());

            }
        }, 500);


        LogUtils.logError(logTag, "msg = " + msg + " gold = " + goldToAdd);
    }

    /**
     * Reward errors are only logged. No prompt reaches the user.
     */
    @Override
    public void onError(String msg) {
        LogUtils.logError(logTag, "errMsg = " + msg);
    }


    /**
     * Null-safe and does nothing when the dialog is already hidden.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Works only on an existing dialog that is currently hidden. If one is already showing, its
     * message is left unchanged.
     */
    public void showLoadingDialogWithText(String text) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.updateMessage(text);
            loadingDialog.show();
        }
    }

    /**
     * Refreshing after auth rebinds userInfo, so the next tap on the WeChat icon sees the new bind
     * state.
     */
    public void onWxAuthSuccess() {
        if (isFragmentInvalid()) {
            return;
        }
        dismissLoadingDialog();
        //更新金币
        refreshGold();
        ToastUtils.showLong("恭喜认证成功，请继续提现！");

    }

    @Override
    public void onBindError(String msg) {
        if (isActivityGone()) {
            return;
        }
        ToastUtils.showShort("绑定失败，请稍后再试！");
    }

    /**
     * Reloads the banner ad each time the base fragment reports the page visible.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        refreshTuiAd();
    }

    /**
     * A non-200 code only toasts. A 200 with null data does nothing, not even the success event.
     * For every non-null 200 result, withDrawSuccessEvent is posted after the matching dialog.
     */
    public void onWithdrawResponse(int code, WithdrawResult data) {
        if (isActivityGone()) {
            return;
        }
        dismissLoadingDialog();
        if (code == 200) {
            if (data == null) {
                return;
            }
            if (data.getContact_tips() == 1) {
                //更新余额显示
                if (goldCountTv != null && moneyTv != null && userInfo != null) {
                    // The balance text is lowered locally, not reloaded. Example: "5.00" minus 0.3
                    // shows about 4.7. When the result is zero or less, the old text stays.
                    double remainMoney = NumberUtils.parseFloatOrZero(userInfo.getMoney());
                    remainMoney = remainMoney - data.getMoney();
                    if (remainMoney > 0) {
                        moneyTv.setText("约" + MoneyUtils.formatMoneyWithDecimal(remainMoney) + "元");
                    }
                    goldCountTv.setText(userInfo.getGold());
                }

                //激励视频加载
                if (txVideoEnabled && userInfo != null && userInfo.isToday_is_tx()) {
                    pendingResult = data;
                } else {
                    showWithdrawSuccess(data);
                }
            } else {
                //显示客服微信弹窗
                showWechatAccountDialog(data.getWechat_account());
            }

            EventBus.getDefault().post(new withDrawSuccessEvent());

        } else {
            ToastUtils.showShort("提现失败，请联系客服");
        }
    }

    /**
     * The local userInfo is updated before the retry, so tryWithdraw passes the WeChat check and
     * goes on to the balance and later checks.
     */
    @Override
    public void onBindSuccess(WechatBean wechatBean) {
        if (isActivityGone()) {
            return;
        }

        dismissLoadingDialog();

        //刷新userinfo
        if (userInfo != null && wechatBean != null) {
            userInfo.setBind_wx(true);
            userInfo.setUname(wechatBean.getNickname());
        }
        //继续提现
        tryWithdraw(false);

    }

    /**
     * cancel stops future ticks and purge clears the queue. The field is nulled, but
     * countdownStarted stays true.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    /**
     * Only code 657226 shows the server message. Every error dismisses the loading dialog.
     */
    public void onWithdrawError(String msg, int code) {
        if (isFragmentInvalid()) {
            return;
        }

        if (code == 657226) {
            ToastUtils.showLong(msg);
        }

        dismissLoadingDialog();
    }

    /**
     * Code 11004 opens the daily-limit dialog, flag 6. Any other code toasts the server message.
     */
    public void onRequestFailed(int code, String message) {
        if (isActivityGone()) {
            return;
        }

        dismissLoadingDialog();

        if (code == 11004) {
            //已提现
            showWithdrawResult(6);
        } else {
            ToastUtils.showShort(message);
        }

    }

    /**
     * Public entry point to the unlock information dialog.
     */
    public void openUnlockDialog() {
        showUnlockDialog();
    }

    /**
     * Only type 5000 is handled. The lock position submits the locked rule, and the new-user
     * position shows the held result if one arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }

        if (event.getType() == 5000) {
            if (event.getPosition() == GoldEvent.POSITION_WITH_DRAW_LOCK) {
                submitLockedTask();

            } else if (event.getPosition() == GoldEvent.POSITION_WITH_DRAW_NEW_USER) {
                //显示提现完成弹窗
                if (pendingResult != null) {

                    LogUtils.logDebug("NewUserToAds ", "---显示提现完成弹窗---");

                    showWithdrawSuccess(pendingResult);
                }
            }

        }
    }

    /**
     * Does nothing until initViews has created the presenter. The reloaded data arrives later, not
     * during this call.
     */
    public void refreshGold() {
        if (withdrawPresenter != null) {
            withdrawPresenter.refresh();
        }
    }
}
