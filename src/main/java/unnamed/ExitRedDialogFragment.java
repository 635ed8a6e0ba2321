/*
 * Shows an exit confirmation dialog at the top of a dimmed window, with cancel, ok and exit
 * controls wired in setupView. Cancel dismisses the dialog, and exit finishes every activity
 * through AppManager. Ok opens a tips dialog whose listener starts a reward video and then
 * dismisses this dialog. Show and click events are reported to StatisticsUtils along the way.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.AppManager;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

public class ExitRedDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The tips dialog is shown with type 8, and showRewardVideo runs when its listener fires.
     */
    private void showTipsDialog() {
        TipsDialog dialog = TipsDialog.newInstance();
        dialog.setListener(() -> showRewardVideo());
        dialog.showWithType(getChildFragmentManager(), "showTipsDialog", 8);
    }

    private void showRewardVideo() {
        // Skips reporting and starting the video when the host activity is absent or shutting
        // down, so no video is launched onto a screen that is going away.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_show_exit_red_video");
        RewardVideoParam param = new RewardVideoParam();
        param.setType(17000);
        startRewardVideo(param);
        LogUtils.logError(logTag, "openRewardVideo");
        // Dismisses only after the video has been requested, passing false where the cancel button
        // passes true.
        dismissDialog(false);
    }

    public static ExitRedDialogFragment newInstance() {
        ExitRedDialogFragment fragment = new ExitRedDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:
                AppManager.getInstance().finishAllActivities();
                break;
            case R.id.cancelTv:
                dismissDialog(true);
                break;
            case R.id.okTv:
                showTipsDialog();
                StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_exit_dialog_click_ok");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exit_red_dialog_layout;
    }

    @Override
    protected void setupView(View view) {
        initialized = true;
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setDimAmount(0.8f);
            window.setGravity(Gravity.TOP);
        }
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView okTv = view.findViewById(R.id.okTv);
        TextView exitBtn = view.findViewById(R.id.exitBtn);
        cancelTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_exit_dialog_show");
        // When the Hawk flag is unset (it defaults to false) and the config switch is on, the
        // cancel label changes and the exit button is revealed 2000 ms later. Otherwise only the
        // plain label is set.
        if (!Hawk.get("添加提醒", false) && AppConfigLoader.config.isRili_switch()) {
            cancelTv.setText("提醒我");
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    // Checks isResumed because the task runs two seconds later, when the dialog
                    // may already be paused or gone.
                    if (null != exitBtn && isResumed) {
                        exitBtn.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        } else {
            cancelTv.setText("取消");
        }
    }
}
