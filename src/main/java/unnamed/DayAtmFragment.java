/*
 * A fragment screen that shows a balance ticking up every second, a task list and a trial list
 * built from a DayAtmBean, and chains of reward dialogs and guide overlays. lazyLoad creates an
 * AtmPresenter and calls loadData, and updateData then stores the page links and rebuilds both
 * lists. Trial rewards follow one path: openSwTask remembers a task id, a matching GoldEvent on
 * the EventBus makes HomeMainPresenter request that id, and onGoldReceived shows a gold dialog
 * whose confirm reloads the screen data. Video rewards arrive as a HomeRewardVideoTaskEvent, and a
 * successful RewardVideoTaskModel load also opens the gold dialog. Listeners are registered in
 * onCreateView, and onDestroy unregisters them, releases both presenters and stops the timer.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.SwTaskBean;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.MoneyUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.AtmTask1GuideLayer;
import com.garrilix.wifi.view.AtmTask2GuideLayer;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The daily ATM screen. It shows a ticking balance, the task and trial lists, and reward dialogs.
 * Data comes from the presenters through updateData and onGoldReceived.
 */
public class DayAtmFragment extends BaseFragment implements View.OnClickListener, RewardCallback {
    /**
     * Captured in onCreateView and used for intents, Glide, the clipboard and dialogs; most
     * methods use it without a null check, so they expect the fragment to be attached.
     */
    private Activity activity;
    private TickerView userMoneyTv;
    private TextView withdrawTv;
    private RecyclerView taskRv;
    private RecyclerView swAdRv;
    /**
     * The balance shown on screen. The timer adds 0.000003 to it every second, and updateData only
     * replaces it with a larger server value or after a withdrawal. For example, a local 1.500012
     * is kept when the server sends 1.5.
     */
    private double totalMoney;
    private ShareDialog shareDialog;
    private String tag = "DayAtmFragment";
    private TextView topMarqueeTv;
    /**
     * All three are filled by updateData. Until then the rule and course clicks do nothing, and
     * the online-service click shows a toast.
     */
    private String ruleUrl, videoCourseUrl, waiterUrl;
    private AtmPresenter atmDialog;
    /**
     * Copied to the clipboard each time the share dialog is opened; updateData refreshes it.
     */
    private String inviteContent = "";
    private String ruleName;
    private TextView moneySecretTv;
    private HomeMainPresenter presenter;
    /**
     * Zero means no trial task is waiting; onGoldEventEvent only requests a reward while this is
     * positive.
     */
    private int taskId;
    private BaseListAdapter<SwTaskBean> swAdapter;
    private BaseListAdapter<DayAtmBean.TaskListBean> taskAdapter;
    private FrameLayout taskListLay;
    private FrameLayout swListLay;
    /**
     * Makes startCountdown start one Timer however often updateData runs; stopTimer does not clear
     * it.
     */
    private boolean countdownStarted;
    private Timer timer;
    /**
     * Set by a withdrawal event and consumed by the next updateData, so that a lower server
     * balance can overwrite the ticking local value once.
     */
    private boolean withdrawSuccess;
    /**
     * Read from the "fromHome" argument. When it is true, the back button is hidden and
     * onTaskClick keeps the activity open.
     */
    private boolean fromHome;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title field inherited from BaseFragment for this screen.
        title = "天天提款机界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check keeps a recreated view from registering this instance twice; EventBus throws
        // on a duplicate register, and onDestroy unregisters only once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_day_atm_layout, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromHome = bundle.getBoolean("fromHome", false);
        }
        // The fragment itself is passed as the callback, so this presenter's results can reach
        // onGoldReceived and onError.
        presenter = new HomeMainPresenter(activity, this, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases both presenters, leaves the EventBus and cancels the Timer, so no tick keeps
        // posting to the main thread after the fragment is gone.
        super.onDestroy();
        if (atmDialog != null) {
            atmDialog.release();
        }
        if (presenter != null) {
            presenter.release();
        }
        EventBus.getDefault().unregister(this);
        stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Highlighted by showTaskGuide; the scroll view is moved before each guide so that its target
     * is on screen.
     */
    private View layerView;
    private ScrollView scrollView;
    private AtmGuideDialog atmGuideDialog;

    private void initViews(View rootView) {
        ImageView backIv = rootView.findViewById(R.id.backIv);
        TextView onlineTv = rootView.findViewById(R.id.onlineTV);
        TextView ruleTv = rootView.findViewById(R.id.ruleTv);
        LottieAnimationView atmMoneyIv = rootView.findViewById(R.id.atmMoneyIv);
        topMarqueeTv = rootView.findViewById(R.id.topMarqueeTv);
        userMoneyTv = rootView.findViewById(R.id.userMoneyTv);
        withdrawTv = rootView.findViewById(R.id.withdrawTv);
        TextView useTaskTv = rootView.findViewById(R.id.useTaskTv);
        taskRv = rootView.findViewById(R.id.taskRv);
        swAdRv = rootView.findViewById(R.id.swAdRv);
        taskListLay = rootView.findViewById(R.id.taskListLay);
        swListLay = rootView.findViewById(R.id.swListLay);
        layerView = rootView.findViewById(R.id.layerView);
        scrollView = rootView.findViewById(com.kwad.sdk.R.id.scrollView);
        moneySecretTv = rootView.findViewById(R.id.moneySecretTv);

        // Nested scrolling is off so both lists scroll with the outer ScrollView; their heights
        // are set explicitly by setListHeight instead.
        taskRv.setLayoutManager(new XLinearLayoutManager(activity));
        taskRv.setNestedScrollingEnabled(false);
        swAdRv.setLayoutManager(new XLinearLayoutManager(activity));
        swAdRv.setNestedScrollingEnabled(false);

        // Loads the looping Lottie animation from the assets JSON, with its images taken from the
        // "atmmoney" assets folder.
        atmMoneyIv.enableMergePathsForKitKatAndAbove(true);
        atmMoneyIv.setImageAssetsFolder("atmmoney");
        atmMoneyIv.setAnimation("atmmoney.json");
        atmMoneyIv.loop(true);
        atmMoneyIv.playAnimation();

        backIv.setOnClickListener(this);
        onlineTv.setOnClickListener(this);
        ruleTv.setOnClickListener(this);
        withdrawTv.setOnClickListener(this);
        useTaskTv.setOnClickListener(this);
        moneySecretTv.setOnClickListener(this);

        // When embedded in the home screen there is no activity to leave, so the back arrow is
        // hidden.
        if (fromHome) {
            backIv.setVisibility(View.GONE);
        }
    }

    /**
     * Last step of the guide chain, reached when the task-list guide is dismissed. It scrolls to
     * the top so the withdraw button is visible, then masks the screen and highlights the button
     * with padding.
     */
    private void showWithdrawGuide() {
        if (withdrawTv == null) {
            return;
        }
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(withdrawTv);
        // Mask opacity of 220 on the 0–255 alpha scale.
        builder.setAlpha(220);
        builder.setHighTargetCorner(100);
        builder.setHighTargetPaddingLeft(20);
        builder.setHighTargetPaddingRight(20);
        builder.setHighTargetPaddingTop(35);
        builder.setHighTargetPaddingBottom(35);
        builder.addComponent(new AtmTask2GuideLayer());
        builder.createGuide().show(activity);
    }


    /**
     * 打开分享dialog
     */
    private void showShareDialog() {
        // Showing a dialog fragment on a finishing or destroyed activity would fail, so the whole
        // share flow is skipped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!AppStateUtils.canShare()) {
            return;
        }
        // The dialog is created once and reused; it is shown again only when not already visible,
        // to avoid adding it twice.
        if (shareDialog == null) {
            shareDialog = ShareDialog.newInstance();
            shareDialog.show(getChildFragmentManager(), "ShareDialog");
        } else {
            if (!shareDialog.isShowing()) {
                shareDialog.show(getChildFragmentManager(), "ShareDialog");
            }
        }
        // The invite text goes onto the clipboard before WeChat is launched from the dialog's
        // onFinish, so the text can be pasted there.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("share", inviteContent);
        cm.setPrimaryClip(mClipData);
        shareDialog.setLifecycleCallback(new LifecycleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                launchWeChat();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Each clickable view from initViews is routed here by its id; any other id is ignored.
        switch (v.getId()) {
            case R.id.backIv:
                activity.finish();
                break;
            case R.id.useTaskTv:
                showShareDialog();
                break;
            case R.id.onlineTV:
                openOnlineService();
                break;
            case R.id.ruleTv:
                openRule();
                break;
            case R.id.moneySecretTv:
                openVideoCourse();
                break;
            case R.id.withdrawTv:
                if (activity != null) {
                    // Opens InnerSplashActivity with position 10 under positionExtraKey;
                    // onTaskClick uses 1, 2 and 3 for its own targets.
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 10);
                    startActivity(intent);
                }
                break;
            default:

                break;
        }
    }

    /**
     * 视频教程
     */
    private void openVideoCourse() {
        // With no course link yet the click is silently ignored; updateData also shows this button
        // only once a link exists.
        if (TextUtils.isEmpty(videoCourseUrl)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", videoCourseUrl);
        bundle.putString("Title", "赚钱秘籍");
        bundle.putBoolean("showHead", true);
        bundle.putBoolean("isShowClose", false);
        bundle.putString("Task", "H5");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开在线客服
     */
    private void openOnlineService() {
        // Unlike the other web pages, a missing service link gives the user a toast instead of
        // doing nothing.
        if (TextUtils.isEmpty(waiterUrl)) {
            ToastUtils.showShort("客服未在线上，请稍后联系！");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", waiterUrl);
        bundle.putString("Title", "在线客服");
        bundle.putBoolean("showHead", true);
        bundle.putBoolean("isShowClose", false);
        bundle.putString("Task", "H5");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 提款规则
     */
    private void openRule() {
        // Both the link and the title must be present before the rule page opens.
        if (TextUtils.isEmpty(ruleUrl) || TextUtils.isEmpty(ruleName)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", ruleUrl);
        bundle.putString("Title", ruleName);
        bundle.putString("Task", "H5");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 切换微信
     */
    private void launchWeChat() {
        if (activity == null) {
            return;
        }
        // A missing WeChat app shows a toast, and any other failure is only logged. The share
        // click is reported to statistics in every case, even when the launch fails.
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.postShort("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsUtils.getInstance().reportClick(activity, "count_share");
    }

    /**
     * 打开广告视频
     */
    private void loadRewardVideo(Activity activity, String task) {
        // Sets the same ATM position that onRewardVideoTaskEvent filters on, together with the
        // task string, so the finished video's event can be matched back here.
        RewardVideoPresenter videoPresentation = RewardVideoPresenter.getInstance(activity);
        videoPresentation.setPosition(HomeRewardVideoTaskEvent.POSITION_ATM_REWARD_TASK, task, "");
        videoPresentation.setRewardCallback(null);
        videoPresentation.showRewardVideo(15000, activity, true);
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.logError(tag, "errMsg = " + errMsg);
    }

    /**
     * 更新主界面数据
     */
    public void updateData(DayAtmBean data) {
        // The first call always takes the server value, because the field starts at 0. After that,
        // a local 2.000030 beats a server 2.0 and is kept. Once a withdrawal event sets the flag,
        // even a lower server value such as 0.5 replaces it and the flag is cleared.
        if (totalMoney < data.getTotal_money() || withdrawSuccess) {
            totalMoney = data.getTotal_money();
            withdrawSuccess = false;
        }
        // Safe to call on every refresh, because startCountdown starts its timer only once.
        startCountdown();
        topMarqueeTv.setText("今日已送出" + data.getToday_send_money() + "元");
        ruleUrl = data.getRule_url();
        ruleName = data.getRule_name();
        waiterUrl = data.getWaiter_url();
        inviteContent = data.getInvite_friend_cont();
        videoCourseUrl = data.getVideo_course_url();
        // The button is only ever made visible here; a later empty link leaves it showing.
        if (!TextUtils.isEmpty(videoCourseUrl)) {
            moneySecretTv.setVisibility(View.VISIBLE);
        }
        updateTaskList(data.getTask_list());
        updateSwList(data.getSw_list());
    }

    /**
     * Gives the list a fixed 75 dp per row, so it never scrolls inside the ScrollView. If dpToPx
     * returns 225 px for 75 dp, four items give a 900 px list.
     */
    public void setListHeight(RecyclerView recycler, int size) {
        ViewGroup.LayoutParams para = recycler.getLayoutParams();
        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        para.height = DensityUtils.dpToPx(activity, 75) * size;
        recycler.setLayoutParams(para);
    }

    /**
     * Messages containing the given phrase are only logged; any other failure, including an empty
     * message, also shows a retry toast.
     */
    public void onLoadFail(String msg) {
        LogUtils.logDebug(tag, msg);
        if (!TextUtils.isEmpty(msg) && msg.contains("等待处理")) {
            return;
        }
        ToastUtils.showShort("获取数据失败，请再试！");
    }

    /**
     * 更新提款机任务
     */
    private void updateTaskList(final List<DayAtmBean.TaskListBean> list) {
        // An empty or null list hides the section and returns early, so the adapter keeps its old
        // rows while hidden.
        if (list == null || list.isEmpty()) {
            taskListLay.setVisibility(View.GONE);
            return;
        }
        taskListLay.setVisibility(View.VISIBLE);
        setListHeight(taskRv, list.size());
        // The adapter is built once from the first list; later refreshes only swap its data.
        if (taskAdapter == null) {
            taskAdapter = new BaseListAdapter<DayAtmBean.TaskListBean>(activity, R.layout.item_day_atm_task, list) {
                @Override
                public void convert(final ViewHolder holder, final DayAtmBean.TaskListBean item, int position) {
                    final ImageView icon = (ImageView) holder.getView(com.kwad.sdk.R.id.icon);
                    TextView title = (TextView) holder.getView(com.kwad.sdk.R.id.title);
                    TextView content = (TextView) holder.getView(R.id.detail_content);
                    final CountdownView countDownView = (CountdownView) holder.getView(R.id.count_down_view);
                    final TextView button = (TextView) holder.getView(R.id.button);
                    // Icon URLs ending in ".gif" are loaded as animated GIFs with resource disk
                    // caching and ARGB_8888 decoding; all others go through a plain Glide load.
                    if (item.getIcon_url() != null && item.getIcon_url().endsWith(".gif")) {
                        LogUtils.logError("imageUrl", "gif imageUrl = " + item.getIcon_url());
                        RequestBuilder<GifDrawable> builder = Glide.with(activity).asGif()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        builder.format(DecodeFormat.PREFER_ARGB_8888).load(item.getIcon_url())
                                .into(icon);
                    } else {
                        Glide.with(activity).load(item.getIcon_url()).into(icon);
                    }
                    title.setText(item.getTitle());
                    content.setText(item.getDescribe());

                    RelativeLayout.LayoutParams iconPara = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    RelativeLayout.LayoutParams titlePara = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    // A capped task (max_num above 0) that also has a rand_str gets a 45 dp icon,
                    // a 5 dp title margin and the gold button background. Every other task gets 39
                    // dp, 10 dp and the normal background.
                    if (item.getMax_num() > 0 && !TextUtils.isEmpty(item.getRand_str())) {
                        iconPara.width = DensityUtils2.dpToPx(activity, 45);
                        iconPara.height = DensityUtils2.dpToPx(activity, 45);
                        titlePara.leftMargin = DensityUtils2.dpToPx(activity, 5);
                        button.setBackgroundResource(R.drawable.selector_withdraw_atm_task_gold);
                    } else {
                        iconPara.width = DensityUtils2.dpToPx(activity, 39);
                        iconPara.height = DensityUtils2.dpToPx(activity, 39);
                        titlePara.leftMargin = DensityUtils2.dpToPx(activity, 10);
                        button.setBackgroundResource(R.drawable.selector_withdraw_atm_task);
                    }
                    // A positive djs_time locks the button behind a countdown. With 90000 ms the
                    // label starts at "01:30", is rewritten every 1000 ms, and the button is
                    // re-enabled with btn_name when the countdown ends.
                    if (item.getDjs_time() > 0) {
                        button.setEnabled(false);
                        countDownView.start(item.getDjs_time());
                        button.setText(DateUtils.formatMillis(item.getDjs_time(), "mm:ss"));
                        countDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView countdownView) {
                                countdownView.setVisibility(View.GONE);
                                button.setEnabled(true);
                                button.setText(item.getBtn_name());
                            }
                        });
                        countDownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                            @Override
                            public void onInterval(CountdownView cv, long remainTime) {
                                button.setText(DateUtils.formatMillis(remainTime,"mm:ss"));
                            }
                        });
                    } else {
                        countDownView.setVisibility(View.GONE);
                        // A max_num of 0 means no cap. With max_num 5 and today_num 5, the button
                        // is disabled and marked done.
                        if (item.getMax_num() > 0 && item.getToday_num() >= item.getMax_num()) {
                            button.setEnabled(false);
                            button.setText("已完成");
                        } else {
                            button.setEnabled(true);
                            button.setText(item.getBtn_name());
                        }
                    }
                    // Disabled buttons get no clicks, so onTaskClick only runs for tasks that are
                    // open.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTaskClick(item);
                        }
                    });
                }
            };
            taskRv.setAdapter(taskAdapter);
        } else {
            taskAdapter.setData(list);
        }
    }

    /**
     * Virtual URLs are routed by their task name, and names not listed here do nothing. Any other
     * URL is opened in WebViewActivity with the task title.
     */
    private void onTaskClick(DayAtmBean.TaskListBean item) {
        String dispatchUrl = item.getUrl();
        if (DispatchUtils.isVirtual(dispatchUrl)) {
            String dispatchTask = DispatchUtils.getTaskName(dispatchUrl);
            if ("flop".equals(dispatchTask)) {
                Intent intent = new Intent(activity, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionExtraKey, 1);
                activity.startActivity(intent);
            } else if ("idionsPuzzle".equals(dispatchTask)) {
                // Asks the home screen to switch pages; when this screen is not embedded in home,
                // its own activity is finished so the home page becomes visible.
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                if (!fromHome) {
                    activity.finish();
                }
            } else if ("index_guideLottery".equals(dispatchTask)) {
                Intent intent = new Intent(activity, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionExtraKey, 2);
                activity.startActivity(intent);
            } else if ("chouhongbao".equals(dispatchTask)) {
                Intent intent = new Intent(activity, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionExtraKey, 3);
                activity.startActivity(intent);
            } else if ("ltvVideo".equals(dispatchTask)) {
                // The task's rand_str becomes the video task id; it returns later in the
                // HomeRewardVideoTaskEvent that onRewardVideoTaskEvent checks.
                loadRewardVideo(activity, item.getRand_str());
            }
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", dispatchUrl);
            bundle.putString("Title", item.getTitle());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

    }

    /**
     * 更新试玩列表
     */
    private void updateSwList(final List<SwTaskBean> list) {
        // Same hide-or-fill logic as updateTaskList, but for the trial list.
        if (list == null || list.isEmpty()) {
            swListLay.setVisibility(View.GONE);
            return;
        }
        swListLay.setVisibility(View.VISIBLE);
        setListHeight(swAdRv, list.size());
        if (swAdapter == null) {
            swAdapter = new BaseListAdapter<SwTaskBean>(activity, R.layout.item_day_atm_sw, list) {
                @Override
                public void convert(ViewHolder holder, final SwTaskBean item, int position) {
                    ImageView icon = (ImageView) holder.getView(com.kwad.sdk.R.id.icon);
                    TextView title = (TextView) holder.getView(com.kwad.sdk.R.id.title);
                    TextView btnContent = (TextView) holder.getView(R.id.button);
                    // Same GIF-or-static icon choice as the task rows.
                    if (item.getIcon() != null && item.getIcon().endsWith(".gif")) {
                        LogUtils.logError("imageUrl", "gif imageUrl = " + item.getIcon());
                        RequestBuilder<GifDrawable> builder = Glide.with(activity).asGif()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        builder.format(DecodeFormat.PREFER_ARGB_8888).load(item.getIcon())
                                .into(icon);
                    } else {
                        Glide.with(activity).load(item.getIcon()).into(icon);
                    }
                    title.setText(item.getTitle());
                    btnContent.setText(item.getBtnContent());
                    btnContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSwTask(v, item);
                        }
                    });
                }

            };
            swAdRv.setAdapter(swAdapter);
        } else {
            swAdapter.setData(list);
        }
    }

    private void openSwTask(View v, SwTaskBean item) {
        String url = item.getUrl();
        // This is the task id that the later GoldEvent claims. onGoldReceived resets it to 0, so the
        // same task is not claimed twice.
        taskId = item.getTaskId();
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", item.getTitle());
        // Passes POSITION_DAY_ATM as the position, which is the value onGoldEventEvent requires
        // before claiming the reward for the stored taskId.
        bundle.putString("Task", "cashRed");
        bundle.putInt("ViewTime", item.getViewTime());
        bundle.putBoolean("HasGot", item.isHasGot());
        bundle.putInt("position", GoldEvent.POSITION_DAY_ATM);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onGoldReceived(int gold, String msg) {
        // The gold dialog is shown before taskId is cleared, so a repeated GoldEvent will not
        // request the same task again.
        showWithdrawDialog(gold);
        taskId = 0;
        LogUtils.logError(tag, "msg = " + msg + " gold = " + gold);
    }

    //////////////////////////////////////////////金币弹窗回调/////////////////////////////////////////////////////

    private GoldDialogFragment withdrawDialog;

    /**
     * 显示金币弹窗
     */
    private void showWithdrawDialog(int task) {
        // Guards against showing a dialog on an activity that is going away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Nothing is shown for a zero or negative amount, or when AppStateUtils forbids dialogs.
        // The dialog instance is reused and only re-shown when hidden.
        if (task > 0 && AppStateUtils.canShowDialog()) {
            if (withdrawDialog == null) {
                withdrawDialog = GoldDialogFragment.newInstance();
                withdrawDialog.show(getChildFragmentManager(), tag, task + "", RefreshHomeEvent.POSITION_HOME_OTHER, "天天提现弹窗");
            } else {
                if (!withdrawDialog.isShowing()) {
                    withdrawDialog.show(getChildFragmentManager(), tag, task + "", RefreshHomeEvent.POSITION_HOME_OTHER, "天天提醒弹窗");
                }
            }
            // Confirming the gold dialog reloads the ATM data through showRedPacketDialog.
            withdrawDialog.setConfirmCallback(new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    showRedPacketDialog();
                }
            });
        }
    }

    /**
     * 加载提款机数据
     */
    private void showRedPacketDialog() {
        // The AtmPresenter is created on first use and kept for the fragment's life; each call
        // triggers a new loadData.
        if (atmDialog == null) {
            atmDialog = new AtmPresenter(activity, DayAtmFragment.this);
        }
        atmDialog.loadData();
    }

    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtils.logDebug(tag, "countdown== startTime");
        countdownStarted = true;
        // The TimerTask runs on the Timer's own thread and posts each update to the main thread
        // before touching the view. At 0.000003 per second, an hour adds 0.0108 to the balance.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnMain(new DelayedTask() {
                    @Override
                    public void run() {
                        if (userMoneyTv != null) {
                            totalMoney += 0.000003;
                            userMoneyTv.setText(MoneyUtils.format(totalMoney));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Cancels and purges the Timer and drops the reference; calling it again is harmless because
     * of the null check.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 提现成功事件，刷新用户余额
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithDrawSuccessEvent(withDrawSuccessEvent withDrawSuccessEvent) {
        // Only sets the flag; the balance itself changes on the next updateData.
        if (withDrawSuccessEvent != null) {
            withdrawSuccess = true;
        }
    }

    /**
     * 试玩任务金币事件，领取任务奖励
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // A reward is requested only when all hold: the event wants a dialog, belongs to this
        // screen, is of type "ad", and a trial task id is waiting from openSwTask.
        if (event != null && event.isShow() && event.getPosition() == GoldEvent.POSITION_DAY_ATM
                && "ad".equals(event.getType()) && taskId > 0) {
            if (presenter != null) {
                presenter.requestData("" + taskId);
            }
        }
    }

    /**
     * 重载 状态栏
     */
    @Override
    public void initImmersionBar() {
        // The status bar and overall bars are white with dark font, the navigation bar is dark
        // grey with light icons, and keyboard adjustment is enabled.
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
     * 视频看完奖励通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardVideoTaskEvent(HomeRewardVideoTaskEvent task) {
        // Ignores null events, events for other positions and events without a task id.
        if (task == null) {
            return;
        }
        if (task.getPosition() != HomeRewardVideoTaskEvent.POSITION_ATM_REWARD_TASK) {
            return;
        }
        if (TextUtils.isEmpty(task.getTask())) {
            LogUtils.logInfo(tag, "Task rule id is null ");
            return;
        }
        RewardVideoTaskModel model = new RewardVideoTaskModel(new DataCallback3<RewardVideoBean>() {
            @Override
            public void onSuccess(RewardVideoBean data, int type) {
                LogUtils.logInfo(tag, "HomeRewardVideoModel onLoadDataSuccess ");
                // The video gold amount goes through showWithdrawDialog, so a zero amount shows
                // nothing.
                int money = data.getVideo_gold();
                showWithdrawDialog(money);
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                LogUtils.logInfo(tag, "HomeRewardVideoModel onLoadDataFail ");
            }
        });
        if (activity != null) {
            int type = task.getType();
            // Only type 3 events load the reward; for any other type the model is built but never
            // loaded.
            if (type == 3) {
                String uid = UidManager.getInstance().getUid();
                model.load(uid, task.getTask());
            }
        }
    }

    /**
     * 显示新手引导
     */
    public void showPopupDialog() {
        // First step of the guide chain: this dialog's confirm opens the task-list guide, whose
        // dismissal opens the withdraw guide.
        if (atmGuideDialog == null) {
            atmGuideDialog = AtmGuideDialog.newInstance();
        }
        if (!atmGuideDialog.isShowing()) {
            atmGuideDialog.show(getChildFragmentManager(), tag);
        }
        atmGuideDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                showTaskGuide();
            }
        });
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // Data loads on every lazy load; the guide dialog only when allowed and the stored flag,
        // true by default, is still set. The flag is saved as false right after, so the guide
        // appears once per install.
        showRedPacketDialog();
        if (AppStateUtils.canShowAtmDialog() && Hawk.get("KEY_SHOW_ATM_DIALOG", true)) {
            showPopupDialog();
            Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        }
    }

    /**
     * 显示任务列表新手引导
     */
    private void showTaskGuide() {
        if (layerView == null) {
            return;
        }
        if (scrollView != null) {
            // Scrolls to the bottom of the highlighted view so the task list is on screen before
            // the mask is drawn.
            scrollView.scrollTo(0, layerView.getBottom());
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(layerView);
        builder.setAlpha(220);
        builder.setHighTargetCorner(20);
        builder.setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Dismissing this guide chains straight into the withdraw-button guide.
                showWithdrawGuide();
            }

            @Override
            public void onOutsideClick() {

            }

            @Override
            public void onHighClick() {

            }
        });
        builder.addComponent(new AtmTask1GuideLayer());
        builder.createGuide().show(activity);
    }

}
