/*
 * Runs a timed quiz screen: it asks AnswerKingRequestManager for a page, and bindPage shows the
 * question, the answer choices, the streak and the red packet progress. bindKeyItem locks in a
 * pick. A right answer is sent at once and a wrong one after its shake animation; onAnswerResult
 * then either opens a red packet dialog when progress is full or loads the next page. Opening the
 * dialog plays a reward video, whose TaskContinueEvent leads to requestRedPacket and then to the
 * gold dialog, whose confirm reloads the page. Two CountDownTimer fields run side by side: one
 * counts down the small red packet wait, and the other reloads the feed ad every 12 seconds while
 * the screen is shown.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AnswerKingAnswerBean;
import com.garrilix.wifi.bean.AnswerKingPageBean;
import com.garrilix.wifi.bean.AnswerKingRedBean;
import com.garrilix.wifi.bean.AnswerRedRateBean;
import com.garrilix.wifi.bean.EventShowCp;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerKingFragment extends BaseFragment implements View.OnClickListener {

    private TextView alwaysRightTv;
    private TextView progressRedTv;
    private TextView questionTv;
    private RecyclerView answerKeyRv;
    private TextView openRedTv;
    private View progressRedLay;
    private RandomRedPackDialog dialingDialog;
    private FragmentActivity activity;
    private FeedAdPresenter adHelper;
    private AnswerKingRequestManager presenter;
    private GoldDialogFragment redPacketDialog;
    private CountDownTimer refreshTimer;
    private CountDownTimer answerCountDown;

    /**
     * isRefreshScheduled and isCountingDown keep a second refresh or countdown timer from
     * starting; the stop methods clear them, and bindPage clears both when the server's wait time
     * changes.
     */
    private boolean isRefreshScheduled;
    private boolean isCountingDown;
    private String TAG = "AnswerKingFragment";

    private AnswerKingPageBean pageBean;
    private List<String> choices;
    private BaseListAdapter<String> answerKeyAdapter;
    /**
     * Seconds left in the small red packet wait; each countdown tick lowers it by one and copies
     * it into pageBean, where onClick reads it.
     */
    private int remainingSeconds;
    /**
     * True from the first pick until showAnswerKeys binds new choices or onAnswerFailed runs, so a
     * question takes only one pick at a time.
     */
    private boolean isAnswerLocked;
    private String selectedAnswer;
    private String rightAnswer;
    private int questionId;
    /**
     * isOpen value of the last shown red packet dialog, kept so onContinueEvent can pass it to
     * requestRedPacket after the reward video; onAnswerResult sets it true and the button in
     * onClick sets it false.
     */
    private boolean dialingFlag;
    private FrameLayout adContainer;
    private Animation wrongAnimation;

    /**
     * Handles a tap on a choice; the holder is not read. A match with rightAnswer turns the view
     * green with a tick, and a mismatch turns it pink with a cross and a shake. Taps while locked,
     * or past the end of choices, are ignored.
     */
    private void bindKeyItem(final RecyclerView.ViewHolder holder, final View clickView, int position) {
        if (isAnswerLocked) {
            return;
        }
        if (choices == null || choices.size() <= position) {
            return;
        }
        isAnswerLocked = true;
        selectedAnswer = choices.get(position);

        final TextView answerKeyTv = clickView.findViewById(R.id.answerKeyTv);
        if (answerKeyTv != null) {
            if (TextUtils.equals(selectedAnswer, rightAnswer)) {
                answerKeyTv.setTextColor(Color.WHITE);
                answerKeyTv.setBackgroundResource(R.drawable.bg_shape_6dd400_r30);
                answerKeyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.answer_king_icon_right, 0);
                // A right answer is sent right away; a wrong one is sent later by the
                // wrongAnimation listener set in showAnswerKeys, so the shake plays first.
                submitAnswer(selectedAnswer);
            } else {
                answerKeyTv.setTextColor(Color.WHITE);
                answerKeyTv.setBackgroundResource(R.drawable.bg_shape_ff6a8b_r30);
                answerKeyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.answer_king_icon_wrong, 0);
                answerKeyTv.startAnimation(wrongAnimation);
            }
        }
    }

    /**
     * An empty answer or a missing presenter sends nothing, and the lock stays on.
     */
    private void submitAnswer(String answer) {
        if (presenter != null && !android.text.TextUtils.isEmpty(answer)) {
            presenter.requestAnswer(questionId, answer);
        }
    }

    /**
     * Binds a new set of choices and unlocks answering. The adapter and the animation are built
     * once and reused, while the animation listener and the item click listener are set again on
     * each call.
     */
    private void showAnswerKeys(List<String> keys) {
        if (answerKeyRv == null) {
            return;
        }
        this.choices = keys;
        this.isAnswerLocked = false;
        if (answerKeyAdapter == null) {
            answerKeyAdapter = new BaseListAdapter<String>(activity, R.layout.item_answer_king_key) {
                @Override
                public void convert(ViewHolder holder, String item, int position) {
                    // convert resets color, icon and background on every bind, so a recycled row
                    // does not keep the right or wrong styling of an earlier question.
                    TextView keyTv = holder.getView(R.id.answerKeyTv);
                    keyTv.setTextColor(activity.getColor(R.color.color_31439a));
                    keyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    keyTv.setText(item);
                    keyTv.setBackgroundResource(R.drawable.bg_shape_while_30);
                }
            };
        }
        answerKeyRv.setAdapter(answerKeyAdapter);
        answerKeyAdapter.setData(keys);

        // 初始化抖动动画（复用）
        if (wrongAnimation == null) {
            wrongAnimation = createShakeAnimation();
        }
        // When the shake ends, the wrong pick held in selectedAnswer is sent; the two 200 ms runs
        // from createShakeAnimation put that about 400 ms after the tap.
        wrongAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                // 动画结束后提交答案
                submitAnswer(selectedAnswer);
            }
        });

        answerKeyAdapter.setOnItemClickListener((holder, view, position) -> {
            bindKeyItem(holder, view, position);
        });
    }


    /**
     * activity must be set before this runs, since the layout manager is built from it; only
     * openRedTv gets a click listener here.
     */
    private void initViews(View contentView) {
        alwaysRightTv = contentView.findViewById(R.id.alwaysRightTv);
        progressRedTv = contentView.findViewById(R.id.progressRedTv);
        questionTv = contentView.findViewById(R.id.questionTv);
        answerKeyRv = contentView.findViewById(R.id.answerKeyRv);
        openRedTv = contentView.findViewById(R.id.openRedTv);
        this.adContainer = contentView.findViewById(R.id.adContainer);
        progressRedLay = contentView.findViewById(R.id.progressRedLay);
        answerKeyRv.setLayoutManager(new XLinearLayoutManager(activity));
        openRedTv.setOnClickListener(this);

    }

    private void stopCountdown() {
        isCountingDown = false;
        if (answerCountDown != null) {
            answerCountDown.cancel();
            answerCountDown = null;
        }
    }

    /**
     * Shows the streak and the red packet progress as "start/end", so 3 of 5 reads "3/5"; a
     * missing progress or a negative start or end hides the row.
     */
    private void updateContinuityUi() {
        if (pageBean == null) {
            return;
        }
        if (progressRedLay == null || progressRedTv == null) {
            return;
        }
        if (alwaysRightTv == null) {
            return;
        }
        alwaysRightTv.setText("连续答对：" + pageBean.getContinuity());
        AnswerRedRateBean progress = pageBean.getRed_rate();
        if (progress == null || progress.getStart() < 0 || progress.getEnd() < 0) {
            progressRedLay.setVisibility(View.GONE);
            return;
        }
        progressRedLay.setVisibility(View.VISIBLE);
        progressRedTv.setText(progress.getStart() + "/" + progress.getEnd());
    }

    /**
     * 停止刷新定时器(计时器/信息流广告定时刷新)
     */
    private void stopAdRefresh() {
        isRefreshScheduled = false;
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // INVISIBLE keeps the ad container's space in the layout; loadFeedAd shows it again.
        if (adContainer != null){
            adContainer.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 请求继续任务
     */
    private void requestContinueTask() {

        //全屏激励视频
        RewardVideoPresenter rewardAd = RewardVideoPresenter.getInstance(activity);
        // This position, together with type 5000, is what onContinueEvent checks before it asks
        // for the red packet.
        rewardAd.setPosition(GoldEvent.POSITION_ANSWER_RED_PACKET_H5, "", "");
        rewardAd.setRewardCallback(null);
        rewardAd.showRewardVideo(5000, activity, false);
    }

    /**
     * While AppApplication.netFlowWindowVisible is true the container is hidden and no ad is
     * requested. The FeedAdPresenter is made once and reused on later refreshes.
     */
    private void loadFeedAd() {
        if (adContainer == null) {
            return;
        }
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adHelper == null) {
            adHelper = new FeedAdPresenter(activity, AdCodeUtils.getVideoAdCode());
        }
        String sourceName = "疯狂答题王";
        adHelper.showFeedAd(adContainer, activity, sourceName);
    }

    /**
     * Shows the random red packet dialog when AppStateUtils allows it, and ad refresh stops while
     * the dialog is up. isOpen is kept in dialingFlag for the later red packet request.
     */
    private void tryOpenRedPacket(boolean isOpen) {
        if (AppStateUtils.canShowDialog()) {
            if (dialingDialog == null) {
                dialingDialog = RandomRedPackDialog.newInstance();
            }
            if (!dialingDialog.isShowing()) {
                stopAdRefresh();
                dialingFlag = isOpen;
                dialingDialog.show(getChildFragmentManager(), TAG);
            }

            // The listener is set on every call, even when the dialog was already showing.
            dialingDialog.setListener(new RandomRedPackDialog.OnRedPackActionListener() {
                @Override
                public void onClose() {
                    // The Hawk counter is kept across sessions and alternates on each close. A
                    // first close sets it to 1, preloads the full-screen video instance and
                    // restarts ad refresh; the next close shows a random ad and sets it back to 0.
                    // Either way the page is reloaded.
                    int countDialing = Hawk.get("KEY_RED_PACKET_DIALING_CLOSE", 0);
                    if (countDialing == 1) {
                        // 第二次关闭需要弹广告
                        launchRandomAd();
                        Hawk.put("KEY_RED_PACKET_DIALING_CLOSE", 0);
                    } else {
                        // 第一次关闭, 预先准备
                        FullScreenVideoPresenter.getInstance(activity);
                        Hawk.put("KEY_RED_PACKET_DIALING_CLOSE", 1);
                        startRefreshTimer();
                    }
                    dismissAnswerDialog();
                }

                @Override
                public void onOpen() {
                    // 开启即清除第一次关闭计数器
                    Hawk.put("KEY_RED_PACKET_DIALING_CLOSE", 0);
                    requestContinueTask();
                }
            });
        }
    }

    /**
     * Runs on the gold dialog's confirm: ad refresh restarts at once and the page is reloaded 300
     * ms later.
     */
    private void restartAfterDelay() {
        startRefreshTimer();
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                dismissAnswerDialog();
            }
        }, 300);
    }

    /**
     * Asks the presenter for a fresh page, which comes back through bindPage; nothing is dismissed
     * here.
     */
    private void dismissAnswerDialog() {
        if (presenter != null) {
            presenter.requestPage();
        }
    }

    /**
     * Counts the small red packet wait down from countdown seconds, one tick per second. A running
     * countdown makes this return at once, so bindPage clears isCountingDown to force a restart
     * with a new value.
     */
    private void startCountdown(int countdown) {
        if (isCountingDown) {
            return;
        }
        stopCountdown();
        isCountingDown = true;
        remainingSeconds = countdown;
        answerCountDown = new CountDownTimer(remainingSeconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Writing the new value into pageBean lets onClick see the wait shrink; onFinish
                // sets it to 0, which lets the button open the dialog.
                remainingSeconds--;
                if (pageBean != null) {
                    pageBean.setXiao_next_time(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
                if (pageBean != null) {
                    pageBean.setXiao_next_time(0);
                }
                stopCountdown();
            }
        };
        answerCountDown.start();
    }


    /**
     * 随机展示全屏视频或插屏广告
     */
    private void launchRandomAd() {
        // 浮点数范围从 0.0 到 1.0
        double probability = Math.random();
        // Math.random() falls in [0, 1). About a third of calls, such as 0.2, show the full-screen
        // video, and the rest, such as 0.5, show the interstitial.
        if (probability >= 0 && probability <= 0.33) {
            FullScreenVideoPresenter.getInstance(activity)
                    .showFullScreenVideo(activity, 1047);
        } else {
            // 插屏广告
            InteractionAdPresenter.getInstance(activity).showAd(activity, 1009);
        }
    }

    /**
     * 定时刷新信息流广告
     */
    private void startRefreshTimer() {
        if (isRefreshScheduled) {
            return;
        }
        // stopAdRefresh also hides adContainer, so it stays hidden until a tick calls loadFeedAd.
        stopAdRefresh();
        isRefreshScheduled = true;
        // A CountDownTimer of Integer.MAX_VALUE ms, nearly 25 days, with 12000 ms ticks works as a
        // repeating timer, and its onFinish does nothing. A tick while the fragment is not active
        // skips the reload.
        refreshTimer = new CountDownTimer(Integer.MAX_VALUE, 12000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFragmentActive()) {
                    return;
                }
                // 刷新信息流广告

                LogUtils.logDebug(TAG, "---刷新信息流广告---");
                loadFeedAd();
            }

            @Override
            public void onFinish() {
            }
        };
        refreshTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Only the small red packet button is handled. While xiao_next_time is above 0 a toast
        // asks the user to wait, and without a loaded page nothing happens.
        if (v.getId() != R.id.openRedTv) {
            return;
        }
        if (pageBean != null) {
            if (pageBean.getXiao_next_time() <= 0) {
                tryOpenRedPacket(false);
            } else {
                ToastUtils.showShort("未到吉时，请稍后再试");
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        // Only events with type 5000 and the position set in requestContinueTask lead to the red
        // packet request, which uses the isOpen value stored in dialingFlag.
        if (event.getType() == 5000 && event.getPosition() == GoldEvent.POSITION_ANSWER_RED_PACKET_H5) {
            if (!isFragmentActive()) {
                return;
            }
            if (presenter != null) {
                presenter.requestRedPacket(dialingFlag);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber spans the whole
        // fragment lifetime, not just the view's.
        EventBus.getDefault().register(this);
        this.title = "疯狂答题王";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View contentView = inflater.inflate(R.layout.fragment_answer_king, container, false);
        // The presenter needs activity and this fragment, so it is made after getActivity and
        // before the first page request at the end.
        presenter = new AnswerKingRequestManager(activity, this);
        initViews(contentView);
        dismissAnswerDialog();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Stops event delivery, cancels the presenter's requests and stops both timers.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.cancelAll();
        }
        stopAdRefresh();
        stopCountdown();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowCp(EventShowCp event) {
        // A show event stops ad refresh and a hide event restarts it; events that arrive while the
        // fragment is hidden are ignored.
        if (isFragmentHidden()) {
            return;
        }
        if (event != null) {
            if (event.isShow()) {
                // 停止广告刷新定时器
                stopAdRefresh();
            } else {
                startRefreshTimer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Ad refresh runs only while the fragment is seen: it starts here and stops in onHide.
        startRefreshTimer();
    }




    /**
     * Rotates the view 0 to 3 degrees about its center. CycleInterpolator(1) swings it out and
     * back in one pass, and repeat count 1 plays it twice at 200 ms each.
     */
    public Animation createShakeAnimation() {
        Animation animation = new RotateAnimation(0f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new CycleInterpolator(1f));
        animation.setRepeatCount(1);
        animation.setDuration(200); // 动画持续时间
        return animation;
    }

    /**
     * The lock is cleared before the active check, so the user can pick again even when no toast
     * is shown.
     */
    public void onAnswerFailed(int errorCode, String errorMsg) {
        isAnswerLocked = false;
        if (!isFragmentActive()) {
            return;
        }
        ToastUtils.showShort(errorMsg);
    }

    /**
     * Shows the won gold and its text in the gold dialog; null data or an inactive fragment drops
     * the result.
     */
    public void onRedPacketResult(AnswerKingRedBean dataBean) {
        if (dataBean == null) {
            return;
        }
        if (!isFragmentActive()) {
            return;
        }
        showRedPacketDialog(dataBean.getView_txt(), dataBean.getGold());
    }

    @Override
    public void onHide() {
        super.onHide();
        stopAdRefresh();
    }

    /**
     * The dialog is made once and reused, and ad refresh stops while it shows. Its confirm goes
     * through restartAfterDelay, which restarts refresh and reloads the page.
     */
    public void showRedPacketDialog(String name, String gold) {
        if (!AppStateUtils.canShowRedPacketDialog()) {
            return;
        }

        if (redPacketDialog == null) {
            redPacketDialog = GoldDialogFragment.newInstance();
        }

        if (!redPacketDialog.isShowing()) {
            stopAdRefresh();
            redPacketDialog.showWithData(getChildFragmentManager(), TAG, gold,
                    RefreshHomeEvent.POSITION_HOME_OTHER, "疯狂答题王弹窗", name);
        }

        redPacketDialog.setConfirmCallback(() -> restartAfterDelay());
    }

    /**
     * Equal start and end, such as 5/5, means the red packet is earned: the dialog opens with
     * isOpen true, the local streak goes up by one and the UI updates. Any other result reloads
     * the page at once. After a red packet, the reload comes from the dialog's close or from the
     * gold dialog's confirm.
     */
    public void onAnswerResult(AnswerKingAnswerBean dataBean) {
        if (dataBean == null) {
            return;
        }
        if (!isFragmentActive()) {
            return;
        }

        AnswerRedRateBean progress = dataBean.getRed_rate();
        AnswerKingPageBean pageBean = this.pageBean;
        if (progress != null && progress.getStart() >= 0 && progress.getEnd() >= 0 && progress.getStart() == progress.getEnd()) {
            tryOpenRedPacket(true);
            if (pageBean != null) {
                pageBean.setContinuity(pageBean.getContinuity() + 1);
                pageBean.setRed_rate(progress);
                // update the progress bar
                updateContinuityUi();
            }
        } else {
            dismissAnswerDialog();
        }
    }

    /**
     * Binds a page from the server; null data, an inactive fragment or missing views drop it. The
     * small red packet button and its countdown follow isHideMiniRed and xiao_next_time. A
     * negative num shows numMsg in place of a question and hides the choices.
     */
    public void bindPage(AnswerKingPageBean page) {
        if (page == null) {
            return;
        }
        if (!isFragmentActive()) {
            return;
        }
        if (openRedTv == null || questionTv == null || answerKeyRv == null) {
            return;
        }
        this.pageBean = page;
        updateContinuityUi();
        if (page.isHideMiniRed()) {
            openRedTv.setVisibility(View.GONE);
        } else {
            openRedTv.setVisibility(View.VISIBLE);
            int nextTimeSec = page.getXiao_next_time();
            if (nextTimeSec > 0) {
                // A new wait time, such as 60 from the server while 42 remain locally, clears both
                // guard flags so startCountdown restarts at 60; an equal value keeps the running
                // countdown. Clearing isRefreshScheduled also lets the next startRefreshTimer
                // rebuild the ad timer.
                if (nextTimeSec != remainingSeconds) {
                    isRefreshScheduled = false;
                    isCountingDown = false;
                }
                startCountdown(nextTimeSec);
            }
        }

        if (page.getNum() < 0) {
            questionTv.setText(page.getNumMsg());
            answerKeyRv.setVisibility(View.GONE);
        } else {
            AnswerKingPageBean.QuestionBean bean = page.getQuestion();
            if (bean != null) {
                questionTv.setText(bean.getQuestion());
                // questionId and rightAnswer are kept for bindKeyItem and submitAnswer; a null
                // question leaves the old values and the old choices in place.
                questionId = bean.getId();
                rightAnswer = bean.getRight_anser();
                answerKeyRv.setVisibility(View.VISIBLE);
                showAnswerKeys(bean.getChoice());
            }
        }

    }

}
