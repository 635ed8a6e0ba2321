/*
 * Hosts the signal-enhancement screen: a SignalPresenter builds the view that goes into a
 * FrameLayout, with this fragment as its DetectHost. checkJump shows a full-screen video at the
 * network-check position. EventBus events for closing that video, or for continuing a task at the
 * wifi-signal position, dismiss the tips dialog and notify the presenter. The fragment stays
 * registered with EventBus from onCreateView until onDestroy. The presenter is recreated on each
 * view creation and released when it is replaced or destroyed.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContinueEventFragment extends BaseFragment implements DetectHost {

    private Activity activity;
    private TipsDialog dialogFragment;
    private SignalPresenter presenter;

    /**
     * 关闭全屏视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Only the close event for POSITION_NET_JC is handled; other positions are ignored.
        if (event != null) {
            switch (event.getPosition()) {
                case CloseFullScreenVideoEvent.POSITION_NET_JC: {
                    if (dialogFragment != null) {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                    if (presenter != null) {
                        presenter.onCloseVideo();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTitle = "信号增强界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered check keeps a recreated view from registering twice, since the
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // checkJump uses this field, so it stays null until onCreateView has run.
        activity = getActivity();
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);

        initImmersionBar();


        // A presenter left from an earlier view creation is released before a new one replaces it.
        if (presenter != null)
            presenter.release();
        presenter = new SignalPresenter(activity, this);
        // init receives the saved state. If getView then returns null, the root is returned empty.
        presenter.init(savedInstanceState);
        View view = presenter.getView();
        if (view != null)
            root.addView(view);
        return root;
    }

    @Override
    public void onDestroy() {
        // 关闭资源
        if (presenter != null)
            presenter.release();
        // Pairs with the registration in onCreateView, so events stop reaching the fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void checkJumpWithRefresh(boolean visible) {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with light icons, fitted to the system windows.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }


    /**
     * 展示网络检测位的全屏视频
     */
    @Override
    public void checkJump() {
        // Reads this.activity, which is set in onCreateView. The position passed is the same
        // POSITION_NET_JC value that the close-event handler checks.
        FullScreenVideoPresenter manager = FullScreenVideoPresenter.getInstance(this.activity);
        manager.showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_JC);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {
            // Acts only when the position is POSITION_WIFI_SIGNAL and the type is 5000; any other
            // pair is ignored.
            switch (event.getPosition()) {
                case GoldEvent.POSITION_WIFI_SIGNAL: {
                    switch (event.getType()) {
                        case 5000: {
                            if (dialogFragment != null) {
                                dialogFragment.dismissAllowingStateLoss();
                            }
                            if (presenter != null) {
                                presenter.onTaskContinue();
                            }
                        }
                    }

                }
            }
        }
    }
}
