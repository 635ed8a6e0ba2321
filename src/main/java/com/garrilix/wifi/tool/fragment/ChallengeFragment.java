/*
 * Runs a timed countdown challenge: the user picks a duration in 30-second steps, starts it, and
 * watches a circular progress view and a time label count down to a finish dialog. The duration is
 * kept in Hawk under KEY_TOOL_CHALLENGE_TIME, with 60 seconds as the default. refreshTimeUi copies
 * it into remainingSeconds, and every reset path calls refreshTimeUi. The challenging flag decides
 * whether the start button begins a run or asks to stop one, and it blocks editing the duration
 * during a run, so the countdown's divisor stays fixed. refreshTimeUi touches the views, so it can
 * only run after initViews has found them.
 */
package com.garrilix.wifi.tool.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.CircleStepProgressView;
import com.garrilix.wifi.view.BaseContentDialog;
import com.orhanobut.hawk.Hawk;

public class ChallengeFragment extends BaseFragment implements View.OnClickListener {

    private String tag = "ToolChallengeFragment";
    private ImageView startIv;
    private CircleStepProgressView progressView;
    private TextView changeTargetTv;
    private TextView timeTv;
    private Activity activity;


    /**
     * Whole seconds shown during a run, truncated from the timer's remaining milliseconds.
     */
    private int secondsLeft;
    /**
     * Configured duration in seconds; the set-time dialog edits it in place, and the countdown
     * divides by it to get the progress fraction.
     */
    private int remainingSeconds;

    /**
     * Tracks whether a CountDownTimer is live, apart from challenging, so startTimer never creates
     * a second one; only cancelTimer clears it.
     */
    private boolean timerRunning;
    /**
     * True from the start tap until a stop is confirmed or the countdown ends.
     */
    private boolean challenging;
    private CountDownTimer countDownTimer;
    private BaseContentDialog setTimeDialog;


