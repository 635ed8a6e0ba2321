/*
 * Shows an inflated layout as a floating window through WindowManager, apart from this
 * FrameLayout's own view tree. Dragging moves the window with the finger. Releasing after a real
 * drag starts a self-reposting runnable that steps the window to the nearer side edge, while a tap
 * falls through to onClick, which posts a FloatWindowEvent on the default EventBus. An
 * OrientationEventListener sorts device tilt into quarter turns and animates the layout the
 * opposite way. setVisibility adds or removes the window, and only destroy disables the sensor
 * listener.
 */
package com.garrilix.wifi.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class FloatOpenPreView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    /**
     * Shared by the drag handler and the slide runnable; with LEFT|TOP gravity, x and y are the
     * window's left and top offsets on screen.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private Context context;
    /**
     * touchX and touchDownY are overwritten on each MOVE, while touchDownX and touchY keep the
     * DOWN point, so each opposite-named pair gives the drag distance on one axis.
     */
    private float touchX, touchY;
    private float touchDownX, touchDownY;
    private int slideStep;
    private Runnable slideRunnable;
    /**
     * Read in addRootViewToWindow; half of it picks the slide edge and the whole value is the
     * right-hand clamp.
     */
    private int screenWidth;
    private boolean isSliding;
    private OrientationEventListener orientationListener;
    private ObjectAnimator rotationAnimator; // 翻转动画
    /**
     * Last quarter turn applied, one of 0, 90, 180 or 270; starting at 0 means an upright first
     * reading animates nothing.
     */
    private int orientation = 0;

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * isAttachedToWindow exists from API 19; callers use it to add the view back before
     * updateViewLayout, which needs an attached view.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isRootViewAttached() {
        return rootView.isAttachedToWindow();
    }

    /**
     * 根据中心点位置,吸附/吸离到相应边缘
     *
     * @param x 拖拽当前中心点x坐标,即rawX
     */
    private void slideToEdge(int x) {
        // 以当前中心位置,判断左右侧
        if (x < screenWidth / 2) {
            // 左侧吸附
            slideStep = -80;
        } else {
            // 右侧吸附
            slideStep = 80;
        }
        // Set before the first step is posted. Steps run only while this is true, and
        // removeRootView clears it to stop a slide.
        isSliding = true;
        // The runnable is built once and reused. It runs on the UI thread that owns rootView and
        // re-posts itself, so only one slide is ever pending.
        if (slideRunnable == null) {
            slideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isSliding && windowManager != null) {
                        // Moves 80 px per 10 ms tick. Example with x = 250 sliding left: 170, 90,
                        // 10, then -70 is clamped to 0 and the slide ends after 4 ticks.
                        layoutParams.x += slideStep;
                        // Either clamp ends the chain. With screenWidth 1080, a release at rawX
                        // 700 is past the 540 midpoint, so x climbs by 80 from its drag value each
                        // tick until it is held at 1080.
                        if (layoutParams.x <= 0) {
                            // 吸附到左边缘
                            layoutParams.x = 0;
                            isSliding = false;
                        } else if (layoutParams.x >= screenWidth) {
                            // 吸附到右边缘,右中心位置 x 值为屏幕宽度
                            layoutParams.x = screenWidth;
                            isSliding = false;
                        }
                        if (!isRootViewAttached()) {
                            // 未载入view
                            windowManager.addView(rootView, layoutParams);
                        }
                        windowManager.updateViewLayout(rootView, layoutParams);
                        if (isSliding) {
                            // 每隔10毫秒刷新
                            rootView.postDelayed(this, 10);
                        }
                    }
                }
            };
        }
        // 开始滑动
        rootView.removeCallbacks(slideRunnable);
        // post runs the first step after the current touch event returns, starting from the window
        // position the drag left.
        rootView.post(slideRunnable);
    }

    /**
     * 旋转到指定角落
     */
    private void rotateToOrientation(int rotateOrientation) {
        if (rootView == null) {
            return;
        }
        if (orientation != rotateOrientation) {
            LogUtils.logDebug("FloatOpenPreView", "onOrientationChanged===" + rotateOrientation);
            orientation = rotateOrientation;
            // The layout turns against the tilt: 90 maps to -90, 270 to +90 and 180 to 180. Given
            // one value, ObjectAnimator starts from the current rotation, so each 300 ms turn
            // begins wherever the last one stopped.
            if (rotateOrientation == 90) {
                rotationAnimator = ObjectAnimator.ofFloat(rootView,
                        "rotation", -90f);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else if (rotateOrientation == 180) {
                rotationAnimator = ObjectAnimator.ofFloat(rootView,
                        "rotation", 180f);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else if (rotateOrientation == 270) {
                rotationAnimator = ObjectAnimator.ofFloat(rootView,
                        "rotation", 90f);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else {
                // 角度变为0
                rotationAnimator = ObjectAnimator.ofFloat(rootView,
                        "rotation", 0f);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            }
        }
    }

    private void initialize(Context context) {
        this.context = context;
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.float_open_pre_view, null);
        addRootViewToWindow();
        //初始化屏幕旋转监听
        orientationListener = new OrientationEventListener(this.context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int screenOrientation = 0;
                if (orientation == ORIENTATION_UNKNOWN) {
                    // 角度未知时按0处理
                    orientation = 0;
                }
                // Quadrants are centred on the right angles: above 315 or below 45 is 0, 45 to 134
                // is 90, 135 to 224 is 180, and 225 to 315 is 270, so a reading of 100 gives 90.
                if (orientation > 315 || orientation < 45) {
                    screenOrientation = 0;
                } else if (orientation >= 45 && orientation < 135) {
                    screenOrientation = 90;
                } else if (orientation >= 135 && orientation < 225) {
                    screenOrientation = 180;
                } else if (orientation >= 225 && orientation <= 315) {
                    screenOrientation = 270;
                }
                rotateToOrientation(screenOrientation);
            }
        };
        // 启用监听事件,检查是否可以检测到旋转事件
        if (orientationListener.canDetectOrientation()) {
            LogUtils.logDebug("FloatOpenPreView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            // 不支持旋转检测
            LogUtils.logDebug("FloatOpenPreView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addRootViewToWindow() {
        if (rootView == null) {
            return;
        }
        // setVisibility(VISIBLE) also runs this, so each call rebuilds the params, re-reads the
        // screen width and sets fresh listeners.
        screenWidth = ScreenUtils.getScreenWidth(context);
        layoutParams = new WindowManager.LayoutParams();
        // An Activity context gets an ordinary application window on that activity's manager; any
        // other context needs an overlay type chosen by SDK level, and Android O and later accept
        // only TYPE_APPLICATION_OVERLAY for app overlays.
        if (context instanceof Activity) {
            // 在Activity上显示时使用Activity的WindowManager
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            // 获取WindowManager服务
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        /*
         FLAG_NOT_FOCUSABLE 视图不会获得焦点
         FLAG_LAYOUT_IN_SCREEN 窗口大小全屏
         */
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The window starts at x equal to the screen width, the same x a rightward slide ends on,
        // and a quarter of the way down.
        layoutParams.x = screenWidth;
        layoutParams.y = ScreenUtils.getScreenHeight(context) / 4;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // An unconstrained measure gives the layout's natural size before attachment, which the
        // touch handler needs to centre the window on the finger.
        rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        //1.添加 rootView 到 WindowManager
        try {
            LogUtils.logError("FloatOpenPreView", "initView addView mRootLay ");
            // A failed add is only logged; later moves and slide ticks add the view again when it
            // is not attached.
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //2.设置触摸事件
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float curX = event.getRawX();
                float curY = event.getRawY();
                // 拖动后调整位置
                // 计算悬浮中心位置
                layoutParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //触摸屏幕时刻
                        touchX = curX;
                        touchDownY = curY;
                        touchDownX = curX;
                        touchY = curY;
                        break;
                    case MotionEvent.ACTION_UP:
                        //离开屏幕时刻
                        //判断按下和离开屏幕之间的距离,太近说明是想点击
                        if ((Math.abs(touchX - touchDownX) < 20.0f)
                                && (Math.abs(touchDownY - touchY) < 20.0f)) {
                            // The distances come from the last MOVE, not the UP point, so a
                            // release less than 20 px from the down point on both axes is a tap
                            // and keeps its UP for the click.
                            break;
                        }
                        //根据中心点位置,判断吸附方向
                        slideToEdge((int) curX);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //滑动屏幕时刻
                        touchX = curX;
                        touchDownY = curY;
                        //稍微移动一点就不看为滑动,防误触
                        //这里只有滑动的时候才需要调用
                        if ((Math.abs(touchX - touchDownX) > 20.0f)
                                || (Math.abs(touchDownY - touchY) > 20.0f)) {
                            // A new drag stops a slide still running, so its queued step sees
                            // isSliding false and ends.
                            isSliding = false;
                            if (!isRootViewAttached()) {
                                // UI未载入
                                windowManager.addView(rootView, layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                }
                // Returning false leaves the event to the view's own handling, which is what lets
                // onClick fire for a tap. The UP of a drag is handed on as a cancel.
                return false;
            }
        });
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new FloatWindowEvent is posted on each tap; what follows is up to its subscribers.
        FloatWindowEvent floatWindowEvent = new FloatWindowEvent();
        EventBus.getDefault().post(floatWindowEvent);
    }

    @Override
    public void setVisibility(int visibility) {
        // super.setVisibility is never called, so this FrameLayout's own visibility never changes;
        // any value other than VISIBLE removes the window.
        if (visibility == VISIBLE) {
            addRootViewToWindow();
        } else {
            removeRootView();
        }
    }

    public void removeRootView() {
        //3.如果悬浮窗存在就remove悬浮窗
        isSliding = false;
        if (windowManager != null && rootView != null) {
            try {
                // removeViewImmediate detaches at once; an IllegalArgumentException, as when the
                // view is no longer attached, is only logged.
                windowManager.removeViewImmediate(rootView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // A null manager makes further calls no-ops and stops slide ticks until
            // setVisibility(VISIBLE) assigns it again.
            windowManager = null;
        }
    }

    public void destroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        //4.清理掉悬浮窗
        try {
            removeRootView();
            LogUtils.logError("FloatOpenPreView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
