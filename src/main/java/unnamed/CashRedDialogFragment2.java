/*
 * Shows a dialog whose progress bar animates from zero to the share of the page bean's total that
 * the user already holds. The remaining amount and a video count are shown as text. The page data
 * must be handed in through showWithBean before the view is built, because initViews binds it only
 * once. The close button stays hidden for 3.5 seconds by a CountDownTimer. Clicks, dismissal and
 * closeDialog each cancel that timer and reset the created flag.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CashRedPageBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.view.WithdrawalProgressBar;

import java.lang.reflect.Field;

public class CashRedDialogFragment2 extends BaseDialogFragment implements View.OnClickListener {
    private TextView tipView; //提示详情
    private WithdrawalProgressBar progressBar; //进度条
    private View closeView; //关闭按钮

    /**
     * Set true in initViews and false again on close or dismiss; isViewCreated reports it.
     */
    private boolean viewCreated; //view是否被创建完成

    /**
     * Set by showWithBean before showing, and read only once, when the view is built.
     */
    private CashRedPageBean pageBean;
    private CashRedDialogListener listener; //点击监听
    private CountDownTimer timer; //定时
    /**
     * Guards startTimeout so a second call while the close button is still hidden doesn't restart
     * the wait.
     */
    private boolean timerRunning; //定时器运行状态
    private LinearLayout confirmButton;
    /**
     * Log tag, taken from the runtime class name.
     */
    private String tag = getClass().getName();

    public static CashRedDialogFragment2 newInstance() {
        Bundle args = new Bundle();
        CashRedDialogFragment2 fragment = new CashRedDialogFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_three;
    }

    @Override
    protected void initViews(View view) {
        viewCreated = true;
        closeView = view.findViewById(R.id.closeIv);
        progressBar = view.findViewById(R.id.dialog_new_three_progress);
        tipView = view.findViewById(R.id.dialog_new_three_tip);
        confirmButton = view.findViewById(R.id.case_three_btn_bottom);
        closeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Binding and the timer run only after every view has been found, since both use those
        // views.
        bindData();
        startTimeout();
    }

    /**
     * The animator is given float values, so the animated value casts to float; it is the filled
     * fraction, from 0 up to the computed percent.
     */
    private void updateProgress(ValueAnimator animation) {
        progressBar.setProgressNum((float) animation.getAnimatedValue());
    }

    private void startTimeout() {
        // A null closeView means initViews hasn't run yet; a timer that is already running is left
        // alone.
        if (closeView == null || timerRunning) {
            return;
        }
        cancelTimer();
        timerRunning = true;
        closeView.setVisibility(View.INVISIBLE);
        // Runs 3500 ms with 1000 ms ticks. The ticks do nothing; only the finish shows the close
        // button again.
        timer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeView.setVisibility(View.VISIBLE);
                // Clears the running flag and the reference so the next startTimeout can build a
                // fresh timer.
                cancelTimer();
            }
        };
        timer.start();
    }

    private void bindData() {
        // Without page data the bar and tip keep their layout defaults.
        if (pageBean == null) {
            return;
        }
        double userMoney = NumberUtils.parseFloatOrZero(pageBean.getUser_money());
        // Example: user_money "3" and diff_money 7 give a total of 10 and a percent of 0.3, so the
        // bar animates from 0 to 0.3 over 500 ms and the tip reads "7.00".
        double totalMoney = userMoney + pageBean.getDiff_money(); //现金红包的总金额

        // A zero or negative total skips binding, which also keeps the division below from
        // dividing by zero.
        if (totalMoney > 0) {
            float percent = (float) (userMoney / totalMoney);
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setFloatValues(0, percent);
            valueAnimator.addUpdateListener(animation -> updateProgress(animation));
            valueAnimator.setDuration(500);
            valueAnimator.start();
            progressBar.setTipText(String.format("%.2f", pageBean.getDiff_money()));
            tipView.setText("继续赚钱X" + pageBean.getVideo_red_num());
        }
    }

    private void cancelTimer() {
        LogUtils.logError(tag, "cancelTimerOut");
        // The flag is reset before the null check, so it is cleared even when no timer exists.
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void closeDialog() {
        // Stopping the timer first keeps onFinish from touching closeView after the dialog is
        // gone.
        cancelTimer();
        dismissAllowingStateLoss();
        viewCreated = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.case_three_btn_bottom:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
        // Runs for every click, after the listener, so either button both reports and closes.
        closeDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissals that don't go through closeDialog still stop the timer and reset the flag
        // here.
        cancelTimer();
        viewCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first lets the same instance be shown again. Any exception
            // from the remove or from show falls back to showFallback.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showFallback(manager, tag);
        }
    }

    public void showWithBean(FragmentManager manager, CashRedPageBean dataBean, String tag) {
        this.pageBean = dataBean;
        show(manager, tag);
    }

    public void setListener(CashRedDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 当dismiss后调用DialogFragment.show会抛出异常，此时可调用该方法代替
     */
    @Override
    public void showFallback(FragmentManager manager, String tag) {
        // Uses reflection to set DialogFragment's private mDismissed to false and mShownByMe to
        // true. If a field is missing or inaccessible, the error is only printed and the add still
        // goes ahead.
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // commitAllowingStateLoss lets the add go through even after the host's state has been
        // saved.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * onClose fires for the close button and onConfirm for the bottom button; closeDialog follows
     * both.
     */
    public interface CashRedDialogListener {
        void onClose();

        void onConfirm();
    }
}
