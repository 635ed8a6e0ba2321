/*
 * Shows a network-speed overlay on top of other apps through WindowManager, as either a small
 * speed view or a larger view, from one lazily created singleton. toggleWindow builds one shared
 * LayoutParams, removes whichever view is not wanted, adds the wanted one and gives it drag
 * handling or double-tap switching depending on the Hawk flag "SP_LOC". updateSpeed writes
 * formatted rates into text views that toggleWindow(0) looks up, so showWindow has to run first;
 * before that it does nothing. Clicking either view opens WelcomeActivity, but only while
 * AppApplication.startedActivityCount is zero.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;

public class FloatWindowManager {

    private static FloatWindowManager instance;
    /**
     * The pattern "0" prints whole numbers using DecimalFormat's default half-even rounding, so
     * 1.5 prints as "2" and 2.5 also prints as "2".
     */
    private DecimalFormat speedFormat = new DecimalFormat("0");
    /**
     * Cached by getWindowManager from the first context it receives.
     */
    private WindowManager windowManager;
    /**
     * Built once and shared by both views; dragging writes into it, so a view added after a toggle
     * appears where the previous view was left.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Stay null until toggleWindow(0) runs, and updateSpeed returns early while either one is
     * null.
     */
    private TextView upSpeedView;
    private TextView downSpeedView;
    private FloatLayout wlanView;
    private FloatLayout mobileView;

    /**
     * Mobile-network byte counters taken by updateTrafficBase.
     */
    private long mobileRxBytes = 0;
    private long mobileTxBytes = 0;

    /**
     * Time of the last ACTION_UP in double-tap mode, shared by whichever view has those listeners.
     */
    private long lastClickTime = 0L;

    /**
     * The second null check inside the class lock stops two racing first calls from each building
     * an instance.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * The Hawk flag "SP_BG" picks the transparent background over the normal one; API 21 and later
     * load it with Context.getDrawable, older levels with Resources.getDrawable.
     */
    private Drawable getWindowBackground(Context context) {
        int resID;
        if (Hawk.get("SP_BG", false)) {
            resID = R.drawable.trans_bg;
        } else {
            resID = R.drawable.float_bg;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(resID);
        } else {
            return context.getResources().getDrawable(resID);
        }
    }

    /**
     * Makes the view follow the finger and still lets short taps reach the click listener
     * registered below.
     */
    private void setupDragListener(WindowManager windowManager, final Context context, final FloatLayout inputView, final int type){
        inputView.setOnTouchListener(new View.OnTouchListener() {
            int startRawX, startRawY, startParamX, startParamY;
            float lastX = 0;
            float lastY = 0;
            float moveX = 0;
            float moveY = 0;
            long downTime = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The window moves by the finger's screen delta since ACTION_DOWN, added
                        // to where the window stood then: a down at raw (100,500) with params at
                        // (0,800), followed by a move to (130,520), gives params (30,820).
                        int movedX = (int) event.getRawX() - startRawX;
                        int movedY = (int) event.getRawY() - startRawY;
                        layoutParams.x = startParamX + movedX;
                        layoutParams.y = startParamY + movedY;
                        if (windowManager != null) {
                            windowManager.updateViewLayout(inputView, layoutParams);
                        }
                        // Adds up the absolute per-event change in view-local coordinates, which
                        // ACTION_UP uses to tell a drag from a tap.
                        moveX += Math.abs(event.getX() - lastX);
                        moveY += Math.abs(event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                        // 拦截
                        return true;

                    case MotionEvent.ACTION_DOWN:
                        startRawX = (int) event.getRawX();
                        startRawY = (int) event.getRawY();
                        startParamX = layoutParams.x;
                        startParamY = layoutParams.y;
                        lastX = event.getX();
                        lastY = event.getY();
                        // Clears the totals and starts the timer on each new touch. Returning
                        // false lets the view's own handling see the press, which it needs in
                        // order to fire onClick later.
                        moveX = 0; moveY = 0; downTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        // A touch that lasts over 200 ms and moves over 20 px on either axis
                        // returns true, so no click fires. A 30 px drag finished in 150 ms returns
                        // false and still reaches onClick.
                        long moveTime = System.currentTimeMillis() - downTime;
                        LogUtils.logError("FloatWindowManager", "moveX = " + moveX + " moveY = " + moveY + " moveTime = " + moveTime);
                        // move的距离>x 或 y且事件>200ms - 不触发点击事件
                        if (moveTime > 200 && ((moveX > 20) || (moveY > 20))) {
                            return true;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            // Does nothing while any of the app's activities is started.
            @Override
            public void onClick(View view) {
                if(AppApplication.startedActivityCount>0) return;
                try {
                    if (context != null) {

                        // Holds the time of the last click that carried the JumpPage extra; 0
                        // means there has been no such click yet.
                        long lastXFCTime = Hawk.get("KEY_XFC_CLICKED", 0L);

                        Intent intent = new Intent(context, WelcomeActivity.class);
                        // Needed because the context is not necessarily an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours. Only the first
                        // click in each three-hour window adds the JumpPage extra and resets the
                        // stamp; later clicks in that window open WelcomeActivity without it.
                        if(System.currentTimeMillis() - lastXFCTime > 3 * 60 * 60 * 1000) {
                            intent.putExtra("JumpPage", HomeActivity.tabToSJJSFlag);
                            Hawk.put("KEY_XFC_CLICKED", System.currentTimeMillis());
                        }
                        context.startActivity(intent);
                        StatisticsUtils.getInstance().recordEvent(context, "count_click_xfq");
                    }
                } catch (Exception e) {
                    // A failure to start the activity is printed and not passed on to the caller.
                    e.printStackTrace();
                }
            }
        });
    }

    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * viewType 0 shows WlanFloatView and viewType 1 shows BigFloatWindowView. The other view is
     * removed and its field set to null, so at most one view is attached. If the chosen view
     * already exists, it is reused rather than added a second time.
     */
    private void toggleWindow(final Context context,final int viewType) {
        final WindowManager windowManager = getWindowManager(context);
        if (layoutParams == null) {
            layoutParams = createLayoutParams(context);

            // The window type is chosen by API level (O and later, N to N_MR1, older), and this
            // choice replaces the type set in createLayoutParams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        if (viewType == 0) {
            removeView2(context, mobileView);
            mobileView = null;
            if (wlanView == null) {
                wlanView = new WlanFloatView(context);
                Drawable dra = getWindowBackground(context);
                // Runs after the field is assigned, because setBackground skips null fields.
                setBackground(dra);
                // With "SP_LOC" set, the view gets double-tap switching in place of dragging. The
                // small view is bound with 1 and the big view with 0, so a double tap switches to
                // the other view.
                if(Hawk.get("SP_LOC", false)) {
                    bindClickListeners(context, wlanView, 1);
                } else {
                    setupDragListener(windowManager, context, wlanView, 1);
                }
                if(windowManager != null) {
                    windowManager.addView(wlanView, layoutParams);
                }
            }
            // 更新
            upSpeedView = wlanView.findViewById(R.id.tv_net_up);
            // These references are read again on each call so that updateSpeed writes into the
            // current small view.
            downSpeedView = wlanView.findViewById(R.id.tv_net_down);
            RelativeLayout flowLayout = wlanView.findViewById(R.id.flow_Lay);
            updateVisibility();
            refreshLayout();
        } else if (viewType == 1) {
            removeView2(context, wlanView);
            wlanView = null;
            if (mobileView == null) {
                mobileView = new BigFloatWindowView(context);
                Drawable dra = getWindowBackground(context);
                setBackground(dra);
                if(Hawk.get("SP_LOC", false)) {
                    bindClickListeners(context, mobileView, 0);
                } else {
                    setupDragListener(windowManager, context, mobileView, 0);
                }
                windowManager.addView(mobileView, layoutParams);
            }
            // 更新
            TextView mobileRxTV = mobileView.findViewById(R.id.tvMobileRx);
            TextView mobileTxTV = mobileView.findViewById(R.id.tvMobileTx);
            TextView wlanRxTV = mobileView.findViewById(R.id.tvWlanRx);
            TextView wlanTxTV = mobileView.findViewById(R.id.tvWlanTx);
        }
    }

    /**
     * Accepts null and then does nothing; the caller clears its own field afterwards.
     */
    private void removeView2(Context context, FloatLayout view) {
        if (view != null) {
            WindowManager windowManager2 = getWindowManager(context);
            windowManager2.removeView(view);
        }
    }

    /**
     * A second ACTION_UP within 300 ms of the previous one switches views and consumes the event.
     * Any other ACTION_UP records its time and returns false, so the first tap of a pair still
     * reaches onClick.
     */
    private void bindClickListeners(final Context context, FloatLayout inputView, final int viewType) {
        inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        long curClickTime = System.currentTimeMillis();
                        // Example: ACTION_UP events at 1000 ms and 1250 ms are 250 ms apart, so
                        // the second one toggles; a second one at 1400 ms (400 ms later) only
                        // records its time.
                        if(curClickTime - lastClickTime < 300) {
                            toggleWindow(context, viewType);
                            return true;
                        } else {
                            lastClickTime = curClickTime;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WelcomeActivity with the tabToLLFlag extra set to true, and only while no
                // activity is started.
                if(AppApplication.startedActivityCount>0) return;
                if (context != null) {
                    Intent intent = new Intent(context, WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(HomeActivity.tabToLLFlag, true);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL leave key input and outside touches to the
     * windows behind the overlay. Gravity START|TOP makes x and y offsets from the top-left
     * corner.
     */
    private WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager windowManager = getWindowManager(context);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int x = size.x;
        int y = size.y;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        int savedX = Hawk.get("SP_X", -1);
        int savedY = Hawk.get("SP_Y", -1);
        // The saved position from "SP_X"/"SP_Y" is used only when both are set (-1 means unset).
        // Otherwise x is the screen width and y is two-thirds of the height, so a 1080x2340
        // display gives (1080,1560).
        if(savedX != -1 && savedY != -1) {
            x = savedX;
            y = savedY;
        } else {
            x = x;
            y = y * 2 / 3;
        }

        params.x = x;
        params.y = y;

        return params;
    }

    /**
     * Treats the input as bytes per second: values from 1,048,576 up are shown in M/s and smaller
     * ones in K/s. For example, 3,000,000 becomes 2.86, printed as "3M/s", and 500 becomes 0.49,
     * printed as "0K/s".
     */
    private String formatSpeed(double bytes) {
        if (speedFormat == null) {
            return "";
        }
        if (bytes >= 1024L * 1024) {
            return speedFormat.format(bytes / (1024 * 1024)) + "M/s";
        } else {
            return speedFormat.format(bytes / 1024) + "K/s";
        }
    }

    /**
     * Static and therefore shared; it applies only to the small view and is read again on each
     * toggle and each updateSpeed call.
     */
    public static boolean visible = false; // 只控制基础视图

    private void updateVisibility() {
        if (wlanView == null) {
            return;
        }
        if (visible) {
            wlanView.setVisibility(View.VISIBLE);
        } else {
            wlanView.setVisibility(View.GONE);
        }
    }

    public void showWindow(Context context) {
        // Always asks for the small view.
        LogUtils.logDebug("FloatWindowService", "--createWindow--");
        toggleWindow(context, 0);
    }

    public boolean isShowing() {
        // True while either view field is non-null, meaning a view is attached.
        return (mobileView != null || wlanView != null);
    }

    /**
     * Stores the mobile counters in the fields; the Wi-Fi figures are worked out as total minus
     * mobile inside this method.
     */
    public void updateTrafficBase() {
        mobileRxBytes = TrafficStats.getMobileRxBytes();
        mobileTxBytes = TrafficStats.getMobileTxBytes();

        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long totalTxBytes = TrafficStats.getTotalTxBytes();

        long wifiRxBytes = TrafficStats.getTotalRxBytes() - mobileRxBytes;
        long wifiTxBytes = TrafficStats.getTotalTxBytes() - mobileTxBytes;
    }

    /**
     * Returns early until toggleWindow(0) has found the text views, and updates visibility before
     * writing the text.
     */
    public void updateSpeed(long mSpeedUp, long mSpeedDown) {
        if (downSpeedView == null || upSpeedView == null) {
            return;
        }
        updateVisibility();
        refreshLayout();
        upSpeedView.setText(formatSpeed(mSpeedUp));
        downSpeedView.setText(formatSpeed(mSpeedDown));
    }

    /**
     * Applies the same drawable to whichever views exist, using setBackground from API 16 and
     * setBackgroundDrawable below that.
     */
    public void setBackground(Drawable dra) {
        if (mobileView != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                mobileView.setBackground(dra);
            } else {
                mobileView.setBackgroundDrawable(dra);
            }
        }
        if(wlanView != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                wlanView.setBackground(dra);
            } else {
                wlanView.setBackgroundDrawable(dra);
            }
        }
    }

    private void refreshLayout() {
    }
}
