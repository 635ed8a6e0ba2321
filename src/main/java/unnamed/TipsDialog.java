/*
 * Shows a modal, top-aligned tip dialog whose image and texts are chosen by a type number, then
 * closes itself after about 1.5 seconds and calls the ConfirmCallback. The same choice also writes
 * a matching line into the static AppApplication.rewardTipText. showWithType must set the type
 * before showing, because bindViews reads it while onCreateView builds the view. show first
 * removes this fragment and then tries a normal show. If that throws, it falls back to a
 * reflection-based add that tolerates lost state.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.AppUtils;
import com.kwad.sdk.R;

import java.lang.reflect.Field;

public class TipsDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private FragmentActivity activity;
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    /**
     * True from bindViews until the dialog is dismissed. isViewReady exposes it.
     */
    private boolean viewReady;
    private ConfirmCallback listener;
    /**
     * Values 1 to 8 pick the content. Any other value leaves the layout's own texts and leaves
     * rewardTipText unchanged. The type is not stored in the arguments, so a recreated fragment
     * starts at 0.
     */
    private int tipType;
    private CountDownTimer countDownTimer;
    /**
     * Guards startTimer so that a second view creation while a timer is live does not start
     * another one.
     */
    private boolean timerRunning;

    public static TipsDialog newInstance() {
        TipsDialog fragment = new TipsDialog();
        // The arguments bundle stays empty; all configuration lives in fields set after
        // construction.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void cancelTimer() {
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void bindViews(View rootView) {
        viewReady = true;
        titleView = (TextView) rootView.findViewById(R.id.title);
        descView = (TextView) rootView.findViewById(com.garrilix.wifi.R.id.desc);
        imageView = (ImageView) rootView.findViewById(R.id.image);
        // Every branch uses the same image except type 7, and type 8 uses different wording for
        // its description. Each branch overwrites the shared static rewardTipText, so the last
        // dialog bound decides its value.
        if (tipType == 1) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleView.setText("安全优化中...");
            descView.setText("安全优化需较长时间，看个精彩视频吧");
            AppApplication.rewardTipText = "安全优化中,看个精彩视频吧";
        } else if (tipType == 2) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleView.setText("网速测速中...");
            descView.setText("网速测试需要较长时间，看个精彩视频吧");
            AppApplication.rewardTipText = "网速测速中,看个精彩视频吧";
        } else if (tipType == 3) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleView.setText("正在手机加速中...");
            descView.setText("手机加速需要较长时间，看个精彩视频吧");
            AppApplication.rewardTipText = "手机加速中,看个精彩视频吧";
        } else if (tipType == 4) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleView.setText("手机降温中...");
            descView.setText("手机降温需要较长时间，看个精彩视频吧");
            AppApplication.rewardTipText = "手机降温中,看个精彩视频吧";
        } else if (tipType == 5) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleView.setText("正在扫描终端...");
            descView.setText("扫描设备需要较长时间，看个精彩视频吧");
            AppApplication.rewardTipText = "正在扫描终端,看个精彩视频吧";
        } else if (tipType == 6) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleView.setText("WiFi解锁中...");
            descView.setText("WiFi解锁需要较长时间，看个精彩视频吧");
            AppApplication.rewardTipText = "WiFi解锁中,看个精彩视频吧";
        } else if (tipType == 7) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_file_clean);
            titleView.setText("垃圾扫描中...");
            descView.setText("垃圾扫描需要较长时间，看个精彩视频吧");
            AppApplication.rewardTipText = "垃圾扫描中,看个精彩视频吧";
        } else if (tipType == 8) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleView.setText("现金红包发送中...");
            descView.setText("正在发送现金红包，请稍后.....");
            AppApplication.rewardTipText = "现金红包发送中...";
        }
    }

    private void startTimer() {
        if (timerRunning) return;
        cancelTimer();
        timerRunning = true;
        // 1500 ms with a 1000 ms interval means onTick does nothing useful and onFinish fires
        // about 1.5 s after the view is created, closing the dialog.
        countDownTimer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismissWithCallback();
                // dismissWithCallback has already cancelled and cleared the timer, so this second
                // call only finds a null timer.
                cancelTimer();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        activity = getActivity();
        Window window = dialog.getWindow();
        // Window styling is skipped when there is no activity or window, but the layout is still
        // inflated and bound.
        if (activity != null && window != null) {
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be closed by an outside touch or by cancel; together with the Back
            // key listener, only the timer or dismissWithCallback closes it.
            dialog.setCancelable(false);
            WindowManager.LayoutParams de = window.getAttributes();
            de.gravity = Gravity.TOP;
            window.setAttributes(de);
            window.setDimAmount(0.8f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            AppUtils.bindActivity(AppApplication.getInstance(), activity);
        }
        rootView = inflater.inflate(com.garrilix.wifi.R.layout.dialog_reward_tips, container, false);
        bindViews(rootView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // 返回true表示拦截该点击事件
                }
                return false;
            }
        });
        // Started on every view creation, so a view rebuilt after the timer finished gets a fresh
        // 1.5 s countdown.
        startTimer();
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the flag on every dismissal path, including ones that bypass dismissWithCallback.
        viewReady = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The remove commit is applied later and has no effect if this fragment was never added.
        // Any exception from the normal show, such as one raised after state is saved, leads to
        // the state-loss path.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    public boolean isViewReady() {
        return viewReady;
    }

    public void setListener(ConfirmCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets DialogFragment's private mDismissed to false and mShownByMe to true, as the library's
     * own show does, and then adds the fragment with commitAllowingStateLoss. If either field is
     * not found, the error is printed and the add still goes ahead.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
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

    /**
     * The listener runs before the dialog is dismissed and may be null. Exceptions thrown while
     * dismissing are printed and do not propagate.
     */
    public void dismissWithCallback() {
        viewReady = false;
        if (listener != null) listener.onConfirm();
        cancelTimer();
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWithType(FragmentManager fragmentManager, String tag, int taskType) {
        // The type is stored before show so that bindViews reads it when the view is created.
        tipType = taskType;
        show(fragmentManager, tag);
    }
}
