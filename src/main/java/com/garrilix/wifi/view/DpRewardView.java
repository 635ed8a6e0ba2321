/*
 * Shows a floating red-packet button in its own window, lets the user drag it, slides it to the
 * nearer side of the screen after a drag, and turns it to follow the device orientation. A
 * circular progress bar calls onRewardTaskDone when it fills, which sets taskDone and plays the
 * Lottie animations. A click after that opens the reward dialog, and finishing that dialog shows a
 * reward video. onFetchSuccess and onFetchFail record the day's outcome, and todayDone then blocks
 * clicks and showView. initViews must run before addWindow or showView, since both use rootView,
 * and the moving flag is shared between the main thread and the snap thread.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import unnamed.AppConfigLoader;
import unnamed.DpRewardPresenter;
import unnamed.LifecycleCallback;
import unnamed.RewardDialogFragment;
import unnamed.RewardListener2;
import unnamed.RewardResultDialog;
import unnamed.RewardVideoPresenter;

/**
 * Serves as the progress bar's reward listener and as the click listener of its own root view.
 */
public class DpRewardView implements RewardListener2, View.OnClickListener {
    private ImageView redPacketImage;
    private View rootView;
    private FragmentActivity activity;
    private LottieAnimationView animationView;
    private CustomCircleProgressBar progressBar;
    /**
     * Raw screen coordinates of ACTION_DOWN. They are compared with lastTouchX and lastTouchY to
     * tell a tap from a drag.
     */
    private float downX, downY;
    private float lastTouchX, lastTouchY;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Read in addWindow. Its half is the side chooser in startEdgeSnap, and it is also the
     * right-hand clamp for snapping.
     */
    private int screenWidth;

    private Runnable moveRunnable;
    private LottieAnimationView guideAnimationView;
    private Context context;
    /**
     * Set only by onFetchSuccess. When true, clicks show a toast instead of a dialog and showView
     * returns at once.
     */
    private boolean todayDone;
    private RewardDialogFragment rewardDialog;
    private RewardResultDialog resultDialog;
    private DpRewardData rewardData;
    private String gold;
    private String redAmount;
    /**
     * Pixels added to layoutParams.x per snap step: -80 toward the left edge, 80 toward the right.
     */
    private int moveStep;
    /**
     * Volatile because the main thread writes it (touch down, hideView, removeView, clamping) and
     * the background snap loop reads it.
     */
    private volatile boolean moving;
    private Animator.AnimatorListener rewardAnimListener;
    /**
     * Gates the reward dialog in onClick. It is set when the bar fills or the fetch reports
     * completion, and cleared by updateMaxProgress, initViews and resetViews.
     */
    private boolean taskDone;
    private OrientationEventListener orientationListener;
    /**
     * Last angle passed to rotateView: 0, 90, 180 or 270. It starts at 0, so a first reading of 0
     * starts no animation.
     */
    private int orientation;

    /**
     * Only keeps the context. No view exists until initViews, which inflates the layout and adds
     * the window.
     */
    public DpRewardView(Context context, DpRewardPresenter presenter) {
        this.context = context;
    }

    /**
     * Animates only when the bucketed angle changes, and turns the view opposite to the device.
     * For example, 90 maps to -90 and 270 maps to 90, while 180 keeps 180 and anything else
     * returns to 0.
     */
    private void rotateView(int statusBar) {
        if (null == rootView) return;
        if (orientation != statusBar) {
            orientation = statusBar;
            if (statusBar == 90) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", -90);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (statusBar == 180) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 180);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (statusBar == 270) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 90);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 0);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            }
        }
    }


    /**
     * Latest rotation animator, kept so that destroy can cancel one still running.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Window position recorded after each snap step. addWindow reuses it when positive, so the
     * button reappears where it was left after hideView.
     */
    private int lastWindowX, lastWindowY;

    @TargetApi(19)
    private boolean isRootAttached() {
        // isAttachedToWindow needs API 19, hence the annotation.
        return rootView.isAttachedToWindow();
    }

    private boolean isActivityInvalid() {
        // activity stays null until showView first runs, so every method guarded by this does
        // nothing before that. isDestroyed needs API 17.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private void updateMaxProgress() {
        if (progressBar == null) return;
        // For example, a configured count of 5 gives a maximum of 30, and a count of 0 or less
        // falls back to 60 below.
        int maxProgress = AppConfigLoader.config.getRed_need_news_num() * 6;
        LogUtils.logError("DpRewardView", "maxProgress = " + maxProgress);
        if (maxProgress <= 0) {
            maxProgress = 60;
        }
        // Clearing taskDone means clicks are ignored until the bar reports full again under the
        // new maximum.
        taskDone = false;
        progressBar.setMaxProgress(maxProgress);
    }


