package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * Gold dialog of a gold event: once shown it asks the server for the reward of the event's type
 * (HomeMainRewardModel), shows the gold granted and adds it to the balance under KEY_USER_GOLD.
 * Closing it asks the page at refreshPosition to reload.
 */
public class GoldDialog extends BaseDialogFragment implements View.OnClickListener, RewardCallback {

    private String type;
    private String action;
    private int position;
    private int refreshPosition;
    private HomeMainRewardModel rewardModel;
    private TextView goldTv;
    private TextView userGoldTv;
    private TextView userMoneyTv;

    public static GoldDialog newInstance() {
        GoldDialog dialog = new GoldDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * type names the reward (e.g. "video", "ad", "limitSqhb"); position is the GoldEvent position
     * and refreshPosition the RefreshHomeEvent position to reload on close.
     */
    public void setData(String type, String action, int position, String taskId, String pkgName,
                        int refreshPosition, String pageName) {
        this.type = type;
        this.action = action;
        this.position = position;
        this.refreshPosition = refreshPosition;
        this.pageName = pageName;
    }

    public void show(FragmentManager manager, String tag, String type, String action, int position,
                     String taskId, String pkgName, int refreshPosition, String pageName) {
        setData(type, action, position, taskId, pkgName, refreshPosition, pageName);
        show(manager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

    @Override
    protected void initViews(View v) {
        goldTv = v.findViewById(R.id.goldTv);
        userGoldTv = v.findViewById(R.id.userGoldTv);
        userMoneyTv = v.findViewById(R.id.userMoneyTv);
        v.findViewById(R.id.doubleBtnIv).setVisibility(View.GONE);
        closeView = v.findViewById(R.id.closeIv);
        closeView.setOnClickListener(this);
        goldTv.setText("金币发放中...");
        LogUtils.logDebug(tag, "request reward type = " + type + " action = " + action + " position = " + position);
        rewardModel = new HomeMainRewardModel(this);
        rewardModel.requestReward(UidManager.getInstance().getUid(), type);
    }

    @Override
    public void onGoldReceived(int gold, String did) {
        if (isInvalid() || goldTv == null) {
            return;
        }
        this.did = did;
        goldTv.setText(Html.fromHtml(getString(R.string.dialog_gold, gold + "")));
        int currentGold = NumberUtils.parseIntOrZero(Hawk.get("KEY_USER_GOLD", "0")) + gold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(currentGold));
        userGoldTv.setText(String.valueOf(currentGold));
        userMoneyTv.setText(getString(R.string.dialog_user_money, NumberUtils.formatGoldRatio(currentGold)));
        EventBus.getDefault().post(new GoldUpdateEvent());
    }

    @Override
    public void onError(String msg) {
        // "close" and "done" are markers that come before the server's message; only the message
        // is shown, then the dialog closes.
        if ("close".equals(msg) || "done".equals(msg) || isInvalid()) {
            return;
        }
        ToastUtils.showShort(msg);
        dismissInternal(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeIv) {
            dismissInternal(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rewardModel != null) {
            rewardModel.release();
        }
        EventBus.getDefault().post(new RefreshHomeEvent(true, refreshPosition));
    }
}
