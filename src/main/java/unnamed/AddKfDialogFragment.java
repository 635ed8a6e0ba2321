/*
 * Shows a top-anchored, non-cancelable dialog with a withdrawal amount, a nickname and an optional
 * customer-service number that the user can copy to the clipboard. Callers pass the data to
 * showWithInfo, which stores it in fields and then calls show. onCreateView styles the window,
 * inflates the layout and calls initViews, which fills the texts and starts a 10-second countdown
 * that keeps the copy button disabled. When the countdown ends, the copy button is enabled again
 * and the close button is made visible. close() notifies the dismiss listener, stops the timer and
 * dismisses with state loss allowed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * 微信客服
 */
public class AddKfDialogFragment extends DialogFragment implements View.OnClickListener {
    private String TAG = "AtmWithDrawSuccessDialogFragment";
    /**
     * Set true in initViews and false in onDismiss and close(); isShowing returns it so callers
     * can tell whether the dialog is up.
     */
    private boolean showing;
    private String withdrawAmount;
    private String nickName;
    private String kfNumber;
    /**
     * 0 until the first copy click, then 1; copyListener fires only on clicks made while it is
     * already 1.
     */
    private int copyState;


    private Activity activity;

    private ConfirmCallback dismissListener;
    private ClickCallback copyListener;
    private ImageView closeButton;
    private TextView copyButton;
    private Dialog dialog;

    private CountDownTimer countDownTimer;
    private int countdownSeconds;
    /**
     * Keeps startTimer from starting a second countdown while one is active; cancelTimer clears
     * it.
     */
    private boolean timerRunning;


    public static AddKfDialogFragment newInstance() {
        AddKfDialogFragment dialogFragment = new AddKfDialogFragment();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void cancelTimer() {
        LogUtils.logError(TAG, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Does nothing before the view is bound or while a countdown is already running.
     */
    private void startTimer() {
        if (copyButton != null && !timerRunning) {
            cancelTimer();
            timerRunning = true;
            copyButton.setEnabled(false);
            countdownSeconds = 10;
            // The first tick fires right after start and shows 10s, because countdownSeconds is
            // printed before it is decremented; each later tick shows one less.
            countDownTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    copyButton.setText("请认真阅读 " + "(" + countdownSeconds + "s)");
                    countdownSeconds--;
                }

                @Override
                public void onFinish() {
                    copyButton.setText("复制微信号");
                    copyButton.setEnabled(true);
                    closeButton.setVisibility(View.VISIBLE);
                    // Clears timerRunning and drops the finished timer, so a later startTimer can
                    // run again.
                    cancelTimer();
                }
            };
            countDownTimer.start();
        }
    }

    private void initViews(View view) {
        showing = true;
        copyButton = view.findViewById(R.id.addKfTv);
        TextView moneyTv = view.findViewById(R.id.moneyTv);
        TextView nickTv = view.findViewById(R.id.nickTv);
        TextView text3 = view.findViewById(R.id.text3);
        TextView kfTv = view.findViewById(R.id.kfNumTv);

        closeButton = view.findViewById(R.id.closeIv);
        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money, withdrawAmount)));
        nickTv.setText(nickName);
        text3.setText(Html.fromHtml(getString(R.string.withdraw_money_add_kf)));

        // Without a customer-service number, the number line is hidden entirely.
        if (TextUtils.isEmpty(kfNumber)) {
            kfTv.setVisibility(View.GONE);
        } else {
            kfTv.setVisibility(View.VISIBLE);
            String strText = getString(R.string.withdraw_money_kf_num, kfNumber);
            kfTv.setText(strText);
        }
        // Reset each time the view is built, so the copy listener again needs two clicks.
        copyState = 0;
        startTimer();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.addKfTv) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("share", kfNumber));
            copyButton.setText("已复制，去微信添加");
            // copyState is checked before it is set: click 1 only copies and sets it to 1, while
            // clicks 2, 3 and later also call copyListener.
            if (copyListener != null && copyState == 1) {
                copyListener.onClick();
            }
            copyState = 1;
        } else if (viewId == R.id.closeIv) {
            close();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = (FragmentActivity) getActivity();
        if (dialog != null && activity != null) {
            // Outside touches and the back key's default cancel are both turned off, so the key
            // listener below is the only back-key path.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Pins the window to the top of the screen and gives it a transparent background, so
            // only the layout itself is drawn.
            windowParams.gravity = Gravity.TOP;
            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View inflate = inflater.inflate(R.layout.dialog_atm_withdraw_add_kf, container, false);
        initViews(inflate);
        // Back cancels the timer and dismisses directly. Unlike close(), this path does not call
        // dismissListener. Returning false leaves the event unconsumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelTimer();
                    dismissAllowingStateLoss();
                    return false;
                }
                return false;
            }
        });
        return inflate;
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
        // Removes this fragment before the normal show. If either step throws, for example after
        // the host saved its state, it falls back to showAllowingStateLoss.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    /**
     * Sets DialogFragment's private dismissed and shown flags through reflection, as show would,
     * then adds the fragment with commitAllowingStateLoss so it can appear after state was saved.
     * A missing field is only logged.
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
     * The fields must be set before show, since initViews reads them when the view is created.
     * kfQrcode is stored as the number to copy.
     */
    public void showWithInfo(FragmentManager manager, String tag, String amount, String nickName, String kfQrcode) {
        this.withdrawAmount = amount;
        this.nickName = nickName;
        this.kfNumber = kfQrcode;
        this.show(manager, tag);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setDismissListener(ConfirmCallback listener) {
        this.dismissListener = listener;
    }

    public void setCopyListener(ClickCallback copyListener) {
        this.copyListener = copyListener;
    }

    /**
     * The listener runs before the dismiss, and a failing dismiss is only logged.
     */
    public void close() {
        if (dismissListener != null) {
            dismissListener.onConfirm();
        }
        cancelTimer();
        showing = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
