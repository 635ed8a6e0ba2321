/*
 * Shows a full-screen cash reward dialog. Its amounts come from a CashRedVideoSignBean passed in
 * through showWithBean and are drawn in onResume. initViews binds the views, starts a looping
 * Lottie background and starts a timer that keeps the close icon hidden for the first few seconds.
 * Every click reports confirm or back to the TipClickListener and then closes the dialog, which
 * also cancels the timer. The timer flag and dialogShown are reset both in closeDialog and in
 * onDismiss, and show falls back to a reflection-based add when the normal show throws.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CashRedVideoSignBean;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class CashRedDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private View closeButton;
    private TipClickListener listener;
    private CountDownTimer countDownTimer;
    /**
     * True from startCountdown until cancelTimer runs, so a second countdown cannot start while
     * one is pending.
     */
    private boolean timerRunning;
    private String dialogTag = this.getClass().getName();
    /**
     * Set in initViews, cleared on close or dismiss, and returned by isDialogShown.
     */
    private boolean dialogShown;
    /**
     * Read in onResume; when it is null, the layout keeps its default texts and visibility.
     */
    CashRedVideoSignBean bean;
    private TextView userMoneyView;
    private LinearLayout backLayout;
    private LinearLayout tipLayout;
    private TextView moneyBView;
    private TextView getMoneyView;
    private LinearLayout tipBLayout;

    public interface TipClickListener {
        void onConfirmClick();

        void onBackClick();
    }

    public static CashRedDialogFragment newInstance() {

        Bundle args = new Bundle();

        CashRedDialogFragment fragment = new CashRedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startCountdown() {
        // With no bound close view there is nothing to hide, and the running flag keeps repeated
        // calls from restarting the delay.
        if (closeButton == null || timerRunning) return;

        cancelTimer();
        timerRunning = true;
        closeButton.setVisibility(View.INVISIBLE);
        // Runs for 3500 ms with 1000 ms ticks, but only onFinish acts, so the close icon reappears
        // about 3.5 seconds after the countdown starts.
        countDownTimer = new CountDownTimer(3500, 1000) {

            @Override
            public void onFinish() {
                closeButton.setVisibility(View.VISIBLE);
                // Clears the flag and the reference so that a later startCountdown can run again.
                cancelTimer();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        countDownTimer.start();
    }

    private void closeDialog() {
        cancelTimer();
        // Dismisses while tolerating state loss, so closing after the host has saved its state
        // does not throw.
        dismissAllowingStateLoss();
        dialogShown = false;
    }

    private void cancelTimer() {
        LogUtils.logError(dialogTag, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm area maps to onConfirmClick, the back layout and the close icon both map to
        // onBackClick, and any other id only closes the dialog.
        switch (v.getId()) {
            case R.id.dialog_new_one_tip_b:
                if (listener != null)
                    listener.onConfirmClick();
                break;
            case R.id.dialog_new_one_tip_b_back:
            case R.id.closeIv:
                if (listener != null)
                    listener.onBackClick();
                break;
            default:
                break;
        }
        // Runs for every click, including ids the switch ignores, so the dialog never stays open
        // after a tap.
        closeDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so the untitled full-screen style is
        // applied here in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.qq.e.R.style.DialogFullScreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals that bypass closeDialog, such as the system back key, so the countdown
        // does not later touch a view that is gone.
        cancelTimer();
        dialogShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bean != null) {
            // Each amount is printed with two decimals, so 12.5 becomes 12.50; String.format uses
            // the default locale, so the decimal mark may be a comma.
            userMoneyView.setText(String.format("%.2f", Double.valueOf(bean.getUser_money())));
            getMoneyView.setText(String.format("%.2f", Double.valueOf(bean.getMoney())));
            moneyBView.setText(String.format("%.2f", Double.valueOf(bean.getDiff_money())));

            // With no video red packets left, the confirm area is removed and only the back layout
            // is offered.
            if (bean.getVideo_red_num() <= 0) {
                // tip layout
                tipBLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this instance before showing, so a previously added instance is detached
            // first; any exception falls through to showSafely.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            // Reached, for example, when the commit throws because the host has already saved its
            // state.
            showSafely(manager, tag);
        }
    }

    public void setListener(CashRedDialogFragment.TipClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showSafely(FragmentManager manager, String tag) {
        //手动恢复mDismissed，使用java反射，修改私有变量值
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //手动恢复mShownByMe，使用java反射，修改私有变量值
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // commitAllowingStateLoss skips commit's saved-state check, so showing after
        // onSaveInstanceState does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void showWithBean(FragmentManager manager, CashRedVideoSignBean bean, String tag) {
        this.bean = bean;
        // The tag argument is not passed on; the fragment is always shown under dialogTag, which
        // is its class name.
        show(manager, this.dialogTag);
    }

    @Override
    public boolean isDialogShown() {
        return dialogShown;
    }

    @Override
    protected void initViews(View v) {
        // Window setup is skipped when there is no dialog or no window yet.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams p = window.getAttributes();
                // Stretches the window over the whole screen and dims what lies behind it to 70
                // percent.
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setDimAmount(0.7f);
                window.setAttributes(p);
            }
        }
        dialogShown = true;
        closeButton = v.findViewById(R.id.closeIv);
        userMoneyView = v.findViewById(R.id.dialog_new_one_money);
        backLayout = v.findViewById(R.id.dialog_new_one_tip_b_back);
        getMoneyView = v.findViewById(R.id.dialog_new_one_getmoney);
        moneyBView = v.findViewById(R.id.dialog_new_one_money_b);
        tipBLayout = v.findViewById(R.id.dialog_new_one_tip_b);
        tipLayout = v.findViewById(R.id.dialog_new_one_tip_b_layout);
        closeButton.setOnClickListener(this);
        tipBLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        LottieAnimationView lottieAnimationView = v.findViewById(R.id.dialog_new_one_dialogLay_Bg);
        // Lottie leaves merge paths off by default; enabling them lets shapes that use merge paths
        // render on KitKat and later.
        lottieAnimationView.enableMergePathsForKitKatAndAbove(true);
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();

        // Hides the close icon until the countdown ends.
        startCountdown();
        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_double_btn_anim);
        // setAnimation only attaches the animation to the tip container; it runs when the view is
        // next drawn, not immediately.
        tipLayout.setAnimation(ani);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_one;
    }
}