    private void playRewardAnimation() {
        if (null == animationView) return;
        animationView.setVisibility(View.VISIBLE);
        animationView.enableMergePathsForKitKatAndAbove(true);
        animationView.loop(true);
        animationView.setImageAssetsFolder("dpreward");
        animationView.setAnimation("dp_reward.json");
        // The previous listener is removed so that repeated calls do not stack several listeners,
        // each resetting the progress on end.
        if (rewardAnimListener != null) {
            animationView.removeAnimatorListener(rewardAnimListener);
        }
        rewardAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (redPacketImage != null) {
                    redPacketImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (redPacketImage != null) {
                    redPacketImage.setVisibility(View.VISIBLE);
                }
                if (animationView != null) {
                    animationView.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        animationView.addAnimatorListener(rewardAnimListener);
        animationView.playAnimation();
    }

    private void startEdgeSnap(final int tempX) {
        // Chooses the direction by which half the finger was released in. With a width of 1080 the
        // midpoint is 540, so a release at x=300 moves left in steps of 80.
        int middleScreen = screenWidth / 2;
        if (tempX < middleScreen) {
            moveStep = -80;
        } else {
            moveStep = 80;
        }
        moving = true;
        // The same Runnable is reused, but each call starts a new thread. Setting moving to false
        // (hideView, removeView, a new touch) is the only way to stop a running loop early.
        if (moveRunnable == null) {
            // Created once on first use and then reused by every later snap thread.
            moveRunnable = new Runnable() {
                @Override
                public void run() {
                    while (moving) {
                        // The loop runs off the main thread, so each step is posted to the view and
                        // applied there. If the view or manager has been removed, the loop exits.
                        View view = rootView;
                        if (view != null && windowManager != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Steps can still be queued after the loop has stopped or the
                                    // view was removed, so each one checks again before it touches
                                    // the window.
                                    if (!moving || rootView == null || windowManager == null) {
                                        return;
                                    }
                                    layoutParams.x += moveStep;
                                    // Clamps at either bound and ends the loop. For example, from
                                    // x=500 moving left, the positions are 420, 340, 260, 180, 100
                                    // and 20, then 0 on the seventh step.
                                    if (layoutParams.x <= 0) {
                                        layoutParams.x = 0;
                                        moving = false;
                                    } else if (layoutParams.x >= screenWidth) {
                                        layoutParams.x = screenWidth;
                                        moving = false;
                                    }
                                    // updateViewLayout needs an attached view, so a detached root
                                    // is added first.
                                    if (!isRootAttached()) {
                                        windowManager.addView(rootView, layoutParams);
                                    }
                                    windowManager.updateViewLayout(rootView, layoutParams);
                                    // Saves the position so a later addWindow puts the button back
                                    // here.
                                    lastWindowX = layoutParams.x;
                                    lastWindowY = layoutParams.y;
                                }
                            });
                        } else {
                            break;
                        }
                        // The 10 ms pause paces the slide at roughly 80 px per 10 ms. It also
                        // limits how many steps pile up in the view's queue.
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
        }
        new Thread(moveRunnable).start();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void addWindow() {
        // A non-null window manager means the view is already added. hideView and removeView null
        // it so the next call adds the view again.
        if (windowManager != null) {
            return;
        }
        screenWidth = ScreenUtils.getScreenWidth(context);
        layoutParams = new WindowManager.LayoutParams();
        // An Activity context uses that activity's own window manager with an application window
        // type. Any other context gets an overlay type chosen by SDK level.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // On a 1080x1920 screen with no saved position, this places the button at x=36 and y=1280.
        layoutParams.x = lastWindowX > 0 ? lastWindowX : screenWidth / 30;
        layoutParams.y = lastWindowY > 0 ? lastWindowY : (ScreenUtils.getScreenHeight(context) * 2 / 3);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Measuring with unspecified specs gives getMeasuredWidth and getMeasuredHeight values
        // that the touch handler can use before any layout pass.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        try {
            Log.e("DpRewardView", "initView addView mRootLay mContext = " + context);
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DpRewardView", "initView addView Exception  e = " + e.getMessage());
            // Nulling the manager lets the next addWindow retry the add. The touch and click
            // listeners below are still attached.
            windowManager = null;
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                // Every event re-centers layoutParams on the finger, 25 px above its center. The
                // result is only applied to the window on ACTION_MOVE.
                layoutParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch stops any running snap loop.
                        moving = false;
                        lastTouchX = x;
                        lastTouchY = y;
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastTouchX = x;
                        lastTouchY = y;
                        // Movement under 20 px on both axes leaves the window in place, so small
                        // jitters during a tap do not move it.
                        if (Math.abs(lastTouchX - downX) > 20 || Math.abs(lastTouchY - downY) > 20) {
                            if (!isRootAttached()) {
                                windowManager.addView(rootView, layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);  //刷新显示
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Returning false on a tap lets the view's own touch handling go on and
                        // deliver the click to onClick.
                        if (Math.abs(lastTouchX - downX) < 20 && Math.abs(lastTouchY - downY) < 20) {
                            return false;
                        }
                        startEdgeSnap((int) x);
                        // After a drag, the event is turned into a cancel before the view handles
                        // it, so releasing the finger does not also count as a click.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                }
                return false;
            }
        });
        rootView.setOnClickListener(this);
        // The view may be re-added after the bar already filled, so the completion animations are
        // started again.
        if (taskDone) {
            playRewardAnimation();
            playGuideAnimation();
        }
    }

    private void playGuideAnimation() {
        if (null == guideAnimationView) return;
        // The guide animation loops until resetViews cancels it. Each call adds another listener
        // whose callbacks do nothing.
        guideAnimationView.setVisibility(View.VISIBLE);
        guideAnimationView.enableMergePathsForKitKatAndAbove(true);
        guideAnimationView.loop(true);
        guideAnimationView.setImageAssetsFolder("rewardguide");
        guideAnimationView.setAnimation("reward_guide.json");
        guideAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        guideAnimationView.playAnimation();
    }

    private void showRewardDialog() {
        if (isActivityInvalid()) {
            return;
        }
        // The dialog appears only when AppStateUtils allows it, so a click can silently do nothing
        // here.
        if (AppStateUtils.shouldShowRewardDialog()) {
            // The dialog instance is reused. It is shown again only if it was created here just
            // now or is not currently showing.
            if (rewardDialog == null) {
                rewardDialog = RewardDialogFragment.newInstance();
                rewardDialog.show(activity.getSupportFragmentManager(), "RewardDialog");
            } else if (!rewardDialog.isShown()) {
                rewardDialog.show(activity.getSupportFragmentManager(), "RewardDialog");
            }
            // The callback is replaced on each call. When the dialog finishes, a reward video
            // follows.
            rewardDialog.setListener(new LifecycleCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    showVideoAd();
                }
            });
        }
    }

