/*
 * Loading dialog for videos that shows a message and a Lottie animation, and closes itself after
 * 21 seconds through a SafeHandler message. Stopping the dialog or calling dismissSafely cancels
 * the animation, clears pending messages and dismisses. Key presses are kept away from the base
 * dialog handling.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;

import unnamed.SafeHandler;

public class VideoLoadingDialog extends BaseContentDialog implements SafeHandler.MessageListener {
    private TextView messageView;
    private String message = null;
    private boolean cancelable2 = false;
    private SafeHandler handler;
    private LottieAnimationView animationView;

    public VideoLoadingDialog(Context context, String message, boolean cancelable, boolean show) {
        super(context, true);
        this.message = message;
        this.cancelable2 = cancelable;
        if (show) {
            show();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            // Only message 101, the one scheduled in onCreate, dismisses the dialog.
            if (msg.what == 101) {
                dismissSafely();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable2);
        setContentView(R.layout.dialog_video_loading_layout);
        messageView = (TextView) findViewById(R.id.dialog_progress_message);
        animationView = (LottieAnimationView) findViewById(R.id.animation);
        if (message != null || "" != message) {
            messageView.setText(message);
        }
        handler = new SafeHandler(this);
        // Schedules the automatic dismissal 21 seconds after the dialog is created.
        handler.sendEmptyMessageDelayed(101, 21000L);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base Dialog handling, which tracks Back for dismissal, is skipped.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the pending timeout when the dialog stops, so the delayed message cannot fire
        // after that.
        dismissSafely();
    }

    public void dismissSafely() {
        // Both fields are nulled after cleanup, so repeated calls skip them. Any failure,
        // including one from dismiss, is caught and printed.
        try {
            if (animationView != null) {
                animationView.cancelAnimation();
                animationView = null;
            }
            Handler messageHandler = handler;
            if (messageHandler != null) {
                // A null token removes every pending callback and message, including the 101
                // timeout.
                messageHandler.removeCallbacksAndMessages(null);
                handler = null;
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
