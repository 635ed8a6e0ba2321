/*
 * Shows a cash red-packet offer as a dialog fragment with close, open and tip controls, reports
 * the user's choice through OnActionListener, then dismisses itself. initView wires the three
 * clicks, starts a 3.5 s timer that keeps the close button invisible until it ends, and starts an
 * animation on the money image. The showing flag is set in initView and cleared in both
 * dismissDialog and onDismiss. timerRunning stops a second timer from starting while one is
 * running. show removes any earlier copy and shows normally, and if that throws it falls back to
 * showNow.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CashRedPageBean;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class CashRedPageDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnActionListener listener;
    private CountDownTimer countDownTimer;
    private View closeView;
    TextView openTv, videoNumTv;
    private ImageView moneyImg;
    TextView twoTipTv;
    /**
     * Set by startTimer and cleared only by cancelTimer, so startTimer does nothing while a
     * countdown is live.
     */
    private boolean timerRunning;
    /**
     * Set by showWithBean before showing; onResume reads it for the video count.
     */
    CashRedPageBean bean;
    private boolean showing;

    private String tag = getClass().getName();

    public static CashRedPageDialog newInstance() {
        CashRedPageDialog fragment = new CashRedPageDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void startTimer() {
        if (closeView != null && !timerRunning) {
            cancelTimer();
            timerRunning = true;
            closeView.setVisibility(View.INVISIBLE);
            // 3500 ms total with 1000 ms ticks, but onTick is empty, so only onFinish acts: after
            // about 3.5 s the close button reappears.
            countDownTimer = new CountDownTimer(3500, 1000) {

                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    closeView.setVisibility(View.VISIBLE);
                    // Resets timerRunning after the countdown finishes, so a later startTimer can
                    // run again.
                    cancelTimer();
                }
            };
            countDownTimer.start();
        }
    }

    private void dismissDialog() {
        cancelTimer();
        dismissAllowingStateLoss();
        showing = false;
    }


    private void cancelTimer() {
        LogUtils.logError(tag, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeIv:
            case R.id.dialog_new_two_tip:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.openIv:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
        // Each of the three clicks notifies the listener first and then dismisses; close and tip
        // both map to onCancel, open maps to onConfirm.
        dismissDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_two;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs for dismissals that bypass dismissDialog, stopping the countdown and clearing
        // showing.
        cancelTimer();
        showing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bean != null) {
            // Refreshes the video count on every resume from the bean given to showWithBean; with
            // no bean the text keeps whatever it already shows.
            videoNumTv.setText(String.valueOf(bean.getVideo_red_num()));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any earlier copy of this fragment before showing again; if the commit or the
            // show throws, showNow is used instead.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showNow(manager, tag);
        }
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        try {
            // Uses reflection to set DialogFragment's private dismissed flag to false and its
            // shown flag to true, which is what show itself would set, then adds the fragment with
            // commitAllowingStateLoss. If a field is missing, the stack trace is printed and the
            // add still runs.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void showWithBean(FragmentManager manager, CashRedPageBean bean, String tag) {
        this.bean = bean;
        show(manager, tag);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public interface OnActionListener {

        void onCancel();

        void onConfirm();
    }

    @Override
    protected void initView(View contentView) {
        showing = true;
        closeView = contentView.findViewById(R.id.closeIv);
        openTv = (TextView) contentView.findViewById(R.id.openIv);
        twoTipTv = (TextView) contentView.findViewById(R.id.dialog_new_two_tip);
        moneyImg = (ImageView) contentView.findViewById(R.id.dialog_new_two_tip_money);
        videoNumTv = (TextView) contentView.findViewById(R.id.dialog_new_two_video_num);
        closeView.setOnClickListener(this);
        openTv.setOnClickListener(this);
        twoTipTv.setOnClickListener(this);
        // Runs each time the view is built, so the close button is hidden for the first 3.5 s of
        // every showing.
        startTimer();
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_double_btn_anim);
        moneyImg.setAnimation(anim);
    }
}
