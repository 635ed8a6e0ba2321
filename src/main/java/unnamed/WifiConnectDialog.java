/*
 * Shows a modal dialog that tracks a WiFi connection as a list of steps, each row drawn with a
 * tick, an error mark or a spinning icon by its state. Binding a row can also settle the header. A
 * done step 4 or 14 marks success, and a failed step 3 marks a wrong password; each sets
 * resultState and the button text. A click on the button passes resultState to connectCallback and
 * dismisses. Callers hand over rows with showWithData before the view exists and with updateData
 * afterwards. Showing falls back to a reflective, state-loss-tolerant add when the normal show
 * throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 链接wifi进度dialog
 * 链接wifi过程中展示步骤完成情况
 */
public class WifiConnectDialog extends DialogFragment implements View.OnClickListener {

    private Activity activity;
    /**
     * Rows to show; set by showWithData before the view exists or by updateData later, and read
     * only when setupAdapter builds a new adapter.
     */
    private List<WiFiStateBean> wifiStates;
    private BaseListAdapter<WiFiStateBean> adapter;
    private RecyclerView recyclerView;

    /**
     * True from initViews until dismissal, as reported by isViewReady.
     */
    private boolean viewReady;

    /**
     * Stays 0 until a result row binds, so a click before that reports success.
     */
    private int resultState = 0; //0成功 1密码错误
    private LottieAnimationView stateAnimView;
    private ImageView resultIv;
    private TextView stateTv, connClickTv;
    /**
     * Receives resultState when the connect text is clicked.
     */
    private ProgressListener2 connectCallback;
    private ImageView closeImage;
    /**
     * 当前是否点击连接，还是尝试连接
     */
    private boolean isRetrying = false;
    /**
     * Built once by startLoadingAnimation and attached to the icon of each row still pending.
     */
    private RotateAnimation rotateAnimation;

    public static WifiConnectDialog newInstance() {
        WifiConnectDialog wifiConnectDialog = new WifiConnectDialog();
        Bundle args = new Bundle();
        wifiConnectDialog.setArguments(args);
        return wifiConnectDialog;
    }

