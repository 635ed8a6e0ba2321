/*
 * Drives the idiom quiz page by acting as the host of GuessIdiomView. A ready signal fetches the
 * page and the current question, and an answer is sent to the server with its verdict passed back
 * to the view. Each verdict opens GuessIdiomDialog, and confirming it starts the same fetch again.
 * Separately, the task id of an opened banner ad is held until a matching GoldEvent arrives. That
 * event triggers one reward request, and the reward then opens a gold dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrilix.base.BaseFragment;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.luckly.view.GuessIdiomView;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 猜成语界面: loads the page and the question into GuessIdiomView, sends the chosen option and
 * shows the server's verdict in GuessIdiomDialog; the next question loads when it closes.
 */
public class GuessIdiomFragment extends BaseFragment implements GuessIdiomListener,
        IdiomAnswerCallback, RewardCallback {

    private static final String TAG = "GuessIdiomFragment";
    private GuessIdiomView idiomView;
    /**
     * All three quiz requests share this client, so the single cancelAll in onDestroy stops
     * whichever of them are still pending.
     */
    private final QdNetworkRequest client = new QdNetworkRequest();
    /**
     * Created in onCreateView but released in onDestroy, hence the null check there when no view
     * was ever made.
     */
    private HomeMainRewardModel rewardModel;
    /** The task of the banner ad the user opened, until its reward is asked for. */
    private String taskId;

    /**
     * As a home tab (hideBack true) the page has no back button; GuessIdiomActivity's page has one.
     */
    public static GuessIdiomFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        GuessIdiomFragment fragment = new GuessIdiomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onGoldEvent is delivered only while the
        // fragment exists.
        EventBus.getDefault().register(this);
        title = "猜成语";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        rewardModel = new HomeMainRewardModel(this);
        // Missing arguments or a missing key read as false, so the back button is shown.
        boolean hideBack = getArguments() != null && getArguments().getBoolean("hideBack");
        idiomView = new GuessIdiomView(getActivity(), this, this, hideBack);
        idiomView.onCreateView(savedInstanceState);
        // The root is added only when the view actually built one; otherwise the empty frame is
        // returned.
        if (idiomView.getRootView() != null) {
            root.addView(idiomView.getRootView());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        idiomView.resumeBanner();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        idiomView.onVisible();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        idiomView.onInvisible();
    }

    @Override
    public void onDestroyView() {
        // The quiz view is torn down before the fragment's own view goes away.
        idiomView.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        client.cancelAll();
        if (rewardModel != null) {
            rewardModel.release();
        }
        super.onDestroy();
    }

    @Override
    public void onReady() {
        String uid = UidManager.getInstance().getUid();
        // The page and the question are fetched independently and may arrive in either order; a
        // failure of either one reaches the view through onLoadError.
        client.getByRegistry(uid, new QdNetworkRequest.ResultCallback<GIPageBean>() {
            @Override
            public void onSuccess(GIPageBean page, int code, String msg) {
                // The isAdded checks drop results that arrive after the fragment has left its
                // activity.
                if (isAdded()) {
                    idiomView.showPage(page);
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int code, String msg) {
                onLoadError(code, msg);
            }
        });
        client.getByHandle(uid, new QdNetworkRequest.ResultCallback<GIQuestionBean>() {
            @Override
            public void onSuccess(GIQuestionBean question, int code, String msg) {
                // A null question is ignored, leaving the previous one on screen.
                if (isAdded() && question != null) {
                    idiomView.showQuestion(question);
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int code, String msg) {
                onLoadError(code, msg);
            }
        });
    }

    @Override
    public void onAnswer(String questionId, String optionId) {
        // The verdict is passed to the view only when it is not null; a failed request is reported
        // through onLoadError like a failed load.
        client.getByThreeFields(UidManager.getInstance().getUid(), questionId, optionId,
                new QdNetworkRequest.ResultCallback<GIAnswerBean>() {
                    @Override
                    public void onSuccess(GIAnswerBean answer, int code, String msg) {
                        if (isAdded() && answer != null) {
                            idiomView.onAnswerResult(answer);
                        }
                    }

                    @Override
                    public void onFailure2(boolean isDataError, int code, String msg) {
                        onLoadError(code, msg);
                    }
                });
    }

    @Override
    public void onLastChanceChanged(boolean lastChance) {
        // Nothing of this page depends on it: the draws left come with each question.
    }

    private void onLoadError(int code, String msg) {
        if (isAdded()) {
            idiomView.onLoadError(code, msg);
        }
    }

    /**
     * Shows the verdict; closing it loads the next question, or the used-up state.
     */
    @Override
    public void onResult(GIQuestionBean question, GIAnswerBean answer, boolean lastChance) {
        // Showing a DialogFragment after the state is saved would throw, so in that case the
        // verdict is dropped rather than shown.
        if (!isAdded() || isStateSaved()) {
            return;
        }
        GuessIdiomDialog dialog = GuessIdiomDialog.newInstance();
        dialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (isAdded()) {
                    // Calling onReady again refetches both the page and the question, so the next
                    // question appears after each verdict.
                    onReady();
                }
            }
        });
        dialog.showQuestion(getChildFragmentManager(), TAG, question, answer);
    }

    @Override
    public void onTaskStarted(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Back from the banner's ad task: its reward is asked for once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEvent(GoldEvent event) {
        // All four conditions must hold. A second matching event after the reward request finds
        // taskId empty and does nothing, so each opened task is rewarded at most once.
        if (event != null && event.isShow() && event.getPosition() == GoldEvent.POSITION_GUESS_IDIOM
                && "ad".equals(event.getType()) && !TextUtils.isEmpty(taskId)) {
            rewardModel.requestReward(UidManager.getInstance().getUid(), taskId);
            // Clearing the id here is what stops a repeated event from asking for the same reward
            // twice.
            taskId = "";
        }
    }

    @Override
    public void onGoldReceived(int gold, String msg) {
        // The same guard as in onResult, so a reward arriving while the state is saved shows no
        // dialog.
        if (!isAdded() || isStateSaved()) {
            return;
        }
        GoldDialogFragment dialog = GoldDialogFragment.newInstance();
        // The integer gold is converted to text, so 50 is shown as "50".
        dialog.show(getChildFragmentManager(), TAG, String.valueOf(gold), RefreshHomeEvent.POSITION_HOME_OTHER, "猜成语弹窗");
    }

    @Override
    public void onError(String msg) {
        // Reward errors are only logged; the user sees no message for them.
        LogUtils.logError(TAG, "reward error = " + msg);
    }
}
