/*
 * Shows the new-user red-packet dialog with a pulsing watch-video button. When a remote config
 * switch is on, a per-second countdown claims the reward automatically. initViews sets up the
 * window and reads the countdown length, then either starts the countdown through a SafeHandler
 * loop on message 100 or shows the close button three seconds later. Claiming stops the handler,
 * shows a forced reward video and schedules a dismissal one minute later. onDismiss tears down the
 * handler and the animation and notifies the callback. The shown flag, checked by both the tick
 * and the delayed dismissal, stops late work from acting on a closed dialog.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.bean.SignEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;
import org.greenrobot.eventbus.EventBus;

public class NewUserRedDialog extends BaseDialogFragment implements View.OnClickListener, SafeHandler.MessageListener {

    private TextView watchVideoView;

    private TextView countDownView;

    //红包倒计时
    private int countDown = 4;

    /**
     * Cleared when the countdown reaches zero with no ad loaded; from then on, ticks show the
     * in-progress text instead of the seconds left.
     */
    private boolean autoSend = true;

    private ImageView closeIv;

    private SafeHandler handler;

    private NewUserCallback callback;

    private AnimatorSet animatorSet;

    public static NewUserRedDialog newInstance() {
        NewUserRedDialog dialog = new NewUserRedDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 初始化新人红包倒计时
     */
    private void initCountDown() {
        // Only a configured time above 1 replaces the default of 4. Missing user data, or a value
        // of 0 or 1, keeps 4.
        if (AppConfigLoader.config.getUserData() != null && AppConfigLoader.config.getUserData().getNuserRedTime() > 1) {
            countDown = AppConfigLoader.config.getUserData().getNuserRedTime();
        }
    }

    /**
     * 领取奖励 弹窗激励视频
     */
    private void showRewardAds() {
        // The video is skipped when the host activity is missing, finishing or destroyed.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        StatisticsUtils.getInstance().recordEvent(AppApplication.getContext(), "count_show_new_user_red_video");
        RewardVideoParam rewardVideoParam = new RewardVideoParam();
        rewardVideoParam.setType(11000);
        rewardVideoParam.setShowType(111);
        rewardVideoParam.setForceShow(true);
        showRewardVideo(rewardVideoParam);
        LogUtils.logDebug("NewUserToAds ", "---显示新人红包弹窗，激励视频---");
    }

    /**
     * 领取奖励
     */
    private void claimReward() {
        // Stopping the handler and setting it to null ends the countdown, because handleMsg
        // ignores ticks when the handler is null. This way, a pending tick cannot call claimReward
        // a second time after a button click.
        rewardClaimed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        showRewardAds();
        // The dialog stays open behind the video and is closed after 60 seconds only if it is
        // still shown; any exception from dismissing is swallowed.
        ThreadUtils.runDelayed(new DelayedTask(){
            @Override
            public void run() {
                if (shown) {
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception e) {}
                }
            }
        }, 60 * 1000);
    }

    private void showCloseDelayed() {
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (closeIv != null) {
                    closeIv.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
    }

    @Override
    public void handleMsg(Message msg) {
        // Ignores stray messages, and ticks that arrive after dismissal or after a claim, when
        // shown is false or the handler has been cleared.
        if (msg == null || msg.what != 100 || !shown || handler == null) {
            return;
        }
        if (countDownView == null) return;
        // The first tick runs at once, so with countDown 4 the text shows 3, 2 and 1 one second
        // apart, and the fourth tick reaches 0. If the ad is loaded, the reward is claimed.
        // Otherwise the count resets to 4, autoSend turns off, and the loop retries every four
        // seconds while showing the in-progress text.
        countDown--;
        countDownView.setVisibility(View.VISIBLE);
        if (countDown == 0) {
            countDownView.setText("奖励发放中...");
            if (isAdLoaded()) {
                claimReward();
            } else {
                autoSend = false;
                countDown = 4;
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        } else {
            if (!autoSend) {
                countDownView.setText("奖励发放中...");
            } else {
                countDownView.setText("（" + countDown + "秒后自动发送奖励）");
            }
            handler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                //关闭新人红包弹窗
                LogUtils.logDebug("NewUserToAds ", "---关闭按钮，关闭新人红包---");
                // The event is posted before dismissing, so listeners get it even if
                // dismissAllowingStateLoss throws.
                EventBus.getDefault().post(new SignEvent(true));
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {}
                break;
            case R.id.watch_video:
                claimReward();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        shown = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (callback != null) {
            // Runs on every dismissal, including after a claim, always passing 0 and "0".
            callback.onNewUserReward(0, "0");
        }
    }

    public void setCallback(NewUserCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initViews(View view) {
        Dialog dialog = getDialog();
        // Touching outside does not close the dialog, but the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.8f);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            View vi = window.getDecorView();
            vi.setBackgroundColor(Color.TRANSPARENT);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        this.tag = "NewUserDialogFragment";
        initCountDown();
        watchVideoView = (TextView) view.findViewById(R.id.watch_video);
        countDownView = (TextView) view.findViewById(R.id.countDownTv);
        closeIv = (ImageView) view.findViewById(R.id.closeIv);
        watchVideoView.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        //显示引导标志为false
        Hawk.put("KEY_SHOW_GUIDE", false);

        // The handler must exist before the first message is sent, and handleMsg relies on it
        // being non-null. Without the countdown switch, the only way out besides claiming is the
        // close button, which appears after a delay.
        handler = new SafeHandler(this);
        if (AppConfigLoader.config.getUserData() != null && AppConfigLoader.config.getUserData().getNuserRedSwitch() == 1) {
            handler.sendEmptyMessage(100);
        } else {
            showCloseDelayed();
        }
        //按钮动画
        animatorSet = new AnimatorSet();
        //X方向缩放
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(watchVideoView, "scaleX", 1.0f, 0.9f, 1.05f);
        //Y方向缩放
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(watchVideoView, "scaleY", 1.0f, 0.9f, 1.05f);
        //无限循环次数
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        //反方向执行
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        //无限循环次数
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        //反方向执行
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        // The set's 1500 ms duration applies to both scale animators. Each pulses 1.0, 0.9, 1.05
        // and then plays in reverse, forever, until onDismiss cancels the set.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(1500);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_new_user;
    }

    @Override
    protected void onViewDestroyed() {
    }
}
