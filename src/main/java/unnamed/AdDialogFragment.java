/*
 * Shows a dialog that cannot be cancelled, pinned to the top of the screen, with a reward amount
 * and a progress bar that fills over about 3.2 seconds. When the bar is full, the dialog runs the
 * dismiss callback and closes itself. Callers set the callback and then call showWithAmount, which
 * stores the amount before showing so that bindViews can render it. Inflating the view starts the
 * countdown. The timer, onDismiss and finishAndDismiss share the timerRunning and adShowing flags.
 * Each timer callback first checks isActivityGone, so it does nothing once the host is finishing
 * or the fragment is detached.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class AdDialogFragment extends DialogFragment {
    private String TAG = "AtmWithDrawADDialogFragment";
    private Dialog dialog;
    private ConfirmCallback dismissCallback;
    private String amount;

    /**
     * Captured in onCreateView and read by isActivityGone; it stays null until the view is
     * created.
     */
    private Activity activity;
    /**
     * Becomes true when the view is bound and false when the timer finishes or the dialog is
     * dismissed by any path; callers read it through isAdShowing.
     */
    private boolean adShowing;

    /**
     * The arguments bundle is left empty; the amount arrives through showWithAmount instead.
     */
    public static AdDialogFragment newInstance() {
        AdDialogFragment atmAdFragment = new AdDialogFragment();
        Bundle args = new Bundle();
        atmAdFragment.setArguments(args);
        return atmAdFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity= getActivity();
        if (dialog != null && activity != null) {
            // Both touch-outside and back cancelling are turned off, so the only way this dialog
            // closes on its own is through the timer.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.TOP;
            window.setDimAmount(0.8f);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // The window spans the full width, sits at the top, and dims what lies behind it to
            // 80% over a transparent background.
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);

        }
        View v = inflater.inflate(R.layout.dialog_tx_guide_ad, container, false);

        bindViews(v);

        // Returning true for KEYCODE_BACK consumes the key, so a back press never reaches the
        // dialog; every other key passes through unhandled.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return v;
    }

    private CountDownTimer timer;
    /**
     * Keeps startTimer from building a second timer while one is running; only cancelTimer clears
     * it.
     */
    private boolean timerRunning;

    private void startTimer() {
        if (timerRunning) {
            return;
        }
        cancelTimer();
        timerRunning = true;
        // Runs for 3200 ms with a tick every 300 ms, so about ten ticks happen before onFinish.
        timer = new CountDownTimer(3200, 300) {
            @Override
            public void onTick(long l) {
                if (isActivityGone()) {
                    return;
                }
                if (progressBar != null) {
                    // Turns the remaining time into percent done. With l = 1600, 1600 / 3200 * 100
                    // = 50, giving 50; with l = 2900, 90.6 truncates to 90, giving 10.
                    int i = 100 - (int) (l / 3200f * 100);
                    progressBar.setProgress(i);
                }
            }

            public void onFinish() {
                if (isActivityGone()) {
                    return;
                }
                if (progressBar != null) {
                    // The last tick can arrive before the bar reaches 100, so onFinish fills it
                    // explicitly.
                    progressBar.setProgress(100);
                }
                cancelTimer();
                finishAndDismiss();
            }
        };
        timer.start();
    }

    /**
     * Clears the showing flag and stops the timer, then runs the callback before dismissing. The
     * state-loss variant keeps dismissal from failing after the host has saved its state, and any
     * exception is only printed.
     */
    private void finishAndDismiss() {
        adShowing = false;

        cancelTimer();
        if (dismissCallback != null) {
            dismissCallback.onConfirm();
        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ProgressBar progressBar;

    private void bindViews(View rootView) {
        adShowing = true;
        TextView sumTv = rootView.findViewById(R.id.moneyTv);
        progressBar = rootView.findViewById(R.id.progress);
        // The amount is wrapped between a leading plus and trailing unit text; it must be set
        // before the view is inflated, which showWithAmount ensures.
        sumTv.setText("+" + amount + "元现金");

        // Each view inflation tries to start the countdown; the timerRunning guard skips it while
        // an earlier timer still runs.
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets the flag even when no timer exists, so a later startTimer can always proceed; calling
     * it twice is harmless.
     */
    private void cancelTimer() {
        LogUtils.logError(TAG, "cancelTimerOut");
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        adShowing = false;
        // Every dismissal path ends here, so the timer is stopped and onFinish cannot fire after
        // the dialog has closed.
        cancelTimer();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this instance first so an earlier add is cleared before showing. If show
            // throws, for example because the manager has already saved its state, it falls back
            // to a commit that allows state loss.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    /**
     * True when no activity was captured, the activity is finishing or destroyed, or the fragment
     * is not added or is detached.
     */
    protected boolean isActivityGone() {
        return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
    }

    public void showWithAmount(FragmentManager manager, String tag, String amount) {
        this.amount = amount;
        show(manager, tag);
    }

    /**
     * Sets DialogFragment's private mDismissed to false and mShownByMe to true by reflection,
     * matching what show sets, then adds the fragment with commitAllowingStateLoss. If a field is
     * not found, the exception is printed and the add still happens.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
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

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    public void setDismissCallback(ConfirmCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public boolean isAdShowing() {
        return adShowing;
    }
}
