/*
 * Shows the sport red-packet dialog for one task. The animated button starts a reward video
 * carrying the task id and position, then closes the dialog. showForTask stores those two values
 * before showing, and the click handler reads them from the fields. When the config wrong-click
 * switch is 1 and FeedAdRandomizer returns 111, the close button first shows a wrong-click tip and
 * closes the dialog 1.5 seconds later.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.LogUtils;

public class YunDongRedDialog extends BaseDialogFragment implements View.OnClickListener {

    private String taskId;
    private int position;

    /**
     * 关闭自身弹窗dialog
     */
    private void dismissSelf() {
        super.dismissInternal(true);
    }

    /**
     * 领取奖励
     */
    private void reportTaskReward() {
        //激励视频
        RewardVideoParam rewardVideoParam = new RewardVideoParam();
        // Uses the taskId and position saved by showForTask, so the dialog should be opened
        // through that method and not through show alone.
        rewardVideoParam.setType(18000);
        rewardVideoParam.setTaskId(taskId);
        rewardVideoParam.setPosition(position);
        showRewardVideo(rewardVideoParam);
    }

    public static YunDongRedDialog newInstance() {
        YunDongRedDialog dialog = new YunDongRedDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnIv:
                //领取奖励
                reportTaskReward();
                // The dialog closes right after the video is requested; it does not wait for the
                // video.
                dismissSelf();
                break;
            case R.id.closeIv:
                //关闭运动红包弹窗
                if (AppConfigLoader.config.getXxlWrongClickSwitch() == 1 && FeedAdRandomizer.pickAdType() == 111) {
                    showWrongClickTip();
                    ThreadUtils.runDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            dismissSelf();
                        }
                    }, 1500);
                } else {
                    dismissSelf();
                }
                break;
        }
    }

    public void showForTask(FragmentManager fragmentManager, String tag, String taskId, int position) {
        // The dismissed flag is cleared and the task data stored before show() runs, so initViews
        // and the clicks see this task's values.
        this.dismissed = false;
        this.taskId = taskId;
        this.position = position;
        LogUtils.logError(this.tag, "taskId = " + taskId);
        super.show(fragmentManager, tag);
        this.title = "运动红包弹窗";
    }

    @Override
    protected void initViews(View view) {
        this.tag = "YunDongRedDialogFragment";
        ImageView btnView = (ImageView) view.findViewById(R.id.btnIv);
        closeView = (ImageView) view.findViewById(R.id.closeIv);
        closeView.setOnClickListener(this);
        btnView.setOnClickListener(this);
        btnView.setVisibility(View.VISIBLE);
        //按钮动画
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
        btnView.setAnimation(animation);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_yun_dong_red;
    }
}
