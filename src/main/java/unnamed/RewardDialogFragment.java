/*
 * Shows a reward animation in a dialog pinned to the top of the screen. Tapping the animation
 * calls an optional LifecycleCallback and then closes the dialog, and the back key closes it too.
 * The shown flag is set when the view is built and cleared by dismissDialog or onDismiss. show
 * falls back to forcing DialogFragment's internal fields by reflection when the normal path
 * throws.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;

import java.lang.reflect.Field;

public class RewardDialogFragment extends DialogFragment implements View.OnClickListener {
    private LifecycleCallback listener;
    private boolean shown;
    private Dialog dialog;
    private LottieAnimationView animationView;
    private Activity activity;
    /**
     * Looks up the platform title divider by resource name; if no such view exists, the lookup
     * yields null, and the resulting exception is caught and printed, leaving the dialog
     * unchanged.
     */
    private void hideTitleDivider() {
        if (this.dialog == null) {
            return;
        }
        try {
            int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerID);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RewardDialogFragment newInstance() {
        final RewardDialogFragment fragment = new RewardDialogFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view){
        hideTitleDivider();
        shown = true;
        animationView=view.findViewById(R.id.animation);
        animationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the animation view counts; the callback runs before the dialog is closed
        // through dismissDialog.
        if(v.getId()==R.id.animation){
            if(listener!=null){
                listener.onFinish();
            }
            this.dismissDialog();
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
        activity = getActivity();
        final FragmentActivity fragmentActivity=(FragmentActivity)activity;
        // Window styling is skipped when there is no dialog or no host activity; the cast assumes
        // that any host is a FragmentActivity.
        if (dialog != null&&fragmentActivity!=null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setDimAmount(0.85f);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View rightBtn = inflater.inflate(R.layout.dialog_dp_reward_layout, container, false);
        initViews(rightBtn);
        // The back key is consumed and routed to dismissDialog, so shown is cleared and any
        // exception from dismissing is caught; other keys get default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //监听到返回按钮点击事件
                    dismissDialog();
                    return true;//拦截事件
                }
                return false;
            }
        });
        // Each time the view is created, the KEY_SHOW_ATM_DIALOG entry in Hawk storage is set to
        // false.
        com.orhanobut.hawk.Hawk.put("KEY_SHOW_ATM_DIALOG", Boolean.FALSE);
        return rightBtn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        shown = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first lets show run again on an instance that is already
            // attached; an exception from either step switches to showByReflection.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showByReflection(manager, tag);
        }
    }

    /**
     * 兼容 dialogFragment 设置 mShownByMe = true, mDismissed = false,调用show方法无效的情况
     */
    public void showByReflection(FragmentManager manager, String tag) {
        try {
            // Each field is set in its own try, so a missing field doesn't stop the other from
            // being set or the fragment from being added.
            Field mDismiss = DialogFragment.class.getDeclaredField("mDismissed");
            mDismiss.setAccessible(true);
            mDismiss.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShown = DialogFragment.class.getDeclaredField("mShownByMe");
            mShown.setAccessible(true);
            mShown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public boolean isShown() {
        return shown;
    }

    public void setListener(LifecycleCallback listener) {
        this.listener = listener;
    }
    public void dismissDialog(){
        // shown is cleared before dismissing, so it reads false even if dismissAllowingStateLoss
        // throws.
        this.shown = false;
        try{
            this.dismissAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
