/*
 * Shows a red-packet dialog fragment at the top of the window with an open button and a close
 * button, and reports the tapped button through OnRedPackActionListener. onCreateView sets up the
 * window and makes the dialog impossible to cancel by touch or back key. It then calls initViews,
 * which starts a two-second timer that keeps the close button invisible. Either button notifies
 * the listener and then dismisses the dialog, cancelling the timer first. show() falls back to
 * showSafely when the normal show throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Red packet dialog whose close button only appears after a short delay.
 */
public class RandomRedPackDialog extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    /**
     * True from initViews until closeDialog or onDismiss, and read through isShowing.
     */
    private boolean showing;
    private View closeView;
    private String tag = "RandomRedPackDialogFragment";
    private CountDownTimer timer;
    /**
     * Stops startTimer from starting a second timer while one is pending. cancelTimer clears it.
     */
    private boolean timerRunning;
    private OnRedPackActionListener listener;

    private void initViews(View view) {
        showing = true;
        closeView = view.findViewById(R.id.closeIv);
        View openView = view.findViewById(R.id.openIv);
        TextView moneyTv = view.findViewById(R.id.moneyTv);
        closeView.setOnClickListener(this);
        openView.setOnClickListener(this);
        Spanned moneyRet = Html.fromHtml(getString(R.string.dialog_red_packet_gold));
        moneyTv.setText(moneyRet);
        // Starts the delay that hides closeView, so at first only the open button can be tapped.
        startTimer();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
        openView.setAnimation(animation);
    }

    private void closeDialog() {
        // Cancelling first stops a pending onFinish from touching closeView after the dialog is
        // gone.
        cancelTimer();
        dismissAllowingStateLoss();
        showing = false;
    }

    private void cancelTimer() {
        LogUtils.logError(tag, "cancelTimerOut");
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static RandomRedPackDialog newInstance() {
        RandomRedPackDialog fragment = new RandomRedPackDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startTimer() {
        if (closeView != null && !timerRunning) {
            // Drops any leftover timer before creating the new one. cancelTimer also resets
            // timerRunning, which is why the flag is set to true only afterwards.
            cancelTimer();
            timerRunning = true;
            closeView.setVisibility(View.INVISIBLE);
            // The timer runs 2000 ms with 1000 ms ticks, and the ticks do nothing. After two
            // seconds onFinish makes the close button visible and drops the timer.
            timer = new CountDownTimer(2 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    closeView.setVisibility(View.VISIBLE);
                    cancelTimer();
                }

            };
            timer.start();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.closeIv) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (vId == R.id.openIv) {
            if (listener != null) {
                listener.onOpen();
            }
        }
        // This runs for any click, so both buttons dismiss the dialog after their callback. With
        // no listener set, the dialog just closes.
        closeDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = (FragmentActivity) getActivity();
        if (dialog != null && activity != null) {
            // Neither an outside touch nor the back key cancels this dialog. The key listener
            // below also consumes back, so only the two buttons close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
            // A transparent window background means only the inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        View view = inflater.inflate(R.layout.dialog_red_pack_answer, container, false);
        initViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // Removes this fragment from the manager before showing it again. Any exception from
            // this step or from super.show sends the call to showSafely.
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    public void showSafely(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private mDismissed to false and mShownByMe to true by
            // reflection. It then adds the fragment with commitAllowingStateLoss, which does not
            // throw after state is saved. A reflection failure is printed, and the add still
            // happens.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setListener(OnRedPackActionListener listener) {
        this.listener = listener;
    }

    public interface OnRedPackActionListener {
        void onOpen();

        void onClose();
    }

}
