/*
 * Shows a non-cancelable dialog fragment with a confirm button and a close icon, and records each
 * display. Creating the view marks the dialog showing, stores today's date under a Hawk key and
 * logs a statistics event. Either button dismisses the dialog before calling its own listener, and
 * any dismissal clears the showing flag. The overridden show falls back to a reflective path that
 * commits with state loss allowed.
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
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class RequestPermissionDialog extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener confirmListener;
    private ConfirmCallback cancelListener;
    private TextView confirmButton;
    private boolean showing;
    private Activity activity;
 
    private Dialog dialog;
 
    public static RequestPermissionDialog newInstance() {
        // The arguments are an empty Bundle. The listeners come only through the setters, so they
        // must be set before a click to have any effect.
        RequestPermissionDialog dialog = new RequestPermissionDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Runs on every view creation, so the stored date and the statistics event are refreshed each
     * time the view is built.
     */
    private void initView(View rootView) {
        showing = true;
        confirmButton = rootView.findViewById(R.id.btn_ok);
        View closeIv = rootView.findViewById(R.id.closeIv);
        confirmButton.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        Hawk.put("KEY_REQUEST_FLOAT_WINDOW_DATE",DailyRecordUtils.getTodayDate());
        StatisticsUtils.getInstance().recordEvent(activity,"count_show_xfc");
    }
 
    private void dismissDialog() {
        // Allowing state loss avoids the exception a normal dismiss throws after the host has
        // saved its state.
        dismissAllowingStateLoss();
        showing = false;
 
    }
 
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.btn_ok:
                // The dialog is dismissed before the listener runs, and the listener receives the
                // confirm button as its clicked view.
                dismissDialog();
                if (confirmListener != null) {
                    confirmListener.onClick(confirmButton);
                }
                break;

            case R.id.closeIv:
                dismissDialog();
                if (cancelListener != null) {
                    cancelListener.onConfirm();
                }
                break;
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
 
        FragmentActivity context = (FragmentActivity) activity;
 
        // Window setup is skipped if the dialog or the host activity is missing, but the view is
        // still inflated and initialised.
        if (dialog != null && context != null) {
 
 
            // Outside touches are ignored and the key listener below consumes the back key, so
            // only the two buttons can close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
 
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        View rootView = inflater.inflate(R.layout.float_request_permission, container, false);
 
        initView(rootView);
 
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
 
        return rootView;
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
            // First commits a removal of this fragment, then runs the normal show. If either step
            // throws, for example once state is saved, the reflective fallback is used instead.
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        }catch (Exception e){
            showAllowingStateLoss(manager, tag);
        }
 
    }
 
    public void setCancelListener(ConfirmCallback  listener) {
        this.cancelListener = listener;
    }
 
    /**
     * Sets DialogFragment's private dismissed flag to false and its shown flag to true, as the
     * normal show would, then adds the fragment with a commit that tolerates state loss. A failed
     * field lookup is only printed, and the add still happens.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
 
    /**
     * True from view creation until a dismissal through a button or through onDismiss.
     */
    public boolean isShowing() {
        return showing;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

}
