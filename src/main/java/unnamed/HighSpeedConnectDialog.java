/*
 * Shows a non-cancelable centered dialog that walks a Wi-Fi speed-up flow through the integer
 * openLockState and reports the final state to a ProgressListener2. showWithTitle sets the title
 * and state, and initViews renders them through updateViewByState. In state 2, a 200 ms
 * CountDownTimer counts down the per-step delays of a five-row list; once every row is checked, it
 * dismisses the dialog after 800 ms and calls onProgress. Button clicks either move state 0 to 1
 * and report after a second, or dismiss and report at once.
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
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.utils.DensityUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HighSpeedConnectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Shared by showStateList, which refills it, the adapter, which renders it, and the timer,
     * which mutates each bean's time and state in place.
     */
    private List<WiFiStateBean> stateList;
    private RecyclerView recyclerView;
    private CommonAdapter<WiFiStateBean> adapter;
    /**
     * Guards startTimer against running a second timer; cleared by stopTimer.
     */
    private boolean timerRunning;
    private CountDownTimer countDownTimer;
    private Activity activity;
    private TextView titleTv, contentTv, openLockTv;
    private FrameLayout openLockLayout;
    private LottieAnimationView stateLav, stateSuccessLav;
    private ImageView topIv;
    private RotateAnimation rotateAnimation;

    //0：默认状态；1：通道连接中；2：进度列表；
    // 3：连接成功；
    // 4：连接失败
    private int openLockState;
    /**
     * Receives openLockState when the dialog finishes through the button or the timer; the cancel
     * button does not call it.
     */
    private ProgressListener2 listener;
    private String title;
    /**
     * Recomputed on every tick: true only when no bean had time left at the start of that tick.
     */
    private boolean allStatesDone;

    /**
     * The arguments are an empty Bundle; the title and state come from showWithTitle instead.
     */
    public static HighSpeedConnectDialog newInstance() {
        HighSpeedConnectDialog dialog = new HighSpeedConnectDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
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
        // Touch-outside and cancel are disabled so the user can only leave through the dialog's
        // own buttons.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_wifi_free_high, container, false);
        initViews(view);
        // Returning true for the back key consumes it, so back presses never reach the dialog's
        // default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    private void initViews(View itemView) {
        // Set here rather than in show, so isDialogShowing reports true only once the view is
        // built.
        dialogShowing = true;
        topIv = itemView.findViewById(R.id.topIv);
        stateLav = itemView.findViewById(R.id.stateLav);
        stateSuccessLav = itemView.findViewById(R.id.stateSuccessLav);
        titleTv = itemView.findViewById(R.id.titleTv);
        contentTv = itemView.findViewById(R.id.contentTv);
        openLockLayout = itemView.findViewById(R.id.openLockLay);
        openLockTv = itemView.findViewById(R.id.openLockTv);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        TextView cancelTv = itemView.findViewById(R.id.cancelTv);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        openLockLayout.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        // title and openLockState must already be set, normally by showWithTitle, because they are
        // read right here.
        titleTv.setText(title);

        updateViewByState();

    }

    /**
     * Maps openLockState to visibility: 1 disables the button while connecting, 2 swaps in the
     * animated step list, 3 and 4 show success or failure with the button enabled, and any other
     * value falls back to the initial layout.
     */
    private void updateViewByState() {
        if (openLockState == 1) {
            stateSuccessLav.setVisibility(View.INVISIBLE);
            stateLav.setVisibility(View.INVISIBLE);

            topIv.setVisibility(View.VISIBLE);
            topIv.setImageResource(R.mipmap.wifi_free_near_top);

            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(getString(R.string.wifi_conn_des));

            openLockLayout.setVisibility(View.VISIBLE);
            openLockLayout.setEnabled(false);
            openLockTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            openLockTv.setText("通道连接中...");

            recyclerView.setVisibility(View.GONE);

        } else if (openLockState == 2) {

            // Building the list here also starts the countdown timer, so entering state 2 is what
            // drives the automatic dismissal.
            showConnectingAnimation();
            topIv.setVisibility(View.INVISIBLE);
            contentTv.setVisibility(View.GONE);
            openLockLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            showStateList();

        } else if (openLockState == 3) {

            // Unlike states 1 and 4, the top image is hidden here because the success Lottie
            // animation takes its place.
            showSuccessAnimation();
            recyclerView.setVisibility(View.GONE);

            topIv.setVisibility(View.INVISIBLE);

            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(getString(R.string.wifi_conn_success_des));

            openLockLayout.setVisibility(View.VISIBLE);
            openLockLayout.setEnabled(true);
            openLockTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            openLockTv.setText("优化网络");
        } else if (openLockState == 4) {
            recyclerView.setVisibility(View.GONE);
            stateSuccessLav.setVisibility(View.INVISIBLE);
            stateLav.setVisibility(View.INVISIBLE);
            topIv.setVisibility(View.VISIBLE);
            topIv.setImageResource(R.mipmap.wifi_free_near_failed_top);

            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(getString(R.string.wifi_conn_failed_des));

            openLockLayout.setVisibility(View.VISIBLE);
            openLockLayout.setEnabled(true);
            openLockTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            openLockTv.setText("优化网络");

        } else {
            stateSuccessLav.setVisibility(View.INVISIBLE);
            stateLav.setVisibility(View.INVISIBLE);

            topIv.setVisibility(View.VISIBLE);
            topIv.setImageResource(R.mipmap.wifi_free_near_top);

            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(getString(R.string.wifi_conn_des));

            openLockLayout.setVisibility(View.VISIBLE);
            openLockLayout.setEnabled(true);
            openLockTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi_icon_video, 0, 0, 0);
            openLockTv.setText("高速通道连接");

            recyclerView.setVisibility(View.GONE);

        }
    }

    private void showStateList() {
        if (rotateAnimation == null) {
            // Spins a full turn around its own center every 800 ms; a repeat count of -1 repeats
            // indefinitely.
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
        }

        if (stateList == null) {
            stateList = new ArrayList<>();
        }

        // Cleared first so that a repeated call rebuilds exactly five steps instead of appending
        // duplicates.
        stateList.clear();
        // Delays are cumulative, so each step finishes after the previous one. If the random draws
        // were 500, 600, 1200, 3000 and 2500, the steps would complete at about 500, 1100, 2300,
        // 5300 and 7800 ms.
        int delay = DensityUtils2.randomInRange(300, 800);
        // State 0 renders as the spinning ring until the timer flips the bean to 1.
        stateList.add(new WiFiStateBean(1, "正在连接高速网络的通道", 0, delay));
        delay += DensityUtils2.randomInRange(300, 800);
        stateList.add(new WiFiStateBean(2, "正在检查本机网络状态", 0, delay));
        delay += DensityUtils2.randomInRange(1000, 1500);
        stateList.add(new WiFiStateBean(3, "正在从云端获取方案", 0, delay));
        delay += DensityUtils2.randomInRange(2000, 4000);
        stateList.add(new WiFiStateBean(4, "成功获取云端数据，正在尝试连接", 0, delay));
        delay += DensityUtils2.randomInRange(2000, 4000);
        stateList.add(new WiFiStateBean(5, "正在排队进行尝试连接", 0, delay));

        adapter = new CommonAdapter<WiFiStateBean>(activity, R.layout.item_wifi_state, stateList) {
            @Override
            public void convert(CommonViewHolder holder, WiFiStateBean bean, int position) {
                TextView contentTv = (TextView) holder.getView(R.id.contentTv);
                ImageView stateIv = (ImageView) holder.getView(R.id.stateIv);
                contentTv.setText(bean.getContent());
                // State 1 is a check mark and 2 an error mark. clearAnimation stops the shared
                // spin that a recycled row view may still carry.
                if (bean.getState() == 1) {
                    stateIv.clearAnimation();
                    stateIv.setImageResource(R.mipmap.icon_wifi_gou);
                } else if (bean.getState() == 2) {
                    stateIv.clearAnimation();
                    stateIv.setImageResource(R.mipmap.icon_wifi_error);
                } else {
                    stateIv.setImageResource(R.mipmap.wifi_icon_quan);
                    stateIv.setAnimation(rotateAnimation);
                }
            }
        };

        recyclerView.setAdapter(adapter);

        startTimer(stateList);
    }

    private void startTimer(List<WiFiStateBean> stateList) {
        // A second call while a timer runs is ignored, so refilling the list does not double the
        // countdown speed.
        if (timerRunning) {
            return;
        }
        stopTimer();
        timerRunning = true;
        // Integer.MAX_VALUE makes the timer effectively endless, so it stops only through
        // stopTimer. The 200 ms interval matches the 200 subtracted from each bean per tick.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stops ticking once the activity or fragment is gone, so no rows are updated on a
                // dead host.
                if (isInvalid()) {
                    stopTimer();
                    return;
                }
                if (stateList == null || stateList.isEmpty()) {
                    return;
                }
                allStatesDone = true;

                for (int i = 0; i < stateList.size(); i++) {
                    WiFiStateBean bean = stateList.get(i);

                    int time = bean.getTime();
                    // A bean flips only after its time is already at or below zero. With 500 it
                    // goes 500, 300, 100, -100; on the fourth tick it is reset to 0, marked 1 and
                    // its row refreshed.
                    if (time > 0) {
                        allStatesDone = false;
                        time -= 200;
                        bean.setTime(time);
                    } else {
                        bean.setTime(0);
                        // The state check makes notifyItemChanged fire once per row rather than on
                        // every later tick.
                        if (adapter != null && bean.getState() != 1) {
                            bean.setState(1);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }

                if (allStatesDone) {
                    // 停止计时，避免重复回调
                    stopTimer();
                    // The 800 ms delay keeps the last check mark visible before the dialog closes
                    // and the listener receives openLockState.
                    ThreadUtils.runDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            stopTimer();
                            dismissDialog();
                            if (listener != null) {
                                listener.onProgress(openLockState);
                            }

                        }
                    }, 800);

                }

            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        };
        countDownTimer.start();
    }

    private void stopTimer() {
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openLockLay:
                // From the initial state, the click moves to 1 and reports after a delay; in
                // states 3 and 4 it reports immediately. State 1 disables the button, so that
                // state sends no clicks.
                if (openLockState == 0) {
                    openLockState = 1;
                    updateViewByState();

                    ThreadUtils.runDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            // Skips reporting if the dialog was already dismissed, for example by
                            // cancel, during the 1000 ms wait.
                            if (!dialogShowing) {
                                return;
                            }
                            dismissDialog();
                            if (listener != null) {
                                listener.onProgress(openLockState);
                            }
                        }
                    }, 1000);
                } else {
                    dismissDialog();
                    if (listener != null) {
                        listener.onProgress(openLockState);
                    }
                }
                break;
            // Cancel dismisses without notifying the listener.
            case R.id.cancelTv:
                dismissDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True from initViews until dismissal; checked by the delayed task in onClick and exposed
     * through isDialogShowing.
     */
    private boolean dialogShowing;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dialogShowing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // Removing this fragment first means that calling show again on the same instance does
            // not add it twice.
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            // Any failure, such as showing after the host saved its state, falls back to an add
            // that tolerates state loss.
            showByReflection(manager, tag);
        }
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void showByReflection(FragmentManager manager, String tag) {
        try {

            // mDismissed and mShownByMe are private DialogFragment flags that super.show normally
            // sets; setting them by hand keeps later dismissal consistent. A reflection failure is
            // only printed, and the add below still runs.
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {

            Field field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through after the host saved its state, where
        // commit would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets the title and state before show, since initViews reads both when the view is created.
     */
    public void showWithTitle(FragmentManager manager, String tag, String title, int openLockState) {
        this.openLockState = openLockState;
        this.title = title;
        show(manager, tag);
    }

    /**
     * Also stops the timer, so no further ticks run after dismissal.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
        dialogShowing = false;
        stopTimer();
    }

    /**
     * 成功通道成功
     */
    private void showSuccessAnimation() {
        if (stateLav != null) {
            stateLav.cancelAnimation();
            stateLav.setVisibility(View.INVISIBLE);
        }
        if (stateSuccessLav != null) {
            stateSuccessLav.setVisibility(View.VISIBLE);
            stateSuccessLav.setAnimation("wifi_conn_success.json");
            // A repeat count of 1 plays the success animation once more after its first run.
            stateSuccessLav.setRepeatCount(1);
            stateSuccessLav.playAnimation();
        }
    }

    private void showConnectingAnimation() {
        if (stateSuccessLav != null) {
            stateSuccessLav.cancelAnimation();
            stateSuccessLav.setVisibility(View.INVISIBLE);
        }
        if (stateLav != null) {
            stateLav.setVisibility(View.VISIBLE);
            // The image assets folder is set before the JSON so that images the animation
            // references resolve from it.
            stateLav.setImageAssetsFolder("wifi_free_conn");
            stateLav.setAnimation("wifi_free_conn.json");
            stateLav.playAnimation();
        }
    }

    public void setCallback(ProgressListener2 listener) {
        this.listener = listener;
    }

    private boolean isInvalid() {
        // A missing, finishing or destroyed activity, or a fragment that is not attached, counts
        // as invalid for further timer work.
        return activity == null || activity.isDestroyed()
                || activity.isFinishing() || !isAdded() || isDetached();
    }

}
