/*
 * A non-cancelable red-packet dialog that shows the reward amount with either an accept button or
 * a double-up button. When the packet has a did and the app config enables doubling and has user
 * data, the did is copied to redPacketDid and the button starts a reward video. Otherwise the
 * button just closes the dialog. The view is filled from the bean passed to show. onDoubleSuccess
 * clears the did and rewrites the amount, switching the button back to accept, and onDoubleFail
 * closes the dialog when autoDismiss is set.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.v.sample.bean.RedPacketBean;

public class RedPacketDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private RedPacketBean redPacket;
    private TextView coinTextView;
    private TextView submitTextView;

    /**
     * Does nothing unless the host activity exists and is neither finishing nor destroyed.
     */
    private void openRewardVideo() {
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed())
            return;

        RewardVideoParam param = new RewardVideoParam();
        // Fixed type and show-type codes with forced display, tied to the packet's did.
        param.setType(2000);
        param.setShowType(111);
        param.setForceShow(true);
        param.setDid(redPacketDid);
        showRewardVideo(param);
        LogUtils.logError(tag, "openRewardVideo  ");
    }

    private void updateRedPacketView() {
        // Both the packet and the global config are required; otherwise the views keep their
        // layout text.
        AppConfigBean appConfigBean = AppConfigLoader.config;
        if (redPacket == null) {
            return;
        }
        if (appConfigBean == null) {
            return;
        }
        String redPacketText = redPacket.getHongbao_money_text();
        if (!TextUtils.isEmpty(redPacketText)) {
            // The money text is parsed as HTML.
            coinTextView.setText(Html.fromHtml(redPacketText));
        }
        // Doubling is offered only with a non-empty did, a non-zero nuser_double_red_packet and
        // user data present. Only then is redPacketDid set, and onClick uses it to choose between
        // playing the video and closing.
        if (!TextUtils.isEmpty(redPacket.getDid()) && appConfigBean.getNuser_double_red_packet() != 0
            && appConfigBean.getUserData() != null) {
            redPacketDid = redPacket.getDid();
            submitTextView.setText("翻倍");
        } else {
            submitTextView.setText("收下");
        }
    }

    public static RedPacketDialogFragment newInstance() {
        RedPacketDialogFragment dialogFragment = new RedPacketDialogFragment();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeIv) {
            dismissSelf(true);
        } else if (id == R.id.submitTv) {
            // An empty did means the button reads accept, so it just closes.
            if (TextUtils.isEmpty(redPacketDid)) {
                dismissSelf(true);
            } else {
                // Records that a reward was requested, plays the video, and schedules a fallback.
                // After 15,000 ms the dialog closes if autoDismiss is set, and any exception from
                // the dismiss is swallowed.
                rewardRequested = true;
                openRewardVideo();
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (autoDismiss) {
                            try {
                                dismissAllowingStateLoss();
                            } catch (Exception e) {
                            }
                        }
                    }
                }, 15 * 1000);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDoubleSuccess(int gold, String msg) {
        if (isStateLost()) {
            return;
        }
        // Clearing the did in both the field and the bean makes updateRedPacketView show accept,
        // so the next tap closes instead of playing the video again.
        redPacketDid = "";
        if (redPacket != null) {
            redPacket.setHongbao_money_text(getString(R.string.home_red_packet_gold, gold));
            redPacket.setDid("");
        }
        updateRedPacketView();
        LogUtils.logError(tag, "onDoubleSuccess gold = " + gold);
    }

    /**
     * redPacket must be non-null here because its gold is read for the log line before the dialog
     * is shown.
     */
    public void show(FragmentManager manager, String tag, RedPacketBean redPacket) {
        this.redPacket = redPacket;
        LogUtils.logDebug(tag, "===上报模块=== coin = " + redPacket.getHongbao_gold());
        super.show(manager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_user_redpacket;
    }

    @Override
    protected void onDialogReady() {

    }

    @Override
    protected void initView(View view) {
        // Back presses and outside taps cannot dismiss; only the close and submit buttons do.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            // Strong 0.85 dim, transparent decor and a full-width window.
            mWindow.setDimAmount(0.85f);
            mWindow.setWindowAnimations(R.style.redDialogWindowAnim);
            WindowManager.LayoutParams attr = mWindow.getAttributes();
            mWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindow.setAttributes(attr);
        }
        // The background Lottie animation loops for as long as the view exists.
        LottieAnimationView background = view.findViewById(R.id.dialog_new_user_dialog);
        background.enableMergePathsForKitKatAndAbove(true);
        background.loop(true);
        background.playAnimation();

        tag = "RedPacketDialogFragment";
        coinTextView = view.findViewById(R.id.coin_tv);
        TextView txTargetView = view.findViewById(R.id.txTargetTv);
        submitTextView = view.findViewById(R.id.submitTv);
        closeView = view.findViewById(R.id.closeIv);
        closeView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        // Runs last so that coinTextView and submitTextView are found before updateRedPacketView
        // writes to them.
        updateRedPacketView();
    }

    @Override
    public void onDoubleFail(String errMsg) {
        // Logged before the state check, so failures are recorded even after the fragment's state
        // is lost.
        LogUtils.logError(tag, "onDoubleFail errMsg = " + errMsg);
        if (isStateLost()) {
            return;
        }
        if (autoDismiss) {
            dismissSelf(true);
        }
        super.onDoubleFail(errMsg);
    }
}
