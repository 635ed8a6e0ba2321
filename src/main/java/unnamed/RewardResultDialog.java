/*
 * Shows the result of a reward in a top-anchored, dimmed dialog fragment with an OK button.
 * Callers use showReward, which shows the fragment and stores the DpRewardData. initViews later
 * reads that data to fill the title, the description's visibility and the coin text. The dialog
 * can be cancelled by an outside touch, and the back key or OK dismisses it through dismissReward.
 * The showing flag is set when the views are built and cleared by dismissReward or onDismiss.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DpRewardData;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

/**
 * Dialog that shows the result of a reward.
 */
public class RewardResultDialog extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;

    private boolean showing;
    private TextView okBtn;
    private TextView coinTv;
    private TextView titleTv;
    private TextView desTv;
    /**
     * Set by showReward. When it is null, the layout's default texts stay.
     */
    private DpRewardData rewardData;

    private void hideTitleDivider() {
        if (dialog == null) {
            return;
        }
        try {
            // Looks up the platform title divider by name. If no view is found, the call on null
            // throws and is caught, so a missing divider only prints a stack trace.
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            divider.setBackgroundColor(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static RewardResultDialog newInstance() {
        RewardResultDialog fragment = new RewardResultDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        // Runs after onCreateView has assigned dialog, so hideTitleDivider sees the fragment's
        // dialog.
        hideTitleDivider();
        showing = true;
        okBtn = view.findViewById(R.id.ok_btn);
        TextView moneyTv = view.findViewById(R.id.money_tv);
        coinTv = view.findViewById(R.id.coin_tv);
        titleTv = view.findViewById(R.id.titleTv);
        desTv = view.findViewById(R.id.desTv);

        okBtn.setOnClickListener(this);

        if (rewardData != null){
            // A gold of "0" together with a tip text turns the dialog into a tip: the description
            // is hidden, the title becomes the tip and the coin shows "+0". Otherwise the
            // description is shown, and the coin text is set only for a non-empty gold; for
            // example, "50" gives "+50", and "0" without a tip gives "+0" with the default title.
            if ("0".equals(rewardData.getGold()) && !TextUtils.isEmpty(rewardData.getTips())){
                desTv.setVisibility(View.GONE);
                titleTv.setText(rewardData.getTips());
                coinTv.setText("+" + rewardData.getGold());
            }else {
                desTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rewardData.getGold())) {
                    coinTv.setText("+" + rewardData.getGold());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ok_btn) {
            dismissReward();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = (FragmentActivity) getActivity();
        if (dialog != null && activity != null) {
            // Outside touches cancel this dialog, and a dim of 0.85 darkens most of what lies
            // behind it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setDimAmount(0.85f);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        View view = inflater.inflate(R.layout.dialog_dp_reward_result_layout, container, false);
        initViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and routed through dismissReward, so showing is cleared the
                // same way as with the OK button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissReward();
                    return true;
                }
                return false;
            }
        });
        // Stores false under this key with the Hawk storage library each time the view is built.
        Hawk.put("KEY_SHOW_ATM_DIALOG", Boolean.FALSE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // Removes this fragment, then shows it normally. On any exception it falls back to
            // showSafely.
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    public void showSafely(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private shown state by reflection and commits with state loss
            // allowed. A reflection error is printed, and the add still happens.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public boolean isShowing() {
        return showing;
    }

    public void showReward(FragmentManager manager, String tag,DpRewardData rewardData) {
        // rewardData is assigned after show(). initViews reads the field when the view is created,
        // which happens when the committed transaction runs, not inside show().
        show(manager, tag);
        this.rewardData = rewardData;
    }

    public void dismissReward() {
        // Clears showing before dismissing. Any exception from dismissAllowingStateLoss is printed
        // rather than thrown.
        showing = false;
        try {
            dismissAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