    /**
     * The rotation is a linear 800 ms turn around the view's center that repeats without end. The
     * Lottie header loops wifi_conn.json with images from the wifi_conn asset folder and is
     * started only when it is not already playing.
     */
    private void startLoadingAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            //整个动画的持续时间ms
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            //动画开始前的延迟时间
            rotateAnimation.setStartOffset(10);
        }
        if (stateAnimView != null && !stateAnimView.isAnimating()) {
            stateAnimView.setVisibility(View.VISIBLE);
            stateAnimView.loop(true);
            stateAnimView.setImageAssetsFolder("wifi_conn");
            stateAnimView.setAnimation("wifi_conn.json");
            stateAnimView.playAnimation();
        }
    }

    /**
     * Relies on showWithData having stored its values first: the header text follows isRetrying,
     * and setupAdapter binds wifiStates.
     */
    private void initViews(View view) {
        viewReady = true;
        resultIv = (ImageView) view.findViewById(R.id.resultIv);
        stateAnimView = (LottieAnimationView) view.findViewById(R.id.stateLav);
        stateTv = (TextView) view.findViewById(R.id.wifiStateTv);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        connClickTv = (TextView) view.findViewById(R.id.connClickTv);
        closeImage = (ImageView) view.findViewById(R.id.closeIv);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        connClickTv.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        if (isRetrying) {
            stateTv.setText("正在尝试连接");
        } else {
            stateTv.setText("正在连接中");
        }

        startLoadingAnimation();
        setupAdapter();
    }

    /**
     * True once the host is gone or finishing or the fragment is no longer added, so binding skips
     * rows that would touch a closed screen.
     */
    private boolean isUnavailable() {
        return activity == null || activity.isDestroyed() || activity.isFinishing()
                || !isAdded() || isDetached();
    }

    /**
     * A new adapter is built on every call over the current list, so updateData rebinds every row.
     * It needs recyclerView, which exists only after initViews.
     */
    private void setupAdapter() {
        adapter = new BaseListAdapter<WiFiStateBean>(activity, R.layout.item_wifi_state, wifiStates) {
            @Override
            public void convert(ViewHolder holder, final WiFiStateBean item, int position) {
                if (isUnavailable()) return;
                TextView contentTv = (TextView) holder.findViewById(R.id.contentTv);
                ImageView stateIv = (ImageView) holder.findViewById(R.id.stateIv);
                contentTv.setText(item.getContent());
                // State 1 is done, 2 is failed and any other value is still running, judged per
                // row as it binds.
                if (item.getState() == 1) {
                    stateIv.clearAnimation();
                    stateIv.setImageResource(R.mipmap.icon_wifi_gou);

                    //id 为 4 或 14 的步骤成功即视为连接成功
                    if (item.getId() == 4 || item.getId() == 14) {
                        // A done success step swaps the animated header for the success image and
                        // turns the button into the start-browsing action.
                        resultState = 0;
                        if (stateTv != null) {
                            stateTv.setText("WiFi连接成功");
                        }
                        if (connClickTv != null) {
                            connClickTv.setEnabled(true);
                            connClickTv.setText("开始上网");

                        }
                        if (resultIv != null && stateAnimView != null) {
                            stateAnimView.pauseAnimation();
                            stateAnimView.setVisibility(View.INVISIBLE);
                            resultIv.setVisibility(View.VISIBLE);
                            resultIv.setImageResource(R.mipmap.icon_wifi_result_success);
                        }
                    }

                } else if (item.getState() == 2) {
                    // Only a failed step 3 counts as a wrong password: the header says so, the
                    // button offers re-entry and the close icon appears. Other failed steps change
                    // only their own icon.
                    stateIv.clearAnimation();
                    stateIv.setImageResource(R.mipmap.icon_wifi_error);
                    if (item.getId() == 3) {
                        resultState = 1;
                        if (stateTv != null) {
                            stateTv.setText("密码验证失败");
                        }
                        if (connClickTv != null) {
                            connClickTv.setEnabled(true);
                            connClickTv.setText("重新输入");
                        }
                        if (closeImage != null) {
                            closeImage.setVisibility(View.VISIBLE);
                        }
                        if (resultIv != null && stateAnimView != null) {
                            stateAnimView.pauseAnimation();
                            stateAnimView.setVisibility(View.INVISIBLE);
                            resultIv.setVisibility(View.VISIBLE);
                            resultIv.setImageResource(R.mipmap.icon_wifi_result_error);
                        }
                    }

                } else {
                    // Pending rows spin with the shared rotation, which is cleared once the row
                    // turns done or failed.
                    stateIv.setImageResource(R.mipmap.wifi_icon_quan);
                    stateIv.setAnimation(rotateAnimation);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both the connect text and the close icon lead here. Only the connect text reports
     * resultState, e.g. 1 after a password failure, and every click dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.connClickTv) {
            if (connectCallback != null) {
                connectCallback.onProgress(resultState);
            }
        }
        dismissDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not cancelable by outside taps or cancel, centered, and with a transparent window
        // background so only the layout's own shape shows.
        Dialog dialog = getDialog();
        activity = getActivity();
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        if (dialog != null
                && fragmentActivity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View view = inflater.inflate(R.layout.dialog_wifi_conn_state, container, false);
        initViews(view);
        // Back key presses are consumed, so the dialog closes only through its two clickable
        // views.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the flag on every dismissal path, including dismissDialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        viewReady = false;
    }

    /**
     * Removing this fragment first means a repeated show starts from a removed instance; any
     * exception falls back to showWithFallback.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showWithFallback(manager, tag);
        }
    }

    /**
     * 视图是否已初始化且弹窗未关闭
     */
    public boolean isViewReady() {
        return viewReady;
    }

    /**
     * Sets DialogFragment's private mDismissed to false and mShownByMe to true by reflection. It
     * then adds the fragment with commitAllowingStateLoss, which does not throw after the host's
     * state is saved. A missing or inaccessible field only prints a stack trace, and the add still
     * runs.
     */
    public void showWithFallback(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The data and retry flag are stored before show, so initViews uses them when the view is
     * created.
     */
    public void showWithData(FragmentManager manager, String tag, List<WiFiStateBean> data, String wifiName, boolean isRetrying) {
        this.wifiStates = data;
        this.isRetrying = isRetrying;
        show(manager, tag);
    }

    /**
     * dismissAllowingStateLoss lets this run even after the host's state is saved.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
        viewReady = false;
    }

    /**
     * Call only after the view exists, e.g. when isViewReady is true, since setupAdapter sets the
     * adapter on recyclerView.
     */
    public void updateData(List<WiFiStateBean> data) {
        LogUtils.logDebug("WiFiListFragment", "---upDataAdapter---");
        this.wifiStates = data;
        setupAdapter();
    }

    public void setConnectCallback(ProgressListener2 listener) {
        this.connectCallback = listener;
    }


}
