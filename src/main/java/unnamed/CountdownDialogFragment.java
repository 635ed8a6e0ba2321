/*
 * Shows a dialog anchored to the top of the screen, with a transparent background, that can't be
 * cancelled by touch. Its CountdownView starts from the time passed to showWithTime. If the
 * countdown ends while the dialog is still showing and the host is alive, the dialog closes and
 * posts a GoldEvent carrying the dialog type on the default EventBus. The close button instead
 * dismisses the dialog, stops the countdown and calls the NewUserCallback. showWithTime must set
 * the time and type before the view is created, since onCreateView starts the countdown only once.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class CountdownDialogFragment extends DialogFragment implements View.OnClickListener, CountdownView.OnCountdownEndListener {
    private TextView closeButton;
    private CountdownView countdownView;
    /**
     * Start value for the countdown, in whatever unit CountdownView.start takes. Only showWithTime
     * sets it; otherwise it stays zero.
     */
    private long residueTime; //剩余时间
    private NewUserCallback listener; //监听器
    /**
     * Passed into the GoldEvent posted when the countdown ends.
     */
    private String dialogType;

    private boolean viewInitialized;

    /**
     * type and value are fixed at 2 and "0". Nothing here changes them, so every reward callback
     * receives those values.
     */
    private int type = 2;
    private String value = "0";
    private String tag = "CountDownDialogFragment";
    /**
     * activity and dialog are captured in onCreateView. Before that they are null, and
     * isActivityGone returns true.
     */
    private Activity activity;
    private Dialog dialog;

    public static CountdownDialogFragment newInstance() {

        Bundle args = new Bundle();
        CountdownDialogFragment fragment = new CountdownDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isActivityGone() {
        // True when the host is missing, destroyed or finishing, or when the fragment isn't added
        // or is detached; onEnd then does nothing.
        return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
    }

    private void initView(View view) {
        viewInitialized = true;
        countdownView = view.findViewById(R.id.count_down_view);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        countdownView.setOnCountdownEndListener(this);
        // Starts counting as soon as the view is built, from whatever residueTime was set before
        // showing.
        countdownView.start(residueTime);
        LogUtils.logError(tag, "initView ResidueTime = " + residueTime + " mDialogType = " + dialogType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // Dismisses first, then stops the countdown and reports the reward to the listener
                // if one is set.
                this.dismissAllowingStateLoss();
                if (countdownView != null) {
                    countdownView.stop();
                }
                if (listener != null) {
                    listener.onNewUserReward(type, value);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // Window setup needs both a dialog and an activity. Without them the view is still
        // inflated, but with the default window settings.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false); // 设置点不消失
            // Neither an outside touch nor back cancels the dialog; back is handled by the key
            // listener below instead.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_count_down, container, false);
        initView(view);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog explicitly; returning false leaves the event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAllowingStateLoss();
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
        // Cleared on every dismissal, so isViewInitialized is true only between initView and
        // dismiss.
        viewInitialized = false;
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment and then shows it, as in the other dialog, and uses
            // showFallback if anything throws.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showFallback(manager, tag);
        }
    }

    public void setCountdownListener(NewUserCallback callback) {
        this.listener = callback;
    }

    /**
     * 当dismiss后调用DialogFragment.show会抛出异常，此时可调用该方法代替
     */
    public void showFallback(FragmentManager manager, String tag) {
        // Uses reflection to force mDismissed to false and mShownByMe to true, printing any lookup
        // or access error. It then adds the fragment with commitAllowingStateLoss.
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

    public void showWithTime(FragmentManager manager, String tag, long time, String dialogType) {
        this.dialogType = dialogType;
        this.residueTime = time;
        // Calls DialogFragment.show directly, so this path has no remove step and no fallback.
        super.show(manager, tag);
    }


    @Override
    public void onEnd(CountdownView cv) {
        // Once the host is gone the end event is ignored, and no event is posted.
        if (isActivityGone())
            return;
        // Only a dialog that is still showing is closed and reported; dialog is the one captured
        // in onCreateView.
        if (dialog != null && dialog.isShowing()) {
            this.dismissAllowingStateLoss();
            EventBus.getDefault().post(new GoldEvent(true, dialogType, GoldEvent.POSITION_HOME, ""));
        }
    }

    public boolean isViewInitialized() {
        return viewInitialized;
    }
}
