package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * Base of the reward and red-packet dialogs. It inflates the subclass's layout on a transparent
 * window without a title, hands the view to the subclass's view hook, plays reward videos for the
 * dialog and reports a doubled reward to onDoubleSuccess or a failure to onDoubleFail, and calls
 * the dismiss callback whenever the dialog closes. Subclasses use several names for the same hook
 * or helper; each name is served.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity activity;
    protected Activity hostActivity;
    protected Context context;
    protected String tag = getClass().getSimpleName();
    protected String logTag = tag;
    /** Names for logs and statistics. */
    protected String title;
    protected String pageName;
    protected String moduleName;
    protected View closeView;
    protected View closeIv;
    /** The id that doubles the reward, and the text of the double button. */
    protected String did;
    protected String redPacketDid;
    protected String doubleBtnText;

    /** True from the view being built until the dialog is dismissed. */
    protected boolean shown;
    protected boolean visible;
    protected boolean dismissed;
    protected boolean initialized;
    protected boolean isResumed;
    /** Flags of the subclasses' own flows. */
    protected boolean autoDismiss = true;
    protected boolean dismissAfterDelay;
    protected boolean canDismiss;
    protected boolean isPending;
    protected boolean rewardRequested;
    protected boolean rewardClaimed;

    private ConfirmCallback dismissCallback;

    private final RewardCallback rewardCallback = new RewardCallback() {
        @Override
        public void onGoldReceived(int gold, String msg) {
            onDoubleSuccess(gold, msg);
        }

        @Override
        public void onError(String msg) {
            onDoubleFail(msg);
        }
    };

    /** The layout; a subclass overrides one of the two. */
    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    /** Called with the built view; a subclass overrides one of these. */
    protected void initViews(View view) {
    }

    protected void initView(View view) {
    }

    protected void setupView(View view) {
    }

    protected void onViewCreated(View view) {
    }

    protected void onDialogReady() {
    }

    protected void setKeyListener() {
    }

    protected void onViewDestroyed() {
    }

    public void onDoubleSuccess(int gold, String msg) {
    }

    public void onDoubleFail(String msg) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        hostActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shown = true;
        visible = true;
        initViews(view);
        initView(view);
        setupView(view);
        onViewCreated(view);
        onDialogReady();
        if (getDialog() != null) {
            setKeyListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        shown = false;
        visible = false;
        dismissed = true;
        if (dismissCallback != null) {
            dismissCallback.onConfirm();
        }
    }

    /**
     * The callback runs each time the dialog is dismissed; both names set the same callback.
     */
    public void setDismissCallback(ConfirmCallback callback) {
        this.dismissCallback = callback;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.dismissCallback = callback;
    }

    public boolean isDialogShown() {
        return shown;
    }

    public boolean isShowing() {
        return shown;
    }

    public boolean isViewCreated() {
        return shown;
    }

    /**
     * True when the dialog can no longer touch its views: the host is gone, the dialog is not
     * added, or the host state is saved.
     */
    protected boolean isInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isStateSaved();
    }

    protected boolean isStateLost() {
        return isInvalid();
    }

    /**
     * Closes the dialog; allowStateLoss also works after the host state is saved. The other names
     * do the same.
     */
    protected void dismissInternal(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    protected void dismissDialog(boolean allowStateLoss) {
        dismissInternal(allowStateLoss);
    }

    protected void closeDialog(boolean allowStateLoss) {
        dismissInternal(allowStateLoss);
    }

    protected void dismissSelf(boolean allowStateLoss) {
        dismissInternal(allowStateLoss);
    }

    protected void hide(boolean allowStateLoss) {
        dismissInternal(allowStateLoss);
    }

    /**
     * Shows the dialog with a commit that is allowed after the host state is saved.
     */
    public void showSafely(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void showFallback(FragmentManager manager, String tag) {
        showSafely(manager, tag);
    }

    /**
     * Shown when a tap on the close button is taken as a wrong click; the dialog closes shortly
     * after.
     */
    protected void showWrongClickTip() {
        ToastUtils.showShort("奖励发放中...");
    }

    protected boolean isAdLoaded() {
        return RewardVideoPresenter.getInstance(activity).isAdLoaded();
    }

    /**
     * Plays a reward video for the position, task and did in param. The doubled reward comes back
     * to onDoubleSuccess, a failure to onDoubleFail. The other names do the same.
     */
    protected void showRewardVideo(RewardVideoParam param) {
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setPosition(param.getPosition(), param.getTaskId(), param.getDid());
        presenter.setRewardCallback(rewardCallback);
        presenter.showRewardVideo(param.getType(), activity, param.isForceShow());
    }

    protected void requestRewardVideo(RewardVideoParam param) {
        showRewardVideo(param);
    }

    protected void requestVideoReward(RewardVideoParam param) {
        showRewardVideo(param);
    }

    protected void startRewardVideo(RewardVideoParam param) {
        showRewardVideo(param);
    }
}
