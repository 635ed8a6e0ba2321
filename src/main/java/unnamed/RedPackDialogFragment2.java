/*
 * Shows a top-aligned, transparent-backed popup with a cash red-packet amount, the balance, and
 * the amount still needed before withdrawal. Callers use showRedPack, which stores the
 * RedPackageBean before showing, because the views are filled in when the view is created and are
 * left unbound if no data was set. The back key and both close views all go through closeDialog,
 * which notifies the ConfirmCallback and then dismisses. The shown flag is set on binding and
 * cleared on dismissal. If the normal show throws, show falls back to a state-loss commit.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RedPackageBean;
import com.garrilix.wifi.utils.MoneyUtils;

import java.lang.reflect.Field;

/**
 * 提现红包弹窗
 */
public class RedPackDialogFragment2 extends DialogFragment implements View.OnClickListener {
    private Activity activity;

    /**
     * Set only by showRedPack; it must be assigned before the view is created, since bindViews
     * reads it once.
     */
    private RedPackageBean redPackage;
    /**
     * True after a successful bind and false after onDismiss or closeDialog; exposed through
     * isShowing.
     */
    private boolean shown;
    private Dialog dialog;

    /**
     * Optional; when set, closeDialog calls it before dismissing, whichever close path was taken.
     */
    private ConfirmCallback listener;

    /**
     * Attaches an empty arguments bundle; the data to display arrives later through showRedPack.
     */
    public static RedPackDialogFragment2 newInstance() {
        RedPackDialogFragment2 fragment = new RedPackDialogFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // getDialog is null when the fragment is not shown as a dialog, so window setup is skipped
        // in that case.
        if (dialog != null && activity != null) {
            // Outside touches and default cancelling are disabled; back presses are handled by the
            // key listener below instead.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            //窗口置顶，背景透明
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setAttributes(params);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_cash_red_pack, container, false);
        bindViews(view);
        // Consuming KEYCODE_BACK routes back presses through closeDialog so the listener still
        // fires; other keys return false and keep their default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                } else {
                    return false;
                }

            }
        });
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews(View rootView) {

        // With no data nothing is bound: no texts, no close listeners, and shown stays false.
        if (redPackage == null) {
            return;
        }
        shown = true;

        ImageView closeIv = rootView.findViewById(R.id.closeIv);
        TextView closeTv = rootView.findViewById(R.id.closeTv);
        TextView cashTv = rootView.findViewById(R.id.cashTv);
        TextView balanceTv = rootView.findViewById(R.id.balanceTv);
        TextView targetMoneyTv = rootView.findViewById(R.id.targetMoneyTv);

        closeIv.setOnClickListener(this);
        closeTv.setOnClickListener(this);

        // Amounts go through MoneyUtils.formatMoney; the reward gets a leading plus sign.
        cashTv.setText("+" + MoneyUtils.formatMoney(redPackage.getRed()));
        balanceTv.setText("余额：" + MoneyUtils.formatMoney(redPackage.getBalance()));
        targetMoneyTv.setText("再赚" + MoneyUtils.formatMoney(redPackage.getDifference()) + "即可提现");
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon and the close text share one branch, so both trigger the same callback
        // and dismissal.
        switch (id) {
            case R.id.closeTv:
            case R.id.closeIv:
                closeDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared here too, so dismissals that bypass closeDialog still reset isShowing.
        shown = false;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing this fragment first lets a reused instance be shown again; if the commit or
        // show throws, for example after the host saved its state, the state-loss path is used
        // instead.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    public void setListener(ConfirmCallback listener) {
        this.listener = listener;
    }


    /**
     * Sets DialogFragment's mDismissed and mShownByMe flags by reflection to the values a normal
     * show sets, then adds the fragment with commitAllowingStateLoss; a missing field is only
     * printed, not thrown.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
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
        return shown;
    }

    /**
     * The bean is stored before show so it is in place when onCreateView calls bindViews.
     */
    public void showRedPack(FragmentManager fragmentManager, String tag, RedPackageBean redPackage) {
        this.redPackage = redPackage;
        show(fragmentManager, tag);
    }

    /**
     * The callback runs first, then the dismissal; exceptions from dismissal are printed and
     * swallowed, and shown is cleared even if dismissal failed.
     */
    public void closeDialog() {
        if (listener != null) {
            listener.onConfirm();
        }

        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        shown = false;
    }

}
