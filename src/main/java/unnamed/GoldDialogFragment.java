/*
 * Shows a gold reward dialog and adds the reward to the locally stored gold total when its views
 * are bound. Callers pass amount, title and optional HTML through show, showWithData or setData.
 * These write into this class's fields and into fields inherited from BaseDialogFragment.
 * initViews then renders them, updates the stored total and, after a short delay, posts a
 * GoldUpdateEvent.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class GoldDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private int amount;
    private String goldText;
    private String htmlText;

    private void dismissDialog() {
        super.dismissInternal(true);
    }

    public static GoldDialogFragment newInstance() {
        Bundle args = new Bundle();
        GoldDialogFragment fragment = new GoldDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Passes an empty HTML text, so initViews uses the dialog_gold string template.
     */
    public void show(FragmentManager manager, String tag, String getGold, int doubleGold, String title) {
        showWithData(manager, tag, getGold, doubleGold, title, "");
    }

    /**
     * Stores the data without showing the dialog; htmlText keeps whatever it held before.
     */
    public void setData(String getGold, int doubleGold, boolean dismissAfterDelay, String title) {
        this.goldText = getGold;
        this.amount = doubleGold;
        this.dismissAfterDelay = dismissAfterDelay;
        this.title = title;
    }

    public void showWithData(FragmentManager manager, String tag, String getGold, int doubleGold, String title, String htmlText) {
        this.goldText = getGold;
        this.htmlText = htmlText;
        this.amount = doubleGold;
        // Auto-dismiss is always turned off on this path.
        this.dismissAfterDelay = false;
        this.title = title;
        super.show(manager, tag);
    }

    public int getAmount() {
        return amount;
    }

    @Override
    protected void initViews(View v) {
        tag = "ShowGoldDialogFragment";
        TextView goldTv = (TextView) v.findViewById(R.id.goldTv);
        ImageView doubleBtnIv = (ImageView) v.findViewById(R.id.doubleBtnIv);
        TextView userGold = (TextView) v.findViewById(R.id.userGoldTv);
        closeView = (ImageView) v.findViewById(R.id.closeIv);
        TextView userMoneyTv = (TextView) v.findViewById(R.id.userMoneyTv);

        closeView.setOnClickListener(this);
        doubleBtnIv.setOnClickListener(this);

        // The double button is visible and animated only when the inherited doubleBtnText is
        // non-empty; otherwise its animation is cleared and it is removed from the layout.
        if (TextUtils.isEmpty(doubleBtnText)) {
            doubleBtnIv.clearAnimation();
            doubleBtnIv.setVisibility(View.GONE);
        } else {
            doubleBtnIv.setVisibility(View.VISIBLE);
            doubleBtnIv.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_double_btn_anim));
        }

        // A non-empty htmlText replaces the template text entirely.
        if (TextUtils.isEmpty(htmlText)) {
            goldTv.setText(Html.fromHtml(getString(R.string.dialog_gold, goldText + "")));
        } else {
            goldTv.setText(Html.fromHtml(htmlText));
        }
        // The total is kept as a string under KEY_USER_GOLD; for example, a stored "120" plus
        // goldText "30" is written back as "150". This runs on each initViews call, and each call
        // adds goldText once.
        int currentGold = NumberUtils.parseIntOrZero(Hawk.get("KEY_USER_GOLD", "0"));
        currentGold += NumberUtils.parseIntOrZero(goldText);
        Hawk.put("KEY_USER_GOLD", String.valueOf(currentGold));
        userGold.setText(String.valueOf(currentGold));
        userMoneyTv.setText(getString(R.string.dialog_user_money, NumberUtils.formatGoldRatio(currentGold)));

        // Posted 300 ms later and after the new total is saved, so listeners that read
        // KEY_USER_GOLD see the updated value.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_base;
    }
}
