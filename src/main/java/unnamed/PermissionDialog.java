/*
 * Explains why a permission or settings screen is needed and reports the user's confirmation
 * through SuccessCallback. newInstance stores the action string and callback; initViews picks the
 * message for that action, and the single action button dismisses and then calls onSuccess. The
 * window is centered, dimmed and closable by outside tap or back, neither of which calls the
 * callback. show removes any earlier attachment and falls back to showSafely, which sets
 * DialogFragment state by reflection and adds the fragment with state loss allowed.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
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

import java.lang.reflect.Field;

public class PermissionDialog extends DialogFragment implements View.OnClickListener {
    private FragmentActivity activity;
    private Dialog dialog;
    /**
     * Holds either a Settings action or a Manifest permission name; updateContent compares it
     * against both kinds.
     */
    private String action;
    private SuccessCallback callback;

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    TextView contentView;

    private void updateContent() {
        // action must be non-null here or equals throws; a value that matches no branch leaves the
        // layout's default text.
        if (action.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            contentView.setText(getString(R.string.overlay_permission));
        } else if (action.equals(Settings.ACTION_ACCESSIBILITY_SETTINGS)) {
            contentView.setText(getString(R.string.accessibility_setting_permission));
        } else if (action.equals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) {
            contentView.setText(getString(R.string.listen_notification_permission));
        } else if (action.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
            contentView.setText(getString(R.string.write_setting_permission));
        } else if (action.equals(Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
            contentView.setText(getString(R.string.grant_app_permission));
        } else if (action.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            contentView.setText(getString(R.string.external_storage_permission));
        }
    }

    private static final String ARG_ACTION = "action";

    /**
     * The callback is kept in a field only; the action is also kept in the arguments bundle.
     */
    public static PermissionDialog newInstance(String action, SuccessCallback callback) {
        PermissionDialog permissionDialog = new PermissionDialog();
        permissionDialog.callback = callback;
        permissionDialog.action = action;
        Bundle args = new Bundle();
        args.putString(ARG_ACTION, action);
        permissionDialog.setArguments(args);
        return permissionDialog;
    }

    private void initViews(View parent) {
        contentView = (TextView) parent.findViewById(R.id.tv_content);
        TextView tv_action_1 = (TextView) parent.findViewById(R.id.tv_action_1);
        tv_action_1.setOnClickListener(this);
        updateContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action_1) {
            // The dialog is dismissed before onSuccess runs; with a null callback the button only
            // closes it.
            dismiss();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the field starts out null, so the action is read back from the arguments;
        // in the normal path newInstance has already set both.
        if (action == null && getArguments() != null) {
            action = getArguments().getString(ARG_ACTION);
        }
        if (savedInstanceState != null) {
            // The callback cannot be restored after recreation, so the dialog is closed.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            // Outside taps and back close the dialog without calling the callback; only the action
            // button reports success.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // Dims the content behind the window by 0.7 on a 0-to-1 scale.
            window.setDimAmount(0.7f);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View rootView = inflater.inflate(R.layout.dialog_ask_permission, container, false);
        initViews(rootView);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    // The back key is consumed and dismisses with state loss allowed, so the
                    // callback does not run.
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this instance first lets the same object be shown again; if the remove or
            // show throws, for example after state is saved, showSafely adds it instead.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    public void showSafely(FragmentManager manager, String tag) {
        try {
            // Reflection sets the private DialogFragment fields mDismissed to false and mShownByMe
            // to true; if a field is missing or inaccessible, the stack trace is printed and the
            // add still proceeds.
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // Allows the add after the host has saved its state, though the dialog may then not be
        // restored with that state.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