    private void showVideoAd() {
        if (isActivityInvalid()) {
            return;
        }
        // The video presenter needs an Activity, so any other context skips the video.
        if (context instanceof Activity) {
            RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
            presenter.setPosition(GoldEvent.POSITION_DP_REWARD_VIEW, "", "");
            presenter.setRewardCallback(null);
            presenter.showRewardVideo(16000, (Activity) context, false);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.logError("DpRewardView", "isTaskDone = " + taskDone + " isTodayDone = " + todayDone);
        // todayDone is checked before taskDone, so after the day's task is complete every click
        // shows the toast.
        if (todayDone) {
            ToastUtils.showShort("\u4eca\u5929\u7684\u5956\u52b1\u4efb\u52a1\u5df2\u5b8c\u6210\uff01");
            return;
        }
        if (!taskDone) {
            return;
        }
        showRewardDialog();
    }

    public void onFetchSuccess(DpRewardData data, String msg) {
        if (isActivityInvalid()) {
            return;
        }
        if (data == null) return;
        // Keeps the fetched data, which showResultDialog later passes to the result dialog.
        rewardData = data;
        gold = data.getGold();
        redAmount = data.getRedAmount();
        taskDone = false;
        // Stores a true flag under this key on every successful non-null fetch, finished or not.
        Hawk.put("KEY_VIDEO_RED_JIANG_LI_FINISH", Boolean.TRUE);
        // Resets the bar maximum and taskDone before the finish state is applied.
        updateMaxProgress();
        if (data.isFinish()) {
            taskDone = true;
            todayDone = true;
            ToastUtils.showShort("\u4eca\u5929\u7684\u5956\u52b1\u4efb\u52a1\u5df2\u5b8c\u6210\uff01");
            // removeView drops rootView. Since todayDone is now true, showView returns before it
            // would try to add the window again.
            removeView();
        } else {
            todayDone = false;
        }
        Log.e("DpRewardView", "onFetchSuccess money = " + redAmount + " msg = " + gold + " isTodayDone = " + todayDone);
    }

    public void onFetchFail(String msg) {
        if (isActivityInvalid()) {
            return;
        }
        // A "done" failure hides the button and sets taskDone, but todayDone stays false, so
        // showView still runs.
        if ("done".equals(msg)) {
            if (rootView != null) rootView.setVisibility(View.GONE);
            taskDone = true;
            // Records today's date under this key.
            Hawk.put("KEY_DP_REWARD", DailyRecordUtils.getTodayDate());
            ToastUtils.showShort("\u4eca\u5929\u7684\u5956\u52b1\u4efb\u52a1\u5df2\u5b8c\u6210\uff01");

        }
        Log.e("DpRewardView", "onFetchFail " + msg);
    }

    public void hideView() {
        try {
            Log.e("DpRewardView", "hideView  mWindowManager = " + windowManager + " mRootView = " + rootView);
            moving = false;
            // Unlike removeView, this keeps rootView, so showView can add the same view to another
            // activity's window.
            if (windowManager != null && rootView != null) {
                windowManager.removeViewImmediate(rootView);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DpRewardView", "hideView Exception = " + e.getMessage());
        }
    }

    public void destroy() {
        // The orientation listener is stopped first so that no new rotation starts after the
        // animator is cancelled.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        try {
            removeView();
            LogUtils.logError("DpRewardView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showResultDialog() {
        if (isActivityInvalid()) {
            return;
        }
        // Follows the same gating and reuse pattern as showRewardDialog, but uses the result
        // dialog and rewardData.
        if (AppStateUtils.shouldShowResultDialog()) {
            if (resultDialog == null) {
                resultDialog = RewardResultDialog.newInstance();
                resultDialog.showReward(activity.getSupportFragmentManager(), "ResultDialog", rewardData);
            } else if (!resultDialog.isShowing()) {
                resultDialog.showReward(activity.getSupportFragmentManager(), "ResultDialog", rewardData);
            }
        }
    }

    public void removeView() {
        moving = false;
        // rootView is dropped along with the manager, so initViews must run again before this view
        // can be shown.
        if (windowManager != null && rootView != null) {
            windowManager.removeViewImmediate(rootView);
            rootView = null;
            windowManager = null;
        }
    }

    public void initViews(Bundle savedInstanceState) {
        if (context == null) return;
        // The layout is inflated without a parent because the root goes straight into
        // WindowManager through addWindow.
        rootView = LayoutInflater.from(context).inflate(R.layout.game_add_gold_view, null);
        redPacketImage = (ImageView) rootView.findViewById(R.id.red_packet_img);
        animationView = (LottieAnimationView) rootView.findViewById(R.id.animation_view);
        guideAnimationView = (LottieAnimationView) rootView.findViewById(R.id.animation_guide);
        progressBar = (CustomCircleProgressBar) rootView.findViewById(R.id.progressbar);
        updateMaxProgress();
        // The progress bar reports back through onRewardTaskDone once it fills.
        progressBar.setRewardListener(this);
        taskDone = false;
        // Adds the window with the constructor's context. showView later swaps in an activity's
        // window when the activity changes.
        addWindow();
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN, reported for example when the device lies flat, is treated
                // as upright.
                if (orientation == ORIENTATION_UNKNOWN) {
                    orientation = 0;
                }
                int statusBar = 0;

                // Angles below 45 or above 315 stay 0.
                if ((orientation <= 315) && (orientation >= 45)) {
                    if (orientation >= 45 && orientation < 135) {
                        statusBar = 90;
                    } else if (orientation >= 135 && orientation < 225) {
                        statusBar = 180;
                    } else if (orientation >= 225 && orientation <= 315) {
                        statusBar = 270;
                    }
                }
                rotateView(statusBar);
            }
        };
        // Sensor updates are requested only when the device can report orientation, otherwise the
        // button never rotates.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.logDebug("DpRewardView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.logDebug("DpRewardView", "Cannot detect orientation");
            orientationListener.disable();
        }

    }

