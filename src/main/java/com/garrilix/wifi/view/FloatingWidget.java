/*
 * Moves an image diagonally across the screen, bouncing off the edges, by rewriting its
 * RelativeLayout margins. A java.util.Timer ticks every refreshInterval ms and posts
 * updatePosition through a main-looper Handler. Each tick steps the right and bottom edges 2 px
 * and flips a direction flag at a bound. withActivity must supply the screen size first, or the
 * view just stays at the top-left. dismiss hides the view and stops the ticks until reset, and
 * detach and reattach pause and resume the timer.
 */
package com.garrilix.wifi.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garrilix.wifi.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingWidget extends AppCompatImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int screenHeight;
    private int screenWidth;
    /**
     * Both start false, so the first ticks move right and down.
     */
    private boolean movingLeft;
    private boolean movingDown;
    private int refreshInterval=10;
    private Timer timer;
    private boolean dismissed;
    /**
     * Set by onMeasure and used as the lowest value the right and bottom edges may reach.
     */
    private int measuredWidth;
    private int measuredHeight;
    private boolean visible;
    /**
     * Lets startTimer keep a single Timer; every later tick's call returns at once.
     */
    private boolean timerRunning;
    private int moveStep=2;

    public FloatingWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    private void updatePosition() {
        // A tick posted before dismiss lands here and hides the view again.
        if (dismissed) {
            setVisibility(GONE);
            visible = false;
            stopTimer();
            return;
        }
        setVisibility(VISIBLE);
        visible = true;
        int x,y,visibleRight,bottom;
        if (screenHeight!=0&&screenWidth!=0) {
            // Positions are taken from the last layout pass. With screenWidth 1080 and right at
            // 1079 moving right, 1081 is past 1080, so x clamps to 1080 and movingLeft flips;
            // later ticks step left.
            visibleRight=getRight();
            bottom=getBottom();
            if (movingLeft) {
                if (visibleRight-moveStep<measuredWidth) {
                    x=measuredWidth;
                    movingLeft=false;
                }else{
                    x=visibleRight-moveStep;
                }
            } else {
                if (visibleRight+moveStep>screenWidth) {
                    x=screenWidth;
                    movingLeft=true;
                }else{
                    x=visibleRight+moveStep;
                }
            }
            if (movingDown) {
                if (bottom-moveStep<measuredHeight) {
                    y=measuredHeight;
                    movingDown=false;
                }else{
                    y=bottom-moveStep;
                }
            } else {
                if (bottom+moveStep>screenHeight) {
                    y=screenHeight;
                    movingDown=true;
                }else{
                    y=bottom+moveStep;
                }
            }
            int l=x-measuredWidth;
            int t=y-measuredHeight;
            int r=x;
            int b=y;
            try {
                // The cast needs a RelativeLayout parent; any exception here ends the animation
                // through dismiss.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                if (layoutParams != null) {
                    // Only the left and top margins place the view: x and y minus its size.
                    layoutParams.setMargins(l, t, 0, 0);
                    setLayoutParams(layoutParams);
                }
            }catch (Exception e){
                dismiss();
                e.printStackTrace();
            }
        } else {
            layout(0,0,measuredWidth,measuredHeight);
        }
        startTimer();
    }

    private void startTimer() {
        if(timerRunning){
            return;
        }
        LogUtils.logDebug("FloatingWidget","countdown== startTime");
        timerRunning = true;
        timer = new Timer();
        // The task runs on the Timer thread, so it only posts; updatePosition then changes the
        // view on the main thread.
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePosition();
                        }
                    });
                }
            }
        };
        // The period is read here, so setSpeed takes effect at the next start; schedule rejects a
        // period of zero or less.
        timer.schedule(timertask, 0, refreshInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (visible && !dismissed) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        // Drops ticks already posted so none run after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Sizes the parent does not fix default to 100×64 dp; these become both the measured size
        // and the movement bounds.
        if (widthMode == MeasureSpec.EXACTLY) {
            //计算自定义的view宽高，这里有三种计算模式，这里以宽为例
            //1、AT_MOST 对应 wrap_content
            //2、EXACTLY 对应 精确值或match_parent
            //3、UNSPECIFIED 父窗体对自View没有限制
            //这里就是 当前自view的宽 为父容器指定的值
            measuredWidth = widthSize;
        } else {
            measuredWidth = dpToPx(100);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = dpToPx(64);
        }
        //必须调用该方法设置宽高，否则报错


        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Without this call both screen sizes stay 0 and updatePosition never moves the view.
     */
    public FloatingWidget withActivity(Activity activity) {
        if(activity!=null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    screenWidth = displayMetrics.widthPixels;
                    screenHeight = displayMetrics.heightPixels;
                }
            }
        }
        return this;
    }

    public void stopTimer(){
        timerRunning=false;
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer=null;
        }
    }

    public void show() {
        if(visible) return;
        updatePosition();
    }

    public void dismiss() {
        refreshInterval=10;
        dismissed = true;
        visible = false;
        setVisibility(GONE);
        stopTimer();
    }

    /**
     * Multiplies the current period by 11 minus speed: speed 10 keeps 10 ms and speed 1 gives 100
     * ms. Calls compound, so two calls with speed 9 give 40 ms until reset or dismiss restores 10.
     */
    public FloatingWidget setSpeed(int speed) {
        refreshInterval*=(11-speed);
        return this;
    }

    public int dpToPx(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void reset() {
        this.refreshInterval=10;
        dismissed=false;
    }
}
