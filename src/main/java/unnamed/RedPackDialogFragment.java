/*
 * Shows a non-cancelable, centered dialog with open and close buttons. The close button stays
 * hidden for a short countdown, and a click on either button reports to the Listener and dismisses
 * the dialog. onCreateView binds the views, which starts the countdown, and dismissal cancels the
 * timer. The showing flag tracks visibility. When the normal show path throws, show falls back to
 * a reflective add committed allowing state loss.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class RedPackDialogFragment extends DialogFragment implements View.OnClickListener {
    private String logTag = "RandomRedPackDialogFragment";
    private View closeView;
    private Listener listener;//回调，判断用户是否点击查看红包
    private Dialog dialog;
    private Activity activity;
    private CountDownTimer timer;
    /**
     * Stops startCountdown from starting a second timer while one runs; cancelTimer clears it.
     */
    private boolean timerRunning;
    /**
     * Set true when the views are bound and false on every dismissal path; read through isShowing.
     */
    private boolean showing;


    private void bindViews(View root) {
        showing = true;
        closeView = root.findViewById(R.id.closeIv);
        View openView = root.findViewById(R.id.openIv);
        closeView.setOnClickListener(this);
        openView.setOnClickListener(this);
        startCountdown();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
        openView.setAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                if (listener != null) {
                    listener.onClose();
                }
                dismissDialog();
                break;
            case R.id.openIv:
                if (listener != null) {
                    listener.onOpen();
                }
                dismissDialog();
                break;
        }
    }

    /**
     * Cancels the countdown first so onFinish cannot touch the close view after dismissal, then
     * dismisses in a way that tolerates already-saved state.
     */
    private void dismissDialog() {
        cancelTimer();
        dismissAllowingStateLoss();
        showing = false;
    }

    /**
     * Can be called again and again: the null check lets onFinish, dismissal and restarts each
     * call it.
     */
    private void cancelTimer() {
        LogUtils.logError(logTag, "cancelTimerOut");
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static RedPackDialogFragment newInstance() {
        RedPackDialogFragment fragment = new RedPackDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // Window setup is skipped when there is no dialog or no activity. Outside touches and
        // cancel both do nothing, and the transparent background leaves only the inflated layout
        // visible.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        View root = inflater.inflate(R.layout.dialog_random_red_pack, container, false);
        bindViews(root);
        // Returning true for the back key consumes it, so together with setCancelable(false) back
        // cannot close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截点击回退按钮事件
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return root;
    }

    private void startCountdown() {
        if (closeView != null) {//启动倒计时，结束后显示关闭按钮
            if (timerRunning) {
                return;
            }

            cancelTimer();//每次重新开始清除之前的定时器
            timerRunning = true;
            // The close button stays hidden until onFinish, 3500 ms later; the 1000 ms ticks do no
            // work.
            closeView.setVisibility(View.INVISIBLE);
            timer = new CountDownTimer(1000 * 3 + 500, 1000) {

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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Keeps showing accurate when the dialog is dismissed by something other than its buttons.
        super.onDismiss(dialog);
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    /**
     * Sets the private DialogFragment fields mDismissed to false and mShownByMe to true, as a
     * normal show does, then adds the fragment with a commit that tolerates saved state. A missing
     * or inaccessible field is only printed, and the add still happens.
     */
    public void showSafely(FragmentManager manager, String tag) {

        try {
            final Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            final Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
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

    public boolean isShowing() {
        return showing;
    }

    public interface Listener {

        void onOpen();

        void onClose();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
