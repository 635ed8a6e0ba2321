/*
 * Hosts a view built by GoldPresenter and turns presenter callbacks and EventBus events into
 * reward, countdown and help dialogs. Gold dialogs pass through a FIFO queue so that only one
 * shows at a time; the next one is taken when the current dialog confirms, or in onResume.
 * isStateSaved is set in onSaveInstanceState and cleared in onViewStateRestored and onResume;
 * while it is true, queued dialogs wait and several callbacks show nothing. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy. The presenter is created in
 * onCreateView, destroyed before any replacement and in onDestroy, and follows the visibility,
 * resume and pause callbacks.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.BatteryView2;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryChangeFragment extends BaseFragment implements ResultCallback4<Long>,
    NewUserCallback, OnWifiEventListener, RewardCallback {

  private FrameLayout rootContainer;
  private Activity activity;
  private View rootView;
  private String TAG = "BatteryChangeFragment";
  private GoldPresenter presenter;
  private CountdownDialogFragment countDownDialog;
  private HelpNetDialog helpDialog;
  private String goldType;
  private String action;
  /**
   * Pending dialogs in arrival order; currentDialog is the one showing, or null when the next one
   * may be taken.
   */
  private Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();
  private BaseDialogFragment currentDialog = null;

  /**
   * True from onSaveInstanceState until onViewStateRestored or onResume; while true, enqueueDialog
   * only adds to the queue.
   */
  private boolean isStateSaved; // 当前是否保存了状态

  /**
   * Set by onTitleChanged and cleared after gold is received; while non-empty, "ad" gold events
   * request an ad instead of showing a dialog.
   */
  private String adCode;


  @Override
  public void onFlowExchange(FlowExchangeBean bean) {
    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
        && !(BatteryChangeFragment.this.isAdded())) {
    }
  }

  @Override
  public void onGoldReceived(int gold, String msg) {
    if (isInvalidState()) {
      return;
    }
    // For this message no dialog is queued: a type-3 FlowExchangeBean is passed to onFlowExchange
    // after 1000 ms, and adCode and the presenter are left unchanged.
    if ("RewardVideoErrorFull".equals(msg)) {
      final FlowExchangeBean bean = new FlowExchangeBean();
      bean.setType(3);
      ThreadUtils.postDelayed(new DelayedTask() {
        @Override public void run() {
          onFlowExchange(bean);
        }
      }, 1000);
      return;
    }
    // Queues the add-gold dialog, then clears adCode so the next "ad" event shows a dialog, then
    // reloads the presenter.
    showAddGoldDialog(gold);
    adCode = "";
    reloadPresenter();
    LogUtils.logError(TAG, "msg = " + msg + " gold = " + gold);
  }

  @Override public void onVisible() {
    LogUtils.logDebug(TAG, "onVisible");
    if (presenter != null) {
      presenter.onVisible();
    }
    // The presenter hears about visibility even when auto requests are off; otherwise gold is
    // requested in auto mode (type 2) 300 ms later.
    if (!AppStateUtils.canAutoRequest()) {
      return;
    }
    ThreadUtils.postDelayed(new DelayedTask() {
      @Override public void run() {
        requestGold(2);
      }
    }, 300);
  }

  @Override public void onInvisible() {
    LogUtils.logDebug(TAG, "onInvisible");
    if (presenter != null) {
      presenter.onInvisible();
    }
  }

  @Override public void onTitleChanged(String code) {
    this.adCode = code;
  }

  /**
   * Queues a GoldDialogFragment, then posts a main-position RefreshHomeEvent after 300 ms.
   * onRefreshHomeEvent here receives it and, while visible, calls requestGold(2).
   */
  @Override public void onStateChanged(String gold, final boolean showVideo) {
    LogUtils.logInfo(TAG, "showRewardGold ShowGoldDialogFragment gold = " + gold);
    if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
        && !isDetached()) {
      if (!AppStateUtils.canShowRewardGold()) {
        return;
      }
      GoldDialogFragment fragment = GoldDialogFragment.newInstance();
      fragment.setData(gold, RefreshHomeEvent.POSITION_HOME_OTHER, showVideo, "充电赚弹窗");
      enqueueDialog(fragment);
      ThreadUtils.postDelayed(new DelayedTask() {
        @Override public void run() {
          EventBus.getDefault().post(
              new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
        }
      }, 300);
    }
  }

  /**
   * time must be non-null, since the comparisons unbox it. An auto request (type 2) with time
   * above 0 is only logged. Otherwise, with launchFlag set and state not saved, time 30 shows a
   * 30-unit countdown and time 0 queues a gold dialog; a negative time does nothing.
   */
  @Override public void onResult(Long time, int requestType) {
    if (requestType == 2 && time > 0) {
      LogUtils.logInfo(TAG, "requestType REQUEST_AUTO");
      return;
    }
    if (!HomeActivity.launchFlag) {
      return;
    }
    if (time > 0 && !isStateSaved) {
      showCountDownDialog(time, "limitSignVideo");
    } else if (time == 0 && !isStateSaved) {
      showGoldDialog("limitSignVideo", "", "");
    }
  }

  @Override public void onError(String msg) {
    LogUtils.logError(TAG, "errMsg = " + msg);
  }

  /**
   * The chosen gold amount goes through the same queued add-gold dialog as onGoldReceived.
   */
  @Override public void onPositionSelected(int gold) {
    showAddGoldDialog(gold);
  }

  @Override public void onNewUserReward(int gold, String msg) {
  }

  /**
   * 添加弹窗到队列,并显示队列弹窗
   */
  private void enqueueDialog(BaseDialogFragment dialog) {
    if (dialog != null) {
      dialogQueue.offer(dialog);
      LogUtils.logDebug(TAG, "加入队列 size = " + dialogQueue.size());
    }
    //当前弹窗以消失,且当前是显示状态
    if (currentDialog == null && !isStateSaved) {
      currentDialog = dialogQueue.poll();
      LogUtils.logDebug(TAG, "读取队列 size = " + dialogQueue.size());
      if (currentDialog != null) {
        currentDialog.setConfirmCallback(new ConfirmCallback() {
          @Override public void onConfirm() {
            currentDialog = null;
            enqueueDialog(null);
            LogUtils.logDebug(TAG, "关闭弹窗监听");
          }
        });
        if (currentDialog instanceof GoldDialog) {
          // Both dialog types are shown in the child fragment manager under this fragment's TAG.
          LogUtils.logDebug(TAG, "显示GoldDialogFragment弹窗");
          ((GoldDialog) currentDialog).show(getChildFragmentManager(),
              TAG);
        } else if (currentDialog instanceof GoldDialogFragment) {
          LogUtils.logDebug(TAG, "显示ShowGoldDialogFragment弹窗");
          ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(),
              TAG);
        }
      }
    }
  }

  /**
   * The countdown dialog is created once and shown again only while its view is not initialized;
   * this fragment is set as its listener each time.
   */
  private void showCountDownDialog(long residueTime, String action) {
    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
        && isAdded()) {
      if (!AppStateUtils.canShowCountDown()) {
        return;
      }
      if (countDownDialog == null) {
        countDownDialog = CountdownDialogFragment.newInstance();
        countDownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", residueTime,
            action);
      } else if (!countDownDialog.isViewInitialized()) {
        countDownDialog.showWithTime(getChildFragmentManager(), "CountDownFragment", residueTime,
            action);
      }
      countDownDialog.setCountdownListener(this);
    }
  }
  /**
   * Unlike the other dialogs, this one also needs the fragment to be visible. It takes the action
   * field from the last accepted GoldEvent.
   */
  private void showGoldDialog(String goldType, String taskId, String pkgName) {
    LogUtils.logError(TAG, "showGoldDialog 0 type = " + goldType + " taskId = " + taskId
        + " pkgName = " + pkgName);
    LogUtils.logError(TAG, "showGoldDialog isVisible = " + visible);
    if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
        && visible) {
      LogUtils.logError(TAG, "showGoldDialog 1  ");
      if (!AppStateUtils.canShowGoldDialog()) {
        return;
      }
      LogUtils.logError(TAG, "showGoldDialog 2  ");
      GoldDialog goldDialog = GoldDialog.newInstance();
      goldDialog.setData(goldType, action, GoldEvent.POSITION_HOME, taskId, pkgName,
          RefreshHomeEvent.POSITION_HOME_MAIN, "充电赚弹窗");
      enqueueDialog(goldDialog);
    }
  }

  private void reloadPresenter() {
    if (presenter != null) {
      presenter.reload();
    }
  }

  private void showHelpDialog() {
    if (activity != null && !activity.isFinishing() && !activity.isDestroyed() &&
        isAdded()) {
      if (!AppStateUtils.canShowHelp()) {
        return;
      }
      // Created once, and shown again only while it is not showing.
      if (helpDialog == null) {
        helpDialog = HelpNetDialog.newInstance();
        helpDialog.show(getChildFragmentManager(), "HelpDialog");
      } else if (!helpDialog.isShowing()) {
        helpDialog.show(getChildFragmentManager(), "HelpDialog");
      }
    }
  }

  /**
   * The gold amount is passed as text, with the video option off.
   */
  private void showAddGoldDialog(int gold) {
    LogUtils.logInfo(TAG, "showAddGoldDialog ShowGoldDialogFragment gold = " + gold);
    if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
        && !isDetached()) {
      if (!AppStateUtils.canShowAddGold()) {
        return;
      }
      GoldDialogFragment fragment = GoldDialogFragment.newInstance();
      fragment.setData(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false, "充电赚弹窗");
      enqueueDialog(fragment);
    }
  }

  public static BatteryChangeFragment newInstance() {
    return new BatteryChangeFragment();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    pageName = "充电界面";

  }

  /**
   * For the flow position and type 7000, flow is consumed through the presenter when BatteryView2
   * reports gold above 0; otherwise a type-3 bean goes to onFlowExchange after 300 ms.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onContinueEvent(TaskContinueEvent event) {
    if (event != null) {
      if (event.getPosition() == GoldEvent.POSITION_HOME_FLOW) {
        if (event.getType() == 7000) {
          if (presenter != null && BatteryView2.totalGold > 0) {
            presenter.consumeFlow();
          } else {
            final FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(3);
            ThreadUtils.postDelayed(new DelayedTask() {
              @Override public void run() {
                onFlowExchange(bean);
              }
            }, 300);
          }
        }
      } else if (event.getPosition() == GoldEvent.POSITION_CHARGE_BOX) {
      }
    }
  }


  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    activity = getActivity();
    rootView = inflater.inflate(R.layout.home_main_fragment, container, false);
    // Resource 0 removes the inflated root's background.
    rootView.setBackgroundResource(0);
    rootContainer = rootView.findViewById(R.id.fragment_root);

    // onCreateView can run again on the same fragment instance, so the old presenter is destroyed
    // before a new one replaces it.
    if (presenter != null) {
      presenter.destroy();
    }
    presenter = new GoldPresenter(activity, this, this);
    presenter.attachView(this);
    presenter.init(savedInstanceState);
    View handView = presenter.createView();
    if (handView != null) {
      rootContainer.addView(handView);
    }
    return rootView;
  }

  @Override public void onResume() {
    super.onResume();
    if (presenter != null) {
      presenter.resume();
    }
    // resume如果有弹窗,显示出来
    isStateSaved = false;
    enqueueDialog(null);
  }

  @Override public void setupImmersionBar() {
    ImmersionBar bar = ImmersionBar.with(this);
    bar.statusBarDarkFont(false);
    bar.navigationBarDarkIcon(false);
    bar.fitsSystemWindows(true);
    bar.statusBarColor("#ffffff");
    bar.navigationBarColor("#ffffff");
    bar.init();
  }

  @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    isStateSaved = false;

  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // From here on dialogs are held in the queue, because showing a DialogFragment after state is
    // saved makes its transaction commit throw IllegalStateException.
    isStateSaved = true;
  }

  @Override public void onPause() {
    super.onPause();
    if (presenter != null) {
      presenter.pause();
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (presenter != null) {
      presenter.destroy();
    }
  }

  /**
   * True when state is saved, the activity is missing, finishing or destroyed, or the fragment is
   * not added or is detached.
   */
  private boolean isInvalidState() {
    if (isStateSaved || activity == null || activity.isFinishing() || activity.isDestroyed() || !
        isAdded() || isDetached()) {
      return true;
    }
    return false;
  }

  public void requestGold(int requestType) {
    if (presenter == null) {
      return;
    }
    presenter.requestGold(requestType);
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHelpEvent (HelpEvent event) {
    if (isInvalidState()) {
      return;
    }
    int type = event.getType();
    if (type == 1) {
      showHelpDialog();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShowCountDownDialogEvent(ShowCountDownDialogEvent event) {
    if (event != null) {
      if (event.isShow()) {
        if (!isStateSaved) {
          showCountDownDialog(event.getResidueTime(), event.getType());
          LogUtils.logInfo(TAG, "onShowCountDownDialogEvent");
        }
      }
    }
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshHomeEvent(RefreshHomeEvent event) {
    if (event != null) {
      LogUtils.logInfo(TAG, "RefreshHomeEvent isVisible = " + visible);
      if (event.isRefresh()) {
        // Only main-position refreshes while the fragment is visible trigger an auto gold request.
        if (event.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN && visible) {
          requestGold(2);
          LogUtils.logInfo(TAG, "RefreshHomeEvent");
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGoldEventEvent(GoldEvent event) {
    if (event != null) {
      if (event.isShow() && (event.getPosition() == GoldEvent.POSITION_HOME
          || event.getPosition() == GoldEvent.POSITION_CHARGE_BOX
          || event.getPosition() == GoldEvent.POSITION_HOME_POWER_UP_TASK
          || event.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP)) {
        // Once goldType is "index_videoInstall" it is never overwritten, since only this line sets
        // it, and action then stays frozen too.
        if (!"index_videoInstall".equals(goldType)){
          goldType = event.getType();
          action = event.getAction();
        }

        // For "ad" events with no ad code, a dialog is shown directly; with a code, the presenter
        // requests that ad instead.
        if ("ad".equals(event.getType())) {
          if (adCode == null || TextUtils.isEmpty(adCode)) {
            showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
          } else if (presenter != null) {
            presenter.requestAd(adCode);
          }
        } else {
          showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
        }
      }
      LogUtils.logInfo(TAG, "onGoldEventEvent Position = " + event.getPosition());
    }
  }

}