    /**
     * Returns the button to its idle look: red packet visible, progress at zero, and both
     * animations hidden and stopped. It also clears taskDone.
     */
    public void resetViews() {
        taskDone = false;
        if (redPacketImage != null) {
            redPacketImage.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (animationView != null) {
            animationView.setVisibility(View.GONE);
            animationView.loop(false);
            animationView.cancelAnimation();
        }
        if (guideAnimationView != null) {
            guideAnimationView.setVisibility(View.GONE);
            guideAnimationView.loop(false);
            guideAnimationView.cancelAnimation();
        }
    }

    @Override
    public void onRewardTaskDone() {
        LogUtils.logError("DpRewardView", " isTaskDone = " + taskDone);
        taskDone = true;
        playGuideAnimation();
        playRewardAnimation();
    }

    public void showView(FragmentActivity currentActivity) {
        Log.d("DpRewardView", "showView isTodayDone = " + todayDone + " activity = " + currentActivity + " mPreActivity = " + activity);
        if (todayDone) {
            return;
        }
        try {
            // For a new activity, the window is removed from the old activity's manager and the
            // context is swapped, so addWindow uses the new activity's manager. A null argument
            // throws here and is swallowed by the catch.
            if (!currentActivity.equals(activity)) {
                hideView();
                activity = currentActivity;
                context = currentActivity;
            }
            addWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
