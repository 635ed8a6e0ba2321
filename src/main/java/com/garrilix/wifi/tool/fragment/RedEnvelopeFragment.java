/*
 * Hosts a red-envelope screen whose content view and logic come from RedEnvelopePresenter. This
 * fragment forwards creation, resume and destroy to the presenter and serves as its
 * RedEnvelopeCallback. Task completions arrive as EventBus TaskDoneEvents, and each non-empty task
 * ID is passed to RewardLoader. A successful reward shows a gold dialog and is reported back to
 * the presenter through onTaskRewarded, while the presenter's onSportRedReceived callback opens a
 * sport red-envelope dialog. Both dialogs are created once and only reshown when not already
 * visible.
 */
package com.garrilix.wifi.tool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GlobBean;
import com.garrilix.wifi.bean.HongBaoBean;
import com.garrilix.wifi.bean.TaskDoneEvent;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.AppStateUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.GoldDialogFragment;
import unnamed.RedEnvelopePresenter;
import unnamed.RewardLoader;
import unnamed.DataCallback3;
import unnamed.SportRedDialogFragment;
import unnamed.RedEnvelopeCallback;

public class RedEnvelopeFragment extends BaseFragment implements RedEnvelopeCallback {

    private RedEnvelopePresenter redEnvelopePresenter;
    private FragmentActivity mActivity;

    private SportRedDialogFragment sportRedDialogFragment;
    private GoldDialogFragment mShowGoldDialogFragment;

    /**
     * Stores the flag in the arguments under "hideBack".
     */
    public static RedEnvelopeFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        RedEnvelopeFragment fragment = new RedEnvelopeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // fragment lifetime, including while the view is recreated.
        EventBus.getDefault().register(this);
        title = "红包群界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_tool_red_envelopes, container, false);
        initImmersionBar();
        // A new presenter is built on every view creation and given the saved state; its view is
        // added to the root frame only when it supplies one.
        redEnvelopePresenter = new RedEnvelopePresenter(mActivity, this);
        redEnvelopePresenter.onCreate(savedInstanceState);
        View pv = redEnvelopePresenter.getView();
        if (pv != null) {
            rootView.addView(pv);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the EventBus registration is removed.
        if (redEnvelopePresenter != null) {
            redEnvelopePresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued behind work already posted there, so views
     * can be touched directly; events without a task ID are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onTaskDoneEvent(TaskDoneEvent event) {
        if (event == null || TextUtils.isEmpty(event.getTaskId())) {
            return;
        }
        loadTaskReward(event.getTaskId());
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.barColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2F);
        immersionBar.init();
    }

    private void loadTaskReward(String taskId) {
        RewardLoader loader = new RewardLoader(new DataCallback3<GlobBean>() {
            @Override
            public void onSuccess(GlobBean data, int code) {
                // Results are ignored once the activity or fragment is gone; a null reward on
                // success shows nothing and does not notify the presenter.
                if (isActivityGone()) return;
                if (data == null) return;
                showGoldDialog(data);
                // The presenter is told about the reward even when showGoldDialog skips the
                // dialog, for example while the app is not active.
                if (redEnvelopePresenter != null) {
                    redEnvelopePresenter.onTaskRewarded(taskId);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                if (isActivityGone()) return;
                ToastUtils.showShort(message);
            }
        });
        loader.load(taskId);
    }

    private boolean isActivityGone() {
        // True when the activity reference is missing, finishing or destroyed, or when this
        // fragment is not added or is detached.
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed() || !isAdded() || isDetached();
    }

    @Override
    public void onSportRedReceived(HongBaoBean bean) {
        showSportRedDialog(bean);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (redEnvelopePresenter != null) {
            redEnvelopePresenter.onResume();
        }
    }

    private void showSportRedDialog(HongBaoBean bean) {
        if (isFragmentGone()) {
            return;
        }
        // Shown only while AppStateUtils reports the foreground; a bean that arrives while the
        // dialog is already visible is not displayed.
        if (AppStateUtils.isForeground()) {
            if (sportRedDialogFragment == null) {
                sportRedDialogFragment = SportRedDialogFragment.newInstance();
                sportRedDialogFragment.show(getChildFragmentManager(), "SportRedDialogFragment", bean);
            } else if (!sportRedDialogFragment.isShowing()) {
                sportRedDialogFragment.show(getChildFragmentManager(), "SportRedDialogFragment", bean);
            }
        }
    }

    private void showGoldDialog(GlobBean globXBean) {
        if (isFragmentGone()) return;
        // Needs a reward list, and the amount passed is getGold as a string; the first show and
        // later reshows pass different label strings.
        if (globXBean != null && globXBean.getList() != null) {
            if (AppStateUtils.isActive()) {
                if (mShowGoldDialogFragment == null) {
                    mShowGoldDialogFragment = GoldDialogFragment.newInstance();
                    mShowGoldDialogFragment.show(getChildFragmentManager(), "ShowGoldDialogFragment", "" + globXBean.getList().getGold(), 0, "红包领取界面弹窗");
                } else if (!mShowGoldDialogFragment.isShowing()) {
                    mShowGoldDialogFragment.show(getChildFragmentManager(), "ShowGoldDialogFragment", "" + globXBean.getList().getGold(), 0, "红包领取页面弹窗");
                }
            }
        }
    }
}
