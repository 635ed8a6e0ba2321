/*
 * Shows the app version and runs the account-cancellation flow. The cancel button opens a confirm
 * dialog. Its confirm button turns on only after a timed countdown, and pressing it sends an
 * AccountDestroyRequest for the current uid. A completed request swaps in a second dialog that
 * cannot be closed by an outside touch. That dialog has its own countdown-gated button, which
 * clears the uid, posts a LogoutEvent and finishes. Both countdowns re-schedule themselves through
 * ThreadUtils.runDelayed and read the button field that the dialog builder stored, so each button
 * must be assigned before its countdown is started.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.BaseContentDialog;
import com.garrilix.wifi.view.ProgressDialog2;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccountDestroyRequest;
import unnamed.DelayedTask;
import unnamed.ResultCallback2;
import unnamed.ThreadUtils;

public class AboutActivity extends BaseActivity {

    TextView versionName;
    Context context;
    private Button rightBtn;
    /**
     * Remaining ticks for the confirm button; set to 5 by showDestroyDialog and decremented by
     * startCountdown.
     */
    private int countdown;
    private BaseContentDialog destroyDialog;
   private long startTime;
    private Button exitBtn;
    private int exitCountdown;

    /**
     * Re-schedules itself once a second while exitCountdown is at least 0, so a start value of 5
     * gives six delayed steps (5,4,3,2,1,0) before the check sees -1 and enables exitBtn, about
     * six seconds in all.
     */
    private void startExitCountdown() {
        if (exitCountdown >= 0) {
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    exitCountdown--;
                    startExitCountdown();
                }
            }, 1000);
        } else {
            if (exitBtn != null) {
                exitBtn.setEnabled(true);
            }
        }
    }

    /**
     * Builds the confirm dialog, which can be cancelled by an outside touch. The left button only
     * dismisses it. The right button stays disabled until startCountdown finishes, then calls
     * destroyAccount.
     */
    private void showDestroyDialog(){
        destroyDialog = new BaseContentDialog(this, true);
        destroyDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_destroy_account, null);
        Button leftBtn = (Button) view.findViewById(R.id.leftBtn);
        rightBtn = (Button) view.findViewById(R.id.rightBtn);
        rightBtn.setEnabled(false);
        countdown = 5;
        startCountdown();


        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyDialog.dismiss();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyAccount();
            }
        });
        destroyDialog.setCustomView(view);
        destroyDialog.show();
    }

    /**
     * Same self-scheduling countdown as startExitCountdown: from 5 it takes six one-second delays
     * before rightBtn is enabled; the null check covers a run that ends before the button exists.
     */
    private void startCountdown() {
        if (countdown >= 0) {
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    countdown--;
                    startCountdown();
                }
            }, 1000);
        } else {
            if (rightBtn != null) {
                rightBtn.setEnabled(true);
            }
        }
    }

    /**
     * Sends the cancellation request for the uid held by UidManager; startTime is taken only for
     * the debug log.
     */
    private void destroyAccount(){

        new ProgressDialog2(this.context, "正在注销...", false, true);
        startTime = System.currentTimeMillis();
        LogUtils.logDebug("AboutActivity","Time Start" + startTime);
        new AccountDestroyRequest(new ResultCallback2() {
            @Override
            public void onSuccess(String jsonObject) {
                // The callback can arrive after the user has left the screen, so it returns
                // instead of showing a dialog or toast on a closing activity.
                if (isFinishing() || isDestroyed()){
                    return;
                }

                // Only a non-empty body containing "timeout" counts as completed here; any other
                // body, including null or empty, shows a network-failure toast asking the user to
                // retry.
                if (!TextUtils.isEmpty(jsonObject) && jsonObject.contains("timeout")) {
                    showExitDialog();
                }else {
                    ToastUtils.showShort("网络连接失败，请重试...");
                }

            }

            @Override
            public void onFailure(int code, String error) {
                if (isFinishing() || isDestroyed()){
                    return;
                }
                // A failure callback carrying code 200 is also treated as a completed
                // cancellation; every other code shows the error text as a toast.
                if (code == 200) {
                    showExitDialog();
                }else{
                    ToastUtils.showShort(error);
                }

            }
        }).request(UidManager.getInstance().getUid());
    }


    private void initStatusBar(){
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    /**
     * The confirm dialog is closed first so that only the exit dialog stays on screen; this one
     * cannot be closed by touching outside.
     */
    private void showExitDialog(){
        if (destroyDialog != null){
            destroyDialog.dismiss();
        }
        BaseContentDialog dialog = new BaseContentDialog(this, false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.dialog_destroy_account_exit, null);
        exitBtn = (Button) view.findViewById(R.id.exitBtn);
        exitBtn.setEnabled(false);
        exitCountdown = 5;
        startExitCountdown();

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The uid is cleared before LogoutEvent(true) is posted and the activity finishes,
                // so anything reacting to the event after this point finds no stored uid.
                UidManager.getInstance().clearUid();
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        initStatusBar();

        // context must be set here, before any click, because both dialog builders pass it to
        // View.inflate.
        context = this;

        ImageView exit = (ImageView)findViewById(R.id.about_back);
        Button destroyAccountBtn = (Button) findViewById(R.id.destroyAccountBtn);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        destroyAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDestroyDialog();
            }
        });
        versionName = (TextView)findViewById(R.id.soft_versionName);
        // The label is prefixed with "版本: " ("Version: ") and followed by the name from
        // DensityUtils2.getAppVersionName.
        versionName.setText("版本: " + DensityUtils2.getAppVersionName(context));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
