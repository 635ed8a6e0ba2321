/*
 * Shows a centered, non-cancelable dialog with an HTML message and one confirm button that
 * dismisses it and then notifies ConfirmCallback. showWithMessage must set the message before the
 * view is built, since initViews renders it; newInstance leaves it unset. show first removes this
 * fragment from the manager, then falls back to showAllowingStateLoss if the normal show throws.
 * The isShowing flag turns true when the view is built and false on confirm or any dismiss.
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
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.lang.reflect.Field;

public class StopAppServiceDialog extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private Activity activity;
    private String message;
    private boolean isShowing;
    private ConfirmCallback submitListener;

    public static StopAppServiceDialog newInstance() {

        Bundle args = new Bundle();

        StopAppServiceDialog fragment = new StopAppServiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        // Set here rather than in show, so isShowing stays false until the view has been created.
        isShowing = true;
        TextView contentTv = rootView.findViewById(R.id.contentTV);
        ((TextView) rootView.findViewById(R.id.submitTv)).setOnClickListener(this);

        contentTv.setText(Html.fromHtml(message));
    }

    private void dismissDialog() {
        // Dismissing with state loss lets confirm work even after the activity state has been
        // saved.
        dismissAllowingStateLoss();
        isShowing = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitTv) {
            // The dialog is dismissed before the callback runs, so the callback sees isShowing as
            // false.
            dismissDialog();
            if (null != submitListener) {
                submitListener.onConfirm();
            }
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
        if (dialog != null && context != null) {
            // Outside taps and cancel are disabled, and the back key is consumed below, so confirm
            // is the only way for the user to close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();

            windowParams.gravity = Gravity.CENTER;
            window.setAttributes(windowParams);
            // A zero color makes the window background transparent, so only the inflated layout
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(0));

        }
        View view = inflater.inflate(R.layout.dialog_stop_app_service, container, false);
        initViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any failure here, such as a commit after the activity state was saved, falls through to
        // the state-loss path.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    public void showWithMessage(FragmentManager manager, String tag, String message) {
        this.message = message;
        show(manager, tag);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Reflection sets the private mDismissed and mShownByMe fields the way show would,
            // because adding the fragment directly skips that bookkeeping; a missing field is
            // printed and the add still proceeds.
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
        // commitAllowingStateLoss lets the add go through even after onSaveInstanceState.
        ft.commitAllowingStateLoss();
    }
}