    private BaseContentDialog stopDialog;
    private BaseContentDialog finishDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "工具版挑战界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_challenge, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        View backIv = view.findViewById(R.id.backIv);
        progressView = view.findViewById(R.id.progress);
        timeTv = view.findViewById(R.id.timeTv);
        changeTargetTv = view.findViewById(R.id.changeTargetTv);
        startIv = view.findViewById(R.id.startIv);
        startIv.setOnClickListener(this);
        changeTargetTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // Loads the stored duration and shows a full progress ring before the user can interact.
        refreshTimeUi();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startIv:
                // The first tap starts the run and swaps the icon to the end image; a tap during a
                // run only asks for confirmation, and the timer keeps going until the stop is
                // confirmed.
                if (!challenging) {
                    challenging = true;
                    startIv.setImageResource(R.mipmap.tool_icon_challenge_end);
                    startTimer();
                } else {
                    showStopDialog();
                }
                break;
            case R.id.changeTargetTv:
                // Duration changes are ignored mid-run, because the running timer's percentage
                // depends on remainingSeconds.
                if (!challenging) {
                    showSetTimeDialog();
                }
                break;
            case R.id.backIv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
        }
    }

    private void showSetTimeDialog() {
        // The dialog object is built once and reused; cancelling it (touch outside or back)
        // reloads the stored duration, discarding unsaved step changes.
        if (setTimeDialog == null) {
            setTimeDialog = new BaseContentDialog(activity, true);
            setTimeDialog.setCanceledOnTouchOutside(true);
            setTimeDialog.setOnCancelListener(d -> refreshTimeUi());
        }
        // A fresh content view is inflated on each call, but it is only attached when the dialog
        // is not already showing.
        View dialogView = View.inflate(activity, R.layout.dialog_tool_set_time, null);
        ImageView closeIv = dialogView.findViewById(R.id.closeIv);
        TextView submitBtnTv = dialogView.findViewById(R.id.submitBtnTv);
        ImageView stepLessIv = dialogView.findViewById(R.id.stepLessIv);
        ImageView stepAddIv = dialogView.findViewById(R.id.stepAddIv);
        TextView stepTv = dialogView.findViewById(R.id.stepTv);

        // Opens on the duration currently loaded into remainingSeconds.
        stepTv.setText(DateUtils.formatHms(remainingSeconds));
        stepLessIv.setOnClickListener(v -> decreaseTime(stepTv, v));
        stepAddIv.setOnClickListener(v -> increaseTime(stepTv, v));
        closeIv.setOnClickListener(this::onCloseSetTimeClick);
        submitBtnTv.setOnClickListener(this::onSaveTimeClick);
        if (!setTimeDialog.isShowing()) {
            setTimeDialog.setCustomView(dialogView);
            setTimeDialog.show();
        }
    }

    private void onCloseSetTimeClick(View view) {
        // Reloading from Hawk throws away any plus/minus edits, since those changed
        // remainingSeconds directly.
        refreshTimeUi();
        setTimeDialog.dismiss();
    }

    private void onSaveTimeClick(View view) {
        // Persists the edited value; the following refreshTimeUi reads it straight back, so the
        // field and the label match.
        Hawk.put("KEY_TOOL_CHALLENGE_TIME", remainingSeconds);
        refreshTimeUi();
        setTimeDialog.dismiss();
    }

    private void decreaseTime(TextView stepTv, View v) {
        remainingSeconds -= 30;
        // Floors at zero, so 20 minus 30 gives 0 rather than -10; increaseTime has no upper limit.
        if (remainingSeconds < 0) remainingSeconds = 0;
        stepTv.setText(DateUtils.formatHms(remainingSeconds));
    }

    private void increaseTime(TextView stepTv, View v) {
        remainingSeconds += 30;
        stepTv.setText(DateUtils.formatHms(remainingSeconds));
    }

    private void showStopDialog() {
        // Outside touches are ignored, so the user has to pick one of the two buttons.
        if (stopDialog == null) {
            stopDialog = new BaseContentDialog(activity, false);
            stopDialog.setCanceledOnTouchOutside(false);
        }
        View dialogView = View.inflate(activity, R.layout.dialog_tool_stop_challenge, null);
        Button leftBtn = dialogView.findViewById(R.id.leftBtn);
        Button rightBtn = dialogView.findViewById(R.id.rightBtn);
        leftBtn.setOnClickListener(this::onCancelStopClick);
        rightBtn.setOnClickListener(this::onConfirmStopClick);
        if (!stopDialog.isShowing()) {
            stopDialog.setCustomView(dialogView);
            stopDialog.show();
        }
    }

    private void showFinishDialog() {
        // Reached from onFinish: the state and UI are reset to the stored duration before deciding
        // whether to show anything.
        challenging = false;
        refreshTimeUi();
        // If the stop confirmation is open when time runs out, the finish dialog is skipped; the
        // reset above has already happened.
        if (stopDialog != null && stopDialog.isShowing()) {
            return;
        }
        if (finishDialog == null) {
            finishDialog = new BaseContentDialog(activity, false);
            finishDialog.setCanceledOnTouchOutside(false);
        }
        View dialogView = View.inflate(activity, R.layout.dialog_tool_finish_challenge, null);
        Button rightBtn = dialogView.findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this::onConfirmFinishClick);
        if (!finishDialog.isShowing()) {
            finishDialog.setCustomView(dialogView);
            finishDialog.show();
        }
    }

    private void onConfirmFinishClick(View view) {
        finishDialog.dismiss();
    }

    private void onConfirmStopClick(View view) {
        // The timer is cancelled before the reset so that no later tick overwrites the refreshed
        // progress and time.
        stopDialog.dismiss();
        cancelTimer();
        challenging = false;
        refreshTimeUi();
    }

    private void onCancelStopClick(View v) {
        // Declining only closes the dialog; the countdown kept running meanwhile.
        stopDialog.dismiss();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2F);
        immersionBar.init();
    }

    private void startTimer() {
        // Guards against a second timer; the cancel below clears any leftover reference before a
        // new one is created.
        if (timerRunning) return;
        cancelTimer();
        timerRunning = true;
        // Total time is remainingSeconds in milliseconds, ticked every 200 ms, so the display lags
        // by at most a fifth of a second; with a duration of 0, CountDownTimer calls onFinish at
        // once.
        countDownTimer = new CountDownTimer(remainingSeconds * 1000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFragmentGone()) return;
                if (progressView == null || timeTv == null) return;

                // With remainingSeconds 60, 45000 ms left gives secondsLeft 45, percent 0.75 and
                // progress 75; 44900 ms gives 44 and 74, because both casts truncate.
                secondsLeft = (int) (millisUntilFinished / 1000);
                float percent = millisUntilFinished / (float) (remainingSeconds * 1000);
                int progressValue = (int) (100 * percent);

                progressView.setProgress(progressValue);
                timeTv.setText(DateUtils.formatHms(secondsLeft));
            }

            @Override
            public void onFinish() {
                if (isFragmentGone()) return;
                if (progressView != null) {
                    progressView.setProgress(0);
                }
                // Clears timerRunning so that a later start can create a new timer.
                cancelTimer();
                showFinishDialog();
            }
        }.start();
    }

    private void refreshTimeUi() {
        // Resets the ring to full in countdown mode and restores the start icon, reloading the
        // duration from storage (default 60).
        progressView.setProgress(100);
        progressView.setCountDown(true);
        remainingSeconds = Hawk.get("KEY_TOOL_CHALLENGE_TIME", 60);
        startIv.setImageResource(R.mipmap.tool_icon_challenge_star);
        timeTv.setText(DateUtils.formatHms(remainingSeconds));
    }

    private void cancelTimer() {
        // Works when no timer exists, in which case only the flag is cleared.
        LogUtils.logError(tag, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reports whether a run is in progress; the flag is cleared by a confirmed stop or by the
     * countdown finishing.
     */
    public boolean isChallenging() {
        return challenging;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not fire after the fragment is destroyed.
        cancelTimer();
    }
}
